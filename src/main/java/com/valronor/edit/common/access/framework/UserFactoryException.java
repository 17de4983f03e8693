/*
 * Access exception that always carries the ACCESS_USER_FACTORY_ERROR id; callers supply only the
 * message and, optionally, a cause.
 */
package com.valronor.edit.common.access.framework;

public class UserFactoryException extends AccessException
{
	private static final long serialVersionUID = -945068447391920379L;

	public UserFactoryException(String text, Throwable t)
	{
		super(AccessErrors.ACCESS_USER_FACTORY_ERROR, text, t);
	}

	public UserFactoryException(String text)
	{
		super(AccessErrors.ACCESS_USER_FACTORY_ERROR, text, null);
	}
}
