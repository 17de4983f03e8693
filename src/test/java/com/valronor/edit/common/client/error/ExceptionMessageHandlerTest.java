/*
 * Checks that ExceptionMessageHandler splits a colon-separated message into error id, request id,
 * service location, service name and message, in that order, and that it reports a null message as
 * an error.
 */
package com.valronor.edit.common.client.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExceptionMessageHandlerTest {

  @Test
  public void splitsTheErrorMessageIntoItsParts() {
    // Each ':' ends one field, so "index offline" keeps its space as the fifth field.
    ExceptionMessageHandler handler = new ExceptionMessageHandler("E42:req-7:east:search:index offline");
    assertFalse(handler.errorOccurred());
    assertEquals("E42", handler.find(ExceptionMessageHandler.ERROR_ID));
    assertEquals("req-7", handler.find(ExceptionMessageHandler.REQUEST_ID));
    assertEquals("east", handler.find(ExceptionMessageHandler.SERVICE_LOC));
    assertEquals("search", handler.find(ExceptionMessageHandler.SERVICE_NAME));
    assertEquals("index offline", handler.find(ExceptionMessageHandler.MESSAGE));

    // With only two fields present, later keys return null, as does a key the handler does not
    // know.
    ExceptionMessageHandler partial = new ExceptionMessageHandler("E1:req");
    assertEquals("req", partial.find(ExceptionMessageHandler.REQUEST_ID));
    assertNull(partial.find(ExceptionMessageHandler.MESSAGE));
    assertNull(partial.find(""));
  }

  @Test
  public void missingMessageIsReportedAsAnError() {
    // Null input sets errorOccurred and records a fixed text instead of throwing.
    ExceptionMessageHandler handler = new ExceptionMessageHandler(null);
    assertTrue(handler.errorOccurred());
    assertEquals("No error message provided.", handler.getErrors());
  }
}
