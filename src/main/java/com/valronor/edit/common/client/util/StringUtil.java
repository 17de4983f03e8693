package com.valronor.edit.common.client.util;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Utility text class, providing methods on strings that are independent of type.
 *
 *
 */
public class StringUtil {

    private static final char MARKUP_START_BRACKET = '<';
    private static final char MARKUP_END_BRACKET = '>';

    /**
     * Search the inputString for all occurrences that match the
     * matchingString and replace these with the replacementString.  Note that
     * this method is smart enough to realize that if the matchingString starts
     * with specical regular expression pattern characters, then the matching
     * of those special character patterns against themselves is exactly what is
     * wanted (so the String.replaceAll() method does not need to be used - plain
     * and simple string matching needs to be used).
     */
    public static String subStringReplace(
        String inputString,
        String matchingString,
        String replacementString)
    {
        //  validate string
        if (inputString == null)
        {
            // A null input throws here, whereas StringHelper.replace returns null for it.
            throw new IllegalArgumentException("Input string cannot be null");
        }

        //  validate search string
        int matchingStringLength = 0;
        // An empty match string is rejected because it would match at every position.
        if (matchingString == null || (matchingStringLength =
            matchingString.length()) == 0)
        {
            //  nothing to search for
            throw new IllegalArgumentException("Matching string value " +
                "cannot be null or empty: " + matchingString);
        }

        //  adusts replacement string
        if (replacementString == null)
        {
            // A null replacement deletes each match.
            replacementString = "";
        }

        //  test if something to replace
        int start = inputString.indexOf(matchingString);
        // With no match, the same instance is returned without copying.
        if (start == -1)
        {
            //  no need to do anything, since there is nothing to
            //  replace
            return inputString;
        }

        //  ok, now we have something to do...start looking for matches
        int copyFrom = 0;
        // Plain literal matching, not regular expressions, applied left to right without overlap:
        // ("a.b.c", ".", "-") gives "a-b-c".
        StringBuffer buffer = new StringBuffer(inputString.length());
        char[] origChars = inputString.toCharArray();

        //  loop through looking for matches
        while (start != -1)
        {
            //  copy what we can before this break
            buffer.append(origChars, copyFrom, start - copyFrom);

            //  append replacement string
            buffer.append(replacementString);

            //  find next occurrence of matching string, which will
            //  be used as the next end point of a non-replaced segment
            copyFrom = start + matchingStringLength;

            //  find next position
            start = inputString.indexOf(matchingString, copyFrom);
        }

        //  add remaining character from loop set
        buffer.append(origChars, copyFrom, origChars.length - copyFrom);

        return buffer.toString();
    }

    /**
     * Return the given string minus all instances of the given character.
     */
    public static String stripCharacter(String data, char character)
    {
        // Null gives null. An example: ("a-b-c", '-') gives "abc".
        if (data == null)
        {
            return null;
        }

        //  get string length and prime string buffer size
        int stringLen = data.length();
        StringBuffer sb = new StringBuffer(stringLen);

        //  loop and takes chars that aren't the character in question
        for(int i = 0; i < stringLen; ++i)
        {
            //  get current character
            char currentChar = data.charAt(i);

            if (currentChar != character)
            {
                //  allow this character into the string buffer
                sb.append(currentChar);
            }
        }

        //  done, return the stripped string
        return sb.toString();
    }

    /**
     * iterate through the iterator, appending to a string buffer.  Each iteration of
     * the iterator will append an element to the buffer, with the delimiter placed
     * between elements.
     *
     */
    public static final String iteratorToString (Iterator iterator, String delimiter)
    {
        StringBuffer buffer = new StringBuffer(256);
        // The iterator must be non-null and is fully consumed. An empty iterator gives "". A null
        // element throws on toString.
        boolean hasNext = iterator.hasNext();
        while (hasNext)
        {
            buffer.append(iterator.next().toString());

            //  continue and add the delimiter if another item is coming
            hasNext = iterator.hasNext();
            if (hasNext)
                buffer.append(delimiter);
        }
        return buffer.toString();
    }

    /**
     * convert a string to an array of strings.  The string will be
     * sliced livewise by the various delimiters that are found in
     * the delimiters string
     *
     */
    public static final String[] stringToArray (String str, String delimiters)
    {
        // str must be non-null. Each character of delimiters splits on its own, and runs of
        // delimiters give no empty tokens: "a,,b" with "," gives a, b.
        StringTokenizer tokens = new StringTokenizer(str, delimiters);
        String[] strArray = new String[tokens.countTokens()];
        for (int i=0; i<strArray.length; i++) {
            strArray[i] = tokens.nextToken();
        }
        return strArray;
    }

