/*
 * Client exception for failed authentication; it adds no state and forwards id, message and cause
 * to its superclass.
 */
package com.valronor.edit.common.client.error;

import com.valronor.common.error.ErrorEventId;

public class AuthenticationException extends EDITCommonClientException
{
	private static final long serialVersionUID = 5586589203391412551L;

	public AuthenticationException(ErrorEventId ee, String message,
			Throwable throwable)
	{
		super(ee, message, throwable);
	}
}
