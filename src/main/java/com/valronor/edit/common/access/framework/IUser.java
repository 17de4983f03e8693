package com.valronor.edit.common.access.framework;

/**
 * IUser contains all the information that the system knows about the <b>end</b>
 * user/customer
 */
public interface IUser
{

	/**
	 * Get the authentication
	 * 
	 * @return authentication info of the user
	 */
	public IUserAuthentication getUserAuthInfo();

	/**
	 * Get user specific preference settings from the backend system
	 * 
	 * @return user preferences
	 */
	public IUserPreferences getUserPreferences() throws AccessException;

	/**
	 * Get user info from the backend system
	 * 
	 * @return user info
	 */
	public IUserInfo getUserInfo() throws AccessException;

}
