/*
 * Base checked exception for the client API, which most exceptions in this package extend; it only
 * forwards id, message and cause.
 */
package com.valronor.edit.common.client.error;

import com.valronor.common.error.BaseException;
import com.valronor.common.error.ErrorEventId;

public class EDITCommonClientException extends BaseException
{
	private static final long serialVersionUID = -2660188054356181425L;

	public EDITCommonClientException(ErrorEventId ee, String message,
			Throwable throwable)
	{
		super(ee, message, throwable);
	}
}
