/*
 * Defines the error ids for the common layer as string constants and pairs each with an event-id
 * object built from that string. The objects come from a private nested subclass of the shared
 * event-id base, so new ids of this kind can only be added here. Exceptions such as the pool
 * exception take one of these objects to mark their error type.
 */
package com.valronor.edit.common.error;

import com.valronor.common.error.ErrorEventId;

/**
 * 
 * Class to define common error type
 *
 * 
 */
public class EDITCommonErrors {
    
    /**
     * Each id string is handed to the event-id field of the same name without the _ID suffix, so
     * changing a string changes the id that event carries.
     */
    public static final String FATAL_ERROR_ID = "EDITCOM_FATAL_ERROR";
    
    public static final String DB_FAILOVER_ERROR_ID = "EDITCOM_DB_FAILOVER_ERROR";
    
    public static final String DB_CONNECTION_CLOSE_ERROR_ID = "EDITCOM_DB_CONNECTION_CLOSE_ERROR";
    
    public static final String DB_STATEMENT_CLOSE_ERROR_ID = "EDITCOM_DB_STATEMENT_CLOSE_ERROR";
    
    public static final String DB_TRANSACTION_TIME_OUT_ERROR_ID = "EDITCOM_DB_TRANSACTION_TIME_OUT_ERROR";
    
    public static final String CACHE_ERROR_ID = "EDITCOM_CACHE_ERROR";
    
    public static final String POOL_ERROR_ID = "EDITCOM_POOL_ERROR";
    
    public static final String SCHEDULE_ERROR_ID = "EDITCOM_SCHEDULE_ERROR";
    
    public static final String HTTPMON_ERROR_ID = "EDITCOM_HTTPMON_ERROR";
    
    public static final String NEW_THREAD_STARTUP_ERROR_ID = "EDITCOM_NEW_THREAD_STARTUP_ERROR";
    
    public static final String MAIL_MESSAGE_DATA_STREAMING_ERROR_ID = "MAIL_MESSAGE_DATA_STREAMING_ERROR";
    
    public static final String THREAD_POOL_CONFIGURATION_ERROR_ID = "EDITCOM_THREAD_POOL_CONFIGURATION_ERROR"; 
    
    public static final String THREAD_POOL_WORKER_ERROR_ID = "EDITCOM_THREAD_POOL_WORKER_ERROR"; 
    
    public static final String THREAD_POOL_TIMEOUT_WARNING_ID = "EDITCOM_THREAD_POOL_TIMEOUT_WARNING"; 
    
    /**Error code for the error when finish filter.init() method **/
    public static final String FILTER_ACTION_INITIALIZATION_ERROR_ID = "FILTER_ACTION_INITIALIZATION_ERROR";
    
    /**Error code for the thread pool timeout error **/
    public static final String THREAD_POOL_TIMEOUT_ERROR_ID = "EDITCOM_THREAD_POOL_TIMEOUT_ERROR";
    
    
    /**
     * The event ids are created once when the class loads and are shared by every user. Since the
     * id strings are compile-time constants, their values are ready here whatever the declaration
     * order.
     */
    public static final EDITCommonErrorEventId FATAL_ERROR = new EDITCommonErrorEventId(FATAL_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId DB_FAILOVER_ERROR = new EDITCommonErrorEventId(DB_FAILOVER_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId DB_CONNECTION_CLOSE_ERROR = new EDITCommonErrorEventId(DB_CONNECTION_CLOSE_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId DB_STATEMENT_CLOSE_ERROR = new EDITCommonErrorEventId(DB_STATEMENT_CLOSE_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId DB_TRANSACTION_TIME_OUT_ERROR = new EDITCommonErrorEventId(DB_TRANSACTION_TIME_OUT_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId CACHE_ERROR = new EDITCommonErrorEventId(CACHE_ERROR_ID) ;
    
    /**
     * POOL_ERROR is the event that every pool exception is created with.
     */
    public static final EDITCommonErrorEventId POOL_ERROR = new EDITCommonErrorEventId(POOL_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId SCHEDULE_ERROR = new EDITCommonErrorEventId(SCHEDULE_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId HTTPMON_ERROR = new EDITCommonErrorEventId(HTTPMON_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId NEW_THREAD_STARTUP_ERROR = new EDITCommonErrorEventId(NEW_THREAD_STARTUP_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId THREAD_POOL_CONFIGURATION_ERROR = new EDITCommonErrorEventId(THREAD_POOL_CONFIGURATION_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId THREAD_POOL_WORKER_ERROR = new EDITCommonErrorEventId(THREAD_POOL_WORKER_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId THREAD_POOL_TIMEOUT_WARNING = new EDITCommonErrorEventId(THREAD_POOL_TIMEOUT_WARNING_ID) ;
    
    public static final EDITCommonErrorEventId THREAD_POOL_TIMEOUT_ERROR = new EDITCommonErrorEventId(THREAD_POOL_TIMEOUT_ERROR_ID) ;
    
    public static final EDITCommonErrorEventId FILTER_ACTION_INITIALIZATION_ERROR = new EDITCommonErrorEventId(
            FILTER_ACTION_INITIALIZATION_ERROR_ID);
    
    public static final EDITCommonErrorEventId MAIL_MESSAGE_DATA_STREAMING_ERROR = new EDITCommonErrorEventId(MAIL_MESSAGE_DATA_STREAMING_ERROR_ID) ;
    
    
    /**
     * Private and only constructed here, so the event ids of this type are exactly the public
     * fields above; callers use them through the base type.
     */
    private static final class EDITCommonErrorEventId extends ErrorEventId {
        
        /**
         * Fixed serialization version for these ids; changing it breaks reading ids serialized
         * before the change.
         */
        private static final long serialVersionUID = -5798019049577795087L;

        EDITCommonErrorEventId(String id) {
            // Passes the id through unchanged; the base class holds it.
            super(id);
        }
    }

}
