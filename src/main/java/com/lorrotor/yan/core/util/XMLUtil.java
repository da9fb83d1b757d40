/*
 * Parses XML files or streams into DOM documents, creating a fresh DocumentBuilder from the
 * default factory on every call. The file variant hands any read, parse or setup failure to
 * StrictCheck.fail and returns null if that call returns. The stream variant leaves those
 * exceptions to its caller.
 */
package com.lorrotor.yan.core.util;

import com.lorrotor.yan.internal.core.util.StrictCheck;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XMLUtil
{
	/**
	 * @return the document, or null if the file can't be read or parsed
	 */
	public static Document read( File file ) {
		Document doc = null;
		try {
			doc = newBuilder().parse( file );
		}
		catch ( IOException e ) { StrictCheck.fail( e ); }
		catch ( SAXException e ) { StrictCheck.fail( e ); }
		catch ( ParserConfigurationException e ) { StrictCheck.fail( e ); }
		return doc;
	}
	
	public static Document read( InputStream is ) 
			throws ParserConfigurationException, SAXException, IOException {
		return newBuilder().parse( is );
	}
	
	private static DocumentBuilder newBuilder() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}
}
