package com.valronor.edit.common.client.util;

/**
 * Wrapper for a single String.
 *
 */
public class StringWrapper {

	/**
	 * Null until setString is called.
	 */
	private String m_string;
	
	
	/**
	 * @return Returns the string.
	 */
	public String getString()
	{
		return this.m_string;
	}

	/**
	 * @param string The string to set.
	 */
	public void setString(String string)
	{
		this.m_string = string;
	}

}
