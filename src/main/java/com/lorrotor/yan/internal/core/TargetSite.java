/*
 * Collects plugins and features in the order the parser adds them, through package-private add
 * methods. The getters allocate a new array on each call, so callers cannot change the site's
 * lists through them.
 */
package com.lorrotor.yan.internal.core;

import com.lorrotor.yan.core.model.IFeature;
import com.lorrotor.yan.core.model.IPlugin;
import com.lorrotor.yan.core.model.ITargetSite;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal implementation of the {@link ITargetSite} interface.
 */
public class TargetSite implements ITargetSite {
	private List plugins = new ArrayList();
	private List features = new ArrayList();
	
	void add( IPlugin plugin ) {
		plugins.add(plugin);
	}
	void add( IFeature feature ) {
		features.add(feature);
	}
	
	public IFeature[] getFeatures() {
		IFeature[] result = new IFeature[features.size()];
		features.toArray(result);
		return result;
	}
	public IPlugin[] getPlugins() {
		IPlugin[] result = new IPlugin[plugins.size()];
		plugins.toArray(result);
		return result;
	}
}
