/*
 * Extracts values from an XML document by streaming it through a StAX XMLStreamReader and filling
 * an array of XMLParserElement descriptors. parse indexes the descriptors by element name and
 * resets state in startDocument. It then feeds start, text and end events to startElement,
 * characters and endElement, which share a stack of open elements, the active descriptor and a
 * text buffer. A descriptor either captures an element's text until its end tag, optionally with
 * nested markup rebuilt, or takes an attribute value at the start tag. Reader and stream errors go
 * into a shared error buffer instead of being thrown, except through the static URI entry point.
 */
package com.valronor.edit.common.client.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLReporter;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * An instance keeps all parse state in fields, so one instance runs one parse at a time.
 */
public class XMLStax {
    /**
     * The constructor copies these defaults into each instance, so changing them later affects
     * only instances created afterwards.
     */
    public static boolean c_setValidation = false;
    public static boolean c_setNameSpaces = true;

    public static boolean c_setSchemaSupport = true;
    public static boolean c_setSchemaFullSupport = false;
    public static boolean c_useDtd = false;
    private static boolean c_ignoreFatalParseErrors = false;

    // to support retention of original markup in document element
    private static boolean c_retainOriginalMarkup = false;

    protected static final String FRONT_END_TAG = "</";
    protected static final String BACK_END_TAG = ">";
    protected static final String BACK_EMPTY_TAG = "/>";
    private static final String c_colon = ":";

    private boolean m_setValidation;
    private boolean m_setNameSpaces;
    private boolean m_useDtd;
    private boolean m_retainOriginalMarkup;
    /**
     * When true, matching and the element stack use the local name, so tags with and without a
     * prefix but the same local name are treated alike; when false, prefix:local is used.
     */
    private boolean m_ignoreNamespaces;

    protected StringBuffer m_errors;
    protected boolean m_fatalParse = false;
    /**
     * Set when creating the reader or streaming the document fails; warnings sent to the
     * XMLReporter only add text to m_errors.
     */
    protected boolean m_parseErrors = false;

    protected boolean m_canonical;
    /**
     * Maps each element name to an array of candidate descriptors, filled from index 0 and padded
     * with nulls; it is rebuilt on every parse.
     */
    protected Map    m_elementListTable = null;

    /**
     * Descriptors held by this instance; the event handlers only check that this array is
     * non-empty, while matching uses the array passed to parse.
     */
    protected XMLParserElement   m_searchElements[] = null;

    /**
     * The descriptor whose text is being captured; checkForElementMatch sets it and its end tag
     * clears it.
     */
    protected XMLParserElement   m_currentElement = null;
    protected boolean            m_currentElementActive;
    /**
     * Name of the matched element, compared at each end tag to find where the capture stops.
     */
    protected String             m_activeElementName;
    /**
     * Collects the escaped text of the active element and, with markup retention, its rebuilt
     * nested tags; it is cleared when a new capture starts.
     */
    protected StringBuffer       m_currentBuffer = null;
    /**
     * Holds one XMLParserElementNode per open element, innermost last; startElement pushes before
     * matching, so the current element is on top during checkForHierarchicalMatch.
     */
    protected LinkedList         m_elementStack = null;
    /**
     * True after a nested start tag has been written to the buffer while its closing '>' or '/>'
     * is still pending.
     */
    protected boolean            m_currentSubElementActive;
    /**
     * True once text arrived inside that nested element: its '>' is already written and it needs a
     * full end tag.
     */
    protected boolean            m_currentSubElementHasValue;

    public XMLStax() {
        m_setValidation = c_setValidation;
        m_setNameSpaces = c_setNameSpaces;
        m_useDtd = c_useDtd;
        m_retainOriginalMarkup = c_retainOriginalMarkup;
        // Matching by local name is the default, separate from the namespace-aware reader setting
        // copied above.
        m_ignoreNamespaces = true;
    }

    public XMLStax(XMLParserElement[] elements) {
        this();
        copyElements(elements);
    }


