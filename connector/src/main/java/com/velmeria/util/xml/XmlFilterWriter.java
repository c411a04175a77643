package com.velmeria.util.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XML output helpers.
 */
public final class XmlFilterWriter {
	private XmlFilterWriter() {}

	/**
	 * Returns the XML indented two spaces a level, without the XML declaration. Throws
	 * TransformerException when the text is not well-formed XML.
	 */
	public static String formatted(String xml) throws TransformerException {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		StringWriter out = new StringWriter();
		t.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
		return out.toString().trim();
	}
}
