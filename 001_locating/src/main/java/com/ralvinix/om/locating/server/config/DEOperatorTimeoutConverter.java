/*
 * SAX handler that keeps the operatorTimeout of the last distressEvent element carrying one; the
 * caller reads configDEOperatorTimeout after the parse ends.
 */
package com.ralvinix.om.locating.server.config;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads &lt;distressEvent operatorTimeout="ms"/&gt; of omlConfig.xml; 60000 ms when absent.
 */
public class DEOperatorTimeoutConverter extends DefaultHandler
{

	public long configDEOperatorTimeout = 60000;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		// Fetched before the element name is checked, so every element's attribute is read, but
		// only a distressEvent's is used.
		String value = atts.getValue("operatorTimeout");
		if (localName.equals("distressEvent") && value != null)
		{
			try
			{
				// Surrounding spaces are allowed; a non-number stops the whole parse with a
				// SAXException naming the value.
				configDEOperatorTimeout = Long.parseLong(value.trim());
			}
			catch (NumberFormatException e)
			{
				throw new SAXException("operatorTimeout: " + value, e);
			}
		}
	}

}
