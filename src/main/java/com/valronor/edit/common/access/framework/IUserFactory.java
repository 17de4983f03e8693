package com.valronor.edit.common.access.framework;

import com.valronor.edit.common.client.error.AuthenticationException;

/**
 * IUserFactory maintains the following functions:
 * <ul>
 * <li>Provides <b>authentication</b> for the <b>end</b> users/customers</li>
 * <li>Retrieves information about that <b>end</b> user/customer (e.g. name,
 * address) and any additional context specific information (e.g. banners)</li>
 * </ul>
 */
public interface IUserFactory
{

	/**
	 * Create a new instance of the IUser based on end user information
	 * 
	 * @param customer authentication info of type IUserAuthentication
	 * @return user instance of type IUser
	 * @throws AccessException
	 */
	public IUser getUserInstance(IUserAuthentication customer) throws AccessException;

	/**
	 * Create a new user authentication instance - this creates an object for
	 * the implementation specific user
	 * 
	 * @param system system name
	 * @param product product name
	 * @param identifierList user identifiers
	 * @param password credentials for user
	 * @return user authentication instance of type IUserAuthentication
	 * @throws AccessException
	 * @throws AuthenticationException
	 */
	public IUserAuthentication getAuthInstance(String system, String product,
          IUserIdentifier[] identifierList,
          IUserCredentials password) throws AccessException, AuthenticationException;
}
