// Stand-in for the web console framework: one choice of a list (name, title).
package com.ibm.ui.framework;

public class ValueDescriptor {

	private String m_name;
	private String m_title;
	private String m_imageSrc;

	public ValueDescriptor(String name, String title) {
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

	public String toString() {
		return m_name + ":" + m_title;
	}
}
