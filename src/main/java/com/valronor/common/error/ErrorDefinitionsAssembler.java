package com.valronor.common.error;

import com.valronor.common.log.ElsLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The ErrorDefinitionsAssembler class is a holder of the error definitions,
 * keyed by error id and component, and resolves the definition that applies
 * to a given ErrorEvent.
 * <p>
 */
public final class ErrorDefinitionsAssembler {

  /**
   * All state is static, so every instance shares the map and the default. Each construction
   * replaces the shared default with a fresh empty definition.
   */
  protected ErrorDefinitionsAssembler() {
    c_defaultDefinition = new ErrorDefinition();
  }

  /**
   * Obsolete; only logs that it is obsolete.
   *
   * @param filename The file name
   * @throws com.valronor.common.error.ErrorDefinitionException never thrown
   */
  protected void init(String filename) throws ErrorDefinitionException {
    c_logger.info("This method is obsolete");
  }

  /**
   * Set (replace) the error definition associated with the key.
   *
   * @param def the errro definition
   */
  public static synchronized void setErrorDefinition(ErrorDefinition def) {
    // Definitions are indexed first by error id, then by component name. A definition with
    // component "" is the general one for that id.
    String key = def.getErrorId();
    String component = def.getComponent();
    HashMap keyMap = (HashMap) c_errorDefs.get(key);
    if (keyMap == null) {
      keyMap = new HashMap();
      c_errorDefs.put(key, keyMap);
    }

    if (keyMap.get(component) != null) {
      /* The same error and component is defined again; it is replaced */
      if (c_logger.isDebugEnabled()) {
        c_logger.debug("Duplicate error definition defined for key:" + key
                       + " component:" + component);
      }
    }

    // A later definition with the same id and component replaces the earlier one.
    keyMap.put(component, def);
  }

  /**
   * Return the error definition of the given ErrorEvent, if the error istn
   * found, return a default error definition
   * <p>
   *
   * @param ee the ErrorEvent
   * @return the error definition, or the default one
   */
  protected ErrorDefinition getErrorDefinition(ErrorEvent ee) {
    ErrorDefinition ret = null;
    String errorId = ee.getRecordId();
    HashMap keyLookup = (HashMap) c_errorDefs.get(errorId);

    // If the id has no definitions at all, the default definition is returned.
    if (keyLookup == null) {
      /* No definitions with the given ID, the default is used below */
      if (c_logger.isDebugEnabled()) {
        StringBuffer msg = new StringBuffer(100);
        msg.append("Could not find an Error Definition for errorId: ");
        msg.append(errorId);
        c_logger.debug(msg.toString());
      }
    } else {
      /* Collect the candidate components, in order of preference */
      Vector possibleComponents = new Vector(10);
      if (ee.getSpecifiedComponent() != null) {
        possibleComponents.add(ee.getSpecifiedComponent());
      }

      Throwable t = ee.getException();
      if (t != null) {
        // Frame 0 of the stored exception is skipped, and frames 1 to 3 are tried.
        addComponent(possibleComponents, getRaisingClass(t, 1));
        addComponent(possibleComponents, getRaisingClass(t, 2));
        addComponent(possibleComponents, getRaisingClass(t, 3));
      }

      // The dummy Throwable is created in ErrorEvent.initEvent, so its frames 0 and 1 lie inside
      // ErrorEvent itself. The lookup here starts at depth 3.
      t = ee.getDummyException();
      addComponent(possibleComponents, getRaisingClass(t, 3));
      addComponent(possibleComponents, getRaisingClass(t, 4));
      addComponent(possibleComponents, getRaisingClass(t, 5));

      // The reporting class is tried only after every stack-derived component.
      addComponent(possibleComponents, ee.getReportingClass());

      /* The general definition "" applies to all components */
      possibleComponents.add("");

      /* Use the first component that has a definition for this id */
      Enumeration e = possibleComponents.elements();

      // The first component with a definition wins. The order is: specified component, exception
      // frames, dummy frames, reporting class, then "".
      while (e.hasMoreElements() && (ret == null)) {
        String component = (String) e.nextElement();
        ret = (ErrorDefinition) keyLookup.get(component);

        if ((ret == null) && c_logger.isDebugEnabled()) {
          c_logger.debug("Could not find the Error Definition for errorId: " +
                         errorId + ", component: " + component);
        }
      }
    }

    if (ret == null) {
      ret = c_defaultDefinition;
      if (c_logger.isDebugEnabled()) {
        c_logger.debug("Using default severity of INFORMATIONAL");
      }
    }

    return ret;
  }

  /**
   * Return a class that pertains to this depth of the stack
   */
  private Class getRaisingClass(Throwable e, int depth) {
    Class raisingClass = null;
    StackTraceElement ste = null;
    if (e != null) {
      StackTraceElement[] stackTE = e.getStackTrace();
      if (stackTE != null) {
        // A depth at or beyond the stack length yields null, and nothing is added.
        if (depth < stackTE.length) {
          ste = stackTE[depth];
        }
      }

      if (ste != null) {
        try {
          ClassLoader cl = Thread.currentThread().getContextClassLoader();
          // The class is loaded only to take its name. A class the context loader cannot find is
          // skipped.
          raisingClass = cl.loadClass(ste.getClassName());
        }
        catch (ClassNotFoundException cne) {}
      }
    }
    return raisingClass;
  }

  /**
   * Adds the name of the class to the list, if the class is not null
   *
   * @param possibleComponents the vector of components
   * @param c The class to be added (if not null)
   */
  private void addComponent(Vector possibleComponents, Class c) {
    if (c != null) {
      // Duplicates may be added. This does no harm because the lookup stops at the first match.
      possibleComponents.add(c.getName());
    }
  }

  /**
   * Takes the enumeration of IDs, return those that do not have defs CAUTION:
   * The call could be costly in performance
   *
   * @param e The enumeration
   */
  List getUndocumentedErrors(Enumeration e) {
    ArrayList notFound = new ArrayList();

    while (e.hasMoreElements()) {
      String name = e.nextElement().toString();

      // Only the id is checked, so an id defined for any component counts as documented.
      if (c_errorDefs.get(name) == null) {
        notFound.add(name);
      }
    }

    return notFound;
  }

  private static HashMap c_errorDefs = new HashMap();

  private static ErrorDefinition c_defaultDefinition = null;

  private static ElsLogger c_logger =
      new ElsLogger(ErrorDefinitionsAssembler.class);


}