    /**
    * Parse a document read from an http URL or a file path.
    */
    public static XMLParserElement[] parse(String uri, XMLParserElement[] elements)
                                          throws Exception {
        XMLParserElement[] ret = null;
        XMLStax stax = new XMLStax(elements);

        // A null uri returns null without parsing.
        if (uri != null) {
            // determine if document is a URL or a file
            InputStream doc = null;
            // Any string starting with "http" is opened as a URL, https included; everything else
            // is opened as a file path.
            if ( uri.startsWith("http")) {
                URL u = new URL(uri);
                doc = u.openStream();
            } else {
                doc = new FileInputStream(uri);
            }
            try {
                // The caller's array, not the instance's clones, goes to parse, so values are set
                // on the caller's descriptors and that same array is returned.
                ret = stax.parse(stax.createReader(doc), elements);
            } finally {
                doc.close();
            }
            // no instance is left to ask, so a parse error is thrown
            if (stax.isParseErrors()) {
                // Only m_parseErrors triggers this, so reporter warnings alone do not make this
                // method throw.
                throw new Exception(stax.getErrors().toString());
            }
        }
        return ret;
    }

   /**
    * Parses with this instance's own descriptors from copyElements or setElements; with none set,
    * parse throws.
    */
   public XMLParserElement[] parse(String text) throws Exception {
        return (parse(createReader(text), getElements()));
    }

   public XMLParserElement[] parse(InputStream doc) throws Exception {
        return (parse(createReader(doc), getElements()));
    }
    public XMLParserElement[] parse(XMLStreamReader parser) throws Exception {
        return (parse(parser, getElements()));
    }

    public XMLParserElement[] parse(XMLStreamReader parser, XMLParserElement elements[]) throws Exception {
        if (elements == null) {
            throw new Exception ("No search elements defined: XMLParserElement[] is null");
        }

        try {
            // Clears the results of a previous parse so values from an earlier document do not
            // remain.
            for (int i = 0; i < elements.length; i++) {
                elements[i].clearValues();
            }

            m_elementListTable = createElementListTable(elements);

            try {
                // Counts the start events reported while a capture is active; text reaches
                // characters only while the count is positive, and characters itself drops text
                // when no descriptor is active.
                int inHeader = 0;
                // Must run before any event, since startElement and characters use the stack and
                // buffer it creates; it also clears errors recorded earlier, including those from
                // createReader.
                startDocument();

                int event = parser.next();
                while (event != XMLStreamConstants.END_DOCUMENT) {
                    switch (event) {
                        case XMLStreamConstants.START_ELEMENT:
                            if (startElement(parser)) {
                                inHeader++;
                            }
                            break;
                        case XMLStreamConstants.CHARACTERS:
                            if (inHeader > 0) {
                                characters(parser.getText());
                            }
                            break;
                        // CDATA is handled like ordinary text, so normalize escapes it too.
                        case XMLStreamConstants.CDATA:
                            if (inHeader > 0) {
                                characters(parser.getText());
                            }
                            break;
                        case XMLStreamConstants.END_ELEMENT:
                            if (endElement(parser)) {
                                inHeader--;
                            }
                            break;
                        default:
                            break;
                    }

                    event = parser.next();
                }
                // Closes only the stream reader; the underlying stream or Reader belongs to the
                // caller.
                parser.close();
            } catch (XMLStreamException ex) {
                if (m_errors == null) {
                    m_errors = new StringBuffer();
                }
                m_errors.append("Error parsing document: ");
                m_errors.append(ex.getClass().getName());
                m_errors.append(" - ");
                m_errors.append(ex.getMessage());
                m_errors.append(", line ");
                m_errors.append(ex.getLocation().getLineNumber());
                m_parseErrors = true;
            }
        } catch (Exception e) {
            // Any other exception, including ones from the handlers, is rethrown with only its
            // message.
            throw new Exception("Unable to parse document: " + e.getMessage());
        }
        return (elements);
    }

    /**
     * Returns null and records the cause in m_errors when the factory or reader cannot be created;
     * reader properties come from the instance flags at this moment.
     */
    public XMLStreamReader createReader(String text) {
        XMLStreamReader parser = null;
        try {
            Reader doc = new StringReader(text);

            XMLInputFactory factory = XMLInputFactory.newInstance();
            setParserProperties(factory);

            parser = factory.createXMLStreamReader(doc);
        } catch (Exception e) {
            if (m_errors == null) {
                m_errors = new StringBuffer();
            }
            m_errors.append("Unable to establish XMLStreamReader: ");
            m_errors.append(e.getClass().getName());
            m_errors.append(" - ");
            m_errors.append(e.getLocalizedMessage());
            m_parseErrors = true;
        }
        return parser;
    }

