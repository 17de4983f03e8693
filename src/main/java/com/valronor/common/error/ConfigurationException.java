package com.valronor.common.error;

/**
 * This class is abstract, so only subclasses are thrown. Its constructor adds nothing to
 * ElsCommonException.
 */
public abstract class ConfigurationException extends ElsCommonException {

    /**
     * Construct a ConfigurationException
     *
     * @param eeId the error ID
     * @param addInfo additional or contextual information
     * @param cause the cause of the exception
     */
    public ConfigurationException(ErrorEventId eeId, String addInfo, Throwable cause) {
        super(eeId, addInfo, cause);
    }
}
