package com.valronor.common.util;

/**
 * Looks up one property by name; the type of the value is left to the implementation.
 */
public interface IPropertyReader {

    /**
     * Generic retrieval method for a given property.
     * @param propName String - the name of the property.
     * @return the property value.
     */
    Object getProperty(String propName);

}
