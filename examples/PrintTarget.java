/*
 * Reads a target folder through TargetParser and prints each feature with the features it
 * includes, then each plugin with the plugins it requires, one item per line. The folder is always
 * the last argument. A first argument of -strict selects TargetParser.parseStrict instead of the
 * tolerant TargetParser.parse.
 */
import com.lorrotor.yan.core.model.IFeature;
import com.lorrotor.yan.core.model.IIncludedFeature;
import com.lorrotor.yan.core.model.IPlugin;
import com.lorrotor.yan.core.model.IPluginRequirement;
import com.lorrotor.yan.core.model.ITargetSite;
import com.lorrotor.yan.internal.core.InvalidTargetException;
import com.lorrotor.yan.internal.core.TargetParser;

/**
 * Prints the features and plugins of a target:
 * java -cp target/classes examples/PrintTarget.java [-strict] <target folder>
 */
public class PrintTarget
{
	public static void main( String[] args ) {
		if ( args.length == 0 ) {
			System.err.println("usage: PrintTarget [-strict] <target folder>");
			System.exit(2);
		}
		String location = args[args.length - 1];
		ITargetSite site = null;
		try {
			site = args[0].equals("-strict") ? TargetParser.parseStrict( location )
					: TargetParser.parse( location );
		}
		catch ( InvalidTargetException e ) {
			System.err.println( "Invalid target: " + e.getMessage() );
			// Exit status 1 marks a rejected target and 2 a usage error. System.exit does not
			// return, so the code below runs only after a parse that did not throw.
			System.exit(1);
		}
		IFeature[] features = site.getFeatures();
		for ( int i = 0 ; i < features.length ; i++ ) {
			// Each feature prints as, for example, "feature org.a.feature 1.0.0", and each of its
			// included features follows on an indented "includes" line.
			System.out.println( "feature " + features[i].getId() + " " + features[i].getVersion() );
			IIncludedFeature[] included = features[i].getIncludedFeatures();
			for ( int j = 0 ; j < included.length ; j++ ) {
				System.out.println( "  includes " + included[j].getId() + " " + included[j].getVersion() );
			}
		}
		IPlugin[] plugins = site.getPlugins();
		for ( int i = 0 ; i < plugins.length ; i++ ) {
			System.out.println( "plugin " + plugins[i].getId() + " " + plugins[i].getVersion() );
			IPluginRequirement[] required = plugins[i].getPluginRequirements();
			for ( int j = 0 ; j < required.length ; j++ ) {
				// Requirements print without a version, and optional ones get a suffix, e.g. "
				// requires org.a.opt (optional)".
				System.out.println( "  requires " + required[j].getId() 
						+ ( required[j].isOptional() ? " (optional)" : "" ) );
			}
		}
	}
}
