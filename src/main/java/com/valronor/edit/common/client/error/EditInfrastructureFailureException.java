package com.valronor.edit.common.client.error;

import com.valronor.common.error.ErrorEventId;

/**
 * Extends the com.valronor.edit.common.error class, so catching this package's EDITCommonException
 * misses it.
 */
public class EditInfrastructureFailureException extends
        com.valronor.edit.common.error.EDITCommonException
{
    private static final long serialVersionUID = 1L;

	/**
	 * Constructor EditInfrastructureFailureException
	 * 
	 * 
	 * @param errorID  descriptive error id
	 * @param errorMsg description
	 * 
	 */
	public EditInfrastructureFailureException(ErrorEventId errorID,
			String errorMsg)
	{

		// No cause is recorded.
		super(errorID, errorMsg, null);
	}

	/**
	 * Constructor EditInfrastructureFailureException
	 * 
	 * 
	 * @param errorID  descriptive error id
	 * @param errorMsg description
	 * @param throwableException cause
	 * 
	 */
	public EditInfrastructureFailureException(ErrorEventId errorID,
			String errorMsg, Throwable throwableException)
	{

		super(errorID, errorMsg, throwableException);
	}
}
