/*
 * Checks a feature's folder name against its id and version through the shared Validator check,
 * then requires each included feature to have a non-blank id and version. Each result goes to
 * StrictCheck.check with a message naming the parent feature and the include. A null feature is
 * skipped entirely.
 */
package com.lorrotor.yan.internal.core.validator;

import com.lorrotor.yan.core.model.IFeature;
import com.lorrotor.yan.core.model.IIncludedFeature;
import com.lorrotor.yan.internal.core.util.StrictCheck;

import java.io.File;

public class FeatureValidator extends Validator
{
    static public void validate(File folder, IFeature feature)
    {
        if (feature != null)
        {
            // The folder check on the feature itself runs before its includes are examined.
            validate(folder, feature.getId(), feature.getVersion());
            validateIncludedFeatures(feature);
        }
    }

    private static void validateIncludedFeatures(IFeature feature)
    {
        IIncludedFeature[] included = feature.getIncludedFeatures();

        for (int i = 0; i < included.length; i++)
        {
            String id = included[i].getId();
            String version = included[i].getVersion();

            // The message is built for every include, valid or not, and shows the parent as
            // id_version.
            StringBuffer buffer = new StringBuffer("Invalid include on feature ");
            buffer.append(feature.getId());
            buffer.append("_");
            buffer.append(feature.getVersion());
            buffer.append(": '");
            buffer.append(included[i].toString());
            buffer.append("'.");

            StrictCheck.check(!empty(id) && !empty(version), buffer.toString());
        }
    }

    private static boolean empty(String string)
    {
        // Trimming makes whitespace-only values count as empty, so an id of "  " fails the check.
        if (string == null || string.trim().length() == 0)
        {
            return true;
        }

        return false;
    }
}
