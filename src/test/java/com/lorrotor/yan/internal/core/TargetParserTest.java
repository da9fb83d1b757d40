/*
 * Builds throwaway target folders, runs TargetParser.parse and parseStrict over them, and compares
 * the results after flattening them to strings with plugins() and describe(). soundTarget yields a
 * folder that the strict parse accepts. The tests then add one unreadable or invalid item at a
 * time. They check that the tolerant parse drops the item and that the strict parse throws
 * InvalidTargetException with a StrictCheckFailure cause. Each check builds its own target,
 * because tests write files into it and rename its folders.
 */
package com.lorrotor.yan.internal.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrotor.yan.core.model.IFeature;
import com.lorrotor.yan.core.model.IIncludedFeature;
import com.lorrotor.yan.core.model.IPlugin;
import com.lorrotor.yan.core.model.IPluginRequirement;
import com.lorrotor.yan.core.model.ITargetSite;
import com.lorrotor.yan.internal.core.util.StrictCheckFailure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TargetParserTest
{
	/* Items that a tolerant parse leaves out: {path in the target, content} */
	private static final String[][] UNREADABLE = {
		{ "plugins/org.a.empty_1.0.0/readme.txt", "no manifest" },
		{ "plugins/org.a.bad_1.0.0/plugin.xml", "<plugin" },
		{ "plugins/notes.txt", "not a jar" },
		{ "features/org.a.empty_1.0.0/readme.txt", "no feature.xml" },
	};
	
	/* Items that are read, but that a strict parse rejects. */
	private static final String[][] INVALID = {
		{ "plugins/org.a.wrong/META-INF/MANIFEST.MF", manifest( "org.a.wrong", "1.0.0" ) },
		{ "plugins/org.a.nover_1.0.0/META-INF/MANIFEST.MF", "Bundle-SymbolicName: org.a.nover\n" },
		{ "plugins/org.a.noid_1.0.0/plugin.xml", "<plugin version=\"1.0.0\"/>" },
		{ "plugins/org.a.xmlnover_1.0.0/plugin.xml", "<plugin id=\"org.a.xmlnover\"/>" },
		{ "features/org.a.inc_1.0.0/feature.xml", 
				"<feature id=\"org.a.inc\" version=\"1.0.0\"><includes id=\"org.a.sub\"/></feature>" },
	};
	
	/**
	 * Gives each test its own temporary folder. newFolder returns a distinct subfolder on each
	 * call, so one test can build several targets.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	@Test
	public void readsFeaturesWithTheirIncludedFeatures() throws Exception {
		IFeature[] features = TargetParser.parseStrict( soundTarget().getPath() ).getFeatures();
		assertEquals( 1, features.length );
		// Includes are listed in the order of the includes elements in feature.xml.
		assertEquals( "org.a.feature 1.0.0 includes org.a.sub 1.1.0, org.a.other 2.0.0", 
				describe( features[0] ) );
	}
	
	@Test
	public void readsOsgiManifestsOfFoldersAndJars() throws Exception {
		Map plugins = plugins( TargetParser.parseStrict( soundTarget().getPath() ) );
		// The quoted comma in the bundle-version range does not split the first clause, and "?"
		// marks org.a.opt as optional.
		assertEquals( "org.a.core 1.0.0 requires org.eclipse.ui, org.a.opt?, org.a.plain", 
				plugins.get( "org.a.core" ) );
		// The jar bundle is read from its META-INF/MANIFEST.MF entry and gives the same
		// requirements as the folder bundle.
		assertEquals( "org.a.bundle 2.0.0 requires org.eclipse.ui, org.a.opt?, org.a.plain", 
				plugins.get( "org.a.bundle" ) );
	}
	
	@Test
	public void readsPluginAndFragmentXmlOfFoldersAndJars() throws Exception {
		Map plugins = plugins( TargetParser.parseStrict( soundTarget().getPath() ) );
		// An import with optional="true" in plugin.xml maps to an optional requirement.
		assertEquals( "org.a.old 1.0.0 requires org.a.core, org.a.opt?", plugins.get( "org.a.old" ) );
		assertEquals( "org.a.xml 1.0.0 requires org.a.core, org.a.opt?", plugins.get( "org.a.xml" ) );
		// The fragment's import of a feature does not appear among its requirements; only the
		// plugin import does.
		assertEquals( "org.a.frag 1.0.0 requires org.a.old", plugins.get( "org.a.frag" ) );
		// The five plugins are core, bundle, old, xml and frag. The plugins/CVS folder adds none.
		assertEquals( 5, plugins.size() );
	}
	
	@Test
	public void tolerantParseLeavesOutWhatItCannotRead() throws Exception {
		File target = soundTarget();
		for ( int i = 0 ; i < UNREADABLE.length ; i++ ) {
			write( target, UNREADABLE[i][0], UNREADABLE[i][1] );
		}
		ITargetSite site = TargetParser.parse( target.getPath() );
		// The result is compared with a fresh sound target. The tolerant parse must give exactly
		// the five sound plugin strings, so unreadable items are left out, not added with null
		// fields.
		assertEquals( plugins( TargetParser.parseStrict( soundTarget().getPath() ) ), plugins( site ) );
		assertEquals( 1, site.getFeatures().length );
		
		// With plugins/ moved away, the tolerant parse still reads the feature and reports zero
		// plugins.
		new File( target, "plugins" ).renameTo( new File( target, "moved" ) );
		site = TargetParser.parse( target.getPath() );
		assertEquals( 0, site.getPlugins().length );
		assertEquals( 1, site.getFeatures().length );
	}
	
	@Test
	public void strictParseRejectsBrokenTargets() throws Exception {
		// Each broken item is written alone into a fresh sound target, so a rejection can only
		// come from that item.
		String[][][] cases = { UNREADABLE, INVALID };
		for ( int c = 0 ; c < cases.length ; c++ ) {
			for ( int i = 0 ; i < cases[c].length ; i++ ) {
				File target = soundTarget();
				write( target, cases[c][i][0], cases[c][i][1] );
				try {
					TargetParser.parseStrict( target.getPath() );
					fail( "accepted " + cases[c][i][0] );
				}
				catch ( InvalidTargetException e ) {
					// The path is the assertion message, so a failure names the item that was
					// wrongly handled.
					assertTrue( cases[c][i][0], e.getCause() instanceof StrictCheckFailure );
				}
			}
		}
		
		File target = soundTarget();
		new File( target, "plugins" ).renameTo( new File( target, "moved" ) );
		try {
			TargetParser.parseStrict( target.getPath() );
			fail( "accepted a target without plugins/" );
		}
		catch ( InvalidTargetException e ) {
			// A missing plugins/ folder is rejected with this exact message, and its cause is not
			// checked.
			assertEquals( "No 'plugins/' directory.", e.getMessage() );
		}
	}
	
	/*
	 * A target that a strict parse accepts: a feature, two OSGi bundles (a folder 
	 * and a jar), a plugin.xml folder and jar, a fragment.xml folder and CVS folders.
	 */
	private File soundTarget() throws IOException {
		File target = tmp.newFolder();
		write( target, "features/org.a.feature_1.0.0/feature.xml", "<feature id=\"org.a.feature\" version=\"1.0.0\">"
				+ "<includes id=\"org.a.sub\" version=\"1.1.0\"/><includes id=\"org.a.other\" version=\"2.0.0\"/></feature>" );
		// The order of the writes matters: this call creates plugins/, which the jar calls below
		// need because they write straight into it.
		write( target, "plugins/org.a.core_1.0.0/META-INF/MANIFEST.MF", manifest( "org.a.core", "1.0.0" ) );
		jar( target, "plugins/org.a.bundle_2.0.0.jar", "META-INF/MANIFEST.MF", manifest( "org.a.bundle", "2.0.0" ) );
		write( target, "plugins/org.a.old_1.0.0/plugin.xml", pluginXml( "org.a.old" ) );
		jar( target, "plugins/org.a.xml_1.0.0.jar", "plugin.xml", pluginXml( "org.a.xml" ) );
		write( target, "plugins/org.a.frag_1.0.0/fragment.xml", "<fragment id=\"org.a.frag\" version=\"1.0.0\">"
				+ "<requires><import plugin=\"org.a.old\"/><import feature=\"org.a.feature\"/></requires></fragment>" );
		// mkdir creates no parents; it works here only because features/ and plugins/ already
		// exist. The strict parse must accept these empty CVS folders.
		new File( target, "features/CVS" ).mkdir();
		new File( target, "plugins/CVS" ).mkdir();
		return target;
	}
	
	private static String manifest( String id, String version ) {
		// Covers the cases stripDirectives and the clause splitter must handle. These are a
		// directive after the symbolic name, a trailing space after the version, and a quoted
		// range containing a comma. The Require-Bundle header also continues on a line that starts
		// with a space.
		return "Manifest-Version: 1.0\nBundle-SymbolicName: " + id + "; singleton:=true\nBundle-Version: " 
				+ version + " \nRequire-Bundle: org.eclipse.ui;bundle-version=\"[3.0.0,4.0.0)\",\n"
				+ " org.a.opt;resolution:=optional, org.a.plain\n";
	}
	
	private static String pluginXml( String id ) {
		// Every plugin.xml has version 1.0.0, one required import and one optional import.
		return "<plugin id=\"" + id + "\" version=\"1.0.0\"><requires><import plugin=\"org.a.core\"/>"
				+ "<import plugin=\"org.a.opt\" optional=\"true\"/></requires></plugin>";
	}
	
	private static void write( File target, String path, String content ) throws IOException {
		File file = new File( target, path );
		// mkdirs creates all missing folders on the path, e.g. plugins/org.a.core_1.0.0/META-INF.
		file.getParentFile().mkdirs();
		Files.write( file.toPath(), content.getBytes( StandardCharsets.UTF_8 ) );
	}
	
	private static void jar( File target, String path, String entry, String content ) throws IOException {
		// Without a Manifest argument, JarOutputStream adds no manifest of its own, so the given
		// content is the only entry. Closing the stream finishes the jar file.
		try ( JarOutputStream out = new JarOutputStream( new FileOutputStream( new File( target, path ) ) ) ) {
			out.putNextEntry( new JarEntry( entry ) );
			out.write( content.getBytes( StandardCharsets.UTF_8 ) );
		}
	}
	
	/* The plugins of a site by id, each as "<id> <version> requires <id>, <optional id>?" */
	private static Map plugins( ITargetSite site ) {
		// A TreeMap keyed by id makes the comparison independent of the order in which the site
		// returns plugins. A later plugin with the same id replaces an earlier one.
		Map result = new TreeMap();
		IPlugin[] plugins = site.getPlugins();
		for ( int i = 0 ; i < plugins.length ; i++ ) {
			StringBuffer buf = new StringBuffer();
			buf.append( plugins[i].getId() ).append( " " ).append( plugins[i].getVersion() ).append( " requires" );
			IPluginRequirement[] required = plugins[i].getPluginRequirements();
			for ( int j = 0 ; j < required.length ; j++ ) {
				// The first requirement follows after a space and later ones after ", ". A plugin
				// without requirements ends in a bare "requires".
				buf.append( j == 0 ? " " : ", " ).append( required[j].getId() )
						.append( required[j].isOptional() ? "?" : "" );
			}
			result.put( plugins[i].getId(), buf.toString() );
		}
		return result;
	}
	
	private static String describe( IFeature feature ) {
		StringBuffer buf = new StringBuffer();
		// Gives, for example, "org.a.feature 1.0.0 includes org.a.sub 1.1.0, org.a.other 2.0.0",
		// using the same separators as plugins().
		buf.append( feature.getId() ).append( " " ).append( feature.getVersion() ).append( " includes" );
		IIncludedFeature[] included = feature.getIncludedFeatures();
		for ( int i = 0 ; i < included.length ; i++ ) {
			buf.append( i == 0 ? " " : ", " ).append( included[i].getId() ).append( " " )
					.append( included[i].getVersion() );
		}
		return buf.toString();
	}
}
