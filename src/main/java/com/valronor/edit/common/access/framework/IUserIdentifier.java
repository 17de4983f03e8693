package com.valronor.edit.common.access.framework;

/**
 * IUserIdentifier holds an id of the end user together with the type of that id.
 */
public interface IUserIdentifier
{
	/**
	 * Set the username of the end user. Username could be of any type, this will be differentiated on the
	 * backend using the userIdType
	 * 
	 * @param userid - this could be of any kind EINS,cstmid etc.
	 */
	public void setUserId(String userid);

	/**
	 * Method to get the username of the end user
	 * 
	 * @return username of the end user
	 */
	public String getUserId();

	/**
	 * Method to set the username type of the end user
	 * 
	 * @param userIdType
	 */
	public void setUserIdType(IUserIdentifierType userIdType);

	/**
	 * Method to get username type.
	 * 
	 * @return username type
	 */
	public IUserIdentifierType getUserIdType();
}
