/*
 * Holds the id of a required plugin and whether the requirement is optional. ManifestParser sets
 * the flag when the clause contains resolution:=optional.
 */
package com.lorrotor.yan.internal.core;

import com.lorrotor.yan.core.model.IPluginRequirement;

/**
 * Internal implementation of the {@link IPluginRequirement} interface.
 */
public class PluginRequirement implements IPluginRequirement {
	private String id;
	private boolean optional;
	
	PluginRequirement( String id, boolean optional ) {
		this.id = id;
		this.optional = optional;
	}
	
	public String getId() {
		return id;
	}
	public boolean isOptional() {
		return optional;
	}
}
