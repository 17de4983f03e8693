package com.valronor.edit.common.client.util;

import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * <code>XMLDom</code> converts an xml string into a dom doc object.
 */
public class XMLDom implements ErrorHandler
{
    /**
     * Parser feature identifiers used by initialize().
     */
    private static final String VALIDATION = "http://xml.org/sax/features/validation"; //$NON-NLS-1$
    private static final String WARN_ON_DUPLICATE_ATTDEF =
            "http://apache.org/xml/features/validation/warn-on-duplicate-attdef"; //$NON-NLS-1$
    private static final String CONTINUE_AFTER_FATAL_ERROR =
            "http://apache.org/xml/features/continue-after-fatal-error"; //$NON-NLS-1$
    private static final String LOAD_EXTERNAL_DTD =
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"; //$NON-NLS-1$
    private static final String USE_NAMESPACES = "http://xml.org/sax/features/namespaces"; //$NON-NLS-1$
    private static final String SCHEMA_SUPPORT =
            "http://apache.org/xml/features/validation/schema"; //$NON-NLS-1$
    private static final String SCHEMA_FULL_CHECKING =
            "http://apache.org/xml/features/validation/schema-full-checking"; //$NON-NLS-1$

    //Data
    private String m_text;
    /**
     * parse() reads string input through a fresh reader over m_text, so a string-based instance
     * can be parsed more than once. This source is consumed by parsing only when the instance was
     * built from an InputSource.
     */
    private InputSource m_is;
    private boolean m_validateXML;
    /**
     * Set by any warning, error or fatal error and never cleared.
     */
    private boolean m_isBadDoc;
    private boolean m_ignoreParsingExceptions;
    private boolean m_useNamespaces;
    private boolean m_schemaSupport;
    private boolean m_schemaCheck;
    protected Document m_doc;
    private StringBuffer m_errors;
    /**
     * Maps element name to NodeList and is recreated on each parse. getElement() fills it;
     * getCount() and getElementList() only read it.
     */
    private Hashtable m_elementArray;

    //Constructor
    /**
     * @param s the xml document as a string
     */
    public XMLDom(String s)
    {
        m_text = s;
        m_is = (m_text != null) ? new InputSource(new StringReader(s)) : null;
        m_validateXML = false;
        m_isBadDoc = false;
        m_ignoreParsingExceptions = true;
        m_useNamespaces = false;
        m_schemaSupport = true;
        m_schemaCheck = false;
        m_errors = new StringBuffer();
    }


    /**
     * @param s the xml document as a string
     * @param validate boolean flag to validate based on a schema
     * @param ignoreParsingErrors boolean flag to ignore parsing errors
     */
    public XMLDom(String s, boolean validate, boolean ignoreParsingErrors)
    {
        m_text = s;
        m_is = (m_text != null) ? new InputSource(new StringReader(s)) : null;
        m_validateXML = validate;
        m_isBadDoc = false;
        m_ignoreParsingExceptions = ignoreParsingErrors;
        m_useNamespaces = false;
        m_schemaSupport = true;
        m_schemaCheck = false;
        m_errors = new StringBuffer();
    }


    /**
     * @param s the xml document as an InputSource
     */
    public XMLDom(InputSource s)
    {
        m_text = null;
        m_is = s;
        m_validateXML = false;
        m_isBadDoc = false;
        m_ignoreParsingExceptions = true;
        m_useNamespaces = false;
        m_schemaSupport = true;
        m_schemaCheck = false;
        m_errors = new StringBuffer();
    }


    /**
     * @return if the underlying parser ignores parsing exceptions
     */
    public boolean getIgnoreParsingExceptions()
    {
        return this.m_ignoreParsingExceptions;
    }


    /**
     * @param ignoreParsingExceptions the iIgnoreParsingExceptions to set
     */
    public void setIgnoreParsingExceptions(boolean ignoreParsingExceptions)
    {
        this.m_ignoreParsingExceptions = ignoreParsingExceptions;
    }


    /**
     * Returns the xml document as a string.
     *
     * @return String
     */
    public String getText()
    {
        // For InputSource-built instances, the text is serialized from the parsed document with an
        // XML declaration. It is null before parsing.
        String ret = m_text;

        if (ret == null && m_doc != null)
        {
            ret = toString(m_doc);
        }

        return ret;
    }

