/*
 * SAX callback that turns the server's XML reply into a list of NotificationData, one per
 * pushNotify element. startElement opens a new record on pushNotify and remembers the current tag,
 * characters copies that tag's accumulated text into the matching field, and endElement appends
 * the record on the closing pushNotify. Elements are matched by localName, so the parser must be
 * namespace aware, as NotificationService configures it.
 */
package com.zenvito.ys.service;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 对返回的集合进行处理的类
 * 
 */
public class NotificationHandler extends DefaultHandler {

	/**
	 * Cleared to "" on every end tag, so whitespace between elements matches no field and is
	 * dropped.
	 */
	private String tagName;
	private NotificationData data;
	private List<NotificationData> list;
	// 当前元素的文字：characters() 可能分几段送来，逐段累加
	private StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<NotificationData>();
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		// Starts each element's text afresh; without this, text from earlier elements would be
		// prefixed to the value.
		text.setLength(0);
		if ("pushNotify".equals(localName)) {
			data = new NotificationData();
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tagName = "";
		if ("pushNotify".equals(localName)) {
			list.add(data);
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The setter is called again for every chunk with the full text so far, so the last call
		// leaves the complete value; pushId and newsId must hold only digits or parseInt throws a
		// NumberFormatException.
		String value = text.append(ch, start, length).toString();
		if ("pushId".equals(tagName)) {
			data.setPushId(Integer.parseInt(value));
		} else if ("newsId".equals(tagName)) {
			data.setNewsId(Integer.parseInt(value));
		} else if ("pushTitle".equals(tagName)) {
			data.setPushTitle(value);
		} else if ("pushType".equals(tagName)) {
			data.setPushType(value);
		} else if ("pushTime".equals(tagName)) {
			data.setPushTime(value);
		} else if ("pushAbstract".equals(tagName)) {
			data.setPushAbstract(value);
		} else if ("pushNewsurl".equals(tagName)) {
			data.setPushNewsurl(value);
		} else if ("pushNewsImageurl".equals(tagName)) {
			data.setPushImageurl(value);
		} else if ("pushNewsType".equals(tagName)) {
			data.setNewsType(value);
		}
	}

	/**
	 * Null until parsing has started, because the list is only created in startDocument.
	 */
	public List<NotificationData> getList() {
		return list;
	}
}
