package com.valronor.edit.common.access.framework;

import java.util.Set;

/**
 * IUserInfo contains information about about the <b>end</b> user/customer in
 * which this API is running on behalf of. It contains name, address, banners,
 * etc. This is simply a data transfer object and contains no behaviour.
 */
public interface IUserInfo
{

	/**
	 * Get user specific information
	 * 
	 * @param key information key
	 * @return user specific information
	 */
	public Object get(String key);

	/**
	 * Set user specific information
	 * 
	 * @param key information key
	 * @param value user information value
	 */
	public void set(String key, Object value);

	/**
	 * Get user specific information keys
	 * 
	 * @return keys
	 */
	public Set keys();
}
