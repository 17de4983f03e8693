package com.valronor.edit.common.client.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * XML SAX parsing utilities.<br>
 * Collects the content of the wanted XML element(s). When the original markup is retained, tags inside a
 * collected element are recreated in order to preserve their content. Standard entities &lt;, &gt;, &amp;,
 * &quot;, and &apos; are translated into their attribute and content formats.<br>
 * By default this requires the Xerces XML parsing jars on the class path.
 */
public class XMLSax extends DefaultHandler {
    // ===============================================================================
    // CONSTANTS
    // ===============================================================================

    //----------- XML namespaces feature id (http://xml.org/sax/features/namespaces).
    public static final String FEATURE_NAMESPACES = "http://xml.org/sax/features/namespaces";
    //----------- XML validation feature id (http://xml.org/sax/features/validation).
    public static final String FEATURE_VALIDATION = "http://xml.org/sax/features/validation";

    //----------- Dynamic validation feature id.
    public static final String FEATURE_DYNAMIC_VALIDATION = "http://apache.org/xml/features/validation/dynamic";
    //----------- Schema feature id (http://apache.org/xml/features/validation/schema).
    public static final String FEATURE_SCHEMA_VALIDATION = "http://apache.org/xml/features/validation/schema";
    //----------- Full Schema checking feature id (http://apache.org/xml/features/validation/schema-full-checking).
    public static final String FEATURE_FULL_SCHEMA_VALIDATION = "http://apache.org/xml/features/validation/schema-full-checking";
    //----------- Expose schema normalized value http://apache.org/xml/features/validation/schema/normalized-value.
    public static final String FEATURE_NORMALIZED_VALUE = "http://apache.org/xml/features/validation/schema/normalized-value";
    //----------- Send element default value http://apache.org/xml/features/validation/schema/element-default.
    public static final String FEATURE_ELEMENT_DEFAULT = "http://apache.org/xml/features/validation/schema/element-default";
    //----------- Augment PSVI defaults http://apache.org/xml/features/validation/schema/augment-psvi.
    public static final String FEATURE_AUGMENT_PSVI = "http://apache.org/xml/features/validation/schema/augment-psvi";

    //----------- Include external general entities feature id (http://xml.org/sax/features/external-general-entities).
    public static final String FEATURE_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
    //----------- Include external parameter entities feature id (http://xml.org/sax/features/external-parameter-entities).
    public static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";

    //----------- Warn on duplicate attribute definition feature id (http://apache.org/xml/features/validation/warn-on-duplicate-attdef).
    public static final String FEATURE_WARN_DUP_ATTRS = "http://apache.org/xml/features/validation/warn-on-duplicate-attdef";
    //----------- Warn on undeclared element definition feature id (http://apache.org/xml/features/validation/warn-on-undeclared-elemdef).
    public static final String FEATURE_WARN_DUP_ELEMENTS = "http://apache.org/xml/features/validation/warn-on-undeclared-elemdef";
    //----------- Warn on duplicate entity declaration feature (http://apache.org/xml/features/warn-on-duplicate-entitydef).
    public static final String FEATURE_WARN_DUP_ENTITY = "http://apache.org/xml/features/warn-on-duplicate-entitydef";

    //----------- Allow java encodings feature id (http://apache.org/xml/features/allow-java-encodings).
    public static final String FEATURE_ALLOW_JAVA = "http://apache.org/xml/features/allow-java-encodings";
    //----------- Continue after fatal error feature id (http://apache.org/xml/features/continue-after-fatal-error).
    public static final String FEATURE_CONTINUE_AFT_FATAL = "http://apache.org/xml/features/continue-after-fatal-error";
    //----------- Load DTD grammar feature id (http://apache.org/xml/features/nonvalidating/load-dtd-grammar).
    public static final String FEATURE_LOAD_DTD_GRAMMAR = "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";
    //----------- Load external DTD feature id (http://apache.org/xml/features/nonvalidating/load-external-dtd).
    public static final String FEATURE_LOAD_EXT_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    //----------- Notify character references feature id (http://apache.org/xml/features/scanner/notify-char-refs).
    public static final String FEATURE_NOTIFY_CHAR_REFS = "http://apache.org/xml/features/scanner/notify-char-refs";
    //----------- Notify builtin references feature id (http://apache.org/xml/features/scanner/notify-builtin-refs).
    public static final String FEATURE_NOTIFY_BUILTIN_REFS = "http://apache.org/xml/features/scanner/notify-builtin-refs";

    //----------- Disallow doctype feature id (http://apache.org/xml/features/disallow-doctype-decl).
    public static final String FEATURE_DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";

    //----------- Standard URI conformant feature id (http://apache.org/xml/features/standard-uri-conformant).
    public static final String FEATURE_STANDARD_URI = "http://apache.org/xml/features/standard-uri-conformant";

    //----------- XML namespaces feature id (http://xml.org/sax/features/namespace-prefixes).
    public static final String FEATURE_NAMESPACE_PREFIX = "http://xml.org/sax/features/namespace-prefixes";
    //----------- XML string interning feature id (http://xml.org/sax/features/string-interning).
    public static final String FEATURE_STRING_INTERNING = "http://xml.org/sax/features/string-interning";


    //----------- Default Xerces parser class name.
    public static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    //----------- Default for using the validation feature (FEATURE_VALIDATION). Default is false.
    public static boolean c_setValidation       = false;
    //----------- Default for using the namespaces feature (FEATURE_NAMESPACES). Default is false.
    public static boolean c_setNameSpaces       = false;

