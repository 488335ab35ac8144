/*
 * SAX handler whose convList, read after parsing, holds one MsgDefaultText per text element,
 * duplicates included.
 */
package com.ralvinix.om.locating.server.config;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the &lt;text name="..." prefix="..." postfix="..."/&gt; elements of omlConfig.xml, in file order.
 */
public class MessageDefaultTextConverter extends DefaultHandler
{

	public ArrayList<MsgDefaultText> convList = new ArrayList<MsgDefaultText>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		if (localName.equals("text"))
		{
			// localName is filled only by a namespace-aware parser; a missing name attribute gives
			// a null name, while a missing prefix or postfix becomes "".
			convList.add(new MsgDefaultText(atts.getValue("name"), atts.getValue("prefix"), atts.getValue("postfix")));
		}
	}

}
