/*
 * Client exception for entitlement failures; it adds no state and forwards id, message and cause
 * to its superclass.
 */
package com.valronor.edit.common.client.error;

import com.valronor.common.error.ErrorEventId;

public class EntitlementsException extends EDITCommonClientException
{
	private static final long serialVersionUID = -627436533240116876L;

	public EntitlementsException(ErrorEventId ee, String message,
			Throwable throwable)
	{
		super(ee, message, throwable);
	}
}