    /**
     * Same as the String form but reads bytes, so the reader determines the encoding from the XML
     * declaration.
     */
    public XMLStreamReader createReader(InputStream doc) {
        XMLStreamReader parser = null;

        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            setParserProperties(factory);

            parser = factory.createXMLStreamReader(doc);
        } catch (Exception e) {
            if (m_errors == null) {
                m_errors = new StringBuffer();
            }
            m_errors.append("Unable to establish XMLStreamReader: ");
            m_errors.append(e.getClass().getName());
            m_errors.append(" - ");
            m_errors.append(e.getLocalizedMessage());
            m_parseErrors = true;
        }
        return parser;
    }


    /**
     * Groups descriptors that share an element name into one array sized to the full descriptor
     * count, so the array cannot overflow; the first goes to index 0 and later ones fill the first
     * free slot in input order. Example: descriptors [x1, y, x2] give "x" -> [x1, x2, null] and
     * "y" -> [y, null, null]. Null slots end the scan in startElement.
     */
    protected Map createElementListTable(XMLParserElement[] elements) {
        Map table = null;

        if (elements != null) {
            table = new HashMap();

            for (int i=0; i < elements.length; i++) {
                String elem = elements[i].getElementName();

                XMLParserElement[] array = null;
                if (table.containsKey(elem)) {
                    array = (XMLParserElement[])table.get(elem);

                    for (int j=1; j < array.length; j++) {
                        if (array[j] == null) {
                            array[j] = elements[i];
                            break;
                        }
                    }
                } else {
                    array = new XMLParserElement[elements.length];
                    array[0] = elements[i];
                    for (int j=1; j < array.length; j++) {
                        array[j] = null;
                    }
                }
                table.put(elem, array);
            }
        }
        return table;
    }

    /**
     * Validation, namespace awareness and DTD support follow the instance flags when the reader is
     * created, so the matching setters must be called before createReader.
     */
    public void setParserProperties(XMLInputFactory factory) {
        factory.setProperty(XMLInputFactory.IS_VALIDATING, getValidation());

        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, getNameSpaces ());
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, getUseDtd());
        // external entities are never resolved
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

        // The reporter appends to m_errors without setting m_parseErrors.
        factory.setXMLReporter(new XMLReporter() {
            @Override
            public void report(String message, String errorType, Object relatedInformation, Location location) {
                if (m_errors == null) {
                    m_errors = new StringBuffer();
                }
                m_errors.append("Error: ");
                m_errors.append(errorType);
                m_errors.append("at line ");
                m_errors.append(location.getLineNumber());
                m_errors.append(", column ");
                m_errors.append(location.getColumnNumber());
                m_errors.append(" - ");
                m_errors.append(message);
            }
        });
    }

    public void startDocument() {
        m_currentElementActive = false;
        m_activeElementName = null;
        m_currentSubElementActive = false;
        m_currentSubElementHasValue = false;
        m_fatalParse = false;
        m_parseErrors = false;
        m_errors = new StringBuffer();
        m_currentBuffer = new StringBuffer();
        m_elementStack = new LinkedList();
    }

    public boolean startElement(XMLStreamReader parser) {
        String localName = parser.getLocalName();
        String prefix = parser.getPrefix();

        // The qualified name is prefix:local, or just the local name when there is no prefix.
        String qName = (prefix != null && prefix.length() > 0) ? prefix + c_colon + localName : localName;
        String[] attrs = null;
        String[] attrValues = null;

        int numAttrs = parser.getAttributeCount();
        if (numAttrs > 0) {
            attrs = new String[numAttrs];
            attrValues = new String[numAttrs];
            for (int i = 0; i < numAttrs; i++) {
                // Attribute prefixes are dropped: only local names are kept, and these are what
                // descriptors and rebuilt markup see.
                attrs[i] = parser.getAttributeLocalName(i);
                attrValues[i] = parser.getAttributeValue(i);
            }
        }

        // With no descriptors the element is not pushed, which matches endElement returning early
        // before its pop.
        if (m_searchElements == null || m_searchElements.length == 0) {
            return false;
        }

        String elementName = (m_ignoreNamespaces) ? localName : qName;

        // add element to the stack
        m_elementStack.add(new XMLParserElementNode(elementName, attrs, attrValues));

        if (m_currentElementActive && m_retainOriginalMarkup) {
            // retain the XML markup in the document element value; close the enclosing sub-element's start tag first
            if (m_currentSubElementActive && !m_currentSubElementHasValue) {
                m_currentBuffer.append('>');
            }
            // The tag is written without its '>', so a later text event or child start closes it
            // with '>' or its end tag turns it into '/>'; e.g. a nested <b>t</b> becomes "<b
            // >t</b>".
            m_currentBuffer.append('<');
            // fully qualified!
            if (qName != null && qName.length() > 0){
               m_currentBuffer.append(qName);
            } else {
                m_currentBuffer.append(elementName);
            }

            m_currentBuffer.append(' ');
            m_currentBuffer.append( getAttributes(attrs, attrValues));
            m_currentSubElementActive = true;
            m_currentSubElementHasValue = false;
        } else {
            // Without markup retention, nested start tags inside an active capture are not
            // matched; their text still lands in the buffer, concatenated.
            if (!m_currentElementActive) {
                XMLParserElement[] list = matchElementName(elementName);
                int len;

                if (list != null) {
                    len = list.length;
                    // Candidates are tried in table order up to the first null slot, and each one
                    // that passes the hierarchy check is applied. So every attribute descriptor
                    // gets its value and, among text captures, the last match becomes active.
                    for (int i = 0; i < len && list[i] != null; i++) {
                        XMLParserElement curr = list[i];

                        if (checkForHierarchicalMatch(curr)) {
                            checkForElementMatch(attrs, attrValues, elementName, curr);
                        }
                    }
                }
            }
        }
        // Tells parse whether to count this start tag in its depth counter.
        return (m_currentSubElementActive || m_currentElementActive);
    }

    public void characters(String text) {
        if (m_searchElements == null || m_searchElements.length == 0) {
            return;
        }

        if (m_currentElementActive) {

            // Any text, even whitespace between tags, closes a pending nested start tag with '>'.
            if (m_retainOriginalMarkup && m_currentSubElementActive && !m_currentSubElementHasValue) {
                m_currentBuffer.append('>');
                m_currentSubElementHasValue = true;
            }
            // Text is stored escaped even when markup is not retained; e.g. "a<b" is stored as
            // "a&lt;b".
            m_currentBuffer.append(normalize(text));
        }
    }

    public boolean endElement(XMLStreamReader parser) {
        String localName = parser.getLocalName();
        String prefix = parser.getPrefix();
        String qName = (prefix != null && prefix.length() > 0) ? prefix + c_colon + localName : localName;

        if (m_searchElements == null || m_searchElements.length == 0) {
            return false;
        }

        String elementName = (m_ignoreNamespaces) ? localName : qName;

        if (m_ignoreNamespaces) {
            // Drops everything up to the first colon, e.g. "ns:item" becomes "item", so the name
            // lines up with the local names startElement pushed.
            int index = elementName.indexOf(c_colon);
            if (index != -1) {
                elementName = elementName.substring(index+1);
            }
        }

        if (m_currentElementActive && m_currentElement != null) {
            // The hierarchy check runs before the pop below, so the stack has the same depth as
            // when the start tag matched; with no hierarchy configured, the first end tag carrying
            // the active name ends the capture.
            if (m_activeElementName.equals(elementName) && checkForHierarchicalMatch(m_currentElement)) {
                m_currentElement.setValue(m_currentBuffer.toString().trim());
                m_currentElementActive = false;
                m_currentElement = null;
                m_activeElementName = null;
            } else if (m_retainOriginalMarkup) {
                // a sub-element whose start tag was closed (by text or a child) gets an end tag
                if (m_currentSubElementHasValue || !m_currentSubElementActive) {
                    m_currentBuffer.append(FRONT_END_TAG);
                    // fully qualified!
                    if (qName != null && qName.length() > 0){
                       m_currentBuffer.append(qName);
                    } else {
                        m_currentBuffer.append(localName);
                    }
                    m_currentBuffer.append(BACK_END_TAG);
                } else {
                    // A nested element that got no text and no child is closed as empty, e.g. "<c
                    // " becomes "<c />".
                    m_currentBuffer.append(BACK_EMPTY_TAG);
                }

                m_currentSubElementActive = false;
                m_currentSubElementHasValue = false;
            }
        }

        // Pops only when the top of the stack has this name; any other end tag leaves the stack
        // unchanged.
        int pos = m_elementStack.size() - 1;
        XMLParserElementNode currStackElement = (XMLParserElementNode)m_elementStack.get(pos);
        if (elementName.equals(currStackElement.getElementName())) {
            m_elementStack.remove(pos);
        }

        return (m_currentSubElementActive || m_currentElementActive);
    }

    public void endDocument() {
    }

    /**
     * Returns the candidate array for the name, or null; it reads m_elementListTable, which parse
     * builds.
     */
    public XMLParserElement[] matchElementName(String elementName) {
        XMLParserElement[] ret = null;
        if (m_elementListTable.containsKey(elementName)) {
            ret = (XMLParserElement[])m_elementListTable.get(elementName);
        }
        return ret;
    }

    /**
     * Compares only the local name against each descriptor and returns the first equal one, or
     * null.
     */
    protected XMLParserElement isMatching(XMLStreamReader parser, XMLParserElement[] elements) {
        XMLParserElement ret = null;

        String elementName = parser.getLocalName();

        int len = elements.length;
        for (int i = 0; i < len; i++) {
            if (elementName.equals(elements[i].getElementName())) {
                ret = elements[i];
                break;
            }
        }
        return ret;
    }

    public XMLParserElement[] getElements() {
        return (m_searchElements);
    }

    /**
     * Stores the given array itself after clearing its values, whereas copyElements stores clones.
     */
    public void setElements(XMLParserElement[] elements) {
        if (elements != null) {
            for (int i=0; i < elements.length; i++) {
                elements[i].clearValues();
            }
        }
        m_searchElements = elements;
    }

    public void copyElements(XMLParserElement[] elements) {
        // A null array leaves the current descriptors in place.
        if (elements != null) {
            m_searchElements = new XMLParserElement[elements.length];
            for (int i=0; i < elements.length; i++) {
                m_searchElements[i] = elements[i].clone();
            }
        }
    }

    /**
     * Applies one descriptor to a start tag and returns true only when a text capture starts. With
     * neither a predicate field nor an attribute name, capture starts. With only an attribute
     * name, that attribute's value is stored at once and nothing is captured. With a predicate,
     * the attribute named by the alt field must equal the alt name; then either capture starts or,
     * if an attribute name is also set, that attribute's value is stored. An element without
     * attributes can match only the first case.
     */
    protected boolean checkForElementMatch(String[] attrs, String[] attrValues, String elementName, XMLParserElement element) {
        boolean elementMatch = false;

        String altElementField = element.getAltElementField();
        String altElementName = element.getAltElementName();
        String attributeName = element.getAttributeName();

        if (altElementField == null && attributeName == null) {
            m_currentElementActive = true;
            m_activeElementName = elementName;
            m_currentElement = element;
            // Emptying the buffer keeps text from an earlier capture out of this one.
            m_currentBuffer.delete(0,m_currentBuffer.length());
            elementMatch = true;
        } else if (attrs != null) {
            boolean attrValueActive = (altElementField == null);

            String currAttrName;

            int len = attrs.length;
            for (int j = 0; j < len; j++) {
                currAttrName = attrs[j];
                if (attrValueActive) {
                    if (attributeName.equals(currAttrName)) {
                        element.setValue(attrValues[j]);
                        break;
                    }
                } else {
                    if (altElementField != null && altElementField.equals(currAttrName) && altElementName.equals(attrValues[j])) {
                        if (attributeName == null) {
                            m_currentElementActive = true;
                            m_activeElementName = elementName;
                            m_currentElement = element;
                            m_currentBuffer.delete(0,m_currentBuffer.length());
                            elementMatch = true;
                            break;
                        } else {
                            // look for the wanted attribute among all the attributes
                            attrValueActive = true;
                            // Setting -1 lets the loop increment rescan from index 0, so the
                            // wanted attribute is found even when it comes first; e.g. <item
                            // id="7" type="a"> matches type at index 1, then rescans and stores
                            // "7".
                            j = -1;
                        }
                    }
                }
            }
        }

        return elementMatch;
    }

    /**
     * Returns true when the descriptor has no hierarchy. Otherwise the hierarchy must list exactly
     * the open ancestors, outermost first, so the path is anchored at the document root. Each
     * configured node is tested with contains against the open node at the same depth, innermost
     * first. Example: hierarchy [root, list] matches item under root/list; under doc/root/list the
     * ancestor index 2 differs from 1 and the check fails.
     */
    protected boolean checkForHierarchicalMatch(XMLParserElement curr) {
    boolean match = true;
    XMLParserElementNode[] stack = curr.getHierarchy();

    if (stack != null && stack.length > 0) {
        int comparisonIndex = stack.length-1;
        // size-2 skips the current element, which startElement has pushed and endElement has not
        // yet popped.
        int currentStackIndex = m_elementStack.size() -2;

        if (currentStackIndex < 0  || currentStackIndex != comparisonIndex) {
            return false;
        }

        // Both indexes are equal here, so the loop compares every hierarchy entry.
        int trueCount = (comparisonIndex < currentStackIndex) ? comparisonIndex : currentStackIndex;

        for (int i = 0; i <= trueCount; i++) {
            XMLParserElementNode parent = stack[comparisonIndex--];
            XMLParserElementNode elem = (XMLParserElementNode)m_elementStack.get(currentStackIndex--);
            if (!parent.contains(elem)) {
                return(false);
            }
        }
    }
    return match;
    }

    /**
     * Escapes XML special characters and converts non-ASCII characters to entities.
     * In canonical mode line breaks are written as character references.
     */
    protected String normalize(String s) {
    StringBuffer result = new StringBuffer();
    // A null string yields "".
    int len = (s != null) ? s.length() : 0;

    for (int i = 0; i < len; i++) {
        char ch = s.charAt(i);
        switch (ch) {
            case '<': {
                result.append("&lt;");
                break;
            }
            case '>': {
                result.append("&gt;");
                break;
            }
            case '&': {
                result.append("&amp;");
                break;
            }
            case '"': {
                result.append("&quot;");
                break;
            }
            case '\'': {
                result.append("&apos;");
                break;
            }
            case '\n':
            case '\r': {
                // In canonical mode, line breaks become numeric references, e.g. '\n' gives
                // "&#10;"; otherwise control falls through to default and the character is kept.
                if (m_canonical) {
                    result.append("&#");
                    result.append(Integer.toString(ch));
                    result.append(';');
                    break;
                }
            }
            default: {
                if (ch <= 0x7f) {
                    result.append(ch);
                } else {
                    // Each char above 0x7f is passed on its own to
                    // StringHelper.convertUTF8ToEntity.
                    result.append(StringHelper.convertUTF8ToEntity(ch));
                }
            }
        }
    }
    return (result.toString());
    }

    /**
     * Lists the search elements, separated by spaces.
     */
    @Override
    public String toString() {
        StringBuffer out = new StringBuffer();
        // Each descriptor is preceded by a space and one more space ends the string, so an empty
        // list gives " ".
        int size = (m_searchElements != null) ? m_searchElements.length : 0;
        for (int i=0; i < size; i++) {
            out.append(' ');
            out.append(m_searchElements[i].toString());
        }
        out.append(' ');
        return (out.toString());
    }

    /**
     * Builds name="value" pairs with escaped values, each followed by a space, and skips null
     * names; e.g. id and a<b give id="a&lt;b" followed by a space, which is why rebuilt tags read
     * "<b x=\"1\" >".
     */
    protected String getAttributes(String[] attrs, String[] attrValues) {
        StringBuffer attributes = new StringBuffer();

        int len = (attrs != null) ? attrs.length : 0;
        for (int i = 0; i < len; i++) {
            if (attrs[i] != null ) {
                attributes.append(attrs[i]);
                attributes.append("=\"");
                attributes.append(normalize(attrValues[i]));
                attributes.append("\" ");
            }
        }

        return attributes.toString();
    }

    public boolean isFatalParse() {
        return m_fatalParse;
    }

    public boolean isParseErrors() {
        return m_parseErrors;
    }

    /**
     * Returns the live buffer, which the next parse replaces.
     */
    public StringBuffer getErrors() {
        return m_errors;
    }

    public boolean getValidation() {
        return m_setValidation;
    }

    public boolean getNameSpaces() {
        return m_setNameSpaces;
    }

    public boolean getUseDtd() {
        return m_useDtd;
    }

    public boolean getRetainOriginalMarkup() {
        return m_retainOriginalMarkup;
    }

    /**
     * Validation, namespace and DTD setters take effect on the next reader created.
     */
    public void setValidation(boolean validation) {
        m_setValidation = validation;
    }

    public void setNameSpaces(boolean nameSpaces) {
        m_setNameSpaces = nameSpaces;
    }

    public void setUseDtd(boolean useDtd) {
        m_useDtd = useDtd;
    }

    /**
     * Unlike setNameSpaces, which controls whether the reader resolves prefixes, this chooses
     * whether local or prefixed names are matched, from the next event on.
     */
    public void setIgnoreNamespaces(boolean flag) {
        m_ignoreNamespaces = flag;
    }

    public void setRetainOriginalMarkup(boolean flag) {
        m_retainOriginalMarkup = flag;
    }
 }
