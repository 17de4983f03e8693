package com.valronor.edit.common.access.framework;

import java.util.Set;

/**
 * IUserPreferences contains specific user rules and preferences for an
 * respective product using this API. After retrieved using IUserPreferences,
 * the product will be able to parse the rules accordingly.
 */
public interface IUserPreferences
{

	/**
	 * Get a user-specific string preference
	 * 
	 * @param preference string preference name
	 * @return string preference value
	 */
	public String getString(String preference) throws AccessException;

	/**
	 * Set a user-specific string preference
	 * 
	 * @param preference string preference name
	 * @param value string preference value
	 */
	public void setString(String preference, String value);

	/**
	 * Get a user-specific boolean preference
	 * 
	 * @param preference string preference name
	 * @return boolean preference value
	 */
	public boolean getBoolean(String preference) throws AccessException;

	/**
	 * Set a user-specific boolean preference
	 * 
	 * @param preference string preference name
	 * @param value boolean preference value
	 */
	public void setBoolean(String preference, boolean value);

	/**
	 * Get a user-specific long preference
	 * 
	 * @param preference string preference name
	 * @return long preference value
	 */
	public long getLong(String preference) throws AccessException;

	/**
	 * Set a user-specific long preference
	 * 
	 * @param preference string preference name
	 * @param value long preference value
	 */
	public void setLong(String preference, long value);

	/**
	 * Get the preference names
	 * 
	 * @return keys
	 */
	public Set keys();
}
