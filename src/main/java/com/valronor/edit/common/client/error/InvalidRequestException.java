/*
 * Client exception for invalid requests that adds no state and passes id, message and cause to its
 * superclass.
 */
package com.valronor.edit.common.client.error;

import com.valronor.common.error.ErrorEventId;

public class InvalidRequestException extends EDITCommonClientException
{
	private static final long serialVersionUID = 699393883598474855L;

	public InvalidRequestException(ErrorEventId ee, String message,
			Throwable throwable)
	{
		super(ee, message, throwable);
	}
}
