/*
 * Locates omlConfig.xml in the locating server's data directory, copies in a default copy when it
 * is missing, and exposes its contents through SAX parsing. The constructor resolves the path,
 * seeds the file if needed and opens it as the shared inputSource. Each query method then builds a
 * fresh XMLReader, attaches a converter as content handler, parses that inputSource and reads its
 * results back from the converter. When the file cannot be opened, inputSource stays null and the
 * query methods skip parsing.
 */
package com.ralvinix.om.locating.server.config;

import com.ralvinix.om.locating.server.LocatingServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class MessageDefaultTextConfig
{

	/**
	 * Left null when the file cannot be opened; every method that parses checks it first.
	 */
	public InputSource inputSource = null;

	public MessageDefaultTextConfig()
	{
		try
		{
			String textFileName = getXmlConfigFileName();

			File f = new File(textFileName);
			// A missing file, or a path that names a directory, triggers a copy of the default
			// configuration into the data directory.
			if (!f.isFile())
			{
				//try to copy default config file
				try
				{
					String defaultConfigFileName = "config/omlConfig.xml"; //$NON-NLS-1$

					/* Define defaultConfigFileName */
					if (System.getProperty("catalina.home") != null)
					{
						defaultConfigFileName = System.getProperty("catalina.home") + "/webapps/OML/config/omlConfig.xml"; //$NON-NLS-1$ //$NON-NLS-2$
					}

					File file = new File(defaultConfigFileName);
					FileInputStream fis = new FileInputStream(file);
					FileOutputStream fos = new FileOutputStream(getXmlConfigFileName());
					byte[] buff = new byte[4096];
					int len;
					while ((len = fis.read(buff)) != -1)
					{
						fos.write(buff, 0, len);
					}

					fis.close();
					fos.close();
				}
				catch (Exception e)
				{
					// A failed copy is only printed; if the file still does not exist, the
					// FileReader below throws and inputSource stays null.
					e.printStackTrace();
				}

			}

			FileReader reader = new FileReader(textFileName);
			inputSource = new InputSource(reader);
		}
		catch (FileNotFoundException e)
		{
		}
	}

	private static String xmlConfigFile = null;

	private static String getXmlConfigFileName()
	{
		// Computed once and cached in a static field for all instances, so later changes to the
		// data directory are not picked up.
		if (xmlConfigFile == null)
		{
			xmlConfigFile = LocatingServiceImpl.getDataDir() + "omlConfig.xml";
			Logger.getLogger(LocatingServiceImpl.class.getName()).debug("xmlConfigFile = " + xmlConfigFile);
		}

		return xmlConfigFile;
	}

	public void parse() throws IOException, SAXException
	{
		XMLReader xmlReader = XMLReaderFactory.createXMLReader();
		if (inputSource != null)
		{
			xmlReader.parse(inputSource);
		}
		xmlReader.toString();
	}

	public ArrayList<MsgDefaultText> getMsgDefaulText() throws SAXException, IOException
	{
		XMLReader xmlReader = XMLReaderFactory.createXMLReader();
		MessageDefaultTextConverter conv = new MessageDefaultTextConverter();
		xmlReader.setContentHandler(conv);
		if (inputSource != null)
		{
			xmlReader.parse(inputSource);
		}

		return conv.convList;
	}

	public String getDefaultText() throws SAXException, IOException
	{
		String out = "";
		XMLReader xmlReader = XMLReaderFactory.createXMLReader();
		MessageDefaultTextConverter conv = new MessageDefaultTextConverter();
		xmlReader.setContentHandler(conv);
		if (inputSource != null)
		{
			xmlReader.parse(inputSource);
		}
		// Entries are joined with no separator between them, so (a, x, y) and (b, p, q) give "a x
		// yb p q".
		for (MsgDefaultText s : conv.convList)
			out += s.name + " " + s.prefix + " " + s.postfix;

		return out;
	}

	public long getDEOperatorTimeoutConf()
	{
		// 60000 is returned unchanged when parsing throws one of the caught exceptions.
		long deOperatorTimeout = 60000;
		try
		{
			XMLReader xmlReader = XMLReaderFactory.createXMLReader();
			DEOperatorTimeoutConverter conv = new DEOperatorTimeoutConverter();

			xmlReader.setContentHandler(conv);
			if (inputSource != null)
			{
				xmlReader.parse(inputSource);
			}
			deOperatorTimeout = conv.configDEOperatorTimeout;
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		return deOperatorTimeout;
	}

}
