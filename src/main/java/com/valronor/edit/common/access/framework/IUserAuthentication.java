package com.valronor.edit.common.access.framework;

import com.valronor.edit.common.client.error.AuthenticationException;

/**
 * IUserAuthentication contains all of the information that the system knows about the
 * <b>customer</b> as opposed to the <b>end</b> user in order for the
 * customer/end user to be authenticated against the system. This information
 * needs to be retrieved automatically by the IUserFactory
 * implementation. There can be no user interaction with this class. It contains
 * everything required for authentication.
 */
public interface IUserAuthentication
{

	/**
	 * Get the username type identifier list for end user
	 * 
	 * @return user identifiers
	 */
	public IUserIdentifier[] getUserIdentifierList();

	/**
	 * Get the credentials for the end user
	 * 
	 * @return user credentials
	 */
	public IUserCredentials getUserCredentials();

	/**
	 * Get the system that is calling this API
	 * 
	 * @return system name
	 */
	public String getSystemName();

	/**
	 * Get the platform that is calling this API
	 * 
	 * @return platform code
	 */
	public String getPlatformCode();

	/**
	 * Returns a terse product name describing the calling product
	 * 
	 * @return product code
	 */
	public String getProductName();

	/**
	 * Validate this user against the authentication system.
	 * 
	 * @exception AccessException failed
	 * @exception AuthenticationException failed
	 */
	public void validateUser() throws AccessException, AuthenticationException;
}
