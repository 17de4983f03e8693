package com.valronor.edit.common.access.framework;

/**
 * IUserCredentials maintains all the user specific information and credentials.
 * IUserCredentials can be extended to include more refined elements if
 * necessary.
 */
public interface IUserCredentials
{
	/**
	 * set the password of the end user
	 * 
	 * @param password password of the end user
	 */
	public void setPassword(String password);

	/**
	 * get the password of the end user
	 * 
	 * @return password of the end user
	 */
	public String getPassword();
}
