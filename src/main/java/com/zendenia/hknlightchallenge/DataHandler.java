package com.zendenia.hknlightchallenge;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the score server's answers: the text of each element that has no child
 * elements goes, in document order, into a ParsedDataSet.
 */
public class DataHandler extends DefaultHandler {
	private ParsedDataSet myParsedDataSet = new ParsedDataSet();
	private String strTranType = "";
	private StringBuilder strText = new StringBuilder();
	// true from an element's start until a child element starts
	private boolean bLeaf = false;

	public void setTranType(String strType) {
		this.strTranType = strType;
	}

	public ParsedDataSet getParsedData() {
		return this.myParsedDataSet;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		strText.setLength(0);
		bLeaf = true;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (bLeaf) myParsedDataSet.setExtractedString(strText.toString());
		bLeaf = false;
	}

	@Override
	public void characters(char ch[], int start, int length) {
		strText.append(ch, start, length);
	}
}