    /**
     * Returns the stream as a Reader.
     *
     * @return Reader
     */
    public Reader getInputSource()
    {
        if (m_is != null)
        {
            return m_is.getCharacterStream();
        }
        return null;
    }

    /**
     * Returns the xml document
     *
     * @return Document
     */
    public Document getDocument()
    {
        return m_doc;
    }


    /**
     * @return is bad doc
     */
    public boolean isBadDocument()
    {
        return m_isBadDoc;
    }


    /**
     * @return errors as string
     */
    public String getErrors()
    {
        return m_errors.toString();
    }

    /**
     * Initializes the XMLDom
     * @throws Exception exception
     */
    public void initialize() throws Exception
    {
        // Validation, duplicate-attdef warnings, continuing after fatal errors and loading the
        // external DTD are switched on and off together.
        DOMParser parser = new DOMParser();

        parser.setFeature(VALIDATION, isValidation());
        parser.setFeature(WARN_ON_DUPLICATE_ATTDEF, isValidation());
        parser.setFeature(CONTINUE_AFTER_FATAL_ERROR, isValidation());
        parser.setFeature(LOAD_EXTERNAL_DTD, isValidation());
        // Namespace processing is off, so prefixed names such as lnv:element_12 need no xmlns
        // declaration.
        parser.setFeature(USE_NAMESPACES, m_useNamespaces);
        parser.setFeature(SCHEMA_SUPPORT, m_schemaSupport);
        parser.setFeature(SCHEMA_FULL_CHECKING, m_schemaCheck);
        // do not resolve external general entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        parse(parser);
    }


    /**
     * Initializes the XMLDom
     *
     * @throws Exception excp
     */
    public void defaultInit() throws Exception
    {
        // Apart from external entities, the parser's own defaults apply.
        DOMParser parser = new DOMParser();
        // do not resolve external general entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        parse(parser);
    }


    /**
     * parses the xml file with the setup parser.
     *
     * @param parser parser
     * @throws Exception exp
     */
    public void parse(DOMParser parser) throws Exception
    {
        // Reset first so lists cached from an earlier document are not returned for the new one.
        // The error log and bad-document flag are not cleared, so they accumulate across parses.
        m_elementArray = new Hashtable();

        if ((m_text == null) && (m_is == null))
        {
            throw new Exception("Missing input source for XML document!"); //$NON-NLS-1$
        }
        // The handler must be in place before parsing so that problems reach m_errors and
        // m_isBadDoc.
        parser.setErrorHandler(this);
        if (m_text != null)
        {
            StringReader reader = new StringReader( m_text );
            parser.parse(new InputSource(reader));
        }
        else
            parser.parse(m_is);
        // Reached only if parsing did not throw; otherwise m_doc keeps its earlier value.
        m_doc = parser.getDocument();
    }


    /**
     * Set the validation feature of the parser.
     *
     * @param validate true for validation, false for no validation
     */
    public void setValidation(boolean validate)
    {
        m_validateXML = validate;
    }


    /**
     * Set the validation feature of the parser.
     *
     * @return true for validation, false for no validation
     */
    public boolean isValidation()
    {
        return m_validateXML;
    }


    /**
     * Return the number of nodes in the document for the given element name.
     * @param element Name the element.
     *
     * @return int  number of nodes for the element
     */
    public int getCount(String element)
    {
        // Needs a parsed document. A list looked up here is not cached, and -1 is returned only
        // when the DOM gives no list.
        NodeList nl = null;

        if (m_elementArray != null)
        {
            nl = (NodeList) m_elementArray.get(element);
        }

        if (nl == null)
        {
            nl = m_doc.getElementsByTagName(element);

            if (nl == null)
            {
                return -1;
            }
        }

        return nl.getLength();
    }

    /**
     * Return all the nodes in the document for the given element name.
     * @param element Name the element.
     *
     * @return NodeList  all nodes for the given element
     */
    public NodeList getElementList(String element)
    {
        NodeList nl = null;

        if (m_elementArray != null)
        {
            nl = (NodeList) m_elementArray.get(element);
        }

        if (nl == null)
        {
            return m_doc.getElementsByTagName(element);
        }

        return nl;
    }

