package com.valronor.common.log;

import com.valronor.common.factory.FactoryConfigurationException;

/**
 * A factory providing the functionality of instantiating application specific
 * logging classes.
 */

public interface IElsLogFactory {

  /**
   * The default ILogger class name. ElsLogFactory uses it as DEFAULT_CLASS, and init() falls back
   * to it.
   */
  public static final String DEFAULT_LOG_CLASS = StdLogger.class.getName();

  /**
   * Sets the attribute of the given name to the given value.  If the value
   * is null then the attribute is removed.
   *
   * @param name  The name of the attribute to set
   * @param value The value to set the attribute to
   */
  public void setAttribute(String name, Object value);

  /**
   * Gets the value of the given attribute.  If the attribute is not
   * defined or does not exist then null will be returned.
   *
   * @param name The name of the attribute to get
   * @return null on failure otherwise the object is returned
   */
  public Object getAttribute(String name);

  /**
   * Returns an array containing the names of the attributes.
   */
  public String[] getAttributeNames();

  /**
   * Returns the instance of the requested class
   *
   * @param clazz The class for which to return the instance
   * @return The instantiated class
   * @throws FactoryConfigurationException When the requested class could not be found
   */
  public ILogger getInstance(Class clazz) throws FactoryConfigurationException;

  /**
   * Returns the instance of the requested class using the fully qualified
   * class name.
   *
   * @param name The name of the class requested
   * @return The instantiated class
   * @throws FactoryConfigurationException When the requested class could not be found
   */
  public ILogger getInstance(String name) throws FactoryConfigurationException;

  /**
   * Clears all objects from the Factory
   */
  public void release();

  /**
   * Removes the attribute of the given name.
   *
   * @param name The name of the attribute to remove
   */
  public void removeAttribute(String name);


  /**
   * Sets the generated name for the module
   */
  public void setGeneratedClassName(String name);

}
