/*
 * Common-layer exception that carries an event id identifying the error type, plus a message and
 * optional cause, all held by the base exception.
 */
package com.valronor.edit.common.error;

import com.valronor.common.error.BaseException;
import com.valronor.common.error.ErrorEventId;

public class EDITCommonException extends BaseException {

    private static final long serialVersionUID = 2257006206640943952L;

    /**
     * @param ee
     * @param message
     * @param throwable
     */
    public EDITCommonException(ErrorEventId ee, String message,
            Throwable throwable) {
        super(ee, message, throwable);
    }

}
