/*
 * Pins down the text helpers in CollectionUtils, StringHelper and StringUtil with worked inputs,
 * including quoting and escaping in parseDelimitedString and the entity conversions.
 */
package com.valronor.edit.common.client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class StringsTest {

  @Test
  public void collectionsAndMapsAsStrings() {
    // Null elements print as "null", and the default separator is a comma.
    assertEquals("a,null,c", CollectionUtils.asString(Arrays.asList("a", null, "c")));
    assertEquals("a|b", CollectionUtils.asString(Arrays.asList("a", "b"), "|"));
    assertEquals("[a,b]", CollectionUtils.asDelimitedString(Arrays.asList("a", "b")));
    Map map = new LinkedHashMap();
    map.put("k1", "v1");
    map.put("k2", 2);
    // Each value is wrapped in brackets after '=', and LinkedHashMap keeps k1 before k2.
    assertEquals("[k1=[v1],k2=[2]]", CollectionUtils.asDelimitedString(map));
    // A null map gives null, not an empty string.
    assertNull(CollectionUtils.asString((Map) null, ",", "=", "[", "]", "[", "]"));
  }

  @Test
  public void parseDelimitedStringHonoursQuotesAndEscapes() {
    // With the defaults (comma, double quote, backslash), the quoted "b,c" keeps its comma without
    // the quotes, \" yields a literal quote, and a backslash before y is kept as is.
    assertEquals(Arrays.asList("a", "b,c", "say \"hi\"", "x\\y"),
        CollectionUtils.parseDelimitedString("a,\"b,c\",say \\\"hi\\\",x\\y"));
    // With false as the last argument, the quote and escape characters stay in the fields, yet the
    // quotes still keep "b;c" as one field.
    assertEquals(Arrays.asList("a", "'b;c'", "\\'d"),
        CollectionUtils.parseDelimitedString("a;'b;c';\\'d", ';', '\'', '\\', false));
    // ",b," gives an empty first field and b, with no field after the trailing comma.
    assertEquals(Arrays.asList("", "b"), CollectionUtils.parseDelimitedString(",b,"));
  }

  @Test
  public void stringHelperReplacesRemovesAndConvertsEntities() {
    // Every match is replaced; a null replacement deletes, and a null source gives null.
    assertEquals("a-b-c", StringHelper.replace("a, b, c", ", ", "-"));
    assertEquals("ac", StringHelper.replace("abc", "b", null));
    assertNull(StringHelper.replace(null, "a", "b"));
    assertEquals("acd", StringHelper.remove("abxcbxd", "bx"));
    assertEquals("", StringHelper.getNonNullStrVal(null));

    // '<' becomes a named entity, other non-ASCII characters become a four-digit uppercase hex
    // reference, and plain ASCII letters stay as they are.
    assertEquals("&lt;", StringHelper.convertUTF8ToEntity('<'));
    assertEquals("&#x00E9;", StringHelper.convertUTF8ToEntity('\u00e9'));
    assertEquals("&#x4E2D;", StringHelper.convertUTF8ToEntity('\u4e2d'));
    assertEquals("a", StringHelper.convertUTF8ToEntity('a'));

    // Takes the hex digits alone; hex 26 is '&', which comes back escaped as "&amp;".
    assertEquals("\u00e9", StringHelper.convertEntityToUTF8("00E9"));
    assertEquals("\u4e2d", StringHelper.convertEntityToUTF8("4E2D"));
    assertEquals("A", StringHelper.convertEntityToUTF8("41"));
    assertEquals("&amp;", StringHelper.convertEntityToUTF8("26"));
    // convertToUTF8 replaces each hex character reference found in running text.
    assertEquals("caf\u00e9 \u4e2d", StringHelper.convertToUTF8("caf&#x00E9; &#x4E2D;"));
  }

  @Test
  public void stringUtilHelpers() {
    // The match is literal, not a regular expression, so "[.]" is replaced as text.
    assertEquals("x.*y.*", StringUtil.subStringReplace("x[.]y[.]", "[.]", ".*"));
    assertEquals("abc", StringUtil.subStringReplace("abc", "z", "y"));
    assertEquals("abc", StringUtil.stripCharacter("a-b-c", '-'));
    // Tags are removed, runs of spaces collapse to one, and the trailing space is dropped.
    assertEquals("Endoplasmic reticulum stress occurs",
        StringUtil.removeMarkup("Endoplasmic  reticulum <i>stress</i>   occurs "));
    // With false, matching ignores case and returns the array's own spelling; with true, "two"
    // does not match "TWO".
    assertEquals("Two", StringUtil.substringMatch(new String[] {"one", "Two"}, "xTWOx", false));
    assertNull(StringUtil.substringMatch(new String[] {"two"}, "TWO", true));
    // Every character of the second argument is a delimiter, and adjacent delimiters give no empty
    // token.
    assertArrayEquals(new String[] {"a", "b", "c"}, StringUtil.stringToArray("a, b;c", ", ;"));
    assertEquals("1/2/3", StringUtil.iteratorToString(Arrays.asList(1, 2, 3).iterator(), "/"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void subStringReplaceRefusesAnEmptyMatch() {
    StringUtil.subStringReplace("abc", "", "x");
  }
}
