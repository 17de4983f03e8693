package com.valronor.edit.common.client.util;

import java.util.ArrayList;

/**
 * <code>ElementField Bean</code> structure to hold fields and values from an element in
 * the xml.
 */
public class XMLParserElement
{
    private String m_key;
    private String m_elementName;
    private String m_altElementField;
    private String m_altElementName;
    private String m_attributeName;
    /**
     * m_elementStack and m_hierarchy describe the same path. Setting either one rebuilds the
     * other, but setting either to null leaves the other unchanged.
     */
    private String[] m_elementStack = null;
    private String m_value;
    /**
     * Holds every non-empty value passed to setValue(String); null until the first one.
     */
    private ArrayList m_valueList = null;
    private XMLParserElementNode[] m_hierarchy = null;

    /**
     * constructor with basic values.
     *
     * @param key key for the mapping to the model field
     * @param elementName name of the element to extract
     */
    public XMLParserElement(String key, String elementName)
    {
        setKey(key);
        setElementName(elementName);
    }

    /**
     * constructor for when both element and attribute is required.
     *
     * @param key key for the mapping to the model field
     * @param elementName name of the element to extract
     * @param altElementField attribute name to test against
     * @param altElementName alternative element name to use if attribute does not exist.
     */
    public XMLParserElement(String key, String elementName,
        String altElementField, String altElementName)
    {
        setKey(key);
        setElementName(elementName);
        setAltElementField(altElementField);
        setAltElementName(altElementName);
    }

    /**
     * constructor for when attribute and values are required.
     *
     * @param key key for the mapping to the model field
     * @param elementName name of the element to extract
     * @param altElementField attribute name to test against
     * @param altElementName alternative element name to use if attribute does not exist.
     * @param attributeName attribute name to extract
     */
    public XMLParserElement(String key, String elementName,
        String altElementField, String altElementName, String attributeName)
    {
        setKey(key);
        setElementName(elementName);
        setAltElementField(altElementField);
        setAltElementName(altElementName);
        setAttributeName(attributeName);
    }

    /**
     * constructor when attribute and values are required and hierarchy must be there.
     *
     * @param key key for the mapping to the model field
     * @param elementName name of the element to extract
     * @param altElementField attribute name to test against
     * @param altElementName alternative element name to use if attribute does not exist.
     * @param attributeName attribute name to extract
     * @param elementStack hierarchy of elements that must exist in order from most
     *         specific upward.
     */
    public XMLParserElement(String key, String elementName,
        String altElementField, String altElementName, String attributeName,
        String[] elementStack)
    {
        setKey(key);
        setElementName(elementName);
        setAltElementField(altElementField);
        setAltElementName(altElementName);
        setAttributeName(attributeName);
        setElementStack(elementStack);
    }

    /**
     * constructor when value is optional.
     *
     * @param key key for the mapping to the model field
     * @param elementName name of the element to extract
     * @param altElementField attribute name to test against
     * @param altElementName alternative element name to use if attribute does not exist.
     * @param attributeName attribute name to extract
     * @param value default value for the element.
     */
    public XMLParserElement(String key, String elementName, String altElementField, String altElementName, String attributeName, String value)
    {
        // This constructor and the two taking an array differ only in the type of the last
        // parameter, so a literal null there does not compile without a cast.
        setKey(key);
        setElementName(elementName);
        setAltElementField(altElementField);
        setAltElementName(altElementName);
        setAttributeName(attributeName);
        // Going through setValue also puts a non-empty default into the value list.
        setValue(value);
    }

    /**
     * constructor with a hierarchy of element nodes.
     *
     * @param key key for the mapping to the model field
     * @param elementName name of the element to extract
     * @param altElementField attribute name to test against
     * @param altElementName alternative element name to use if attribute does not exist.
     * @param attributeName attribute name to extract
     * @param elementStack hierarchy of elements that must exist in order from most
     *         specific upward.
     */
    public XMLParserElement(String key, String elementName,
        String altElementField, String altElementName, String attributeName,
        XMLParserElementNode[] elementStack)
    {
        setKey(key);
        setElementName(elementName);
        setAltElementField(altElementField);
        setAltElementName(altElementName);
        setAttributeName(attributeName);
        setHierarchy(elementStack);
    }


    /**
     * @return the key
     */
    public String getKey()
    {
        return m_key;
    }


    /**
     * @param key the key to set
     */
    public void setKey(String key)
    {
        this.m_key = key;
    }


    /**
     * @return the elementName
     */
    public String getElementName()
    {
        return m_elementName;
    }


    /**
     * @param elementName the elementName to set
     */
    public void setElementName(String elementName)
    {
        this.m_elementName = elementName;
    }


    /**
     * @return the m_altElementField
     */
    public String getAltElementField()
    {
        return m_altElementField;
    }


    /**
     * @param attributeName the attribute name of the alternate element to check that must be there or not.
     */
    public void setAltElementField(String attributeName)
    {
        this.m_altElementField = attributeName;
    }


