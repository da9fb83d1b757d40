/*
 * Locates a target's plugins/ and features/ directories and the manifest files inside plugin
 * folders and jars. Folder lookups of the XML files scan the folder and match names ignoring case.
 * Jar lookups and MANIFEST.MF lookups use exact paths. Missing directories under the location
 * raise InvalidTargetException, while the other lookups return null when nothing is found.
 */
package com.lorrotor.yan.internal.core.util;

import com.lorrotor.yan.internal.core.InvalidTargetException;

import java.io.File;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class FileUtil
{
	private static final String EXT_JAR = ".jar";
	private static final String FEATURE_XML = "feature.xml";
	private static final String PLUGIN_XML = "plugin.xml";
	private static final String FRAGMENT_XML = "fragment.xml";
	private static final String META_INF = "META-INF";
	private static final String MANIFEST_MF = "MANIFEST.MF";
	private static final String PLUGINS_DIR = "plugins";
	private static final String FEATURES_DIR = "features";
	
	public static File getPluginsDir( String location ) throws InvalidTargetException {
		return getSubDirectory(location, PLUGINS_DIR);
	}

	public static File getFeaturesDir( String location ) throws InvalidTargetException {
		return getSubDirectory(location, FEATURES_DIR);
	}
	
	public static File findFeatureXml( File folder ) {
		return findFileInFolder(folder, FEATURE_XML);
	}
	
	public static File findPluginXml( File folder ) {
		return findFileInFolder( folder, PLUGIN_XML );
	}
	/**
	 * Jar entry names are matched exactly, so only a root-level, exactly cased plugin.xml is
	 * found, unlike the folder variant.
	 */
	public static ZipEntry findPluginXml( JarFile jar ) {
		return jar.getEntry(PLUGIN_XML);
	}
	
	public static File findFragmentXml( File folder ) {
		return findFileInFolder( folder, FRAGMENT_XML );
	}
	public static ZipEntry findFragmentXml( JarFile jar ) {
		return jar.getEntry(FRAGMENT_XML);
	}
	
	public static JarEntry findManifestMf( JarFile file ) {
		return file.getJarEntry("META-INF/MANIFEST.MF");
	}
	
	/**
	 * META-INF must be a directory. MANIFEST.MF is found through File.exists, so its case matching
	 * follows the file system rather than findFileInFolder.
	 */
	public static File findManifestMf( File folder ) {
		File manifest = null;
		File mdir = new File(folder, META_INF);
		if ( mdir.exists() && mdir.isDirectory() ) {
			File mmf = new File(mdir, MANIFEST_MF);
			if ( mmf.exists() ) {
				manifest = mmf;
			}
		}
		return manifest;
	}
	
	/**
	 * For example, "org.example_1.0.0.jar" becomes "org.example_1.0.0", and names without the
	 * suffix are returned unchanged.
	 */
	public static String stripJarExtension( String folderName ) {
		if ( folderName.endsWith(EXT_JAR) ) {
			int pos = folderName.lastIndexOf(EXT_JAR);
			folderName = folderName.substring(0, pos);
		}
		return folderName;
	}

	private static File findFileInFolder( File folder, String file ) {
		File found = null;
		File[] files = folder.listFiles();
		// The loop stops at the first name that matches ignoring case, so with several matches the
		// listFiles order decides.
		for ( int i = 0 ; found == null && i < files.length ; i++ ) {
			if ( files[i].getName().equalsIgnoreCase(file) ) {
				found = files[i];
			}
		}
		return found;
	}
	
	/**
	 * A separator is added when missing, so "/opt/target" and "/opt/target/" both resolve to
	 * "/opt/target/plugins". A missing directory or a plain file raises "No 'plugins/'
	 * directory.".
	 */
	private static File getSubDirectory( String location, String name) throws InvalidTargetException {
		File dir = new File( new StringBuffer().append(appendSeparator(location))
				.append(name).toString() );
		if ( dir == null || !dir.exists() || !dir.isDirectory() ) {
			StringBuffer msg = new StringBuffer();
			msg.append("No '").append(name).append("/' directory.");
			throw new InvalidTargetException( msg.toString() );
		} else {
			return dir;
		}
	}
	
	private static String appendSeparator( String dir ) {
		if ( dir.endsWith(File.separator) ) {
			return dir;
		} else {
			return new StringBuffer().append(dir).append(File.separator).toString();
		}
	}

}