    //----------- Default for using the Schema validation feature (FEATURE_SCHEMA_VALIDATION). Default is true.
    public static boolean c_setSchemaSupport    = true;
    //----------- Default for using the Schema full validation feature (FEATURE_FULL_SCHEMA_VALIDATION).  Default is false.
    public static boolean c_setSchemaFullSupport    = false;

    //----------- Default for loading the external DTD (FEATURE_LOAD_EXT_DTD). Default is false.
    public static boolean c_useDtd              = false;

    //----------- Default for continuing and ignoring parser fatal errors; else throw an exception immediately. Default is false.
    private static boolean c_ignoreFatalParseErrors    = false;
    //----------- Default for retaining the original XML markup for the element's content when SAX switches on the element name and there's some markup in between.
    // Otherwise the SAX parser simply removes the tags. Default is false.
    private static boolean c_retainOriginalMarkup      = false;

    /**
     * These tags are used only when the original markup is retained inside a collected element.
     */
    protected static final String FRONT_END_TAG = "</";
    protected static final String BACK_END_TAG  = ">";
    protected static final String BACK_EMPTY_TAG= "/>";
    private final static String     c_colon     = ":";


    // ===============================================================================
    //  MEMBERS
    // ===============================================================================

    //----------- Set member flag to use validation, namespaces, or use the DTD at runtime.
    private boolean m_setValidation;
    private boolean m_setNameSpaces;
    private boolean m_setSchemaSupport;
    private boolean m_setSchemaFullSupport;
    private boolean m_useDtd;

    //----------- Resolve entities through the internal DTD catalog; default false.
    private boolean m_useDtdCatalog;
    //----------- Set member flag to continue and ignore parser fatal errors at runtime.
    private boolean m_ignoreFatalParseErrors;
    //----------- Set member flag to retain the original XML makrup for the element's content when SAX switches on the element name at runtime and there's some markup in between that may need to be retained.
    private boolean m_retainOriginalMarkup;
    //----------- Set member flag to ignore name spaces; default true.
    private boolean m_ignoreNamespaces;

    //----------- Accumulated parser errors.
    protected StringBuffer  m_errors;
    //----------- Flag if we had some fatal errors.
    protected boolean       m_fatalParse        = false;
    //----------- Flag if we had some parsing errors.
    protected boolean       m_parseErrors       = false;

    //----------- Flag if line breaks in collected content are written as character references.
    protected boolean           m_canonical;


    //----------- Table of the search elements keyed by element name.
    protected Map               m_elementListTable  = null;
    //----------- Elements to search for.
    protected XMLParserElement[]  m_searchElements;
    //----------- Element whose content is currently being collected.
    protected XMLParserElement    m_currentElement    = null;

    //----------- Flag that we've pick the current element we want.
    protected boolean           m_currentElementActive  = false;
    //----------- Current active element being searched for
    protected String            m_activeElementName     = null;
    //----------- Current concatenated element string.
    protected StringBuffer      m_currentBuffer         = null;

    //----------- Stack of element strings (for hierarchy tracking).
    protected LinkedList        m_elementStack      = null;
    //----------- Flag that we've a current sub-element in our current element.
    protected boolean           m_currentSubElementActive  = false;
    //----------- The sub-element in the current element has data.
    protected boolean           m_currentSubElementHasValue  = false;


    // ===============================================================================
    //
    // CTOR
    //
    // ===============================================================================

    //-------------------------------------------------------------------------------
    //  Default non-canonical (no CR/LF translation).
    //-------------------------------------------------------------------------------
    public XMLSax() {
        // Encoding null becomes the "UTF8" default in the protected constructor.
        this(null, false);
    }


    //-------------------------------------------------------------------------------
    //  Initialize a canonical or non-canonical SAX parser.
    //-------------------------------------------------------------------------------
    public XMLSax(boolean canonical) {
        this(null, canonical);
    }


    //-------------------------------------------------------------------------------
    //  Cache the terms passed in from the outside world.
    //-------------------------------------------------------------------------------
    public XMLSax(boolean canonical, XMLParserElement[] terms) {
        this(null, canonical);
        // setElements clears any values left in the terms from an earlier run.
        setElements(terms);
    }


    //-------------------------------------------------------------------------------
    //  Set up the parser flags.
    //-------------------------------------------------------------------------------
    protected XMLSax(String encoding, boolean canonical) {

        // Default encoding.
        if (encoding == null) encoding = "UTF8";
        // Flags.
        m_canonical                 = canonical;
        // Parser flags.
        m_setValidation         = c_setValidation;
        // The class-wide defaults are copied once, here, so changing a c_ field later does not
        // affect instances that already exist.
        m_setNameSpaces         = c_setNameSpaces;
        m_setSchemaSupport          = c_setSchemaSupport;
        m_setSchemaFullSupport = c_setSchemaFullSupport;
        m_useDtd                    = c_useDtd;
        m_ignoreFatalParseErrors    = c_ignoreFatalParseErrors;
        m_retainOriginalMarkup      = c_retainOriginalMarkup;
        // Default: don't use the internal DTD catalog.
        m_useDtdCatalog         = false;
        // Default is to ignore namespaces.
        m_ignoreNamespaces      = true;
        // Initialize.
        initialize();
    }


    //-------------------------------------------------------------------------------
    //  Empty intializator.
    //-------------------------------------------------------------------------------
    public void initialize() {
    }




    // ===============================================================================
    //
    //  PARSE METHODS
    //
    // ===============================================================================

