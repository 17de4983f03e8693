package com.valronor.edit.common.client.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contains static methods that can be called anywhere to perform handy common
 * collection operations (e.g., string-related).
 *
 */
public class CollectionUtils {

    /**
     * Text written for a null element or a null map entry, so a null item still takes its slot
     * between separators.
     */
    private static final String NULL = "null";

    /**
     * Separator used between Collection objects when converted to a String.
     */
    public static final String DEFAULT_SEPARATOR = ",";

    /**
     * Default string used to separate entries of a Map object when converted to
     * a String.
     */
    public static final String DEFAULT_ENTRY_SEPARATOR = "=";

    /**
     * Begin delimiter that appears before data in a non-scrollable collection
     * object is processed.
     */
    public static final String DEFAULT_BEGIN_DELIMITER = "[";

    /**
     * End delimiter that appears after data in a non-scrollable collection
     * object is processed.
     */
    public static final String DEFAULT_END_DELIMITER = "]";

    /**
     * Begin delimiter that appears before data in a value of a map is
     * processed.
     */
    public static final String DEFAULT_BEGIN_VALUE_DELIMITER = "[";

    /**
     * End delimiter that appears after data in a value of a map is processed.
     */
    public static final String DEFAULT_END_VALUE_DELIMITER = "]";

    /**
     * Private constructor
     */
    private CollectionUtils() {
    }

    /**
     * Retrieves given object as string based on given delimiters and data
     * separators.
     *
     * @param  collection  set to convert to string
     *
     * @return  data in given object as a string or null if given object
     *          is null
     */
    public static String asString(Collection collection, String separator,
                                  String beginDelimiter, String endDelimiter)
    {
        // A null collection gives null, not an empty string. An empty collection gives only the
        // delimiters, e.g. "[]" from asDelimitedString, or "" when no delimiters are given.
        if (collection == null)
            return null;

        StringBuffer buffer = new StringBuffer(512);

        // Only the begin and end delimiters are optional. A null here is skipped, which is how the
        // two-argument overload produces bare separated values.
        if (beginDelimiter != null)
            buffer.append(beginDelimiter);

        Iterator iterator = collection.iterator();
        // The separator goes before every item but the first, so n items give n-1 separators: a,
        // b, c with "," gives "a,b,c".
        boolean firstItem = true;

        while (iterator.hasNext()) {
            Object object = iterator.next();

            //  add separator if not first item
            if (!firstItem)
                buffer.append(separator);
            else
                firstItem = false;

            if (object != null)
                buffer.append(object.toString());
            else
                buffer.append(NULL);
        }

        if (endDelimiter != null)
            buffer.append(endDelimiter);

        return buffer.toString();
    }

    /**
     * Retrieves given map object as a string based on the given separators
     * and delimiters.
     *
     * @param  map  map object to convert to string
     *
     * @return  data in given object as a string or null if given object
     *          is null
     */
    public static String asString(Map map, String separator,
                                  String entrySeparator, String beginDelimiter,
                                  String endDelimiter, String beginValueDelimiter,
                                  String endValueDelimiter)
    {
        // A null map gives null. An empty map gives only the delimiters, e.g. "[]".
        if (map == null)
            return null;

        StringBuffer buffer = new StringBuffer(512);

        if (beginDelimiter != null)
            buffer.append(beginDelimiter);

        Set entries = map.entrySet();
        if (entries == null)
            return null;

        Iterator iterator = entries.iterator();
        boolean firstItem = true;

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            //  add separator if not first item
            if (!firstItem)
                buffer.append(separator);
            else
                firstItem = false;

            if (entry != null)
            {
                // String.valueOf writes a null key or value as "null". The entry separator and
                // value delimiters are not null-checked, and StringBuffer.append writes a null
                // String as "null".
                buffer.append(String.valueOf(entry.getKey()));
                buffer.append(entrySeparator);
                buffer.append(beginValueDelimiter);
                buffer.append(String.valueOf(entry.getValue()));
                buffer.append(endValueDelimiter);
            }
            else
                buffer.append(NULL);
        }

        if (endDelimiter != null)
            buffer.append(endDelimiter);

