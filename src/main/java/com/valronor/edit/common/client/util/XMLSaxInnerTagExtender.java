package com.valronor.edit.common.client.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;

public class XMLSaxInnerTagExtender extends XMLSax {

    public static final class NestedTagRule {
        /**
         * Must be declared before the rule constants: each constructor below registers itself
         * here, and a later declaration would leave the map null during static initialisation.
         */
        private static final Map c_allRules = new HashMap();

        public static final NestedTagRule REMOVE_TAG_AND_CONTENT = new NestedTagRule("REMOVE_TAG_AND_CONTENT");

        /**
         * Will extend and remove the inner tags but leave the inner text within them.
         */
        public static final NestedTagRule REMOVE_TAG_ONLY = new NestedTagRule("REMOVE_TAG_ONLY");

        public static final NestedTagRule REPLACE_TAG_ONLY = new NestedTagRule("REPLACE_TAG_ONLY");

        public static final NestedTagRule PRESERVE_TAG_AND_CONTENT = new NestedTagRule("PRESERVE_TAG_AND_CONTENT");

        /**
         * Internal Constructor.
         */
        private NestedTagRule(String ruleName) {
            c_allRules.put(ruleName, this);
            m_name = ruleName;
        }

        /**
         * Returns null for a name that no constant registered.
         */
        public static NestedTagRule getRuleByName(String ruleName) {
            return (NestedTagRule) c_allRules.get(ruleName);
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "NestedTagRule:" + m_name;
        }

        private String m_name;
    }

    public static final class NestedTagAction {
        NestedTagRule m_action;
        String m_outerTagName;
        String m_innerTagName;

        /**
         * The tag name written in place of the inner tag with the REPLACE_TAG_ONLY action.
         */
        String m_replacement;

        /**
         * The replacement is only read for REPLACE_TAG_ONLY; PRESERVE_TAG_AND_CONTENT overwrites
         * it on a copy with the element's own name.
         */
        public NestedTagAction(NestedTagRule action, String outerTagName, String innerTagName, String replacement) {
            m_action = action;
            m_outerTagName = outerTagName;
            m_innerTagName = innerTagName;
            m_replacement = replacement;
        }

        /**
         * Copy Constructor.
         */
        public NestedTagAction(NestedTagAction other) {
            m_action = other.m_action;
            m_outerTagName = other.m_outerTagName;
            m_innerTagName = other.m_innerTagName;
            m_replacement = other.m_replacement;
        }

        /**
         * Never stored in m_actions. It is returned when no rule matches, and pushed as a
         * placeholder for tags nested inside removed content.
         */
        public static final NestedTagAction DEFAULT_ACTION = new NestedTagAction(
                NestedTagRule.PRESERVE_TAG_AND_CONTENT, "", "", "");
    }

    private StringBuffer m_tempBuffer = new StringBuffer(255);

    /**
     * Keyed by outer name, a space, then inner name; for example outer "p" and inner "b" give "p
     * b".
     */
    private Map m_actions = new HashMap();
    private static final char DELIMITER = ' ';

    private String m_outerQualifiedName = "";

    private String m_outerLocalName = "";

    /**
     * The stack of NestedTagAction objects that have been applied.
     */
    private Stack m_appliedActions = new Stack();

    public XMLSaxInnerTagExtender(boolean canonical, NestedTagAction[] innerTagHandling) {
        this(canonical, null, innerTagHandling);
    }

