// Stands in for the messaging product's field container: named, typed values (ascii, int, boolean,
// byte, byte array, nested fields and arrays of them) that are dumped to text and restored from it.
package com.ibm.mqe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MQeFields implements Serializable
{
	private static final String[] TYPE_NAMES = { "ascii", "int", "boolean", "byte", "arrayOfByte", "fields", "fieldsArray", "asciiArray" };
	private static final char[] TYPE_CODES = { 'a', 'i', 'z', 'b', 'B', 'f', 'F', '\u00ca' };

	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public void putAscii(String name, String value)
	{
		values.put(name, value);
	}

	public void putFields(String name, MQeFields value)
	{
		values.put(name, value);
	}

	public void putBoolean(String name, boolean value)
	{
		values.put(name, Boolean.valueOf(value));
	}

	public void putInt(String name, int value)
	{
		values.put(name, Integer.valueOf(value));
	}

	public void putByte(String name, byte value)
	{
		values.put(name, Byte.valueOf(value));
	}

	public void putFieldsArray(String name, MQeFields[] value)
	{
		values.put(name, value);
	}

	public void putArrayOfByte(String name, byte[] value)
	{
		values.put(name, value);
	}

	public String getAscii(String name) throws MQeException
	{
		return (String) get(name);
	}

	public MQeFields getFields(String name) throws MQeException
	{
		return (MQeFields) get(name);
	}

	public MQeFields[] getFieldsArray(String name) throws MQeException
	{
		return (MQeFields[]) get(name);
	}

	public int getInt(String name) throws MQeException
	{
		return ((Integer) get(name)).intValue();
	}

	public byte[] getArrayOfByte(String name) throws MQeException
	{
		return (byte[]) get(name);
	}

	public String[] getAsciiArray(String name) throws MQeException
	{
		return (String[]) get(name);
	}

	private Object get(String name) throws MQeException
	{
		if (!values.containsKey(name))
			throw new MQeException("Field not found: " + name);
		return values.get(name);
	}

	public boolean contains(String name)
	{
		return values.containsKey(name);
	}

	public void delete(String name)
	{
		values.remove(name);
	}

	public Enumeration fields()
	{
		return Collections.enumeration(new ArrayList<String>(values.keySet()));
	}

	public char dataType(String name)
	{
		return TYPE_CODES[typeIndex(values.get(name))];
	}

	/**
	 * Returns one line per field made from the template: #0 is the type, #1 the name, #2 the value.
	 */
	public String dumpToString(String template)
	{
		StringBuilder text = new StringBuilder();
		for (String name : values.keySet()) {
			Object value = values.get(name);
			text.append(fill(template, new String[] { TYPE_NAMES[typeIndex(value)], name, valueText(value, template) }));
		}
		return text.toString();
	}

	/**
	 * Reads text written as sections ("[name]" lines, by the section template) holding fields (by
	 * the field template); fields before the first section belong to the result itself.
	 */
	public static MQeFields restoreFromString(String lineSeparator, String sectionTemplate, String fieldTemplate, String text) throws MQeException
	{
		MQeFields result = new MQeFields();
		MQeFields section = result;
		for (String line : text.split(Pattern.quote(lineSeparator))) {
			if (line.trim().length() == 0)
				continue;
			Matcher matcher = match(sectionTemplate, line);
			if (matcher != null) {
				section = new MQeFields();
				result.putFields(matcher.group("g0"), section);
				continue;
			}
			matcher = match(fieldTemplate, line);
			if (matcher == null)
				throw new MQeException("Line does not match '" + fieldTemplate + "': " + line);
			String type = matcher.group("g0");
			String name = matcher.group("g1");
			String value = matcher.group("g2");
			if (type.equals("int"))
				section.putInt(name, Integer.parseInt(value.trim()));
			else if (type.equals("boolean"))
				section.putBoolean(name, Boolean.parseBoolean(value.trim()));
			else if (type.equals("byte"))
				section.putByte(name, Byte.parseByte(value.trim()));
			else if (type.equals("arrayOfByte"))
				section.putArrayOfByte(name, HexFormat.of().parseHex(value.trim()));
			else
				section.putAscii(name, value);
		}
		return result;
	}

	private static Matcher match(String template, String line)
	{
		String regex = Pattern.quote(template);
		for (int i = 0; i < 3; i++)
			regex = regex.replace("#" + i, "\\E(?<g" + i + ">.*?)\\Q");
		Matcher matcher = Pattern.compile(regex).matcher(line);
		return matcher.matches() ? matcher : null;
	}

	private static String fill(String template, String[] parts)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < template.length(); i++) {
			char c = template.charAt(i);
			if (c == '#' && i + 1 < template.length() && template.charAt(i + 1) >= '0' && template.charAt(i + 1) <= '2')
				text.append(parts[template.charAt(++i) - '0']);
			else
				text.append(c);
		}
		return text.toString();
	}

	private static int typeIndex(Object value)
	{
		if (value instanceof Integer) return 1;
		if (value instanceof Boolean) return 2;
		if (value instanceof Byte) return 3;
		if (value instanceof byte[]) return 4;
		if (value instanceof MQeFields) return 5;
		if (value instanceof MQeFields[]) return 6;
		if (value instanceof String[]) return 7;
		return 0;
	}

	private static String valueText(Object value, String template)
	{
		if (value == null)
			return "";
		if (value instanceof byte[])
			return HexFormat.of().formatHex((byte[]) value);
		if (value instanceof MQeFields)
			return "{" + ((MQeFields) value).dumpToString(template) + "}";
		if (value instanceof Object[])
			return Arrays.toString((Object[]) value);
		return value.toString();
	}
}
