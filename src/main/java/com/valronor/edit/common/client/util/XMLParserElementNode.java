package com.valronor.edit.common.client.util;

/**
 * Element of XMLParserElement that is a piece of a hierarchy for the XMLParserElement.
 */
public class XMLParserElementNode {

    private String      elementName;
    private String[]    attributeNames;
    private String[]    attributeValues;

    /**
     * Only reachable inside this class, so every node created elsewhere is given an element name.
     */
    private XMLParserElementNode() {}

    /**
     * Create a XMLParserElementNode using the given tag (element) name.
     *
     * @param   ename       element name
    **/
    public XMLParserElementNode(String ename) {
        setElementName(ename);
    }

    /**
     * Create a XMLParserElementNode using the given tag (element) name,
     * and a single attribute name and attribute value pair.
     *
     * @param       ename       element name
     * @param       attrname    attribute name
     * @param       attrvalue   attribute value
    **/
    public XMLParserElementNode(String ename, String attrname, String attrvalue) {
        setElementName(ename);

        // A single pair is wrapped in one-element arrays, so contains() treats it the same way as
        // nodes built from arrays.
        String[] attrnames = new String[1];
        String[] attrvalues = new String[1];
        attrnames[0] = attrname;
        attrvalues[0] = attrvalue;

        setAttributeNames(attrnames);
        setAttributeValues(attrvalues);
    }

    /**
     * Create a XMLParserElementNode using the given tag (element) name,
     * and an array of attribute names and attribute value pairs. The
     * attribute names and values must correspond to each other. For example,
     * names[0] = "begin-page-number" and values[0] = "128" and
     * names[1] = "end-page-number" and values[1] = "131".
     * All the names and values must not be null.
     *
     * @param       ename       element name
     * @param       attrnames   array of attribute names
     * @param       attrvalues  array of attribute values
    **/
    public XMLParserElementNode(String ename, String[] attrnames, String[] attrvalues) {
        // The names and values arrays are parallel: values[i] belongs to names[i], so the values
        // array must be at least as long as the names array.
        setElementName(ename);
        setAttributeNames(attrnames);
        setAttributeValues(attrvalues);
    }

    /**
     * Get the attribute names.
     *
     * @return                  attribute names
    **/
    public String[] getAttributeNames() {
        return(attributeNames);
    }

    /**
     * Set the attribute names.
     *
     * @param       attrnames   attribute names
    **/
    public void setAttributeNames(String[] attrnames) {
        // The array is stored as given, not copied, so later changes the caller makes to it show
        // through in matching.
        attributeNames = attrnames;
    }

    /**
     * Get the attribute values.
     *
     * @return                  attribute values
    **/
    public String[] getAttributeValues() {
        return(attributeValues);
    }

    /**
     * Set the attribute values.
     *
     * @param       attrvalues  attribute values
    **/
    public void setAttributeValues(String[] attrvalues) {
        attributeValues = attrvalues;
    }

    /**
     * Get the element name.
     *
     * @return                  element name
    **/
    public String getElementName() {
        return(elementName);
    }

    /**
     * Set the element name.
     *
     * @param       ename       element name
    **/
    public void setElementName(String ename) {
        elementName = ename;
    }

    /**
     * Determine whether the given element's name and attributes match this element's name and attributes.
     * This is not a recursive operation; it matches the element name and attributes one level only.
     *
     * @param      element      element to test
     * @return                  true if there is a match, otherwise false
    **/
    public boolean contains(XMLParserElementNode element) {
        // This node is the pattern and the argument is the candidate. The element names must be
        // equal, and every attribute of the pattern must occur in the candidate with an equal
        // value. The candidate may carry extra attributes, and attribute order does not matter.
        boolean match = false;

        // A null candidate never matches. A candidate with a null element name throws here.
        if (element != null && element.getElementName().equals(getElementName())) {
            // Without attribute arrays, a matching element name is enough.
            if (attributeNames == null || attributeValues == null) {
                match = true;
            } else {
                for (int i = 0; i < attributeNames.length; i++) {
                    // every attribute of this element must be matched
                    match = false;
                    String attrName = attributeNames[i];
                    String attrValue = attributeValues[i];

                    String[] attrNames = element.getAttributeNames();
                    String[] attrValues = element.getAttributeValues();

                    // A candidate without attributes cannot satisfy a pattern attribute, so match
                    // stays false and the outer loop stops.
                    if (attrNames != null && attrValues != null) {
                        for (int j = 0; j < attrNames.length; j++) {
                            String aname = attrNames[j];
                            String avalue = attrValues[j];

                            // Null names or values on the candidate side are skipped rather than
                            // compared.
                            if (aname != null && avalue != null && aname.equals(attrName) && avalue.equals(attrValue)) {
                                match = true;
                                break;
                            }
                        }
                    }

                    // One missing pattern attribute decides the result, so the remaining
                    // attributes are not checked.
                    if (!match) {
                        break;
                    }
                }
            }
        }

        return(match);
    }

    /**
     * Get the element name and its attributes as a string.
    **/
    public String toString() {
        // For example, element "page" with begin=128 gives "page( @begin=128 )". A node without
        // attribute names gives only the name.
        StringBuffer buf = new StringBuffer();
        buf.append(getElementName());

        String[] attrs = getAttributeNames();
        String[] attrValues = getAttributeValues();

        if (attrs != null) {
            buf.append("( ");
            for (int i = 0; i < attrs.length; i++) {
                buf.append("@");
                buf.append(attrs[i]);
                buf.append("=");
                buf.append(attrValues[i]);
                buf.append(" ");
            }
            buf.append(")");
        }

        return(buf.toString());
    }
}
