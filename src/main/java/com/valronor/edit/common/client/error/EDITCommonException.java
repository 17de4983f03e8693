/*
 * Extends BaseException directly and forwards id, message and cause; it is a different class from
 * the same-named one AccessException extends.
 */
package com.valronor.edit.common.client.error;

import com.valronor.common.error.BaseException;
import com.valronor.common.error.ErrorEventId;

public class EDITCommonException extends BaseException
{
	private static final long serialVersionUID = -5794413440059913815L;

	public EDITCommonException(ErrorEventId ee, String message, Throwable throwable)
	{
		super(ee, message, throwable);
	}
}
