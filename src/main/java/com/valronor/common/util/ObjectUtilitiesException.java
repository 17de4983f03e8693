/*
 * Checked exception from ObjectUtilities, always tagged with the OBJECT_UTILITIES_EXCEPTION error
 * code.
 */
package com.valronor.common.util;

import com.valronor.common.error.ElsCommonErrors;
import com.valronor.common.error.ElsCommonException;

/**
 *  Exception resulting from ObjectUtilities problems.
 */

public class ObjectUtilitiesException extends ElsCommonException
{
    /**
     * Wraps the cause together with the message.
     */
    public ObjectUtilitiesException(String additionalInfo, Throwable e)
    {
        super(ElsCommonErrors.OBJECT_UTILITIES_EXCEPTION, additionalInfo, e);
    }
}
