/*
 * Builds an IPlugin description from an unpacked plugin folder or a plugin jar. Both entry points
 * first look for META-INF/MANIFEST.MF and hand it to ManifestParser. Otherwise they fall back to
 * plugin.xml, then fragment.xml, which XMLUtil reads into a DOM document that processXml turns
 * into a Plugin with id, version and requirements. When no manifest form is found, or the jar
 * cannot be read or parsed, throwFailure reports through StrictCheck, which throws only in strict
 * mode; in tolerant mode the caller simply gets null.
 */
package com.lorrotor.yan.internal.core;

import com.lorrotor.yan.core.model.IPlugin;
import com.lorrotor.yan.core.model.IPluginRequirement;
import com.lorrotor.yan.core.util.IXMLNames;
import com.lorrotor.yan.core.util.XMLUtil;
import com.lorrotor.yan.internal.core.util.FileUtil;
import com.lorrotor.yan.internal.core.util.StrictCheck;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads plugin information from plugin folders and jarred plugins, using
 * either MANIFEST.MF or plugin.xml / fragment.xml.
 */
class PluginParser implements IXMLNames
{	
	static IPlugin processJar( File jarfile ) {
		IPlugin plugin = null;
		// The jar is opened with try-with-resources so it is closed on every path, including the
		// failure paths below.
		try ( JarFile jar = new JarFile( jarfile ) ) {
			JarEntry manifest = FileUtil.findManifestMf( jar );
			if ( manifest != null ) {
				InputStream is = jar.getInputStream( manifest );
				plugin = ManifestParser.processManifest( is );
			}
			else if ( hasXmlManifestEntry(jar) ) {
				plugin = processXmlManifest(jar);
			}
			else {
				// In tolerant mode throwFailure returns quietly, so plugin stays null and null is
				// returned.
				throwFailure( jarfile );
			}
		}
		catch ( IOException e ) { throwFailure( jarfile ); }
		catch ( SAXException e ) { throwFailure( jarfile ); }
		catch ( ParserConfigurationException e ) { throwFailure( jarfile ); }
		// I/O and XML parser errors all end in throwFailure, so in tolerant mode a broken jar
		// yields null rather than an exception.
		return plugin;
	}
	
	static IPlugin processFolder( File folder ) {
		IPlugin plugin = null;
		// Same lookup order as processJar, MANIFEST.MF before plugin.xml and fragment.xml; no
		// checked exceptions are caught here.
		File manifest = FileUtil.findManifestMf( folder );
		if ( manifest != null ) {
			plugin = ManifestParser.processManifest( manifest );
		}
		else if ( hasXmlManifestFile(folder) ) {
			plugin = processXmlManifest(folder);
		}
		else {
			throwFailure( folder );
		}
		return plugin;
	}
	
	
	/*
	 * plugin.xml or fragment.xml
	 */
	private static IPlugin processXmlManifest( File folder ) {
		IPlugin plugin = null;
		// plugin.xml wins when both XML files exist; the folder name only feeds the error message
		// in processXml.
		File pluginXml = FileUtil.findPluginXml(folder);
		String name = folder.getName();
		if ( pluginXml != null ) {
			plugin = processXml( XMLUtil.read(pluginXml), "plugin", 
					name );
		}
		else {
			File fragmentXml = FileUtil.findFragmentXml(folder);
			if ( fragmentXml != null ) {
				plugin = processXml( XMLUtil.read(fragmentXml), "fragment", 
						name );
			}
		}
		return plugin;
	}
	
	/**
	 * Checked exceptions are not handled here but propagate to the catch blocks in processJar; the
	 * name passed on is the jar's path name.
	 */
	private static IPlugin processXmlManifest( JarFile jar ) throws IOException, ParserConfigurationException, SAXException {
		IPlugin plugin = null;
		ZipEntry pluginXml = FileUtil.findPluginXml(jar);
		String name = jar.getName();
		if ( pluginXml != null ) {
			InputStream is = jar.getInputStream(pluginXml);
			plugin = processXml( XMLUtil.read(is), "plugin", 
					name );
		}
		else {
			ZipEntry fragmentXml = FileUtil.findFragmentXml(jar);
			if ( fragmentXml != null ) {
				InputStream is = jar.getInputStream(fragmentXml);
				plugin = processXml( XMLUtil.read(is), "fragment", 
						name );
			}
		}
		return plugin;
	}
	

