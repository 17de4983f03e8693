package com.valronor.common.factory;

import com.valronor.common.error.ConfigurationException;
import com.valronor.common.error.ElsCommonErrors;

/**
 * This class defines a configuration exception which is thrown when a Factory
 * cannot be configured.
 */
public class FactoryConfigurationException extends ConfigurationException {

  /**
   * Every factory failure carries the FACTORY_CONFIG error id. The name argument is the message
   * text, not a class name.
   */
  public FactoryConfigurationException(String name, Throwable e) {
      super(ElsCommonErrors.FACTORY_CONFIG, name, e) ;
  }

}
