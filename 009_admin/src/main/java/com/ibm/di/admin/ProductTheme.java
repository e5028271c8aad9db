/*
 * Supplies the colors and fonts for a Swing Metal theme, reading each value from the default
 * UserPreferences instance when the theme is constructed. The primary and secondary arrays and the
 * FONTS array hold the current values, and the index-based getters and setters read and replace
 * their slots. Metal pulls colors through the protected getPrimaryN/getSecondaryN methods and
 * fonts through the get...Font methods. Each font getter wraps its FONTS slot in a FontUIResource
 * on first call and caches it, so fonts must be set before those getters run.
 */
package com.ibm.di.admin;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

public class ProductTheme extends MetalTheme {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor \n"
			+ "(c) Copyright Example Vendor 2003, 2003     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	// colors
	private ColorUIResource[] primary =
		new ColorUIResource[] {
			new ColorUIResource(
				UserPreferences.getDefaultInstance().getColor(
					"com.ibm.di.admin.theme.color.primary1",
					new Color(102, 102, 153))),
			new ColorUIResource(
				UserPreferences.getDefaultInstance().getColor(
					"com.ibm.di.admin.theme.color.primary2",
					new Color(153, 153, 204))),
			new ColorUIResource(
				UserPreferences.getDefaultInstance().getColor(
					"com.ibm.di.admin.theme.color.primary3",
					new Color(204, 204, 204))) };

	/**
	 * Each key is read with the Color passed beside it as its default, for example secondary1 with
	 * 102,102,102.
	 */
	private ColorUIResource[] secondary =
		new ColorUIResource[] {
			new ColorUIResource(
				UserPreferences.getDefaultInstance().getColor(
					"com.ibm.di.admin.theme.color.secondary1",
					new Color(102, 102, 102))),
			new ColorUIResource(
				UserPreferences.getDefaultInstance().getColor(
					"com.ibm.di.admin.theme.color.secondary2",
					new Color(153, 153, 153))),
			new ColorUIResource(
				UserPreferences.getDefaultInstance().getColor(
					"com.ibm.di.admin.theme.color.secondary3",
					new Color(204, 204, 204))) };

	// fonts
	private FontUIResource controlFont;
	/**
	 * Lazily filled caches; each stays null until its getter first runs and is never cleared
	 * afterwards.
	 */
	private FontUIResource systemFont;
	private FontUIResource userFont;
	private FontUIResource smallFont;
	private FontUIResource windowFont;
	private FontUIResource menuFont;

	/**
	 * Slot indexes into FONTS, matching the key order there: 0 menu, 1 control, 2 control.sub, 3
	 * user, 4 window.
	 */
	private static int MENU_FONT = 0;
	private static int CONTROL_FONT = 1;
	private static int CONTROL_SUB_FONT = 2;
	private static int USER_FONT = 3;
	private static int WINDOW_TITLE_FONT = 4;

	private Font[] FONTS = {
		UserPreferences.getDefaultInstance().getFont(
			"com.ibm.di.admin.theme.font.menu"),
		UserPreferences.getDefaultInstance().getFont(
			"com.ibm.di.admin.theme.font.control"),
		UserPreferences.getDefaultInstance().getFont(
			"com.ibm.di.admin.theme.font.control.sub"),
		UserPreferences.getDefaultInstance().getFont(
			"com.ibm.di.admin.theme.font.user"),
		UserPreferences.getDefaultInstance().getFont(
			"com.ibm.di.admin.theme.font.window") };

	public Color getPrimary(int i) {
		return primary[i];
	}

	/**
	 * Any exception, such as an index outside 0 to 2, is swallowed and the slot keeps its old
	 * color.
	 */
	public void setPrimary(int num, Color color) {
		try {
			primary[num] = new ColorUIResource(color);
		} catch (Exception ex) {
		}

	}

	public Font getFont(int num) {
		return FONTS[num];
	}

	/**
	 * Only the array slot changes; a FontUIResource already cached for that slot keeps the old
	 * font.
	 */
	public void setFont(int num, Font x) {
		FONTS[num] = x;
	}

	public void setSecondary(int num, Color color) {
		try {
			secondary[num] = new ColorUIResource(color);
		} catch (Exception ex) {
		}

	}
	public Color getSecondary(int i) {
		return secondary[i];
	}

	public String getName() {
		return "Metamerge Theme";
	}

	/**
	 * The first call wraps FONTS[1] and caches it; later calls return the same wrapper even if
	 * setControlTextFont has changed the slot.
	 */
	public FontUIResource getControlTextFont() {
		if (controlFont == null)
			controlFont = new FontUIResource(FONTS[CONTROL_FONT]);
		return controlFont;
	}

	public void setControlTextFont(Font newFont) {
		FONTS[CONTROL_FONT] = newFont;
	}

	public FontUIResource getSystemTextFont() {
		// Reuses the control font slot, so system and control text share one font value.
		if (systemFont == null)
			systemFont = new FontUIResource(FONTS[CONTROL_FONT]);
		return systemFont;
	}

	public FontUIResource getUserTextFont() {
		if (userFont == null)
			userFont = new FontUIResource(FONTS[USER_FONT]);
		return userFont;
	}

	public FontUIResource getMenuTextFont() {
		if (menuFont == null)
			menuFont = new FontUIResource(FONTS[MENU_FONT]);
		return menuFont;
	}

	public FontUIResource getWindowTitleFont() {
		if (windowFont == null)
			windowFont = new FontUIResource(FONTS[WINDOW_TITLE_FONT]);
		return windowFont;
	}

	public FontUIResource getSubTextFont() {
		if (smallFont == null)
			smallFont = new FontUIResource(FONTS[CONTROL_SUB_FONT]);
		return smallFont;
	}

	/**
	 * Metal calls these fixed-index getters; indexes 0, 1 and 2 hold the primary1, primary2 and
	 * primary3 keys.
	 */
	protected ColorUIResource getPrimary1() {
		return primary[0];
	}

	protected ColorUIResource getPrimary2() {
		return primary[1];
	}

	protected ColorUIResource getPrimary3() {
		return primary[2];
	}

	protected ColorUIResource getSecondary1() {
		return secondary[0];
	}

	protected ColorUIResource getSecondary2() {
		return secondary[1];
	}

	protected ColorUIResource getSecondary3() {
		return secondary[2];
	}
}
