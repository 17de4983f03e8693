package com.valronor.edit.common.access.framework;

import com.valronor.edit.common.client.error.AuthenticationException;

import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * UserFactoryManager holds the registered IUserFactory instances, one per
 * backend system.
 */
public class UserFactoryManager
{
	/**
	 * Maps each system name to one shared IUserFactory instance; Hashtable accepts no null keys or
	 * values.
	 */
	private static Hashtable c_instances = new Hashtable();

	// "access.drivers" lists "system,className" pairs separated by ':'
	static
	{
		try
		{
			String values = System.getProperty("access.drivers");
			if (values != null)
			{
				String systemName = null;
				String className = null;
				// Example: "alpha,pkg.AlphaFactory:beta,pkg.BetaFactory" registers two factories.
				StringTokenizer systems = new StringTokenizer(values, ":");
				String token = null;
				StringTokenizer names = null;
				while (systems.hasMoreTokens())
				{
					token = systems.nextToken();
					names = new StringTokenizer(token, ",");
					// An entry without exactly one comma is skipped and nothing is reported.
					if (names.countTokens() == 2)
					{
						systemName = names.nextToken();
						className = names.nextToken();
						try
						{
							UserFactoryManager.register(systemName, className);
						}
						catch (AccessException ae)
						{
							// A failing class loses only its own entry; later entries are still
							// registered.
							ae.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any other failure aborts class initialization, so first use of the class fails with
			// ExceptionInInitializerError.
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Static method to register an Implementation of IUserFactory for a
	 * respective backend system
	 * 
	 * @param system - name of the backend system
	 * @param name - name of the implementation of the UserFactory
	 * @throws AccessException
	 */
	public static void register(String system, String name)
		throws AccessException
	{
		try
		{
			// A class that cannot be found is reported as a UserFactoryException.
			UserFactoryManager.register(system, Class.forName(name));
		}
		catch (Exception e)
		{
			throw new UserFactoryException("Unable to load class " + name, e);
		}
	}

	/**
	 * 
	 * @param system name
	 * @param classObject class implementing the <code>IUserFactory</code> interface
	 * @throws AccessException when an error occurs when creating an instance from the class object 
	 */
	public static void register(String system, Class classObject)
			throws AccessException
	{
		try
		{
			// Needs an accessible no-argument constructor; registering the same system again
			// replaces the earlier factory.
			c_instances.put(system, classObject.newInstance());
		}
		catch (Exception e)
		{
			throw new UserFactoryException("Unable to make new instance of class "
					+ classObject, e);
		}
	}

	/**
	 * Return the names of the registered authentication systems
	 * 
	 * @return set of authentication systems
	 */
	public static Set getRegisteredSystems()
	{
		// Live view of the table, so later registrations show up in it.
		return c_instances.keySet();
	}

	/**
	 * Get an authenticated user instance from the factory registered for the
	 * given system.
	 * 
	 * @param system system name
	 * @param product product name
	 * @param identifierList user identifiers
	 * @param password customer credentials
	 * @return validated user instance
	 * @throws AccessException
	 * @throws AuthenticationException
	 */
	public static IUser getInstance(String system, String product,
                                    IUserIdentifier[] identifierList,
                                    IUserCredentials password) throws AccessException, AuthenticationException
	{
		// A null system throws NullPointerException here, not UserFactoryException.
		IUserFactory instance = (IUserFactory) c_instances.get(system);
		if (instance == null)
		{
			throw new UserFactoryException("User for invalid system name requested: " + system);
		}

		IUserAuthentication userAuth = instance.getAuthInstance(system, product, identifierList, password);
		// Must come before getUserInstance so no user is built for credentials that fail
		// validation.
		userAuth.validateUser(); //performs the authentication
		return instance.getUserInstance(userAuth);
	}
}
