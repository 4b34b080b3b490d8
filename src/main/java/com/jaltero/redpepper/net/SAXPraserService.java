/*
 * Parses XML text with the handler set beforehand and returns that handler's collected data, in
 * one of three shapes chosen by the overload. setContentHandler must be called first. The plain
 * and int overloads need a SAXPraserHelper and the float one needs a SAXPraserHelper1, since each
 * execute casts the handler to that type.
 */
package com.jaltero.redpepper.net;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a namespace-aware SAX parse of an XML string through the handler set last, then hands back
 * that handler's result. A document that fails to parse gives what was read before the error.
 */
public class SAXPraserService {
	private DefaultHandler handler;

	public void setContentHandler(DefaultHandler handler) {
		this.handler = handler;
	}

	private void parse(String xml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Map<String, Object>> execute(String xml) {
		parse(xml);
		return ((SAXPraserHelper) handler).getContent();
	}

	/**
	 * The float value is never read; it only selects this overload.
	 */
	public List<List<Map<String, Object>>> execute(String xml, float version) {
		parse(xml);
		return ((SAXPraserHelper1) handler).getContentsList();
	}

	public List<List<String>> execute(String xml, int flag) {
		parse(xml);
		return ((SAXPraserHelper) handler).getContent(flag);
	}
}
