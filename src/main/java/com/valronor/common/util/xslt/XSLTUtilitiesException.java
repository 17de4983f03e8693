/*
 * Checked exception for XSLT failures. Unlike the other exceptions here, its error code is chosen
 * by the caller.
 */
package com.valronor.common.util.xslt;

import com.valronor.common.error.ElsCommonErrors;
import com.valronor.common.error.ElsCommonException;

/**
 *  Exception resulting from XSLT problems.
 */

public class XSLTUtilitiesException extends ElsCommonException
{
    public XSLTUtilitiesException(ElsCommonErrors error, String additionalInfo, Throwable e)
    {
        super(error, additionalInfo, e);
    }
}