    /**
     * @return the AltElementName
     */
    public String getAltElementName()
    {
        return m_altElementName;
    }


    /**
     * @param elementName sets the alternative element name that must exist in order to extract the necessary values
     */
    public void setAltElementName(String elementName)
    {
        this.m_altElementName = elementName;
    }


    /**
     * @return the attributeName
     */
    public String getAttributeName()
    {
        return m_attributeName;
    }


    /**
     * @param attributeName the attributeName to set
     */
    public void setAttributeName(String attributeName)
    {
        this.m_attributeName = attributeName;
    }

    /**
     * @return if element exists then returns it's hierarchy as a string of elements.
     */
    public String[] getElementStack()
    {
        return m_elementStack;
    }

    /**
     * @param stack has a hierarchy of elements that must exist for the value to be extracted.
     */
    public void setElementStack(String[] stack)
    {
        m_elementStack = stack;

        if (stack != null)
        {
            // One node is built per name, in the same order, from most specific upward.
            m_hierarchy = new XMLParserElementNode[stack.length];

            for (int i = 0; i < stack.length; i++)
            {
                m_hierarchy[i] = new XMLParserElementNode(stack[i]);
            }
        }
    }


    /**
     * @return the hierarchy of element nodes, or null if none is set.
     */
    public XMLParserElementNode[] getHierarchy()
    {
        return m_hierarchy;
    }

    /**
     * @param stack hierarchy of element nodes; also sets the element stack
     */
    public void setHierarchy(XMLParserElementNode[] stack)
    {
        m_hierarchy = stack;

        if (stack != null)
        {
            m_elementStack = new String[stack.length];

            for (int i = 0; i < stack.length; i++)
            {
                m_elementStack[i] = stack[i].getElementName();
            }
        }
    }

    /**
     * @return the value
     */
    public String getValue()
    {
        return m_value;
    }


    /**
     * @param value the value to set
     */
    public void setValue(String value)
    {
        this.m_value = value;
        // Values accumulate: setValue("a"), setValue(""), setValue("b") leave the value "b" and
        // the list [a, b]. A null or empty value changes only the single value.
        if (value != null && value.length() > 0)
        {
            // also collect every non-empty value in the list
            if (m_valueList == null)
            {
                m_valueList = new ArrayList();
            }
            m_valueList.add(value);
        }
    }


    /**
     * @return the list
     */
    public ArrayList getValueList()
    {
        // Returns the stored list itself, so changes to it change this element's values.
        return m_valueList;
    }


    /**
     * @return the values as an array of strings or an empty array.
     */
    public String[] getValues()
    {
        if (m_valueList != null)
        {
            // Returns a copy; changing the array does not affect the list.
            return (String[])m_valueList.toArray(new String[m_valueList.size()]);
        }
        return new String[0];
    }


    /**
     * @param valueList set values to the (possibly) list of args
     */
    public void setValue(ArrayList valueList)
    {
        // Replaces the list but keeps the single value. A literal null argument is ambiguous with
        // setValue(String) and needs a cast.
        m_valueList = valueList;
    }

    /**
     * Clears the values and list
     */
    public void clearValues()
    {
        // After this, getValues() returns an empty array and getValueList() returns null.
        this.m_value = null;
        this.m_valueList = null;
    }


    /**
     * @see Object#clone()
     */
    @Override
    public XMLParserElement clone()
    {
        // Values are not copied, so the clone starts with none. The hierarchy array and its nodes
        // are shared with this element, and the clone's element stack is rebuilt from them.
        XMLParserElement newInstance = new XMLParserElement(this.getKey(),
            this.getElementName(), this.getAltElementField(),
            this.getAltElementName(),
            this.getAttributeName(), this.getHierarchy());
        return newInstance;
    }


    /**
     * @see Object#toString()
     */
    @Override
    public String toString()
    {
        // Example: key k, element e, nothing else set and value v gives "k(e,null,null,null): v[ v
        // ]", since the value is also in the list.
        StringBuffer buf = new StringBuffer();
        buf.append(getKey());
        buf.append("(");
        buf.append(getElementName());
        buf.append(",");
        buf.append(getAltElementField());
        buf.append(",");
        buf.append(getAltElementName());
        buf.append(",");
        buf.append(getAttributeName());
        XMLParserElementNode[] stack = getHierarchy();
        if (stack != null && stack.length > 0)
        {
            buf.append(", [ ");
            for (int i = 0; i < stack.length; i++)
            {
                buf.append(stack[i]);
                buf.append(" ");
            }
            buf.append("]");
        }
        buf.append("): ");
        buf.append(getValue());
        ArrayList list = getValueList();
        if (list != null)
        {
            int size = list.size();
            if (size > 0)
            {
                buf.append("[ ");
                for (int i = 0; i < size; i++)
                {
                    buf.append(list.get(i));
                    buf.append(" ");
                }
                buf.append("]");
            }
        }
        return buf.toString();
    }

}
