/*
 * Client exception for invalid documents that adds no state and passes id, message and cause to
 * its superclass.
 */
package com.valronor.edit.common.client.error;

import com.valronor.common.error.ErrorEventId;

public class InvalidDocumentException extends EDITCommonClientException
{
	private static final long serialVersionUID = 9090858511850122662L;

	public InvalidDocumentException(ErrorEventId ee, String message,
			Throwable throwable)
	{
		super(ee, message, throwable);
	}
}