    /**
     * Removes all markup that is found between the less than bracket and the
     * greater than bracket.  This definition may be used in some future 
     * scenario for displaying a plain text format of the title of the document
     * now that the title has been marked up with bold and italic attributes 
     * (for example).  This means that we may have a title that is:
     *   "Endoplasmic reticulum <i>stress</i> occurs in dry eye syndrome"
     * and this method needs to return the string:
     *   "Endoplasmic reticulum stress occurs in dry eye syndrome"
     * 
     * Based on the string view that the title has to be viewed in, we may
     * keep more than just bold/italic markup, we may keep superscripts, 
     * symbols and other more complicated markup in the future.  This method
     * may evolve to more complicated functionality based on the user
     * wants represented in this plain text form.  For now, just get rid of all
     * markup so the title becomes clean.
     */
    public static String removeMarkup(String sourceString)
    {
        //  must be something to do
        if( sourceString == null )
        {
            return sourceString;
        }

        //  string flag: are we inside a markup?
        boolean removable = false;

        //  result only should have one space within a string of spaces
        int spaceCount = 0 ;

        //  tracking pointers into CharArrays
        int index = 0;
        // Output never exceeds the input length, so a buffer of that size suffices. Unused
        // trailing slots stay '\0', which trim() removes since it strips chars up to ' '.
        int length = sourceString.length();

        //  holds the characters of the string to process, so we do not have
        //  to call the charAt method over and over again
        char[] sourceBuffer = sourceString.toCharArray();

        //  return buffer (most characters except for the removed ones)
        char[] targetBuffer = new char[length];

        //  do the work
        for ( int i=0; i<length; i++)
        {
            // The brackets themselves are never copied. A stray '>' is dropped, and an unclosed
            // '<' drops the rest of the string.
            if (sourceBuffer[i] == MARKUP_START_BRACKET)
            {
                removable = true;

            }
            else if (sourceBuffer[i] == MARKUP_END_BRACKET)
            {
                removable = false;
            }
            else
            {
                //  not inside a markup
                if (!removable)
                {     
                    //	decide if this is a space
                    if (sourceBuffer[i] == ' ')
                    {   
                        // this is a space - keep only one space within a continous string of spaces
                        spaceCount++;

                        //  only one space
                        if (spaceCount == 1)
                        {  
                            //  add
                            targetBuffer[index++] = sourceBuffer[i];
                        }
                    }
                    else
                    {   
                        //  not a space
                        targetBuffer[index++] = sourceBuffer[i];
                        // The space counter resets only on a kept non-space, so spaces on both
                        // sides of a removed tag collapse: "a <i> b" gives "a b". Only ' ' is
                        // collapsed, not tabs.
                        spaceCount =0;
                    }                   
                }
            }
        }
        // return the string without mark up
        return new String(targetBuffer).trim();
    }
	
	/**
	 * Test whether the fullString argument contain a substring that is from the
	 * subStrings string array.  The comparison may be case senstitive or not.
	 * An null reference is returned if no match is made, or the matching subString
	 * value is returned if a match is made.
	 * 
	 * @param subStrings strings array of substrings
	 * @param fullString full string in which to search
	 * @param caseSensitive should the eval be case sensitive
	 * 
	 * @return matching subString or null if there is no match to be found
	 */
	public static String substringMatch(String[] subStrings, String fullString, 
		boolean caseSensitive)
	{
		// Both arguments must be non-null. The first array element found wins, not the earliest
		// position in fullString. The element is returned in its original case, and an empty
		// element matches any string.
		String match = null;
		
		//  dumb down string if comparison is not case sensitive
		if (!caseSensitive)
			fullString = fullString.toLowerCase();
			
		//  loop through and find match (break when you find the first match)
		for (int i=0; i<subStrings.length; i++)
		{
			String testString = (!caseSensitive ? 
				subStrings[i].toLowerCase() : subStrings[i]);
					
			if (fullString.indexOf(testString) != -1)
			{
				//  we are done...a substring was found
				match = subStrings[i];
				break;
			}
		}
		
		return match;
	}
}
