/*
 * Builds a Feature from a feature folder: FileUtil.findFeatureXml locates the manifest and
 * XMLUtil.read parses it. The root element's id and version, plus every includes element, become
 * the feature's fields. When no feature.xml is found, the folder is reported through
 * StrictCheck.fail unless it is named CVS, and null is returned.
 */
package com.lorrotor.yan.internal.core;

import com.lorrotor.yan.core.model.IIncludedFeature;
import com.lorrotor.yan.core.util.IXMLNames;
import com.lorrotor.yan.core.util.XMLUtil;
import com.lorrotor.yan.internal.core.util.FileUtil;
import com.lorrotor.yan.internal.core.util.StrictCheck;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads feature information from the feature.xml of a feature folder.
 */
class FeatureParser implements IXMLNames
{
	static Feature processFolder( File folder ) {
		Feature feature = null;
		File featureXml = FileUtil.findFeatureXml( folder );
		if ( featureXml != null ) {
			Document doc = XMLUtil.read( featureXml );
			if ( doc != null ) {
				Element elem = doc.getDocumentElement();
				feature = new Feature( attribute( elem, ID ), 
						attribute( elem, VERSION ), parseIncludedFeatures( doc ) );
			}
		}
		else if ( !folder.getName().equals("CVS") ) {
			StringBuffer buf = new StringBuffer();
			buf.append("No feature.xml in folder ")
					.append( folder.toString() );
			StrictCheck.fail( buf.toString() );
		}
		return feature;
	}
	
	private static IIncludedFeature[] parseIncludedFeatures( Document doc ) {
		// getElementsByTagName matches includes elements at any depth in document order, so the
		// array keeps that order.
		NodeList nodes = doc.getElementsByTagName( INCLUDES );
		IIncludedFeature[] included = new IIncludedFeature[nodes.getLength()];
		for ( int i = 0 ; i < included.length ; i++ ) {
			Element elem = (Element) nodes.item(i);
			included[i] = new IncludedFeature( attribute( elem, ID ), 
					attribute( elem, VERSION ) );
		}
		return included;
	}
	
	private static String attribute( Element elem, String name ) {
		// DOM getAttribute returns an empty string for a missing attribute. The hasAttribute check
		// turns absence into null, so it differs from an explicit empty value.
		return elem.hasAttribute( name ) ? elem.getAttribute( name ) : null;
	}
}
