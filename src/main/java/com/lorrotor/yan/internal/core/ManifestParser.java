/*
 * Turns the main section of an OSGi manifest into a Plugin. The symbolic name and version lose
 * everything from the first semicolon on, plus surrounding spaces, and Require-Bundle is split
 * into one PluginRequirement per clause. The File variant opens and closes the stream itself and
 * routes IOException to StrictCheck.fail, returning null if that call returns.
 */
package com.lorrotor.yan.internal.core;

import com.lorrotor.yan.core.model.IPlugin;
import com.lorrotor.yan.core.model.IPluginRequirement;
import com.lorrotor.yan.internal.core.util.StrictCheck;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Reads plugin information from an OSGi META-INF/MANIFEST.MF.
 */
class ManifestParser
{
	private static final String BUNDLE_SYMBOLIC_NAME = "Bundle-SymbolicName";
	private static final String BUNDLE_VERSION = "Bundle-Version";
	private static final String REQUIRE_BUNDLE = "Require-Bundle";
	private static final String OPTIONAL = "resolution:=optional";
	
	static IPlugin processManifest( File file ) {
		IPlugin plugin = null;
		try ( InputStream is = new FileInputStream( file ) ) {
			plugin = processManifest( is );
		}
		catch ( IOException e ) { StrictCheck.fail( e ); }
		return plugin;
	}
	
	static IPlugin processManifest( InputStream is ) throws IOException {
		Attributes attr = new Manifest( is ).getMainAttributes();
		Plugin plugin = new Plugin();
		// An absent header gives a null id or version, because stripDirectives passes null
		// through. For example, "org.a.core; singleton:=true" becomes org.a.core.
		plugin.setId( stripDirectives( attr.getValue(BUNDLE_SYMBOLIC_NAME) ) );
		plugin.setVersion( stripDirectives( attr.getValue(BUNDLE_VERSION) ) );
		plugin.setPluginRequirements( 
				parseRequiredPlugins( attr.getValue(REQUIRE_BUNDLE) ) );
		return plugin;
	}
	
	/*
	 * One requirement per clause; a comma inside quotes does not end a clause.
	 */
	private static IPluginRequirement[] parseRequiredPlugins( String header ) {
		List plist = new ArrayList();
		if ( header != null ) {
			boolean quoted = false;
			int start = 0;
			// Letting i reach header.length() flushes the last clause. The bounds test comes
			// first, so charAt is never called past the end.
			for ( int i = 0 ; i <= header.length() ; i++ ) {
				if ( i == header.length() || ( header.charAt(i) == ',' && !quoted ) ) {
					// Example:
					// org.eclipse.ui;bundle-version="[3.0.0,4.0.0)",org.a.opt;resolution:=optional
					// yields org.eclipse.ui as required and org.a.opt as optional. The comma
					// inside the quotes does not split a clause.
					String clause = header.substring( start, i );
					String id = stripDirectives( clause );
					// Empty clauses, such as those from a trailing or doubled comma, are skipped.
					if ( id.length() > 0 ) {
						plist.add( new PluginRequirement( id, 
								clause.indexOf(OPTIONAL) != -1 ) );
					}
					start = i + 1;
				}
				else if ( header.charAt(i) == '"' ) {
					quoted = !quoted;
				}
			}
		}
		IPluginRequirement[] plugins = new IPluginRequirement[plist.size()];
		plist.toArray( plugins );
		return plugins;
	}
	
	private static String stripDirectives( String value ) {
		if ( value != null && value.indexOf(';') != -1 ) {
			value = value.substring( 0, value.indexOf(';') );
		}
		return value == null ? null : value.trim();
	}
}
