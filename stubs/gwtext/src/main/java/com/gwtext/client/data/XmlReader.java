// Stand-in for the GWT-Ext UI library: reads each named element of an XML text into a record (child element text by field name)
package com.gwtext.client.data;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

/**
 * Gives one record of field texts per recordName element; unlike Ext's XmlReader, it reads no
 * total count or record id.
 */
public class XmlReader extends Reader {
	private final String recordName;

	public XmlReader(String recordName, RecordDef recordDef) {
		super(recordDef);
		this.recordName = recordName;
	}

	@Override
	Record[] read(Object data) {
		String xml = (String) data;
		if (xml == null || xml.trim().isEmpty())
			return new Record[0];
		Document doc = XMLParser.parse(xml);
		NodeList elements = doc.getElementsByTagName(recordName);
		FieldDef[] fields = recordDef.getFields();
		Record[] records = new Record[elements.getLength()];
		for (int i = 0; i < records.length; i++) {
			Element element = (Element) elements.item(i);
			Object[] values = new Object[fields.length];
			for (int f = 0; f < fields.length; f++) {
				NodeList found = element.getElementsByTagName(fields[f].getName());
				if (found.getLength() > 0) {
					StringBuilder text = new StringBuilder();
					NodeList parts = found.item(0).getChildNodes();
					for (int p = 0; p < parts.getLength(); p++)
						if (parts.item(p).getNodeValue() != null)
							text.append(parts.item(p).getNodeValue());
					values[f] = text.toString();
				}
			}
			records[i] = recordDef.createRecord(values);
		}
		return records;
	}
}
