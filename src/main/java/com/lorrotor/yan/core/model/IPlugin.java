package com.lorrotor.yan.core.model;

/**
 * A plugin or fragment of a target.
 */
public interface IPlugin
{
	String getId();
	String getVersion();
	/**
	 * Empty, not null, when the manifest has no Require-Bundle header.
	 */
	IPluginRequirement[] getPluginRequirements();
}