    /**
     * find the element in the xml file at the given index of the element list.
     * If the element is not found then return null.
     * @param element identifer for the element
     * @param index the index of the element in the element list
     *
     * @return Element
     */
    public Node getElement(String element, int index)
    {
        NodeList nl = null;

        if (m_elementArray != null)
        {
            nl = (NodeList) m_elementArray.get(element);
        }

        if (nl == null)
        {
            nl = m_doc.getElementsByTagName(element);
            // Lists from getElementsByTagName are live, so a cached list still reflects later
            // edits such as updateNode(). Needs parse() first: both m_doc and this cache are null
            // until then.
            m_elementArray.put(element, nl);
        }

        if (nl != null)
        {
            // check that the index is within the nodelist
            if (index < nl.getLength())
            {
                // A negative index also passes the check above; DOM item() returns null for it.
                return nl.item(index);
            }
        }

        return null;
    }


    /**
     * Return the value of the first child of the element,
     * or null if there is no such element or child.
     *
     * @param element Name  the element
     *
     * @return String
     */
    public String getValue(String element)
    {
        return getValue(element, 0);
    }


    /**
     * Return the value of the first child of the element,
     * or null if there is no such element or child.
     *
     * @param element Name
     *            element Name
     * @param index
     *            index of the element in the element list
     *
     * @return String
     */
    public String getValue(String element, int index)
    {
        Node elementNode = getElement(element, index);

        if (elementNode == null)
        {
            return null;
        }

        // Only the first child counts. For <title>A<b>B</b>C</title> the result is "A". If the
        // first child is an element, its node value is null.
        Node firstChild = elementNode.getFirstChild();

        if (firstChild == null)
        {
            return null;
        }

        return firstChild.getNodeValue();
    }


    /**
     * get the attribute value of the first element found. If the element
     * or attribute is missing then return null.
     *
     * @param element element Name
     * @param attribute the attribute on the element
     *
     * @return String
     */
    public String getAttribute(String element, String attribute)
    {
        return getAttributeIndex(element, attribute, 0);
    }


    /**
     * get the attribute value of the specific element indexed in the document
     * for the line. If the element or attribute is missing then return null.
     *
     * @param element element Name
     * @param attribute for the element
     * @param index index of the element in the elements list
     *
     * @return String
     */
    public String getAttributeIndex(String element, String attribute,
            int index)
    {
        Node elementNode = getElement(element, index);

        if (elementNode == null)
        {
            return null;
        }

        NamedNodeMap attributes = elementNode.getAttributes();

        if (attributes == null)
        {
            return null;
        }

        Node attributeNode = attributes.getNamedItem(attribute);

        if (attributeNode == null)
        {
            return null;
        }

        return attributeNode.getNodeValue();
    }


