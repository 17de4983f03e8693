/*
 * Converts text in which '$' starts each marker into XML strings. toXML copies the text between
 * markers and turns each "$" + digit id ending at a colon into an lnv:element_ element that wraps
 * the text up to the next id or the end. It turns "$T" into <p>, "$=B"/"$=R" into <b>/</b>,
 * "$=I"/"$=N" into <i>/</i>, and "$=K" plus an angle-bracket tag into whatever convertElementTag
 * returns. extractTags scans the same markers but drops the plain text and writes ids as empty
 * elements. The two Document methods wrap either result in a doc root.
 */
package com.valronor.edit.common.client.util;

/**
 * <code>VISFTransformer</code> transforms Elsevier custom VISF text into standard XML.
 * <p>Usage:</p> String xmlString = VISFTransformer.toXMLDocument(viString);
 */
public class VISFTransformer
{
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private VISFTransformer()
    {
    }


    /**
     * transforms VISF to XML and encloses in doc tags
     * @param text txt
     * @return s
     */
    public static String toXMLDocument(String text)
    {
        // The single doc root makes the sequence of top-level id elements one well-formed
        // document.
        return "<doc>" + toXML(text) + "</doc>"; //$NON-NLS-1$ //$NON-NLS-2$
    }


    /**
     * @param text txt
     * @return value
     */
    public static String toXML(String text)
    {
        // A null text throws NullPointerException here; an empty text skips straight to the final
        // branch and returns "".
        StringBuffer sb = new StringBuffer(text.length());
        int idx = 0;
        int start = 0;
        boolean done = false;
        // The element that is still open. An empty string means no id has been seen yet, so there
        // is nothing to close.
        String currentElement = ""; //$NON-NLS-1$

        // create elements for VI ids
        while (!done)
        {
            // Find next possible VI
            idx = text.indexOf('$', idx);
            // A '$' that is the last character is not treated as a marker, so it stays in the
            // trailing text copied by the final branch.
            if (idx != -1 && idx + 1 < text.length())
            {
                // allocate text between VIs
                sb.append(text.substring(start, idx));
                char x = text.charAt(idx + 1);
                // The id runs from the digit to the first colon anywhere after it, so for "$1ab:x"
                // the element name is lnv:element_1ab.
                if (x >= '0' && x <= '9' && text.indexOf(':', idx) != -1)
                {
                    // VI tag found
                    int end = text.indexOf(':', idx);
                    if (end != -1)
                    {
                        // create closing tag
                        if (currentElement.length() > 1)
                        {
                            sb.append("</"); //$NON-NLS-1$
                            sb.append(currentElement);
                            sb.append('>');
                        }
                        // For "$12:abc$13:def" the loop emits <lnv:element_12>abc, then
                        // </lnv:element_12><lnv:element_13>def, and the final branch closes
                        // element 13.
                        currentElement = "lnv:element_" + text.substring(idx + 1, end); //$NON-NLS-1$
                        sb.append('<');
                        sb.append(currentElement);
                        sb.append('>');
                        // skip passed :
                        idx = end + 1;
                    }
                }
                else if (x == 'T')
                {
                    sb.append("<p>");
                    idx += 2;
                }
                else if (x == '=' && idx + 2 < text.length())
                {
                    x = text.charAt(idx + 2);
                    if (x == 'K')
                    {
                        // idx jumps from the '$' to the tag's '<', and the tag ends at the first
                        // '>' after it. The text between "$=K" and '<' is skipped, not copied.
                        idx = text.indexOf('<', idx);
                        int end = text.indexOf('>', idx);
                        sb.append(convertElementTag(text.substring(idx, end + 1)));
                        // skip passed >
                        idx = end + 1;
                    }
                    else if (x == 'B')
                    {
                        // Each three-character "$=X" marker is consumed whole, so the next copied
                        // text starts just after it.
                        sb.append("<b>"); //$NON-NLS-1$
                        idx += 3;
                    }
                    else if (x == 'R')
                    {
                        sb.append("</b>"); //$NON-NLS-1$
                        idx += 3;
                    }
                    else if (x == 'I')
                    {
                        sb.append("<i>"); //$NON-NLS-1$
                        idx += 3;
                    }
                    else if (x == 'N')
                    {
                        sb.append("</i>"); //$NON-NLS-1$
                        idx += 3;
                    }
                    else
                    {
                        // For any other character after "$=", '$' and that third character are
                        // appended and idx moves by two.
                        sb.append('$');
                        sb.append(x);
                        idx += 2;
                    }
                }
                else
                {
                    // Any other '$' sequence, including "$=" with nothing after it, is copied as
                    // '$' plus the next character and both are skipped.
                    sb.append('$');
                    sb.append(x);
                    idx += 2;
                }
            }
            else
            {
                // This branch also runs when no '$' is left, so it copies the rest of the text and
                // closes the last open id element.
                sb.append(text.substring(start));
                if (currentElement.length() > 1)
                {
                    sb.append("</"); //$NON-NLS-1$
                    sb.append(currentElement);
                    sb.append('>');
                }
                done = true;
            }
            // start follows idx so that the next pass copies only the text after the marker just
            // handled.
            start = idx;
        }
        return sb.toString();
    }


    /**
     * @param text txt
     * @return s txt
     */
    public static String extractDocumentTags(String text)
    {
        return "<doc>" + extractTags(text) + "</doc>"; //$NON-NLS-1$ //$NON-NLS-2$
    }


