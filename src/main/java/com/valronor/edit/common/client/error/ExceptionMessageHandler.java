/*
 * Splits a colon-separated error string into named parts and lets callers look them up by key. The
 * constructor does all the parsing and records any problem in an error text, while errorOccurred,
 * getErrors and find only read what it stored.
 */
package com.valronor.edit.common.client.error;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ExceptionMessageHandler
{
	public static final String ERROR_ID = "ERROR_ID";
	public static final String REQUEST_ID = "REQUEST_ID";
	public static final String SERVICE_LOC = "SERVICE_LOC";
	public static final String SERVICE_NAME = "SERVICE_NAME";
	public static final String MESSAGE = "MESSAGE";

	private static final String SEP = ":";

	private Map m_errorComponents;
	private String m_errors;

	@SuppressWarnings("unused")
	private ExceptionMessageHandler()
	{
	}

	public ExceptionMessageHandler(String errorMessage)
	{
		if (errorMessage != null)
		{
			m_errorComponents = new HashMap();
			String token = null;
			StringTokenizer parser = new StringTokenizer(
					errorMessage, SEP);
			int keyNum = 0; // error key - first error is 0
			int count = parser.countTokens();
			// Tokens map by position to error id, request id, service location, service name, then
			// message; fewer than five tokens leave the later keys absent, so find returns null
			// for them.
			for (int i = 0; i < count; i++)
			{
				token = parser.nextToken(SEP);
				try
				{
					switch (i)
					{
						case 0:
							m_errorComponents.put(ERROR_ID, token);
							break;
						case 1:
							m_errorComponents.put(REQUEST_ID, token);
							break;
						case 2:
							m_errorComponents.put(SERVICE_LOC, token);
							break;
						case 3:
							m_errorComponents.put(SERVICE_NAME, token);
							break;
						case 4:
							// the message is the rest of the text, separators included
							m_errorComponents.put(MESSAGE, parser.hasMoreTokens() ? token + parser.nextToken("") : token);
							// Ends the loop once the message has taken the rest, e.g.
							// E1:R7:loc:svc:bad: value gives the message 'bad: value'.
							i = count;
							break;
					}
				}
				catch (Exception e)
				{
					m_errors = "Unable to find component #"
							+ keyNum
							+ ", '"
							+ e.getClass().getName()
							+ " - "
							+ e.getMessage();
				}
			}
		}
		else
		{
			// A null input leaves the component map null, so find then returns null for every key.
			m_errors = "No error message provided.";
		}
	}

	public boolean errorOccurred()
	{
		return m_errors != null; //null means no error
	}

	public String getErrors()
	{
		return m_errors;
	}

	public String find(String key)
	{
		if (key == null || key.length() == 0 || m_errorComponents == null)
		{
			return null;
		}
		return (String) m_errorComponents.get(key);
	}
}