    //-------------------------------------------------------------------------------
    //  Parse the document at the given uri and fill in the values of the given
    //  search elements.
    //-------------------------------------------------------------------------------
    public static XMLParserElement[] parse(String parser, String uri, boolean canonical, XMLParserElement[] terms) {
        return(parse(parser, new InputSource(uri), canonical, terms));
    }


    //-------------------------------------------------------------------------------
    //  Parse the given document and fill in the values of the given search
    //  elements.
    //-------------------------------------------------------------------------------
    public static XMLParserElement[] parse(String parser, InputSource doc, boolean canonical, XMLParserElement[] terms) {
        try {
            // A new handler is built for each call, so parse state is never shared between
            // documents.
            XMLSax handler = new XMLSax(canonical, terms);
            XMLReader reader = handler.createReader(parser);
            return(handler.parse(doc, reader, terms));
        }

        catch(Exception e) {
            // Failures are only printed here. The caller gets the terms back, and only the values
            // set before the failure are filled in.
            System.out.println(e.getMessage());
        }

        return(terms);
    }


    //-------------------------------------------------------------------------------
    //  Parse the XML document with the default parser and the existing search
    //  elements.
    //-------------------------------------------------------------------------------
    public XMLParserElement[] parse(InputSource doc) throws Exception {
        return(parse(doc, createReader(DEFAULT_PARSER_NAME), getElements()));
    }


    //-------------------------------------------------------------------------------
    //  Parse the XML document with the existing members set.
    //-------------------------------------------------------------------------------
    public XMLParserElement[] parse(InputSource doc, XMLReader reader) throws Exception {
        return(parse(doc, reader, getElements()));
    }


    //-------------------------------------------------------------------------------
    //  Parse the XML document with the existing members set.
    //-------------------------------------------------------------------------------
    public XMLParserElement[] parse(InputSource doc, XMLReader reader, XMLParserElement[] terms) throws Exception {
        try {

            if (terms != null) {
                // Values are cleared before parsing, so a term not found in this document has no
                // value left over from an earlier document.
                for (int i = 0; i < terms.length; i++) terms[i].clearValues();
            }
            // The handlers work on the terms given here.
            m_searchElements = terms;

            // A reader that could not be set up is refused, with the reason recorded by createReader.
            if (reader == null) throw new Exception(String.valueOf(m_errors));

            // Point the parser handler feedback to this class.
            reader.setContentHandler(this);
            reader.setErrorHandler(this);

            // Connect the proper handler if used to prevent external access through DOCTYPE SYSTEM links and such.
            if (m_useDtdCatalog) reader.setEntityResolver(DtdCatalog.c_dtds);

            // Collect terms for the element lookup.
            m_elementListTable = createElementListTable(terms);

            // Parse and validate the input file and extract the value for the tag.
            reader.parse(doc);

            // The same array the caller passed in is returned, with values filled in place.
            return(terms);
        }

        catch(Exception e) {
            // Every failure is rethrown as a plain Exception carrying the message, so callers
            // cannot tell a reader setup failure from a parse error by the exception type.
            throw new Exception("Unable to parse document: " + e.getMessage());
        }
    }


