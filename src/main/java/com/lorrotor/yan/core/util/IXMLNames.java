package com.lorrotor.yan.core.util;

/**
 * Names of the XML elements and attributes read from the manifests.
 */
public interface IXMLNames
{
	/**
	 * Matched by tag name at any depth of feature.xml, not only under the root.
	 */
	String INCLUDES = "includes";
	String ID = "id";
	String VERSION = "version";
}