    public XMLSaxInnerTagExtender(boolean canonical, XMLParserElement[] elements, NestedTagAction[] innerTagHandling) {
        super(canonical, elements);

        // Create the Hashmap of inner tag handling overrides.
        if (innerTagHandling != null) {
            // A later entry with the same outer and inner names replaces an earlier one.
            for (int i = 0; i < innerTagHandling.length; i++) {
                // Add an action for the inner and outer combination; 
                m_tempBuffer.delete(0, m_tempBuffer.length());
                m_tempBuffer.append(innerTagHandling[i].m_outerTagName);
                m_tempBuffer.append(DELIMITER);
                m_tempBuffer.append(innerTagHandling[i].m_innerTagName);
                m_actions.put(m_tempBuffer.toString(), innerTagHandling[i]);
            }
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
     *            java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // Call the super class method.
        if (m_ignoreNamespaces) {
            super.endElement(uri, localName, qName);
        } else {
            super.endElement(uri, null, qName);
        }

        // Each start tag that pushed an entry pops exactly one here, so the stack stays paired
        // with the open nested tags.
        if (!m_appliedActions.empty()) {
            // Remove the last tag name for this end tag.
            NestedTagAction appliedAction = (NestedTagAction) m_appliedActions.pop();
            // Only the entry that switched output off (REMOVE_TAG_AND_CONTENT) switches it back
            // on. Placeholders popped while inactive write nothing.
            if (!m_currentElementActive) {
                if (appliedAction.m_action == NestedTagRule.REMOVE_TAG_AND_CONTENT) {
                    m_currentElementActive = true;
                }
            } else {
                if (appliedAction.m_action == NestedTagRule.PRESERVE_TAG_AND_CONTENT
                        || appliedAction.m_action == NestedTagRule.REPLACE_TAG_ONLY) {
                    // Add the end tag back in.
                    m_tempBuffer.delete(0, m_tempBuffer.length());
                    m_tempBuffer.append("</");
                    // For preserved tags this holds the element's own name, set when the start tag
                    // was written.
                    m_tempBuffer.append(appliedAction.m_replacement);
                    m_tempBuffer.append(">");
                    characters(m_tempBuffer);
                }

                if (appliedAction.m_action == NestedTagRule.REMOVE_TAG_ONLY) {
                    // Put in a space character to spread out the words;
                    m_tempBuffer.delete(0, m_tempBuffer.length());
                    m_tempBuffer.append(DELIMITER);
                    characters(m_tempBuffer);
                }
            }
        } else {
            // An empty stack means the outer element has ended, so the next active element becomes
            // the new outer.
            m_outerQualifiedName = "";
            m_outerLocalName = "";
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
     *            java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        // Builds a lookup key from the current outer element and this tag.
        if (m_currentElementActive) {
            // Look up the action for this outer and inner tag combination.
            NestedTagAction appliedAction = new NestedTagAction(
                    getAction(m_outerQualifiedName, m_outerLocalName, qName, localName));

            // Store the action that was applied.
            m_appliedActions.push(appliedAction);

            String tagToBeInserted = null;
            // Preserved tags are written under their qualified name when there is one, otherwise
            // under the local name.
            if (appliedAction.m_action == NestedTagRule.PRESERVE_TAG_AND_CONTENT) {
                tagToBeInserted = qName == null ? localName : qName;
                appliedAction.m_replacement = tagToBeInserted;
            } else if (appliedAction.m_action == NestedTagRule.REPLACE_TAG_ONLY) {
                tagToBeInserted = appliedAction.m_replacement;
            }

            if (tagToBeInserted != null) {
                // Insert the tag into the stream.
                m_tempBuffer.delete(0, m_tempBuffer.length());
                // getAction also uses m_tempBuffer, so the buffer is only cleared and reused after
                // the lookup has finished.
                m_tempBuffer.append('<');
                m_tempBuffer.append(tagToBeInserted);

                // Write out all the attributes.
                int numberAttributes = attrs.getLength();
                for (int i = 0; i < numberAttributes; i++) {
                    m_tempBuffer.append(' ');
                    if (attrs.getQName(i) != null) {
                        m_tempBuffer.append(attrs.getQName(i));
                    } else {
                        m_tempBuffer.append(attrs.getLocalName(i));
                    }
                    // Attribute values are wrapped in single quotes after normalize().
                    m_tempBuffer.append("='");
                    m_tempBuffer.append(normalize(attrs.getValue(i)));
                    m_tempBuffer.append('\'');
                }
                m_tempBuffer.append(">");
                characters(m_tempBuffer);
            }

            if (appliedAction.m_action == NestedTagRule.REMOVE_TAG_AND_CONTENT) {
                // Put in a space character to spread out the words;
                m_tempBuffer.delete(0, m_tempBuffer.length());
                m_tempBuffer.append(DELIMITER);
                characters(m_tempBuffer);
                // From here on, nested start tags push only placeholders until the matching end
                // tag.
                m_currentElementActive = false;
            }

            if (appliedAction.m_action == NestedTagRule.REMOVE_TAG_ONLY) {
                // Put in a space character to spread out the words;
                m_tempBuffer.delete(0, m_tempBuffer.length());
                m_tempBuffer.append(DELIMITER);
                characters(m_tempBuffer);
            }
        } else if (!m_appliedActions.empty()) {
            // We need to put something down on the stack for the nested
            // tags.
            m_appliedActions.push(NestedTagAction.DEFAULT_ACTION);
        }

        // Call the super class method.
        if (m_ignoreNamespaces) {
            super.startElement(uri, localName, qName, attrs);
        } else {
            super.startElement(uri, null, qName, attrs);
        }

        if (m_currentElementActive) {
            // Tests the outer name used in the current namespace mode, so only the first active
            // element is recorded as outer.
            if ((!m_ignoreNamespaces && m_outerQualifiedName.equals("")) || (m_ignoreNamespaces && m_outerLocalName.equals(""))) {
                // Store the current name as the outer name.
                m_outerLocalName = (localName != null && localName.length() > 0) ? localName : qName;
                m_outerQualifiedName = qName;
            }
        }
    }

    /**
     * Appends the given text to the current element buffer.
     */
    protected void characters(StringBuffer ch) {
        // The text is appended as a copy, so m_tempBuffer can be cleared and reused afterwards.
        m_currentBuffer.append(ch);
    }

    /**
     * Gets the current action supported for the given tag combination.
     *
     * @param outerQualifiedName
     * @param outerLocalName
     * @param innerQualifiedName
     * @param innerLocalName
     * @return the most qualified matching action, or the default action
     */
    private NestedTagAction getAction(String outerQualifiedName, String outerLocalName,
            String innerQualifiedName, String innerLocalName) {
        // We want to cycle through all 4 possible combinations of local-local, qualified-qualified, and mixed
        // combinations of these. This method is not efficient since it examines every possible combination.
        // Also, it may not be accurate since we will be using the same set of rules for matching local and
        // qualified names.

        // Convert the names to the 1 long name.
        m_tempBuffer.delete(0, m_tempBuffer.length());
        // Tries the key in four forms: qualified-qualified, qualified outer with local inner,
        // local outer with qualified inner, then local-local. Both forms share one rule map.
        m_tempBuffer.append(outerQualifiedName);
        m_tempBuffer.append(DELIMITER);
        m_tempBuffer.append(innerQualifiedName);
        NestedTagAction fullyQualified = (NestedTagAction) m_actions.get(m_tempBuffer.toString());

        m_tempBuffer.delete(0, m_tempBuffer.length());
        m_tempBuffer.append(outerQualifiedName);
        m_tempBuffer.append(DELIMITER);
        m_tempBuffer.append(innerLocalName);
        NestedTagAction outerQualified = (NestedTagAction) m_actions.get(m_tempBuffer.toString());

        m_tempBuffer.delete(0, m_tempBuffer.length());
        m_tempBuffer.append(outerLocalName);
        m_tempBuffer.append(DELIMITER);
        m_tempBuffer.append(innerQualifiedName);
        NestedTagAction innerQualified = (NestedTagAction) m_actions.get(m_tempBuffer.toString());

        m_tempBuffer.delete(0, m_tempBuffer.length());
        m_tempBuffer.append(outerLocalName);
        m_tempBuffer.append(DELIMITER);
        m_tempBuffer.append(innerLocalName);
        NestedTagAction fullyUnqualified = (NestedTagAction) m_actions.get(m_tempBuffer.toString());

        // Now determine the desired action. Choose the most qualified combination possible.
        NestedTagAction returnValue;
        // The first match in this order wins, so a fully qualified rule overrides a local one for
        // the same pair.
        if (fullyQualified != null) {
            returnValue = fullyQualified;
        } else if (outerQualified != null) {
            returnValue = outerQualified;
        } else if (innerQualified != null) {
            returnValue = innerQualified;
        } else if (fullyUnqualified != null) {
            returnValue = fullyUnqualified;
        } else {
            // Nothing found so use the default action, which preserves the tag and its content.
            returnValue = NestedTagAction.DEFAULT_ACTION;
        }

        return returnValue;
    }

    /**
     * @see com.valronor.edit.common.client.util.XMLSax#setIgnoreNamespaces(boolean)
     */
    @Override
    public void setIgnoreNamespaces(boolean ignore) {
        super.setIgnoreNamespaces(ignore);

        // Kept in step with the superclass so that the start and end handlers pick the same name
        // arguments.
        m_ignoreNamespaces = ignore;
    }

    public boolean getIgnoreNamespaces() {
        return m_ignoreNamespaces;
    }

    /**
     * Defaults to true, so local names are passed to the superclass until this is changed.
     */
    private boolean m_ignoreNamespaces = true;
}