    //-------------------------------------------------------------------------------
    //  Create the XMLReader component for parsing.
    //-------------------------------------------------------------------------------
    protected XMLReader createReader(String parser) {
        XMLReader reader = null;

        // Set whether the reader does validation or is just a complaint parser.
        try {
            // Every feature is set in sequence, so the first unsupported feature ends the setup
            // and the reader is discarded.
            reader = XMLReaderFactory.createXMLReader(parser);

            // Set the parser features through the constants as much as possible.
            reader.setFeature(FEATURE_VALIDATION,                   getValidation());
            reader.setFeature(FEATURE_NAMESPACES,                   getNameSpaces());
            reader.setFeature(FEATURE_SCHEMA_VALIDATION,            getSchemaSupport());
            reader.setFeature(FEATURE_FULL_SCHEMA_VALIDATION,       getSchemaFullSupport());
            reader.setFeature(FEATURE_LOAD_EXT_DTD,                 getUseDtd());
            reader.setFeature(FEATURE_CONTINUE_AFT_FATAL,           getIgnoreFatalParseErrors());
            // Don't pull external general or parameter entities into the document.
            reader.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES,    false);
            reader.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES,  false);
        }

        catch (Exception e) {
            // m_errors may not exist yet, because startDocument has not run. startDocument later
            // replaces the buffer, so this message is lost once a parse actually starts.
            if (m_errors == null) m_errors = new StringBuffer();
            m_errors.append("Unable to establish XMLReader: ");
            m_errors.append(e.getClass().getName());
            m_errors.append(" - ");
            m_errors.append(e.getLocalizedMessage());
            // Don't hand out a half-configured reader (external entities may still be on).
            reader = null;
        }

        return(reader);
    }


    //-------------------------------------------------------------------------------
    //  Dissect the passed in XML search terms and hash them by tag name.
    //-------------------------------------------------------------------------------
    protected Map createElementListTable(XMLParserElement[] terms) {
        // Terms are grouped by element name, keeping their order, and each group is terminated by
        // a null slot. For example, [title, author, title] gives title -> [t0, t2, null] and
        // author -> [t1, null, null].
        XMLParserElement[] tmplist = null;
        Map table = null;

        if (terms != null) {
            table = new HashMap();

            for (int i=0; i<terms.length; i++) {
                String elem = terms[i].getElementName();

                // Check existing.
                if (table.containsKey(elem)) {
                    tmplist = (XMLParserElement[]) table.get(elem);

                    // Slot 0 is always filled when the entry is created, so the search for a free
                    // slot starts at 1.
                    for (int j = 1; j<tmplist.length; j++) {
                        if (tmplist[j] == null) {
                            tmplist[j] = terms[i];
                            break;
                        }
                    }
                }
                else {
                    // Each array has room for every term, so even if all terms share one name a
                    // free slot is always found.
                    tmplist = new XMLParserElement[terms.length];
                    tmplist[0] = terms[i];
                    for (int j=1; j<tmplist.length; j++) {
                        tmplist[j] = null;
                    }
                }

                // Add new one maybe.
                table.put(elem, tmplist);
            }
        }

        return(table);
    }




    // ===============================================================================
    //
    //
    //
    //  XML HANDLING METHODS
    //
    //
    //
    // ===============================================================================

    //-------------------------------------------------------------------------------
    //  Do nothing.
    //-------------------------------------------------------------------------------
    //  @param:  target:String
    //  @param:  data:String
    //-------------------------------------------------------------------------------
    public void processingInstruction(String target, String data) {
    }


    //-------------------------------------------------------------------------------
    //  Document start routine. Reset the parse state.
    //-------------------------------------------------------------------------------
    public void startDocument() {
        // Clear parse status.
        m_currentElementActive      = false;
        // The whole collection state is reset at the start of each document, so a handler can be
        // reused for the next parse.
        m_activeElementName         = null;

        m_currentSubElementActive   = false;
        m_currentSubElementHasValue = false;

        m_fatalParse                = false;
        m_parseErrors               = false;
        // warning, error and fatalError append to this buffer, so it must exist before the parser
        // reports anything.
        m_errors                    = new StringBuffer();

        m_currentBuffer             = new StringBuffer();
        m_elementStack              = new LinkedList();
    }


    //-------------------------------------------------------------------------------
    //  Got it. Flip to content retrieval routine. The local name is preferred over
    //  the qualified name.
    //-------------------------------------------------------------------------------
    //  @param:  uri:String
    //  @param:  localName:String
    //  @param:  qname:String
    //  @param:  attr:Attributes
    //-------------------------------------------------------------------------------
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        // Do we have work to do.
        if (m_searchElements == null || m_searchElements.length == 0) return;

        // Get the active element name.
        String elementName = ((localName != null && localName.length() > 0) ? localName : qName);

        // The prefix is stripped in the same way as in endElement. For example, "dc:title" becomes
        // "title". Both sides must agree, or the element stack is never popped.
        if (m_ignoreNamespaces) {
            // Strip the namespace prefix.
            int index = elementName.indexOf(c_colon);

            if (index != -1) {
                elementName = elementName.substring(++index);
            }
        }

        String[] attributes  = null;
        String[] attrValues  = null;
        // The stack node keeps attribute names as local names, or as qualified names when no local
        // name is given. Namespace prefixes are not stripped here.
        int      numAttrs    = attrs.getLength();

        if (numAttrs > 0) {
            attributes = new String[numAttrs];
            attrValues = new String[numAttrs];

            for (int i=0; i < numAttrs; ++i) {
                attributes[i] = (attrs.getLocalName(i).length() > 0) ? attrs.getLocalName(i) : attrs.getQName(i);
                attrValues[i] = attrs.getValue(i);
            }
        }

        // Add element and attributes to hierarchy.
        m_elementStack.add(new XMLParserElementNode(elementName, attributes, attrValues));

        // Are we in the middle processing of markup for our current element.
        if (m_currentElementActive && m_retainOriginalMarkup) {
            // Close the enclosing sub-element's start tag first.
            if (m_currentSubElementActive && !m_currentSubElementHasValue) m_currentBuffer.append('>');
            // A child's start tag is written only while collecting. The matched element's own tags
            // are never written, so its value holds only its inner content.
            m_currentBuffer.append('<');

            if (qName != null && qName.length() > 0)
                m_currentBuffer.append(qName);
            else
                m_currentBuffer.append(localName);

            // The start tag is left open without '>'. Text or a child closes it later. If neither
            // arrives, endElement writes "/>" instead.
            m_currentBuffer.append(' ');
            m_currentBuffer.append(getAttributes(attrs));
            m_currentSubElementActive   = true;
            m_currentSubElementHasValue = false;
        }

        // We need to search, not in the middle processing of our current element.
        else if (!m_currentElementActive) {
            // Check if the element name matches our search criteria in the element array.
            XMLParserElement[] list = matchElementName(elementName);

            // Only a start tag found while nothing is being collected can begin a match. Elements
            // nested inside a collected element are written out as content, not matched.
            if (list != null) {
                // Each per-name list ends at its first null slot, as laid out by
                // createElementListTable. Every term in the list is tried, so one start tag can
                // fill several attribute-valued terms.
                for (int i = 0; i < list.length && list[i] != null; i++) {
                    XMLParserElement curr = list[i];

                    // Check the hierarchy and the attributes; a match starts collecting.
                    if (isHierarchicalMatch(curr)) isElementMatch(attrs, elementName, curr);
                }
            }
        }
    }


    //-------------------------------------------------------------------------------
    //  Pick up the characters for the current element.
    //-------------------------------------------------------------------------------
    //  @params:  ch[], start, length
    //-------------------------------------------------------------------------------
    public void characters(char ch[], int start, int length) {
        // Do we have work to do.
        if (m_searchElements == null || m_searchElements.length == 0) return;

        // Are we in the middle processing of our current element.
        if (m_currentElementActive) {
            // Text is the first content of the open sub-element, so its start tag must be closed
            // before the text is appended.
            if (m_retainOriginalMarkup && m_currentSubElementActive && !m_currentSubElementHasValue) {
                m_currentBuffer.append('>');
                m_currentSubElementHasValue = true;
            }

            // Collected text is escaped again, because the parser has already turned the entities
            // into plain characters. The buffer can then be read back as markup.
            m_currentBuffer.append(normalize(new String(ch, start, length)));
        }
    }


    //-------------------------------------------------------------------------------
    //  ignorableWhitespace. Do nothing.
    //-------------------------------------------------------------------------------
    //  @params:  ch[], start, length
    //-------------------------------------------------------------------------------
    public void ignorableWhitespace(char ch[], int start, int length) {
    }


    //-------------------------------------------------------------------------------
    //  Got it. Check if we're the tail.
    //-------------------------------------------------------------------------------
    //  @param:  uri:String
    //  @param:  localName:String
    //  @param:  qname:String
    //-------------------------------------------------------------------------------
    public void endElement(String uri, String localName, String qName) {
        // Do we have work to do.
        if (m_searchElements == null || m_searchElements.length == 0) return;

        // Get the active element name.
        String elementName = ((localName != null && localName.length() > 0) ? localName : qName);

        if (m_ignoreNamespaces) {
            // Strip the namespace prefix.
            int index = elementName.indexOf(c_colon);

            if (index != -1) {
                elementName = elementName.substring(++index);
            }
        }

        // Are we in the middle of collecting for our current element.
        if (m_currentElementActive && m_currentElement != null) {
            // Collection ends only when the name and the ancestors both match again. A nested
            // element with the same name at another depth is treated as content instead.
            if (m_activeElementName.equals(elementName) && isHierarchicalMatch(m_currentElement)) {
                // The value is trimmed, so whitespace around the collected content is dropped.
                m_currentElement.setValue(m_currentBuffer.toString().trim());
                m_currentElementActive  = false;
                m_currentElement        = null;
                m_activeElementName     = null;
            }
            else if (m_retainOriginalMarkup) {
                // A sub-element whose start tag was closed (by text or a child) gets an end tag.
                if (m_currentSubElementHasValue || !m_currentSubElementActive) {
                    // A sub-element that received text or a child needs a full end tag. After an
                    // inner end tag resets the flags, its parent also takes this branch.
                    m_currentBuffer.append(FRONT_END_TAG);

                    if (qName != null && qName.length() > 0)
                        m_currentBuffer.append(qName);
                    else
                        m_currentBuffer.append(localName);

                    m_currentBuffer.append('>');
                }
                else {
                    // Nothing was written between the tags, so the open start tag is turned into
                    // an empty element.
                    m_currentBuffer.append(BACK_EMPTY_TAG);
                }

                // The end tag has been written, so the enclosing element's end tag will also take
                // the full end tag branch.
                m_currentSubElementActive   = false;
                m_currentSubElementHasValue = false;
            }
        }

        // Pop the element off the hierarchy if it is the top one.
        int pos = m_elementStack.size() - 1;
        // The stack is popped after the match checks above, so isHierarchicalMatch sees the same
        // stack here as it did in startElement.
        XMLParserElementNode currStackElement = (XMLParserElementNode)m_elementStack.get(pos);

        // The stack is popped only when the top name matches, so an end tag with an unmatched name
        // leaves the stack unchanged.
        if (elementName.equals(currStackElement.getElementName())) {
	    	m_elementStack.remove(pos);
        }
    }


    //-------------------------------------------------------------------------------
    //  Document end routine.
    //-------------------------------------------------------------------------------
    public void endDocument() {
    }


    //-------------------------------------------------------------------------------
    //  Return the search elements with the given element name, or null if none.
    //-------------------------------------------------------------------------------
    public XMLParserElement[] matchElementName(String elementName) {
        // The table exists only when parse was given terms. The handlers return early without
        // terms, so this lookup is never reached then.
        if (m_elementListTable.containsKey(elementName)) {
            return((XMLParserElement[]) m_elementListTable.get(elementName));
        }

        return(null);
    }


    //-------------------------------------------------------------------------------
    //  Check the element's alternate field and attribute against the attributes.
    //  Either starts collecting the element's content or takes the value straight
    //  from the wanted attribute. Returns true if collecting has started.
    //-------------------------------------------------------------------------------
    protected boolean isElementMatch(Attributes attrs, String elementName, XMLParserElement element) {
        // There are three modes. With neither an alternate field nor an attribute name, the
        // element's content is collected. With only an attribute name, that attribute's value is
        // stored directly. With an alternate field, an attribute of that name must carry
        // altElementName before content is collected or the wanted attribute is read.
        int index = -1;
        boolean elementMatch = false;
        String altElementField = element.getAltElementField();
        String altElementName = element.getAltElementName();
        String attributeName = element.getAttributeName();

        // Collecting starts with an empty buffer, so text from an earlier match is not carried
        // over.
        if (altElementField == null && attributeName == null) {
            m_currentElementActive  = true;
            m_activeElementName     = elementName;
            m_currentElement        = element;
            m_currentBuffer.delete(0, m_currentBuffer.length());
            elementMatch = true;
        }
        else if (attrs != null) {
            // Without an alternate field the attribute value is wanted right away.
            boolean attrValueActive = (altElementField == null);
            // Attribute names are compared as local names. A qualified name is used only when no
            // local name is given, and its prefix is stripped when namespaces are ignored.
            int len = attrs.getLength();

            for (int j = 0; j < len; j++) {
                String currAttrName = attrs.getLocalName(j);

                if (currAttrName == null || currAttrName.length() == 0) {
                    currAttrName = attrs.getQName(j);

                    if (m_ignoreNamespaces) {
                        index = currAttrName.indexOf(c_colon);

                        if (index != -1) {
                            currAttrName = currAttrName.substring(++index);
                        }
                    }
                }

                // A value taken from an attribute returns false, because no content collection
                // starts.
                if (attrValueActive) {
                    if (attributeName.equals(currAttrName)) {
                        element.setValue(attrs.getValue(j));
                        return(elementMatch);
                    }
                }
                else if (altElementField != null && altElementField.equals(currAttrName)
                        && altElementName.equals(attrs.getValue(j))) {
                    // The alternate condition holds and no attribute is wanted, so the element's
                    // content is collected.
                    if (attributeName == null) {
                        m_currentElementActive  = true;
                        m_activeElementName     = elementName;
                        m_currentElement        = element;
                        m_currentBuffer.delete(0, m_currentBuffer.length());
                        elementMatch = true;
                        return(elementMatch);
                    }

                    // Look for the wanted attribute among all the attributes.
                    attrValueActive = true;
                    // The loop increment moves j to 0, so the search for the wanted attribute
                    // rescans from the first attribute. This also covers attributes that come
                    // before the alternate field.
                    j = -1;
                }
            }
        }

        // Reaching here means the wanted attribute or the alternate condition was not found, so
        // the term stays unset.
        return(elementMatch);
    }




    // ===============================================================================
    //
    //
    //  ERROR CALLBACK METHODS
    //
    //
    // ===============================================================================

    //-------------------------------------------------------------------------------
    //  Got a warning.
    //-------------------------------------------------------------------------------
    //  @param:  ex:  SAXParseException
    //-------------------------------------------------------------------------------
    public void warning(SAXParseException ex) {
        // Messages are entity-encoded so that each one can sit inside its wrapping tag in the
        // error buffer.
        m_errors.append("<warning>");
        m_errors.append(encode(ex.toString()));
        m_errors.append("</warning>\n");
        m_parseErrors = true;
    }


    //-------------------------------------------------------------------------------
    //  Got an error.
    //-------------------------------------------------------------------------------
    //  @param:  ex:  SAXParseException
    //-------------------------------------------------------------------------------
    public void error(SAXParseException ex) {
        m_errors.append("<error>");
        m_errors.append(encode(ex.toString()));
        m_errors.append("</error>\n");
        m_parseErrors = true;
    }


    //-------------------------------------------------------------------------------
    //  Got a fatal parsing error but keep going if we have to.
    //-------------------------------------------------------------------------------
    //  @param:  ex:  SAXParseException
    //-------------------------------------------------------------------------------
    public void fatalError(SAXParseException ex) throws SAXException {
        // The flags are set before rethrowing, so callers see them whether or not parsing stops.
        m_errors.append("<fatal-error>");
        m_errors.append(encode(ex.toString()));
        m_errors.append("</fatal-error>\n");
        m_fatalParse    = true;
        m_parseErrors   = true;
        // The exception is rethrown only when fatal errors are not being ignored. Otherwise the
        // error is recorded and parsing continues.
        if (!m_ignoreFatalParseErrors) throw ex;
    }




    // ===============================================================================
    //
    //
    //  HELPER METHODS
    //
    //
    // ===============================================================================

    //-------------------------------------------------------------------------------
    //  Convert the standard entities in the string to the corresponding characters.
    //-------------------------------------------------------------------------------
    public static String decode(String txt) {
        // "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
        String text = StringHelper.replace(txt, "&lt;", "<");
        text = StringHelper.replace(text, "&gt;", ">");
        text = StringHelper.replace(text, "&quot;", "\"");
        text = StringHelper.replace(text, "&apos;", "'");
        text = StringHelper.replace(text, "&amp;", "&");

        return(text);
    }


    //-------------------------------------------------------------------------------
    //  Convert all instances of the corresponding characters in the string to their
    //  entities "&name;".
    //-------------------------------------------------------------------------------
    public static String encode(String txt) {
        // "&" is encoded first, so the entities added by the later replacements are not escaped a
        // second time.
        String text = StringHelper.replace(txt, "&", "&amp;");
        text = StringHelper.replace(text, "<", "&lt;");
        text = StringHelper.replace(text, ">", "&gt;");
        text = StringHelper.replace(text, "\"", "&quot;");
        text = StringHelper.replace(text, "'", "&apos;");

        return(text);
    }


    //-------------------------------------------------------------------------------
    //  Returns true if there is a match between the current element stack and the
    //  entit(ies) given for how the hierarchy should look.
    //-------------------------------------------------------------------------------
    protected boolean isHierarchicalMatch(XMLParserElement curr) {
        // A term without a hierarchy matches at any depth. Otherwise its hierarchy must list every
        // ancestor of the current element, from the root down to the direct parent.
        boolean match = true;
        XMLParserElementNode[] stack = curr.getHierarchy();

        if (stack != null && stack.length > 0) {
            int comparisonIndex  = stack.length - 1;
            // The top of the stack is the current element itself, so size - 2 is its direct
            // parent.
            int currentStackIndex = m_elementStack.size() - 2;

            // The depth must be exactly equal. For example, hierarchy [a, b] matches c only in
            // a/b/c, not in x/a/b/c. An element at the root (no parent) never matches a non-empty
            // hierarchy.
            if (currentStackIndex < 0 || currentStackIndex != comparisonIndex) {
                match = false;
            }
            else {
                // Both indices are known to be equal here, so the loop compares each level, from
                // the direct parent out to the root.
                int trueCount = (comparisonIndex < currentStackIndex) ? comparisonIndex : currentStackIndex;

                for (int i = 0; i <= trueCount; i++) {
                    XMLParserElementNode parent  = stack[comparisonIndex--];
                    XMLParserElementNode elem   = (XMLParserElementNode) m_elementStack.get(currentStackIndex--);

                    if (!parent.contains(elem)) {
                        match = false;
                        break;
                    }
                }
            }
        }

        return(match);
    }


    //-------------------------------------------------------------------------------
    //  Normalize the given string by:
    //      * encoding special characters and extended ascii characters
    //      * encoding line returns as character references when canonical
    //-------------------------------------------------------------------------------
    //  @params:  s: String
    //  @return:  string
    //-------------------------------------------------------------------------------
    protected String normalize(String s) {
        // A null string gives an empty result.
        StringBuffer str = new StringBuffer();

        int len = (s != null) ? s.length() : 0;

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            switch (ch) {
            case '<': {
                str.append("&lt;");
                break;
            }
            case '>': {
                str.append("&gt;");
                break;
            }
            case '&': {
                str.append("&amp;");
                break;
            }
            case '"': {
                str.append("&quot;");
                break;
            }
            case '\'': {
                str.append("&apos;");
                break;
            }
            // '\r' falls through to '\n'. When canonical, both are written as character
            // references. Otherwise they fall through again to default and are kept as they are.
            case '\r': {
            }
            case '\n': {
                if (m_canonical) {
                    str.append("&#");
                    // The char is widened to its code, so '\n' becomes "&#10;" and '\r' becomes
                    // "&#13;".
                    str.append(Integer.toString(ch));
                    str.append(';');
                    break;
                }
            }
            default: {
                // Characters up to 0x7f are kept as they are. Anything above goes through
                // StringHelper.convertUTF8ToEntity.
                if (ch <= 0x7f) {
                    str.append(ch);
                }
                else {
                    str.append(StringHelper.convertUTF8ToEntity(ch));
                }
            }
            }
        }

        return(str.toString());
    }


    //-------------------------------------------------------------------------------
    //  Create the attributes for an element.
    //-------------------------------------------------------------------------------
    //  @params:  Attributes
    //  @return:  String:String
    //-------------------------------------------------------------------------------
    protected String getAttributes(Attributes attrs) {
        StringBuffer attributes = new StringBuffer();
        int len = (attrs != null) ? attrs.getLength() : 0;

        for (int i = 0; i < len; i++) {
            // Each attribute is written as name="value" with a trailing space. For example, a and
            // b give a="1" b="2" followed by a space, which sits inside the open start tag.
            attributes.append((attrs.getLocalName(i).length() > 0) ? attrs.getLocalName(i) : attrs.getQName(i));
            attributes.append("=\"");
            attributes.append(normalize(attrs.getValue(i)));
            attributes.append("\" ");
        }

        return(attributes.toString());
    }


    // ===============================================================================
    //
    //
    //  ACCESSORS
    //
    //
    // ===============================================================================

    //-------------------------------------------------------------------------------
    //  Need to check this if we got some serious parsing errors.
    //-------------------------------------------------------------------------------
    public boolean isFatalParse() {
        return(m_fatalParse);
    }


    //-------------------------------------------------------------------------------
    //  Need to check this if we got some parsing errors, including ignored fatal ones.
    //-------------------------------------------------------------------------------
    public boolean isParseErrors() {
        return(m_parseErrors);
    }


    //-------------------------------------------------------------------------------
    //  Retrieve the rare parse errors.
    //-------------------------------------------------------------------------------
    public StringBuffer getErrors() {
        // This returns the live buffer, which startDocument replaces with a new one on every
        // parse.
        return(m_errors);
    }


    //-------------------------------------------------------------------------------
    //   Return the search terms for the current XML element location search.
    //-------------------------------------------------------------------------------
    public XMLParserElement[] getElements() {
        return(m_searchElements);
    }


    //-------------------------------------------------------------------------------
    //   Set the search terms for the current XML element location search.
    //-------------------------------------------------------------------------------
    public void setElements(XMLParserElement[] elements) {
        // Clear.
        if (elements != null) {
            // The values are cleared so that terms reused from an earlier parse start empty.
            for (int i = 0; i < elements.length; i++) elements[i].clearValues();
        }

        // Set.
        m_searchElements = elements;
    }


    //-------------------------------------------------------------------------------
    //   Return the searching term's parts.
    //-------------------------------------------------------------------------------
    public String toString() {
        // Each term is preceded by a space, and a final space is always added. Without terms the
        // result is " ".
        StringBuffer out = new StringBuffer();
        int size = (m_searchElements != null) ? m_searchElements.length : 0;

        for (int i = 0; i < size; i++) {
            out.append(' ');
            out.append(m_searchElements[i].toString());
        }

        out.append(' ');
        return(out.toString());
    }


    //-------------------------------------------------------------------------------
    //   Query:   Force the Xerces parser to validate the file (if possible) or not.
    //            Default is false.
    //   Use:     Is a feature that (a) may or may not be supported by the parser, and
    //            (b) slows down the parsing intensively.
    //-------------------------------------------------------------------------------
    public boolean getValidation() {
        return(m_setValidation);
    }


    //-------------------------------------------------------------------------------
    //   Query:  Force the Xerces parser to make the file namespace aware (if possible)
    //           or not.  Default is false.
    //   Use:    This is a feature that (a) may or may not be supported by the parser,
    //           and (b) slows down the parsing intensively.
    //-------------------------------------------------------------------------------
    public boolean getNameSpaces() {
        return(m_setNameSpaces);
    }


    //-------------------------------------------------------------------------------
    //   Query:  Force the Xerces parser to make the file schema aware (if possible)
    //           or not.  Default is true.
    //   Use:    This is a feature that (a) may or may not be supported by the parser,
    //           and (b) slows down the parsing intensively.
    //-------------------------------------------------------------------------------
    public boolean getSchemaSupport() {
        return(m_setSchemaSupport);
    }


    //-------------------------------------------------------------------------------
    //   Query:  Force the Xerces parser to make the file full schema aware (if possible)
    //           or not.  Default is false.
    //   Use:    This is a feature that (a) may or may not be supported by the parser,
    //           and (b) slows down the parsing intensively.
    //-------------------------------------------------------------------------------
    public boolean getSchemaFullSupport() {
        return(m_setSchemaFullSupport);
    }


    //-------------------------------------------------------------------------------
    //   Query:  Force the Xerces parser to load the external DTD when the
    //           non-validating processing is used instead of ignoring the DTD.
    //           Default is false.
    //   Use:    This is a feature that (a) may or may not be supported by the parser,
    //           and (b) slows down the parsing intensively.
    //-------------------------------------------------------------------------------
    public boolean getUseDtd() {
        return(m_useDtd);
    }


    //-------------------------------------------------------------------------------
    // Query:   Use the precanned internal DTDs by resolving entities during parsing
    //          thereby overriding (SYSTEM) links embedded in the document for DTDs.
    //          Default is false.
    // Use:     The parser checks DOCTYPE entries in the document and may use the
    //          links to retrieve secondary documents.
    //-------------------------------------------------------------------------------
    public boolean getUseDtdCatalog() {
        return(m_useDtdCatalog);
    }


    //-------------------------------------------------------------------------------
    //   Query:  Force the Xerces parser to not stop for fatal errors in the XML
    //           document. All warnings and errors are collected for the user.
    //           Default is false.
    //-------------------------------------------------------------------------------
    public boolean getIgnoreFatalParseErrors() {
        return(m_ignoreFatalParseErrors);
    }


    //-------------------------------------------------------------------------------
    //   Query:  Save the original markup inside elements that caused a parse switch.
    //           Default is false.
    //-------------------------------------------------------------------------------
    public boolean getRetainOriginalMarkup() {
        return(m_retainOriginalMarkup);
    }


    //-------------------------------------------------------------------------------
    //   Set:   Validate the XML document with the parser (if possible) or not.
    //-------------------------------------------------------------------------------
    public void setValidation(boolean validation) {
        m_setValidation = validation;
    }


    //-------------------------------------------------------------------------------
    //   Set:   Use the namespaces in the XML document with the parser (if possible)
    //          or not.
    //-------------------------------------------------------------------------------
    public void setNameSpaces(boolean nameSpaces) {
        m_setNameSpaces = nameSpaces;
    }


    //-------------------------------------------------------------------------------
    //   Set:   Use the schema spaces in the XML document with the parser (if possible)
    //          or not.
    //-------------------------------------------------------------------------------
    public void setSchemaSupport(boolean schemaSupport) {
        m_setSchemaSupport = schemaSupport;
    }


    //-------------------------------------------------------------------------------
    //   Set:   Use the full schema spaces in the XML document with the parser (if
    //           possible) or not.
    //-------------------------------------------------------------------------------
    public void setSchemaFullSupport(boolean schemaFullSupport) {
        m_setSchemaFullSupport = schemaFullSupport;
    }


    //-------------------------------------------------------------------------------
    //   Set:   Load the external DTD when the non-validating processing is used
    //          instead of ignoring the DTD.
    //-------------------------------------------------------------------------------
    public void setUseDtd(boolean useDtd) {
        m_useDtd = useDtd;
    }


    //-------------------------------------------------------------------------------
    //   Set:   Resolve entities through the precanned internal DTD catalog or not.
    //-------------------------------------------------------------------------------
    public void setUseDtdCatalog(boolean useDtdCatalog) {
        m_useDtdCatalog = useDtdCatalog;
    }


    //-------------------------------------------------------------------------------
    //   Set:  Ignore name spaces from the SAX parsing stream. This simulates hiding
    //         namespaces. DYNAMIC CHANGES DURING PARSING ARE NOT ALLOWED.
    //-------------------------------------------------------------------------------
    public void setIgnoreNamespaces(boolean flag) {
        // Change this only between parses. startElement and endElement must strip names the same
        // way, or the element stack and the end of collection get out of step.
        m_ignoreNamespaces = flag;
    }


    //-------------------------------------------------------------------------------
    //   Set:  Continue through the XML document even though fatal errors were found.
    //-------------------------------------------------------------------------------
    public void setIgnoreFatalParseErrors(boolean flag) {
        m_ignoreFatalParseErrors = flag;
    }


    //-------------------------------------------------------------------------------
    //   Set:  Collect the original XML markup for elements where content has been
    //         encoded and parsing is in the middle of multiple conditions and sub
    //         markup that is not matched  and may need to be retained for output.
    //         Otherwise SAX just removes the tags and only content is parsed.
    //-------------------------------------------------------------------------------
    public void setRetainOriginalMarkup(boolean flag) {
        m_retainOriginalMarkup = flag;
    }

}
