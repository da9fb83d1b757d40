package com.lorrotor.yan.core.model;

/**
 * The features and plugins read from an application target.
 */
public interface ITargetSite
{
	IFeature[] getFeatures();
	/**
	 * A tolerant parse of a target without plugins/ gives an empty array.
	 */
	IPlugin[] getPlugins();
}
