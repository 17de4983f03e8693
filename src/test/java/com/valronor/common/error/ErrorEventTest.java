/*
 * Checks how a BaseException carries its ErrorEvent, how nested exceptions chain into the event's
 * text, and how an event picks its ErrorDefinition. TestErrors supplies the ids, and raise builds
 * every exception here, so this class is the raising class the events see. Definitions are
 * registered through a static ErrorDefinitionsAssembler call and nothing here removes them. Only
 * the ordering test registers TEST_ORDER, and it adds one more specific definition per step.
 */
package com.valronor.common.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ErrorEventTest {

  static class TestErrors extends ErrorEventId {
    static final TestErrors OUTER = new TestErrors("TEST_OUTER");
    static final TestErrors INNER = new TestErrors("TEST_INNER");
    static final TestErrors ORDER = new TestErrors("TEST_ORDER");
    static final TestErrors DOCUMENTED = new TestErrors("TEST_DOCUMENTED");

    private TestErrors(String id) {
      super(id);
    }
  }

  static class TestException extends BaseException {
    TestException(ErrorEventId id, String text, Throwable cause) {
      super(id, text, cause);
    }
  }

  /**
   * Every exception is built inside this method, so the second stack line of outer names raise and
   * the ordering test sees this class as the raising class.
   */
  private static TestException raise(ErrorEventId id, String text, Throwable cause) {
    return new TestException(id, text, cause);
  }

  /**
   * Registers a definition for TEST_ORDER under the given component; the action is derived from
   * the description, so define(..., "specified", ...) yields "action specified".
   */
  private static void define(String component, String description, String severity) {
    ErrorDefinition def = new ErrorDefinition();
    def.setErrorId(TestErrors.ORDER.toString());
    def.setComponent(component);
    def.setDescription(description);
    def.setSeverity(severity);
    def.setAction("action " + description);
    ErrorDefinitionsAssembler.setErrorDefinition(def);
  }

  @Test
  public void exceptionCarriesEventAndChainsNestedExceptions() {
    IllegalStateException root = new IllegalStateException("root");
    TestException inner = raise(TestErrors.INNER, "inner text", root);
    TestException outer = raise(TestErrors.OUTER, "outer text", inner);

    ErrorEvent ee = outer.getErrorEvent();
    assertEquals("TEST_OUTER", ee.getRecordId());
    assertEquals("outer text", ee.getText());
    assertSame(inner, ee.getException());
    assertSame(inner, outer.getCause());
    assertSame(root, inner.getErrorEvent().getException());
    // Each event renders as ":id:text" plus a newline, and the nested event follows the outer one;
    // the plain root exception adds no line.
    assertEquals(":TEST_OUTER:outer text\n:TEST_INNER:inner text\n", ee.toString());

    String[] stack = outer.getStackTraceInfo();
    // Entry 0 is the header with the exception class and message, and entry 1 is the first frame,
    // which is raise.
    assertTrue(stack[0], stack[0].contains(TestException.class.getName()) && stack[0].contains("outer text"));
    assertTrue(stack[1], stack[1].contains("at " + ErrorEventTest.class.getName() + ".raise"));
  }

  @Test
  public void undocumentedErrorsListIdsWithoutDefinition() {
    ErrorDefinition def = new ErrorDefinition();
    def.setErrorId(TestErrors.DOCUMENTED.toString());
    ErrorDefinitionsAssembler.setErrorDefinition(def);

    // TEST_DOCUMENTED now has a definition and drops out of the list, while TEST_INNER has none.
    List undocumented = ErrorEventId.getUndocumentedErrors(TestErrors.class);
    assertTrue(undocumented.contains("TEST_INNER"));
    assertFalse(undocumented.contains("TEST_DOCUMENTED"));
  }

  @Test
  public void definitionIsChosenBySpecifiedThenRaisingThenReportingClassThenGeneral() {
    // No definition exists for TEST_ORDER yet, and the event's severity is then 3.
    ErrorEvent ee = new ErrorEvent(TestErrors.ORDER);
    assertEquals(3, ee.getSeverity());

    // An empty component makes a general definition; MIN maps to severity 1.
    define("", "general", "MIN");
    assertEquals("general", new ErrorEvent(TestErrors.ORDER).getDescription());
    assertEquals(1, new ErrorEvent(TestErrors.ORDER).getSeverity());

    // A definition for the reporting class beats the general one; MAJ maps to 2.
    define(String.class.getName(), "reporting", "MAJ");
    ee = new ErrorEvent(TestErrors.ORDER);
    ee.setReportingClass(String.class);
    assertEquals("reporting", ee.getDescription());
    assertEquals(2, ee.getSeverity());

    // Raised from this class, the event prefers the raising-class definition over the reporting
    // class's, and it reports this class as its component.
    define(ErrorEventTest.class.getName(), "raising", "INF");
    ee = raise(TestErrors.ORDER, "text", null).getErrorEvent();
    ee.setReportingClass(String.class);
    assertEquals("raising", ee.getDescription());
    assertEquals(ErrorEventTest.class.getName(), ee.getComponent());

    // A component set explicitly wins over every other match; CRI maps to 3.
    define(Integer.class.getName(), "specified", "CRI");
    ee = raise(TestErrors.ORDER, "text", null).getErrorEvent();
    ee.setComponent(Integer.class);
    assertEquals("specified", ee.getDescription());
    assertEquals("action specified", ee.getAction());
    assertEquals(3, ee.getSeverity());
  }
}
