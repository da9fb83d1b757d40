/*
 * Public entry point that builds a TargetSite from a location directory containing features/ and
 * plugins/ subdirectories. Both public methods first set the static StrictCheck flag, then parse
 * features before plugins. Each entry is parsed, then validated, and non-null results are added to
 * the site. In strict mode a StrictCheckFailure from any entry is wrapped in
 * InvalidTargetException and ends parsing. The tolerant path swallows InvalidTargetException and
 * keeps what was gathered. The flag remains set after the call returns.
 */
package com.lorrotor.yan.internal.core;

import com.lorrotor.yan.core.model.IFeature;
import com.lorrotor.yan.core.model.IPlugin;
import com.lorrotor.yan.core.model.ITargetSite;
import com.lorrotor.yan.internal.core.util.FileUtil;
import com.lorrotor.yan.internal.core.util.StrictCheck;
import com.lorrotor.yan.internal.core.util.StrictCheckFailure;
import com.lorrotor.yan.internal.core.validator.FeatureValidator;
import com.lorrotor.yan.internal.core.validator.PluginValidator;

import java.io.File;

/**
 * Entry point for parsing application targets. The methods are tolerant
 * (only parsing results are evaluated, not exceptions). There are strict
 * checks included which can be enabled by invoking the strict methods.
 * In this case {@link StrictCheckFailure}s will be passed encapsulated in an
 * {@link InvalidTargetException}.
 */
public class TargetParser
{

	
	public static ITargetSite parse( String location ) {
		TargetSite site = new TargetSite();
		parse( location, site );
		return site;
	}
	
	
	public static ITargetSite parseStrict( String location ) 
			throws InvalidTargetException {
		TargetSite site = new TargetSite();
		parseStrict( location, site );
		return site;
	}
	
		
	/**
	 * Because features are read first, a missing features/ directory stops parsing before any
	 * plugin is read, and the returned site stays empty.
	 */
	private static void parse( String location, TargetSite site ) {
		try {
			StrictCheck.setStrict(false);
			
			parseFeatures( location, site );
			parsePlugins( location, site );
		}
		catch ( InvalidTargetException e ) {
			// tolerant mode: a missing directory just ends parsing
		}
	}
	

	private static void parseStrict( String location, TargetSite site ) 
			throws InvalidTargetException {
		// The flag must be set before parsing, because PluginParser and the validators consult
		// StrictCheck at the moment they run.
		StrictCheck.setStrict(true);
		
		parseFeatures( location, site );
		parsePlugins( location, site );
	}
	
	
	private static void parsePlugins( String location, TargetSite site ) 
			throws InvalidTargetException {
		// A missing plugins/ directory throws InvalidTargetException in both modes; only the
		// tolerant path swallows it.
		File[] plugins = FileUtil.getPluginsDir( location ).listFiles();
		
		for ( int i = 0 ; i < plugins.length ; i++ ) {			
			IPlugin plugin = null;
			try {
				// Directories are parsed as unpacked plugins, and every other entry is treated as
				// a jar regardless of its extension.
				if ( plugins[i].isDirectory() ) {
					plugin = parsePlugin( plugins[i] );
				}
				else {
					plugin = parseJarredPlugin( plugins[i] );
				}
			}
			catch ( StrictCheckFailure scf ) {
				// Converting the unchecked failure gives callers of parseStrict the declared
				// checked exception, with the failure kept as its cause.
				throw new InvalidTargetException( scf.getMessage(), scf );
			}
			
			if ( plugin != null ) {
				site.add( plugin );
			}
		}
	}
		
	private static IPlugin parseJarredPlugin( File jarfile ) {
		IPlugin plugin = PluginParser.processJar( jarfile );
		// The validator receives the source file together with the result, which may be null in
		// tolerant mode.
		PluginValidator.validate(jarfile, plugin);
		return plugin;
	}
	
	private static void parseFeatures( String location, TargetSite site ) 
			throws InvalidTargetException {
		File[] features = FileUtil.getFeaturesDir( location ).listFiles();

		for ( int i = 0 ; i < features.length ; i++ ) {
			// Plain files in features/ are ignored, unlike plugins/, where files are read as jars.
			if ( features[i].isDirectory() ) {
				IFeature feature = null;
				try {
					feature = parseFeature( features[i] );
				}
				catch ( StrictCheckFailure scf ) {
					throw new InvalidTargetException( scf.getMessage(), scf );
				}
				if ( feature != null ) {
					site.add( feature );
				}
			}
		}
	}
	
	private static IPlugin parsePlugin( File folder ) {
		IPlugin plugin = PluginParser.processFolder( folder );
		PluginValidator.validate(folder, plugin);
		return plugin;
	}
	
	private static IFeature parseFeature( File folder ) {
		Feature feature = FeatureParser.processFolder( folder );
		FeatureValidator.validate( folder, feature );
		return feature;
	}
	
}
