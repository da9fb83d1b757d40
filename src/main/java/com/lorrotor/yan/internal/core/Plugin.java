/*
 * Mutable holder for a plugin's id, version and requirements, filled in after construction through
 * package-private setters, as ManifestParser does.
 */
package com.lorrotor.yan.internal.core;

import com.lorrotor.yan.core.model.IPlugin;
import com.lorrotor.yan.core.model.IPluginRequirement;

/**
 * Internal implementation of the {@link IPlugin} interface.
 */
public class Plugin implements IPlugin {
	private String id;
	private String version;
	/**
	 * Starts as an empty array, so a plugin whose requirements are never set reports none instead
	 * of null.
	 */
	private IPluginRequirement[] pluginRequirements = new IPluginRequirement[0];
	
	void setId( String id ) {
		this.id = id;
	}
	void setVersion( String version ) {
		this.version = version;
	}
	void setPluginRequirements( IPluginRequirement[] pluginRequirements ) {
		this.pluginRequirements = pluginRequirements;
	}
	
	public String getId() {
		return id;
	}
	public String getVersion() {
		return version;
	}
	public IPluginRequirement[] getPluginRequirements() {
		return pluginRequirements;
	}
}
