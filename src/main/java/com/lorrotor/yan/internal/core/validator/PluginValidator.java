/*
 * Checks a plugin's folder name against its id and version with the shared Validator check;
 * nothing else about a plugin is checked, and a null plugin is skipped.
 */
package com.lorrotor.yan.internal.core.validator;

import com.lorrotor.yan.core.model.IPlugin;

import java.io.File;

public class PluginValidator extends Validator
{
    public PluginValidator()
    {
        super();
    }

    /*
     * -------------------------------------------------------------------------
     * Interface
     * -------------------------------------------------------------------------
     */

    static public void validate(File folder, IPlugin plugin)
    {
        if (plugin != null)
        {
            validate(folder, plugin.getId(), plugin.getVersion());
        }
    }
}
