// Stand-in for the web console framework: one table cell (name, title, image, hint, action).
package com.ibm.ui.framework;

public class ItemDescriptor {

	private String m_name;
	private String m_title;
	private String m_imageSrc;
	private String m_hintText;
	private ActionDescriptor m_action;

	public ItemDescriptor(String name, String title) {
		m_name = name;
		m_title = title;
	}

	public String getName() {
		return m_name;
	}

	public String getTitle() {
		return m_title;
	}

	public void setImageSrc(String imageSrc) {
		m_imageSrc = imageSrc;
	}

	public void setHintText(String hintText) {
		m_hintText = hintText;
	}

	public void setAction(ActionDescriptor action) {
		m_action = action;
	}

	public String toString() {
		return m_action == null ? m_title : m_title + m_action;
	}
}
