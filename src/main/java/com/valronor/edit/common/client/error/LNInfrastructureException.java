/*
 * Client exception that adds no state of its own and passes id, message and cause to
 * EDITCommonClientException.
 */
package com.valronor.edit.common.client.error;

import com.valronor.common.error.ErrorEventId;

public class LNInfrastructureException extends EDITCommonClientException
{
	private static final long serialVersionUID = 92896063523934431L;

	public LNInfrastructureException(ErrorEventId ee, String message,
			Throwable throwable)
	{
		super(ee, message, throwable);
	}
}
