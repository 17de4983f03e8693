package com.valronor.edit.common.client.util;

import java.nio.charset.StandardCharsets;

/**
 * implements static helper methods for String manipulation in the Client classes
 *
 *
 */
public class StringHelper
{
    //
	//  Special Char mapping
    //
    private static final String SPECIAL_ENTITY_START = "&#x";
    /**
     * Hex entities take the form "&#x" + four hex digits + ";", e.g. "&#x00E9;".
     */
    private static final String SPECIAL_ENTITY_END = ";";
	
    /**
     * Default empty constructor
     *
     */
    private StringHelper ()
    {
        super ();
    }

    /**
     * Method to replace String occurrences by another String
     *
     */
    public static String replace (String source, String target, String dest)
    {
        //check if the source or target String is null (in that case, return a null String)
        if (source == null || target == null)
        {
            // A null source or target gives null. A null dest removes every occurrence.
            return null;
        }

        StringBuffer sb = new StringBuffer (source.length ());

        int last = 0;
        int index = source.indexOf (target);
        while (index != -1)
        {
            if (index > last)
            {
                String curr = source.substring (last, index);
                sb.append (curr);
                // last moves past the copied text and then past the match, so matches never
                // overlap: replace("aaa", "aa", "b") gives "ba".
                last += curr.length ();
            }

            if (dest != null)
            {
                sb.append (dest);
            }

            last += target.length ();
            index = source.indexOf (target, last);
        }

        if (last < source.length ()) sb.append (source.substring (last));

        return sb.toString ();
    }

    /**
     *  Convenience method that eliminates null values and returns a non-null
     *  string representation of the given argument. Values that are not null
     *  will call the toString method of their class.
     *
     * @param  o  the value of the given argument
     * @return    non-nullable string
     */
     public static String getNonNullStrVal (Object o)
     {
          return (o == null ? "" : o.toString());
     }

     /**
      *  Removes the target string from the source string.
      * @param source the source string
      * @param target the string to remove
      * @return the source string minus the target
      */
     public static String remove (String source, String target) {

          // source and target must be non-null. Matches are taken left to right without overlap:
          // remove("abcabc", "bc") gives "aa".
          StringBuffer newBuf = new StringBuffer ();
          int i = 0;
          int index = source.length ();

          while (i < index) {
               if (source.regionMatches (i, target, 0, target.length())) {
                  i += target.length();
               } else {
                 newBuf.append (source.charAt (i));
                 ++i;
               }
          }
          return newBuf.toString ();
     }

     /**
     * converts a single UTF8 char to the special char entity
     *
     * @param  inChar  single UTF8 char
     * @return         entity value of char, or the char itself
     */
    public static String convertUTF8ToEntity(char inChar) {
       String ret = null;

	   int value = inChar;
       // if char is XML entity, then return XML entity value
       switch(value) {

		   // The five XML special characters map to named entities rather than hex entities.
		   case 0x0022: ret = "&quot;";
			 break;
           case 0x0026: ret = "&amp;";
             break;
           case 0x0027: ret = "&apos;";
             break;
           case 0x003C: ret = "&lt;";
             break;
           case 0x003E: ret = "&gt;";
             break;
           default:
             // characters above 0x7F are written as hex entities
             StringBuffer buf = new StringBuffer();
             // ASCII characters other than the five specials are returned as they are. A char is
             // at most 0xFFFF, so four padded digits always suffice: 0xE9 gives "&#x00E9;".
             // Surrogate halves are encoded one at a time.
             if (value > 0x7F) {
                 // append the hex chars as a special char
                 buf.append(SPECIAL_ENTITY_START);

                 // convert value to a hex value
                 String tmp = Integer.toHexString(value);

                 // figure out how many zeroes to add in front of the string
                 int size = tmp.length();
                 for (int i = 4 - size; i > 0; i--) {
                    buf.append("0");
                 }
                 buf.append(tmp.toUpperCase());
                 buf.append(SPECIAL_ENTITY_END);
           } else {
          		buf.append(inChar);
           }
           ret = buf.toString();
       }
       return ret;
    }

    /**
     * Converts a hex entity value to its string form; XML special characters
     * are returned as their named entities.
     *
     * @param entity hex digit entity value
     */
    public static String convertEntityToUTF8(String entity)
    {
        if (entity == null) {
            return null;
        }

        String ret = null;

        String fullEntity = entity;
        // Pads to four hex digits: "E9" becomes "00E9".
        for (int i = 4 - entity.length(); i > 0; i--) {
            fullEntity = "0"+fullEntity;
        }
        // Non-hex input throws NumberFormatException from parseLong.
        long value = Long.parseLong(fullEntity, 16);

        // check for special cases before returning value
        if (value == 0x0022) {
          ret =  "&quot;";
        } else if (value == 0x0026) {
          ret = "&amp;";
        } else if (value == 0x0027) {
          ret = "&apos;";
        } else if (value == 0x003C) {
          ret = "&lt;";
        } else if (value == 0x003E) {
          ret = "&gt;";
        } else {
          byte[] convertedValue = new byte[2];
          Integer hiByte = Integer.valueOf(fullEntity.substring(0, 2), 16);
          Integer lowByte = Integer.valueOf(fullEntity.substring(2, 4), 16);

          convertedValue[0] = hiByte.byteValue();
          convertedValue[1] = lowByte.byteValue();

          // Two bytes decoded as UTF-16BE form one char: 00 E9 gives U+00E9.
          ret = new String(convertedValue, StandardCharsets.UTF_16BE);
        }

        return ret;
    }

    /**
     * converts special entities in the string to the UTF8 value
     *
     * @param  text  String to convert
     *
     * @return       String with the special entities converted
     *
     */
    public static String convertToUTF8 (String text)
    {
        if (text == null)
            return null;

        int len = SPECIAL_ENTITY_START.length();

        //create string buffer - set buffer to chars.length in case no change
        StringBuffer sb = new StringBuffer (text.length ());

        int last = 0;
        int index = text.indexOf (SPECIAL_ENTITY_START);
        while (index != -1)
        {
            if (index > last)
            {
                String curr = text.substring (last, index);
                sb.append (curr);
                last += curr.length ();
            }
            int end = text.indexOf (SPECIAL_ENTITY_END, index);

            if (end != -1)
            {
                sb.append (convertEntityToUTF8(text.substring(index+len, end)));
                // Scanning resumes just after the ';'. Example: "caf&#x00E9;" gives "café".
                last = end + 1;
            }
            else
                last += 1;

            index = text.indexOf (SPECIAL_ENTITY_START, last);
        }

        if (last < text.length ()) sb.append (text.substring (last));

        return sb.toString ();
    }
}
