package com.lorrotor.yan.core.model;

/**
 * A feature of a target.
 */
public interface IFeature
{
	String getId();
	String getVersion();
	/**
	 * As FeatureParser fills it, an empty array when nothing is included.
	 */
	IIncludedFeature[] getIncludedFeatures();
}
