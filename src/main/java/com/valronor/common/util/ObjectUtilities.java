/*
 * Static helpers for validity checks, copying arrays into collections, capturing stack traces,
 * UTF-8 decoding and reducing strings to a restricted printable subset. The class holds no state
 * beyond a logger and a shared date format.
 */
package com.valronor.common.util;

import com.valronor.common.log.ElsLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class ObjectUtilities {

  private static ElsLogger c_logger = new ElsLogger(ObjectUtilities.class);

  /**
   * Formats a local date-time to the second with a literal T, and with no zone or fractional
   * seconds.
   */
  public static final SimpleDateFormat DATE_FORMATTER =
          new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private ObjectUtilities()
    {
    }

    public static boolean validString(String token)
    {
        // Whitespace-only text counts as invalid because the length is taken after trimming.
        if(token != null && token.trim().length() > 0)
            return true;
        return false;
    }

    public static boolean validByteArray(byte[] token)
    {
        if(token != null && token.length > 0)
            return true;
        return false;
    }

    public static boolean validCollection(Collection collection, boolean atLeastOne)
    {
        // With atLeastOne false only null fails; with it true, an empty collection fails as well.
        if(collection != null && !atLeastOne)
            return true; //all we care is that not null
        else
        if( collection != null && atLeastOne && !collection.isEmpty())
            return true; // first check to make sure that it isnt null, then that there is at least one value.
        return false;
    }

    public static ArrayList generateArrayList(Object[] array)
    {
        ArrayList list = new ArrayList();
        for(int x = 0; x < array.length; x++)
            list.add(array[x]);
        return list;
    }

    public static HashSet generateHashSet(Object[] array)
    {
        // Duplicates in the array collapse, so the set can be smaller than the array.
        HashSet set = new HashSet(array.length);
        for(int x = 0; x < array.length; x++)
            set.add(array[x]);
        return set;
    }

    public static String stack2String(Throwable t)
    {
        StringWriter sw = new StringWriter(500);
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // The buffer is taken before closing, and closing a StringWriter leaves its contents in
        // place.
        StringBuffer stackDescrip = sw.getBuffer();
        try
        {
            sw.close();
            pw.close();
        }
        catch(IOException ioe)
        {
            c_logger.warn("IOException in stack2String.",ioe);
        }
        return stackDescrip.toString();
    }

    public static String getUTF8String(byte[] b) throws ObjectUtilitiesException
    {
        try
        {
            // Null input returns null rather than throwing.
            if(b == null)
                return null;
            
            return new String(b, "UTF-8");
        }
        catch(UnsupportedEncodingException usee)
        {
            String msg = "Unable to generate a UTF-8 encoding.";
            ObjectUtilitiesException oue = new ObjectUtilitiesException(msg, usee);
            throw oue;
        }
    }
    
    public static String removeUnwantedChars(String str, int maxLength)
    {
    	if (str == null) return "";
    	
    	// A non-positive limit falls back to 10 characters.
    	if (maxLength < 1) maxLength = 10;
    	
    	StringBuffer sb = new StringBuffer(100);
    	
    	char ch[] = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			// Keeps only characters 32 to 127 other than '/', '<' and '>'. For x<y>/z with limit
			// 2, the filtered text is xyz and the result is xy.
			if (ch[i] != '/' && ch[i] != '<' && ch[i] != '>' && ch[i] < 128 && ch[i] > 31)
				sb.append(ch[i]);
		}
		
		if (sb.length() > maxLength) return sb.substring(0,maxLength);
		else return sb.toString();
    }
}