	/**
	 * topElemName selects the root element ("plugin" or "fragment"), and only its first occurrence
	 * is read. A null document gives null. A missing id attribute goes through StrictCheck.fail,
	 * so in tolerant mode a Plugin is returned without id, version or requirements; a missing
	 * version just leaves version null.
	 */
	private static IPlugin processXml( Document doc, String topElemName, 
			String name ) {
		Plugin plugin = null;
		
		if ( doc != null ) {
			plugin = new Plugin();
			
			NodeList list =  doc.getElementsByTagName(topElemName);
			Node enode = list.item(0); 
			NamedNodeMap attr = enode.getAttributes();
			
			Node id = attr.getNamedItem(ID);
			if ( id == null ) {
				String msg = new StringBuffer("No id in xml manifest of ")
						.append(name).toString();
				StrictCheck.fail(msg);
			}
			else {
				plugin.setId( id.getNodeValue() );
				Node version = attr.getNamedItem(VERSION);
				plugin.setVersion( version == null ? null : version.getNodeValue() );
				parseRequiredPlugins(doc, plugin);
			}		
		}
		
		return plugin;
	}
	
	
	/**
	 * Only the first "requires" element is read. Each element child with a non-blank plugin
	 * attribute becomes one PluginRequirement, while text and comment nodes are skipped. An array
	 * is always set, empty when there is no requires element, so the requirements are never left
	 * null once the id was found.
	 */
	private static void parseRequiredPlugins( Document doc, Plugin plugin ) {
		List plist = new ArrayList();
		Node require = doc.getElementsByTagName("requires").item(0);
		if ( require != null ) {
			NodeList nodes = require.getChildNodes();
			for ( int i = 0 ; i < nodes.getLength() ; i++ ) {
				Node node = nodes.item(i);
				if ( node.getNodeType() == Node.ELEMENT_NODE ) {
					NamedNodeMap attr = node.getAttributes();
					Node pluginId = attr.getNamedItem("plugin");
					String id = pluginId == null ? null : pluginId.getNodeValue();
					// Blank ids such as "  " are skipped, as are children with no plugin
					// attribute.
					if ( id != null && id.trim().length() > 0 ) {
						boolean optional = false;
						Node opt = attr.getNamedItem("optional");
						if ( opt != null ) {
							String value = opt.getNodeValue();
							optional = checkOptional( value );
						}
						plist.add( new PluginRequirement( id, optional ) );
					}
				}
			}
		}
		IPluginRequirement[] plugins = new IPluginRequirement[plist.size()];
		plist.toArray( plugins );
		
		plugin.setPluginRequirements( plugins );
	}
	
	/**
	 * Null or blank values give false. Otherwise the trimmed, lower-cased value is searched for
	 * "true" or "yes" as substrings, so "True" and " YES " both give true, while "false" gives
	 * false.
	 */
	private static boolean checkOptional( String value ) {
		boolean optional = false;
		if ( value != null && !value.trim().equals("") ) {
			String lowerValue = value.trim().toLowerCase();
			optional = lowerValue.indexOf("true") != -1 ||
					lowerValue.indexOf("yes") != -1;
		}
		return optional;
	}
	
	/**
	 * True when either plugin.xml or fragment.xml exists, matching the fallback order in
	 * processXmlManifest.
	 */
	private static boolean hasXmlManifestFile( File folder ) {
		if ( FileUtil.findPluginXml(folder) == null
				&& FileUtil.findFragmentXml(folder) == null ) {
			return false;
		}
		return true;
	}
	
	private static boolean hasXmlManifestEntry( JarFile jar ) {
		if ( FileUtil.findPluginXml(jar) == null
				&& FileUtil.findFragmentXml(jar) == null ) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * An entry named exactly "CVS" never fails, even in strict mode; for every other name the
	 * message is raised through StrictCheck, so it only throws while strict mode is on.
	 */
	private static void throwFailure( File file ) {
		if ( !file.getName().equals("CVS") ) {
			StringBuffer buf = new StringBuffer();
			buf.append("No manifest files in folder ")
					.append( file.toString() );
			StrictCheck.fail( buf.toString() );
		}
	}
	
	
}