    /**
     * return the full value of the element.
     *
     * @param node  the node
     * @return the complete value excluding code tags.
     */
    public String getCompleteElementValue(Node node)
    {
        // Concatenates text and CDATA in document order; other node types add nothing. Example:
        // <a>x<b>y</b><![CDATA[z]]></a> gives "xyz".
        if (node != null)
        {
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                NodeList children = node.getChildNodes();
                StringBuffer buf = new StringBuffer();
                int len = children.getLength();

                for (int i = 0; i < len; i++)
                {
                    String value = getCompleteElementValue(children.item(i));
                    if (value != null)
                    {
                        buf.append(value);
                    }
                }

                return buf.toString();
            }
            else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                return node.getNodeValue();
            }
        }

        return null;
    }


    /**
     * Replaces the original node in the XML document with the new node.
     *
     * @param oldValue old value of the element
     * @param newValue new value of the element
     */
    public void updateNode(Node oldValue, Node newValue)
    {
        // oldValue must have a parent, and newValue must belong to this document, for example made
        // by createElement(); otherwise the DOM call throws.
        oldValue.getParentNode().replaceChild(newValue, oldValue);
    }


    /**
     * @param tagName tag name
     * @return element with the given name
     */
    public Element createElement(String tagName)
    {
        return m_doc.createElement(tagName);
    }


    /**
     * @param tagName tag name
     * @return attribute with the given name
     */
    public Attr createAttribute(String tagName)
    {
        return m_doc.createAttribute(tagName);
    }


    /**
     * @param data data
     * @return text with the given data
     */
    public Text createTextNode(String data)
    {
        return m_doc.createTextNode(data);
    }

    /**
     * Return the DOM document as a String.
     * @return String
     */
    public String getDOMText()
    {
        // Serializes only the root element, without the declaration that getText() adds for parsed
        // input.
        Element domDocument = m_doc.getDocumentElement();

        if (domDocument != null)
        {
            return toString(domDocument);
        }

        return null;
    }


    /**
     * Return the DOM document as a String.
     *
     * @param name the name of a certain element of this DOM
     * @return String
     */
    public String getDOMText(String name)
    {
        // getElementsByTagName returns only elements, so the cast holds.
        Element element = (Element)getElement(name, 0);
        if (element != null)
        {
            return toString(element);
        }
        return null;
    }


    /**
     * @param node node
     * @return convert W3C DOM Node to XML string.
     */
    public static String toString(Node node)
    {
        if (node == null)
        {
            return null;
        }

        // Output is deterministic: attributes come in name order, text and attribute values are
        // escaped with encode(), and empty elements are written as <x></x>. Comments, document
        // types and other unlisted node types yield an empty string.
        StringBuffer buf = new StringBuffer();
        int type = node.getNodeType();

        switch (type)
        {
        case Node.DOCUMENT_NODE:
        {
            // The declaration always names UTF-8, whatever encoding the string is later written
            // in.
            buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            buf.append(toString(((Document)node).getDocumentElement()));
            break;
        }

        case Node.ELEMENT_NODE:
        {
            buf.append('<');
            buf.append(node.getNodeName());

            Attr[] attrs = sortAttributes(node.getAttributes());

            for (int i = 0; i < attrs.length; i++)
            {
                Attr attr = attrs[i];
                buf.append(' ');
                buf.append(attr.getNodeName());
                buf.append("=\"");
                buf.append(encode(attr.getNodeValue()));
                buf.append('"');
            }

            buf.append('>');

            NodeList children = node.getChildNodes();

            if (children != null)
            {
                int len = children.getLength();

                for (int i = 0; i < len; i++)
                {
                    buf.append(toString(children.item(i)));
                }
            }

            break;
        }

        // Only the reference is written, not the entity's expanded content.
        case Node.ENTITY_REFERENCE_NODE:
        {
            buf.append('&');
            buf.append(node.getNodeName());
            buf.append(';');
            break;
        }

        case Node.CDATA_SECTION_NODE:
        {
            // CDATA content is written unescaped.
            buf.append("<![CDATA[");
            buf.append(node.getNodeValue());
            buf.append("]]>");
            break;
        }

        case Node.TEXT_NODE:
        {
            buf.append(encode(node.getNodeValue()));
            break;
        }

        case Node.PROCESSING_INSTRUCTION_NODE:
        {
            buf.append("<?");
            buf.append(node.getNodeName());

            String data = node.getNodeValue();

            if ((data != null) && (data.length() > 0))
            {
                buf.append(' ');
                buf.append(data);
            }

            buf.append("?>");
            break;
        }
        }

        // The closing tag is added after the switch, once all children are written.
        if (type == Node.ELEMENT_NODE)
        {
            buf.append("</");
            buf.append(node.getNodeName());
            buf.append('>');
        }

        return buf.toString();
    }


    /**
     * Sorts the attributes of a named node map into alphabetical order.
     * @param attrs Named node map attributes.
     * @return the sorted attributes
     */
    public static Attr[] sortAttributes(NamedNodeMap attrs)
    {
        // A null map gives an empty array. Selection sort by String.compareTo, which is
        // case-sensitive: names b, A, a come out as A, a, b.
        int len = (attrs != null) ? attrs.getLength() : 0;
        Attr array[] = new Attr[len];

        for (int i = 0; i < len; i++)
        {
            array[i] = (Attr)attrs.item(i);
        }

        for (int i = 0; i < len - 1; i++)
        {
            String name = array[i].getNodeName();
            int index = i;

            for (int j = i + 1; j < len; j++)
            {
                String curName = array[j].getNodeName();

                if (curName.compareTo(name) < 0)
                {
                    name = curName;
                    index = j;
                }
            }

            if (index != i)
            {
                Attr temp = array[i];
                array[i] = array[index];
                array[index] = temp;
            }
        }

        return (array);
    }

    /**
    * Records a parsing error and rethrows it unless parsing exceptions are ignored.
    */
    @Override
    public void error(SAXParseException exception) throws SAXParseException
    {
        // Any error marks the document bad, even when it is ignored.
        m_isBadDoc = true;

        if (m_errors != null)
        {
            // Messages are escaped and wrapped in elements so that getErrors() can be embedded in
            // XML.
            m_errors.append("\n<error>"); //$NON-NLS-1$
            m_errors.append(encode(exception.toString()));
            m_errors.append("</error>"); //$NON-NLS-1$
        }

        if (!getIgnoreParsingExceptions())
        {
            throw exception;
        }
    }

    /**
    * Records a fatal parsing error and rethrows it unless parsing exceptions are ignored.
    */
    @Override
    public void fatalError(SAXParseException exception)
        throws SAXParseException
    {
        m_isBadDoc = true;

        if (m_errors != null)
        {
            m_errors.append("\n<fatal-error>"); //$NON-NLS-1$
            m_errors.append(encode(exception.toString()));
            m_errors.append("</fatal-error>"); //$NON-NLS-1$
        }

        if (!getIgnoreParsingExceptions())
        {
            throw exception;
        }
    }

    /**
    * Records a parsing warning.
    */
    @Override
    public void warning(SAXParseException exception)
    {
        // Warnings also mark the document bad but are never rethrown.
        m_isBadDoc = true;

        if (m_errors != null)
        {
            m_errors.append("\n<warning>"); //$NON-NLS-1$
            m_errors.append(encode(exception.toString()));
            m_errors.append("</warning>"); //$NON-NLS-1$
        }
    }


    /**
     * @param text txt
     * @return s
     */
    public static String decode(String text)
    {
        // &amp; is handled last: decoding it first would turn &amp;lt; into &lt; and then into
        // "<".
        String decodedText = StringHelper.replace(text,"&lt;","<"); //$NON-NLS-1$ //$NON-NLS-2$
        decodedText = StringHelper.replace(decodedText,"&gt;",">"); //$NON-NLS-1$ //$NON-NLS-2$
        decodedText = StringHelper.replace(decodedText,"&quot;","\""); //$NON-NLS-1$ //$NON-NLS-2$
        decodedText = StringHelper.replace(decodedText,"&apos;","'"); //$NON-NLS-1$ //$NON-NLS-2$
        decodedText = StringHelper.replace(decodedText,"&amp;","&"); //$NON-NLS-1$ //$NON-NLS-2$
        return decodedText;
    }

    /**
     * @param text txt
     * @return s
     */
    public static String encode(String text)
    {
        // &amp; must be replaced first; otherwise the & of an inserted &lt; would be escaped
        // again, turning "<" into "&amp;lt;". text must not be null.
        String encodedText = text.replaceAll("&","&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
        encodedText = encodedText.replaceAll("<","&lt;"); //$NON-NLS-1$ //$NON-NLS-2$
        encodedText = encodedText.replaceAll(">","&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
        encodedText = encodedText.replaceAll("\"","&quot;"); //$NON-NLS-1$ //$NON-NLS-2$
        encodedText = encodedText.replaceAll("'","&apos;"); //$NON-NLS-1$ //$NON-NLS-2$

        return encodedText;
    }

    /**
     * @param text txt
     * @return s
     */
    public static String encodeXQuery(String text)
    {
        // Braces are doubled because in XQuery element content a literal { or } is written {{ or
        // }}. Example: "a{b}&c" becomes "a{{b}}&amp;c". The { is escaped for the regex, while a
        // lone } is taken literally.
        String encodedText = text.replaceAll("\\{","{{"); //$NON-NLS-1$ //$NON-NLS-2$
        encodedText = encodedText.replaceAll("}","}}"); //$NON-NLS-1$ //$NON-NLS-2$
        if (encodedText.matches(".*[&<>'\"].*")) //$NON-NLS-1$
        {
            return encode(encodedText);
        }
        else
        {
            return encodedText;
        }
    }

}
