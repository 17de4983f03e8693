package com.valronor.common.log;

import com.valronor.common.factory.BaseFactory;
import com.valronor.common.factory.FactoryConfigurationException;

/**
 * This class provides the functionality of instantiating application specific
 * logging classes.<br>
 * <h3>The following configuration parameters are used to generate the module classes:</h3>
 *
 *  <table border="1">
 *    <tr>
 *      <td><p><em>ParameterName</em></p></td>
 *      <td><p><em>Description</em></p></td>
 *      <td><p><em>Data Type</em></p></td>
 *      <td><p><em>Required</em></p></td>
 *      <td><p><em>Default</em></p></td>
 *    </tr>
 *    <tr>
 * 	  <td><p>GeneratedClass</p></td>
 *      <td><p>This is the name of the class to generate</p></td>
 *      <td><p>String</p></td>
 *      <td><p>No</p></td>
 *      <td><p>com.valronor.common.log.StdLogger</p></td>
 *    </tr>
 *  </table>
 */
public class ElsLogFactory extends BaseFactory
  implements IElsLogFactory {

  ///////////////////////////////////////////////////////////////////////////////////////////////
  //---( Members )---
  //
  /**
   * The class types for the constructor arguments
   */
  private Class[] m_argsClass = null ;

  ///////////////////////////////////////////////////////////////////////////////////////////////
  //---( Methods )---
  //

  /**
   * Returns the instance of the requested class
   *
   * @param clazz The class for which to return the instance
   * @return The instantiated class
   * @throws FactoryConfigurationException When the requested class could not be found
   */
  public ILogger getInstance(Class clazz)
    throws FactoryConfigurationException {

    // The configured class name is read before the attempt, because the fallback below replaces it
    // with the default.
    ILogger  instance = null ;
    String failedClass = null ;
    failedClass = (String)getAttribute(GENERATED_CLASS) ;
    // This matches CONSTRUCTOR_ARGS_DEF of {Class.class}, so a logger class needs a public
    // constructor taking one Class.
    Object[] args = { clazz } ;

    // If the logger cannot be instantiated, fall back to the default logger class
    try {
      // The base cache is keyed by clazz, so each application class gets one shared ILogger.
      instance = (ILogger)super.getInstance(clazz, args) ;
    }

    // An error occurred while instantiating the object
    catch (Exception e) {
      // This drops every cached logger and switches to the default class. The retry below then
      // builds a default logger for clazz.
      setGeneratedClassName(IElsLogFactory.DEFAULT_LOG_CLASS) ;
      instance = getInstance(clazz) ;
      // The warning goes through the default logger, because the configured one could not be
      // built.
      instance.warn("Failed to instantiate the logger class:" + failedClass
                + ". Using the Default logger.", e);
    }

    return(instance) ;
  }

  /**
   * Returns the instance of the requested class
   *
   * @param name The name of the class for which to return the instance
   * @return The instantiated class
   * @throws FactoryConfigurationException When the requested class could not be found
   */
  public ILogger getInstance(String name)
    throws FactoryConfigurationException {

    //
    // Try to instantiate the requested class
    ILogger  instance = null ;

    try {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      // Loading by name lets error() obtain the logger of a component given only as a string.
      Class clazz = cl.loadClass(name);
      instance = getInstance(clazz) ;
    }

    //
    // Could not find the class
    catch(ClassNotFoundException e) {
      String msg = "Unable to find the class " + name ;
      throw new FactoryConfigurationException(msg, e);
    }

    return  instance ;
  }

  /**
   * Sets the defaults for the individual factories
   */
  protected void setDefaultAttributes() {

     // Default argument values
    if (m_argsClass == null) {
      // The array is built once and reused. The field initializer runs after the base
      // constructor's first call and resets it to null, so it is rebuilt on the next call.
      m_argsClass = new Class[1] ;
      m_argsClass[0] = Class.class ;
    }

    setAttribute(CONSTRUCTOR_ARGS_DEF, m_argsClass) ;
    // Only the default class is set here; the generated class is left as it is.
    setAttribute(DEFAULT_CLASS, IElsLogFactory.DEFAULT_LOG_CLASS) ;

    return ;
  }

}