        return buffer.toString();
    }

    /**
     * Retrieves given object as string based on given separator.
     *
     * @param  collection  object to convert to string
     *
     * @return  data in given object as a string or null if given object
     *          is null
     */
    public static String asString(Collection collection, String separator) {
        return asString(collection, separator, null, null);
    }

    /**
     * Retrieves given object as string using the default separator.
     *
     * @param  collection  object to convert to string
     *
     * @return  data in given object as a string or null if given object
     *          is null
     */
    public static String asString(Collection collection) {
        return asString(collection, DEFAULT_SEPARATOR);
    }

    /**
     * Retrieves given object as a delimited string based on the default separator
     * and the default begin and end delimiters.  These default values are defined
     * in this class (see the DEFAULT_ constant definitions in this class).
     *
     * @param  collection  object to convert to string
     *
     * @return  data in given object as a string or null if given object
     *          is null
     */
    public static String asDelimitedString(Collection collection) {
        return asString(collection, DEFAULT_SEPARATOR, DEFAULT_BEGIN_DELIMITER,
                        DEFAULT_END_DELIMITER);
    }

    /**
     * Retrieves given map object as a delimited string using the default
     * separator, the default entry separator ("="), the default begin and end
     * delimiters (see DEFAULT_BEGIN/END_DELIMITER constant definitions), the
     * default begin and end delimeters for values of the map (see
     * DEFAULT_BEGIN/END_VALUE_DELIMITER constant definitions).
     *
     * @param  map  map to convert to string
     *
     * @return  data in given object as a string or null if given object
     *          is null
     */
    public static String asDelimitedString(Map map) {
        // Example: a map with a=1 and b=2 gives "[a=[1],b=[2]]", in the map's own iteration order.
        return asString(map, DEFAULT_SEPARATOR, DEFAULT_ENTRY_SEPARATOR,
                        DEFAULT_BEGIN_DELIMITER, DEFAULT_END_DELIMITER,
                        DEFAULT_BEGIN_VALUE_DELIMITER, DEFAULT_END_VALUE_DELIMITER);
    }

    /**
     * Parses the string into a list.  Each character that is found that matches
     * the given delimiter will start a new element in the list.  The given
     * string may contain the delimiter within values if enclosed within the
     * given quote character.  The given escape character may be used to set
     * a following quote character as a literal.
     */
    public static List parseDelimitedString(String str, char delimiter, char quote,
                                            char escape, boolean stripQuotes)
    {
        // str must be non-null. An empty string gives an empty list. Empty fields between
        // delimiters are kept, but an empty last field is not: "a,,b," gives a, "", b.
        List items = new ArrayList();
        StringBuffer buffer = new StringBuffer(64);
        boolean quoted = false;

        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);

            // The delimiter only splits outside quotes. Inside quotes it is kept as ordinary text.
            if (c == delimiter && !quoted) {
                //  add previous item to list
                String newItem = buffer.toString();
                items.add(newItem);

                //  start a new buffer for next string
                buffer.setLength(0);
            }
            else if (c == quote) {
                // Each unescaped quote toggles the quoted state. An unbalanced quote leaves the
                // rest of the string quoted, so later delimiters stay in the current item.
                quoted = !quoted;

                if (!stripQuotes)
                    buffer.append(c);
            }
            else if (c == escape) {
                //  peek at next character value
                if (i+1 < str.length()) {
                    char next = str.charAt(i+1);
                    // An escaped quote is added as text without toggling the state. The i++ below
                    // skips it so it is not seen again as a quote.
                    if (next == quote) {
                        //  allow escaping quote char even if quotes are retained
                        //  in the buffer
                        if (!stripQuotes)
                            buffer.append(c);

                        buffer.append(next);
                        i++;
                    }
                    else {
                        //  escape character is always retained (only in cases where it
                        //  does not escape a quote character)
                        buffer.append(c);
                    }
                }
                else {
                    //  a trailing escape character is retained
                    buffer.append(c);
                }
            }
            else {
                buffer.append(c);
            }

            i++;
        }

        //  add previous item to list
        if (buffer.length() > 0) {
            // Only a non-empty remainder becomes the last item, so "a," gives just a.
            String newItem = buffer.toString();
            items.add(newItem);
        }

        return items;
    }

    /**
     * Parses the string into a list.  Each character that is found that matches
     * a comma will start a new element in the list.  The given string may contain
     * the delimiter within values if enclosed within quotes (").  Quotes are
     * always stripped from the output (the given string).
     */
    public static List parseDelimitedString(String str)
    {
        // Example: a,"b,c",d gives a, then b,c, then d.
        return parseDelimitedString(str, ',', '\"', '\\', true);
    }

}
