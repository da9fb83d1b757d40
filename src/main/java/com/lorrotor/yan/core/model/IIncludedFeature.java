package com.lorrotor.yan.core.model;

/**
 * A feature that a feature includes.
 */
public interface IIncludedFeature
{
	String getId();
	/**
	 * Null when the includes element has no version attribute.
	 */
	String getVersion();
}
