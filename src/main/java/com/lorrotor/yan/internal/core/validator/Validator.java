/*
 * Holds the folder-name check shared by the feature and plugin validators: a folder must be named
 * id_version after FileUtil strips a jar extension. A missing id or version is reported through
 * StrictCheck.fail before any name comparison, and a folder named CVS is skipped. The class is
 * package-private, so only this package reaches it.
 */
package com.lorrotor.yan.internal.core.validator;

import com.lorrotor.yan.internal.core.util.FileUtil;
import com.lorrotor.yan.internal.core.util.StrictCheck;

import java.io.File;

class Validator
{
    /*
     * --------------------------------------------------------------------
     * Interface
     * --------------------------------------------------------------------
     */

    static void validate(File folder, String id, String version)
    {
        // The folder must not be null, since its name is read before any check.
        String folderName = folder.getName();

        // The else-if chain means at most one branch runs, so a missing id hides a missing
        // version.
        if (id == null)
        {
            StrictCheck.fail("No id for folder " + folderName);
        }
        else if (version == null)
        {
            StrictCheck.fail("No version for folder " + folderName);
        }
        else if (!folder.getName().equals("CVS")) // CVS metadata folders are not checked
        {
            folderName = FileUtil.stripJarExtension(folderName);

            // For example, id "org.x" and version "1.0" require the name "org.x_1.0".
            String configuredFolderName = id + "_" + version;
            String message = constructMessage(folder) + " Folder name must be '" + configuredFolderName + "'";

            // The comparison is exact and case-sensitive on the stripped name.
            StrictCheck.check(folderName.equals(configuredFolderName), message);
        }
    }

    /*
         * --------------------------------------------------------------------
         * Helpers
         * --------------------------------------------------------------------
         */

    private static String constructMessage(File folder)
    {
        // The message shows the folder's full path from toString, not just its name.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Folder has not the correct format: '");
        buffer.append(folder.toString());
        buffer.append("'.");
        return buffer.toString();
    }
}
