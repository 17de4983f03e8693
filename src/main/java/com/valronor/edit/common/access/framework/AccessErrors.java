/*
 * Defines the error event ids for access failures as shared constants; a private ErrorEventId
 * subclass builds each one from its id string, so no other code creates this id type.
 */
package com.valronor.edit.common.access.framework;

import com.valronor.common.error.ErrorEventId;

public class AccessErrors
{
	public static final AccessErrorEventId ACCESS_USER_FACTORY_ERROR = new AccessErrorEventId("ACCESS_USER_FACTORY_ERROR");
    public static final AccessErrorEventId ACCESS_USER_DATA_ERROR = new AccessErrorEventId("ACCESS_USER_DATA_ERROR");
	
	private static class AccessErrorEventId extends ErrorEventId
	{
		private static final long serialVersionUID = -8681450462149256018L;

		AccessErrorEventId(String id)
		{
            super(id);
        }
	}
}
