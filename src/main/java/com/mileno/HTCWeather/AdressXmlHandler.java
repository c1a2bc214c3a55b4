/*
 * SAX handler that pulls a city name from address XML. It records the local name of each start
 * tag, keeps non-blank short_name text in city, and sets a flag when a type element's text is
 * locality. When an address_component closes with that flag set, it throws SAXException to halt
 * parsing. City then holds the last short_name read before that point.
 */
package com.mileno.HTCWeather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdressXmlHandler extends DefaultHandler {
	/**
	 * Null until some non-blank short_name text has been seen.
	 */
	public String city = null;
	/**
	 * Holds the raw local name of the latest start tag and is never cleared at end tags.
	 */
	String preTAG;
	boolean isCityType = false;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		if ("short_name".equals(preTAG)) {
			String text = new String(ch, start, length);
			// Whitespace between tags still arrives while preTAG is short_name, and this check
			// keeps it from overwriting the city.
			if (!text.trim().equals("")) {
				city = text;
			}
		} else if ("type".equals(preTAG)) {
			String text = new String(ch, start, length);
			if ("locality".equals(text)) {
				isCityType = true;
			}
		}

		super.characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String tagName = localName.length() != 0 ? localName : qName;
		tagName = tagName.toLowerCase();
		if (tagName.equals("address_component")) {
			// nothing to do now
		}
		preTAG = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String tagName = localName.length() != 0 ? localName : qName;
		tagName = tagName.toLowerCase();
		// stop parsing once the component holding the city has ended
		if (tagName.equals("address_component") && isCityType) {
			// The exception is the stop signal, so the caller must catch it and then read city.
			throw new SAXException("find");
		}
	}

}
