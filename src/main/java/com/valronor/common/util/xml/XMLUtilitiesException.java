/*
 * Checked exception for XML parsing failures, carrying the XML_UTILITIES_PARSE_EXCEPTION code.
 */
package com.valronor.common.util.xml;

import com.valronor.common.error.ElsCommonErrors;
import com.valronor.common.error.ElsCommonException;

/**
 *  Exception resulting in a XML parsing error.
 */

public class XMLUtilitiesException extends ElsCommonException
{
    /**
     * Pairs the fixed code with the caller's message and cause.
     */
    public XMLUtilitiesException(String additionalInfo, Throwable e)
    {
        super(ElsCommonErrors.XML_UTILITIES_PARSE_EXCEPTION, additionalInfo, e);
    }
}
