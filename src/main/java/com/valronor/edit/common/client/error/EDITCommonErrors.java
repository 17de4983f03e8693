/*
 * Holds the error event ids for the common API as shared constants; a private ErrorEventId
 * subclass builds each one from its id string, and every id string here starts with the same
 * prefix.
 */
package com.valronor.edit.common.client.error;

import com.valronor.common.error.ErrorEventId;

/**
 * EDITCommonErrors holds all the ErrorEventIds for the EDITCommon API
 * 
 */
public class EDITCommonErrors
{
	public static final EDITCommonErrorEventId FATAL_ERROR = new EDITCommonErrorEventId(
			"DAYCOM_FATAL_ERROR");
	public static final EDITCommonErrorEventId DB_CONNECTION_CLOSE_ERROR = new EDITCommonErrorEventId(
			"DAYCOM_DB_CONNECTION_CLOSE_ERROR");
	public static final EDITCommonErrorEventId DB_STATEMENT_CLOSE_ERROR = new EDITCommonErrorEventId(
			"DAYCOM_DB_STATEMENT_CLOSE_ERROR");
	public static final EDITCommonErrorEventId DB_TRANSACTION_TIME_OUT_ERROR = new EDITCommonErrorEventId(
			"DAYCOM_DB_TRANSACTION_TIME_OUT_ERROR");
	public static final EDITCommonErrorEventId CACHE_ERROR = new EDITCommonErrorEventId(
			"DAYCOM_CACHE_ERROR");
	public static final EDITCommonErrorEventId POOL_ERROR = new EDITCommonErrorEventId(
			"DAYCOM_POOL_ERROR");
	public static final EDITCommonErrorEventId SCHEDULE_ERROR = new EDITCommonErrorEventId(
			"DAYCOM_SCHEDULE_ERROR");
	/**
	 * Its id text differs from that of EDITCommonClientErrors.UTIL_ERROR, though the field names
	 * match.
	 */
	public static final EDITCommonErrorEventId UTIL_ERROR = new EDITCommonErrorEventId(
			"DAYCOM_UTIL_ERROR");
	public static final EDITCommonErrorEventId HTTPMON_ERROR = new EDITCommonErrorEventId(
			"DAYCOM_HTTPMON_ERROR");

	/**
	 * Private, so callers see the constants only as ErrorEventId values and cannot create more of
	 * this type.
	 */
	private static class EDITCommonErrorEventId extends ErrorEventId
	{
		private static final long serialVersionUID = 5848270865476477207L;

		EDITCommonErrorEventId(String id) {
            super(id);
        }
	}
}
