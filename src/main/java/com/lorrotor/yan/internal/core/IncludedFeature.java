/*
 * Holds the id and version of one feature that another feature includes, as read from an includes
 * element.
 */
package com.lorrotor.yan.internal.core;

import com.lorrotor.yan.core.model.IIncludedFeature;

/**
 * Internal implementation of the {@link IIncludedFeature} interface.
 */
public class IncludedFeature implements IIncludedFeature {
	private String id;
	private String version;
	
	IncludedFeature( String id, String version ) {
		this.id = id;
		this.version = version;
	}
	
	public String getId() {
		return id;
	}
	public String getVersion() {
		return version;
	}
	
	public String toString() {
		// Joins id and version with an underscore, e.g. org.a.sub_1.1.0. A missing version prints
		// as org.a.sub_null.
		return new StringBuffer().append(id).append("_").append(version)
				.toString();
	}
}
