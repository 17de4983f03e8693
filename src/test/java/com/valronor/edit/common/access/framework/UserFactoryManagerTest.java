/*
 * Registers user drivers through the access.drivers system property and through register, then
 * obtains users by system name. getInstance builds the authentication from the driver, runs its
 * validation and wraps it in a user, so a wrong password surfaces as AuthenticationException from
 * getInstance. Unknown system names and driver classes that cannot be loaded raise
 * UserFactoryException.
 */
package com.valronor.edit.common.access.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valronor.edit.common.client.error.AuthenticationException;

import org.junit.Test;

public class UserFactoryManagerTest {

  static {
    // Set in a static initialiser so it is in place before any test touches UserFactoryManager.
    // Entries are separated by ':', and each is a system name, a comma and a driver class: demo
    // uses Driver, while broken names a missing class and stays unregistered.
    System.setProperty("access.drivers", "demo," + Driver.class.getName() + ":broken,com.example.MissingDriver");
  }

  /** A caller's driver: accepts the password "secret" only. */
  public static class Driver implements IUserFactory {
    /**
     * Returns a user whose only data is the authentication passed in; preferences and info are
     * null.
     */
    public IUser getUserInstance(final IUserAuthentication customer) {
      return new IUser() {
        public IUserAuthentication getUserAuthInfo() {
          return customer;
        }

        public IUserPreferences getUserPreferences() {
          return null;
        }

        public IUserInfo getUserInfo() {
          return null;
        }
      };
    }

    /**
     * The authentication keeps the arguments as given and fixes the platform code; validateUser is
     * its only check, comparing the password.
     */
    public IUserAuthentication getAuthInstance(final String system, final String product,
        final IUserIdentifier[] identifierList, final IUserCredentials password) {
      return new IUserAuthentication() {
        public IUserIdentifier[] getUserIdentifierList() {
          return identifierList;
        }

        public IUserCredentials getUserCredentials() {
          return password;
        }

        public String getSystemName() {
          return system;
        }

        public String getPlatformCode() {
          return "test";
        }

        public String getProductName() {
          return product;
        }

        public void validateUser() throws AuthenticationException {
          if (!"secret".equals(password.getPassword())) {
            throw new AuthenticationException(AccessErrors.ACCESS_USER_DATA_ERROR, "bad password", null);
          }
        }
      };
    }
  }

  /**
   * Credentials with a fixed password; setPassword is ignored.
   */
  private static IUserCredentials credentials(final String password) {
    return new IUserCredentials() {
      public void setPassword(String value) {
      }

      public String getPassword() {
        return password;
      }
    };
  }

  @Test
  public void driverFromPropertyAuthenticatesTheUser() throws Exception {
    // demo comes from the property; broken is absent because its class could not be loaded.
    assertTrue(UserFactoryManager.getRegisteredSystems().contains("demo"));
    assertFalse(UserFactoryManager.getRegisteredSystems().contains("broken"));

    IUser user = UserFactoryManager.getInstance("demo", "reader", new IUserIdentifier[0], credentials("secret"));
    assertEquals("demo", user.getUserAuthInfo().getSystemName());
    assertEquals("reader", user.getUserAuthInfo().getProductName());

    // Registering by Class adds a system without the property, and the new name then resolves to a
    // user as demo does.
    UserFactoryManager.register("registered", Driver.class);
    assertEquals("registered",
        UserFactoryManager.getInstance("registered", "p", null, credentials("secret")).getUserAuthInfo().getSystemName());
  }

  @Test
  public void unknownSystemMissingClassAndRefusedPasswordRaise() throws Exception {
    try {
      // A system that was never registered fails with a message naming it.
      UserFactoryManager.getInstance("nowhere", "p", null, credentials("secret"));
      fail("expected UserFactoryException");
    } catch (UserFactoryException e) {
      assertEquals("User for invalid system name requested: nowhere", e.getMessage());
    }

    try {
      // Registering by class name fails when the class is absent, and the ClassNotFoundException
      // is kept as the cause.
      UserFactoryManager.register("missing", "com.example.MissingDriver");
      fail("expected UserFactoryException");
    } catch (UserFactoryException e) {
      assertEquals("ACCESS_USER_FACTORY_ERROR", e.getErrorEvent().getRecordId());
      assertTrue(e.getCause() instanceof ClassNotFoundException);
    }

    try {
      // demo's driver refuses "wrong", and the AuthenticationException from validateUser reaches
      // the caller with its message and id.
      UserFactoryManager.getInstance("demo", "p", null, credentials("wrong"));
      fail("expected AuthenticationException");
    } catch (AuthenticationException e) {
      assertEquals("bad password", e.getMessage());
      assertEquals("ACCESS_USER_DATA_ERROR", e.getErrorEvent().getRecordId());
    }
  }
}
