/*
 * Holds the error event ids for the client API; a private ErrorEventId subclass builds each one
 * from its string.
 */
package com.valronor.edit.common.client.error;

import com.valronor.common.error.ErrorEventId;

/**
 * EDITCommonClientErrors holds the ErrorEventIds for the EDITCommon client API
 * 
 */
public class EDITCommonClientErrors
{
    /**
     * The raw id text, also used to build UTIL_ERROR.
     */
    public static final String UTIL_ERROR_ID = "EDITCOMCL_UTIL_ERROR";

	public static final EDITCommonClientErrorEventId UTIL_ERROR = 
        new EDITCommonClientErrorEventId(UTIL_ERROR_ID);

	private static class EDITCommonClientErrorEventId extends ErrorEventId
	{
		private static final long serialVersionUID = 8538827822164407845L;

		EDITCommonClientErrorEventId(String id) {
            super(id);
        }
	}
}
