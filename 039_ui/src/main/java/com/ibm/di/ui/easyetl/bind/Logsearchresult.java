/*
 * Holds one entry of a search result: a message number, start and end line, content and text, and
 * type, date, time and source strings. Logsearch.getResult lists these entries.
 */
package com.ibm.di.ui.easyetl.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logsearchresult", propOrder = { "msgno", "line", "endline", "content", "text", "type", "date",
		"time", "source" })
public class Logsearchresult {

	// msgno, line and endline are primitive longs. They default to 0 when absent and are always
	// written on marshal.
	protected long msgno;
	protected long line;
	protected long endline;
	// The six string elements are required in the schema, yet each can be null in this object.
	@XmlElement(required = true)
	protected String content;
	@XmlElement(required = true)
	protected String text;
	@XmlElement(required = true)
	protected String type;
	// date and time are kept as two separate plain strings. No parsing or format check happens
	// here.
	@XmlElement(required = true)
	protected String date;
	@XmlElement(required = true)
	protected String time;
	@XmlElement(required = true)
	protected String source;

	public long getMsgno() {
		return msgno;
	}

	public void setMsgno(long value) {
		this.msgno = value;
	}

	public long getLine() {
		return line;
	}

	public void setLine(long value) {
		this.line = value;
	}

	public long getEndline() {
		return endline;
	}

	public void setEndline(long value) {
		this.endline = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String value) {
		this.text = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String value) {
		this.date = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String value) {
		this.time = value;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String value) {
		this.source = value;
	}

}
