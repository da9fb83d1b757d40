package com.lorrotor.yan.core.model;

/**
 * A plugin that a plugin requires.
 */
public interface IPluginRequirement
{
	String getId();
	/**
	 * True when the clause contains resolution:=optional anywhere.
	 */
	boolean isOptional();
}
