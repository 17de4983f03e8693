/*
 * Client exception for service failures; it adds no state and forwards id, message and cause
 * unchanged.
 */
package com.valronor.edit.common.client.error;

import com.valronor.common.error.ErrorEventId;

public class ServiceException extends EDITCommonClientException
{
	private static final long serialVersionUID = 2287277101472325535L;

	public ServiceException(ErrorEventId ee, String message, Throwable throwable)
	{
		super(ee, message, throwable);
	}
}