    /**
     * @param text txt
     * @return value
     */
    public static String extractTags(String text)
    {
        // There is no start index here because the text between markers is never copied.
        StringBuffer sb = new StringBuffer(text.length());
        int idx = 0;
        boolean done = false;
        String currentElement = ""; //$NON-NLS-1$

        // create elements for VI ids
        while (!done)
        {
            // Find next possible VI
            idx = text.indexOf('$', idx);
            if (idx != -1 && idx + 1 < text.length())
            {
                // Same marker rules as toXML, but only generated tags reach the output.
                char x = text.charAt(idx + 1);
                if (x >= '0' && x <= '9' && text.indexOf(':', idx) != -1)
                {
                    // VI tag found
                    int end = text.indexOf(':', idx);
                    if (end != -1)
                    {
                        // create empty element tag
                        currentElement = "lnv:element_" + text.substring(idx + 1, end); //$NON-NLS-1$
                        sb.append('<');
                        sb.append(currentElement);
                        // Each id becomes a self-closing element, so <lnv:element_12/> marks a
                        // position instead of wrapping text.
                        sb.append("/>"); // make file XML compliant for parsing
                        // skip passed :
                        idx = end + 1;
                    }
                }
                else if (x == 'T')
                {
                    sb.append("<p>");
                    idx += 2;
                }
                else if (x == '=' && idx + 2 < text.length())
                {
                    x = text.charAt(idx + 2);
                    if (x == 'K')
                    {
                        // idx is left at the '<', so the next '$' search begins inside the tag
                        // just converted.
                        idx = text.indexOf('<', idx);
                        int end = text.indexOf('>', idx);
                        sb.append(convertElementTag(text.substring(idx, end + 1)));
                    }
                    else if (x == 'B')
                    {
                        sb.append("<b>"); //$NON-NLS-1$
                        // Advancing by two leaves the marker letter behind, but since text is not
                        // copied here the letter never reaches the output.
                        idx += 2;
                    }
                    else if (x == 'R')
                    {
                        sb.append("</b>"); //$NON-NLS-1$
                        idx += 2;
                    }
                    else if (x == 'I')
                    {
                        sb.append("<i>"); //$NON-NLS-1$
                        idx += 2;
                    }
                    else if (x == 'N')
                    {
                        sb.append("</i>"); //$NON-NLS-1$
                        idx += 2;
                    }
                    else
                    {
                        sb.append('$');
                        sb.append(x);
                        idx += 2;
                    }
                }
                else
                {
                    sb.append('$');
                    sb.append(x);
                    idx += 2;
                }
            }
            else
            {
                // Without a closing step, since ids here are already empty elements.
                done = true;
            }
        }
        return sb.toString();
    }


    /**
     * Convert the custom element tag to a plain XML tag.
     *
     * @param tag The element to convert.
     * @return The converted element.
     */
    public static String convertElementTag(String tag)
    {
        StringBuffer sb = new StringBuffer(tag.length());
        String ret = tag;
        String name;
        String attrs;
        int start;
        int end;

        // A "<sm" tag is rebuilt from its name and attrs values, so <sm name="b" attrs="x">
        // becomes <b attrs="x">.
        if (tag.startsWith("<sm"))
        {
            name = "";
            attrs = null;

            // get output object name.
            start = tag.indexOf("name=");
            // The name is the text between the first pair of double quotes found from "name="
            // onward. If no pair is found, name stays empty.
            start = tag.indexOf("\"", start);
            end = tag.indexOf("\"", start + 1);

            if (start != -1 && end != -1)
            {
                name = tag.substring(start + 1, end);
            }

            // get output attributes if exist
            start = tag.indexOf("attrs=", start);

            // The attrs search starts from the name's opening quote. When attrs= is absent, attrs
            // stays null and no attrs attribute is written.
            if (start != -1)
            {
                start = tag.indexOf("\"", start);
                end = tag.indexOf("\"", start + 1);

                if (start != -1 && end != -1)
                {
                    attrs = tag.substring(start + 1, end);
                }
            }

            sb.append('<');
            sb.append(name); //$NON-NLS-1$

            if (attrs != null)
            {
                sb.append(" attrs=\""); //$NON-NLS-1$
                sb.append(attrs);
                sb.append("\""); //$NON-NLS-1$
            }

            // di2 and refpt names are written self-closing. Any other name gets an opening tag
            // only.
            if ("di2".equals(name)) //$NON-NLS-1$
            {
                sb.append("/>"); //$NON-NLS-1$
            }
            else if ("refpt".equals(name)) //$NON-NLS-1$
            {
                sb.append("/>"); //$NON-NLS-1$
            }
            else
            {
                sb.append('>');
            }

            ret = sb.toString();
        }
        else if (tag.startsWith("<refpt"))
        {
            // Every '>' in the tag is replaced, so <refpt id="a"> becomes <refpt id="a"/>. The inl
            // and art branches do the same.
            ret = ret.replaceAll(">", "/>");
        }
        else if (tag.startsWith("<inl"))
        {
            ret = ret.replaceAll(">", "/>");
        }
        else if (tag.startsWith("<art"))
        {
            ret = ret.replaceAll(">", "/>");
        }

        // Tags that match none of the prefixes are returned unchanged.
        return ret;
    }
}
