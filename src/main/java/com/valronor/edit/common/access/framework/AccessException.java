/*
 * Checked exception for access failures that passes its error event id, message and cause straight
 * to its superclass.
 */
package com.valronor.edit.common.access.framework;

import com.valronor.common.error.ErrorEventId;
import com.valronor.edit.common.error.EDITCommonException;

public class AccessException extends EDITCommonException
{
	private static final long serialVersionUID = 4805399266543812161L;

	public AccessException(ErrorEventId ee, String text, Throwable t)
	{
		super(ee, text, t);
	}
}
