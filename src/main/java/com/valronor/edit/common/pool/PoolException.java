/*
 * Pool exception that always uses the pool event id, so callers give only a message and optionally
 * a cause.
 */
package com.valronor.edit.common.pool;

import com.valronor.edit.common.error.EDITCommonErrors;
import com.valronor.edit.common.error.EDITCommonException;

/**
 * pool exception
 * 
 *  
 */
public class PoolException extends EDITCommonException {

  private static final long serialVersionUID = 662220767903938703L;

  public PoolException(String s) {
    // No cause is passed on.
    super(EDITCommonErrors.POOL_ERROR, s, null);
  }

  public PoolException(String s, Throwable t) {
    super(EDITCommonErrors.POOL_ERROR, s, t);
  }

}
