package com.valronor.common.factory;

import com.valronor.common.util.ObjectUtilities;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class provides the minimal functionality for all factory classes.
 * Concrete factories extend it and supply their defaults in setDefaultAttributes().<br>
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
 *      <td><p>The value of DefaultClass</p></td>
 *    </tr>
 *  </table>
 */
public abstract class BaseFactory  {

  ///////////////////////////////////////////////////////////////////////////////////////////////
  //---( Static Members )---
  //
  /**
   * This is the attribute name of the constructor args
   */
  protected static final String CONSTRUCTOR_ARGS_DEF = "ConstructorArgsDef";
  /**
   * Key of the class name that getInstance loads. release() clears it, and setDefaultAttributes()
   * does not restore it.
   */
  protected static final String GENERATED_CLASS = "GeneratedClass";
  protected static final String DEFAULT_CLASS = "DefaultClass";

  ///////////////////////////////////////////////////////////////////////////////////////////////
  //---( Members )---
  //
  /**
   * The hashtable to hold the factory properties
   */
  private Hashtable m_attributes ;

  /**
   * The hashtable to hold the instances of the factory objects
   */
  private Hashtable m_instances = new Hashtable() ;

  ///////////////////////////////////////////////////////////////////////////////////////////////
  //---( Constructor )---
  //
  /**
   * Creates the factory and sets its default attributes.
   */
  protected BaseFactory() {
    // The table must exist before setDefaultAttributes() runs, because subclasses call
    // setAttribute from it. Subclass field initializers have not run yet at this point.
    m_attributes = new Hashtable() ;
    setDefaultAttributes() ;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  //---( Methods )---
  //
  /**
   * Sets the generated class for the module
   *
   */
  public void setGeneratedClassName(String name) {
     // A name rejected by validString leaves the cache and all attributes unchanged.
     if (ObjectUtilities.validString(name)) {
       // The order matters. release() drops cached instances and every attribute. The new class
       // name is stored next. The defaults are restored last, so they only overwrite the name if a
       // subclass sets GENERATED_CLASS itself.
       release() ;
       setAttribute(GENERATED_CLASS, name) ;
       setDefaultAttributes() ;
    }

    return ;
  }

  /**
   * Sets the attribute of the given name to the given value.  If the value
   * is null then the attribute is removed.
   * @param name The name of the attribute to set
   * @param value The value to set the attribute to
   */
  public void setAttribute(String name, Object value) {
    //
    // If the value is null then remove the attribute
    if (value == null) {
      // Hashtable rejects null values, so a null value becomes a removal instead.
      removeAttribute(name) ;
    }

    //
    // Otherwise put the name/value into the hashtable
    else {
      m_attributes.put(name, value) ;
    }

    return ;
  }

  /**
   * Gets the value of the given attribute.  If the attribute is not
   * defined or does not exist then null will be returned.
   * @param name The name of the attribute to get
   * @return null on failure otherwise the object is returned
   */
  public Object getAttribute(String name) {
    return m_attributes.get(name) ;
  }

  /**
   * Returns an array containing the names of the attributes.
   */
  public String[] getAttributeNames() {
    // Hashtable keys come back in no particular order, so callers must not rely on the order of
    // the names.
    Enumeration keys = m_attributes.keys() ;
    int size = m_attributes.size() ;
    String[] results = new String[size] ;

    for (int i = 0; i < size; i++) {
      results[i] = (String)keys.nextElement() ;
    }

    return results;
  }

  /**
   * Gets the names of the instances
   *
   * @return An array of the objects for which the factory has instances
   */
  protected Object[] getInstanceNames() {
    // Keys are whatever was passed as name to getInstance, so they are returned as plain Objects.
    int size = m_instances.size() ;
    Enumeration keys = m_instances.keys() ;
    Object[] results = new Object[size] ;

    for (int i = 0; i < size; i++) {
      results[i] = keys.nextElement() ;
    }

    return(results) ;
  }

  /**
   * Returns the instance of the requested class
   *
   * @param name The name of the class for which to return the instance
   * @param args Any constructor args to be used when instantiating the class
   * @return The instantiated class
   * @throws FactoryConfigurationException When the requested class could not be found
   */
  synchronized public Object getInstance(Object name, Object[] args)
    throws FactoryConfigurationException {

    //
    // If there is an existing instance then return it
    Object instance = m_instances.get(name);
    // A cached instance is returned even if the generated class has changed since. Only release()
    // or setGeneratedClassName() drop it.
    if (instance != null) {
      return instance;
    }

    Class def = null;
    // If no constructor types are configured, this is null. getConstructor treats null as an empty
    // list, so the no-argument constructor is used.
    Class[] argsClass = (Class[])getAttribute(CONSTRUCTOR_ARGS_DEF) ;
    String genClass = null ;
    genClass = (String)getAttribute(GENERATED_CLASS) ;

    //
    // If the generated class for this module was not defined then use the
    // default class
    if (ObjectUtilities.validString(genClass) == false) {
      // This also runs release(), so every cached instance is dropped before the default class is
      // loaded.
      setGeneratedClassName((String)getAttribute(DEFAULT_CLASS)) ;
      genClass = (String)getAttribute(GENERATED_CLASS) ;
    }

    //
    // Try to load the requested class
    try {
      // The context class loader is used, so the class must be visible to the calling thread's
      // loader.
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      def = cl.loadClass(genClass);
    }

    //
    // Could not find the class so set this class to the default
    catch(ClassNotFoundException e) {
      StringBuffer msg = new StringBuffer(256) ;
      msg.append("Unable to find the class:");
      msg.append(genClass) ;
      msg.append(". Using the default class.") ;

      // This call still throws. Only later calls use the default class, and the reset is skipped
      // when the missing class already is the default.
      if (genClass.equals(getAttribute(DEFAULT_CLASS)) == false) {
        setGeneratedClassName((String)getAttribute(DEFAULT_CLASS)) ;
      }

      throw new FactoryConfigurationException(msg.toString(), e);
    }

  
    // Instantiate the class; on failure the generated class is set to the default class
    // so that the next request uses the default class
    try {
      // The constructor's parameter types must match CONSTRUCTOR_ARGS_DEF exactly, and args must
      // fit them.
      Constructor cons = def.getConstructor(argsClass);
      instance = cons.newInstance(args);
    }

    // The generated class did not contain a constructor with the configured args
    catch (NoSuchMethodException e) {
      StringBuffer msg = new StringBuffer(255) ;
      msg.append("The class ") ;
      msg.append(genClass) ;
      msg.append(" must contain a constructor which has a argument") ;
      msg.append(" of a String. Using the default class.") ;

      setGeneratedClassName((String)getAttribute(DEFAULT_CLASS)) ;
      throw new FactoryConfigurationException(msg.toString(), e);
    }

    // An error occurred while instantiating the object
    catch (Exception e) {
      StringBuffer msg = new StringBuffer(255);
      msg.append("Failed to instantiate the class:");
      msg.append(genClass);
      msg.append(". Using the default class.");

      // This covers constructor failures, such as InvocationTargetException and
      // InstantiationException. Like the other failures, this call throws and the next one uses
      // the default class.
      setGeneratedClassName((String)getAttribute(DEFAULT_CLASS)) ;
      throw new FactoryConfigurationException(msg.toString(), e);
    }

    // Save the instantiated object
    m_instances.put(name, instance) ;

    // The instance is stored only after successful construction, so failures are never cached.
    return(instance) ;
  }

  /**
   * Clears all objects from the Factory
   */
  public void release() {
    // This also removes the defaults. Callers that keep using the factory must call
    // setDefaultAttributes() again, as setGeneratedClassName does.
    m_instances.clear() ;
    m_attributes.clear() ;
    return ;
  }

  /**
   * Removes the attribute of the given name.
   * @param name The name of the attribute to remove
   */
  public void removeAttribute(String name) {
    m_attributes.remove(name) ;
    return ;
  }

  /**
   * Sets the defaults for the individual factories
   */
  protected abstract void setDefaultAttributes() ;
   
  /**
   * Used for general output
   */
  public String toString() {
    // One "name=value" line is written per attribute, in table order.
    StringBuffer ret = new StringBuffer(200) ;
    String[] attrs = getAttributeNames() ;

    for (int i = 0; i < attrs.length; i++) {
      ret.append(attrs[i]) ;
      ret.append("=") ;
      ret.append(getAttribute(attrs[i])) ;
      ret.append("\n") ;
    }

    return ret.toString() ;
  }


}
