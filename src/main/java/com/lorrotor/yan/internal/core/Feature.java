/*
 * Holds one feature's id, version and included features, fixed by the package-private constructor.
 * Either string is null when the feature.xml lacks that attribute. getIncludedFeatures returns the
 * stored array itself, not a copy.
 */
package com.lorrotor.yan.internal.core;

import com.lorrotor.yan.core.model.IFeature;
import com.lorrotor.yan.core.model.IIncludedFeature;

/**
 * Internal implementation of the {@link IFeature} interface.
 */
public class Feature implements IFeature {
	private String id;
	private String version;
	private IIncludedFeature[] includedFeatures;
	
	Feature( String id, String version, IIncludedFeature[] includedFeatures ) {
		this.id = id;
		this.version = version;
		this.includedFeatures = includedFeatures;
	}
	
	public String getId() {
		return id;
	}
	public String getVersion() {
		return version;
	}
	public IIncludedFeature[] getIncludedFeatures() {
		return includedFeatures;
	}
}
