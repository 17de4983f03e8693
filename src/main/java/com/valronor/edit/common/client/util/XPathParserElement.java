/*
 * Turns a path string into the XMLParserElement settings that XMLStax reads: element name,
 * attribute predicate, attribute to extract and ancestor hierarchy. setXPath keeps the string, and
 * translateXPath splits it on slashes. The last element token configures this descriptor through
 * processElement and processExpression, and earlier tokens become XMLParserElementNode entries,
 * outermost first, through interpretElement. Example: "root/list[@type='a']/item/@id" sets element
 * item, attribute id and hierarchy [root, list with type='a'].
 */
package com.valronor.edit.common.client.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Parser element configured by a simple XPath: a slash-separated element path, where each
 * element may carry one <b>[@attr='value']</b> predicate, optionally ending in <b>@attribute</b>
 * to select an attribute value instead of the element text.
 */
public class XPathParserElement extends XMLParserElement {
    private String    xpath;

    /**
     * Leaves the path unset; clone uses it and fills every field afterwards.
     */
    protected XPathParserElement() {
        super(null,null);
    }

    public XPathParserElement(String key, String path) {
        super(key,null);
        setKey(key);
        setXPath(path);
    }

    /**
     * Translation sets only what the path contains, so settings from an earlier path on the same
     * instance remain unless overwritten.
     */
    public void setXPath(String p) {
        xpath = p;
        translateXPath(p);
    }

    public String getXPath() {
    return xpath;
    }

    /**
     * Copies the base fields, then setXPath derives name, predicate, attribute and hierarchy again
     * from the stored path.
     */
    @Override
    public XPathParserElement clone() {
      XPathParserElement newInstance = new XPathParserElement();
      newInstance.setKey(getKey());
      newInstance.setElementName(getElementName());
      newInstance.setAltElementField(getAltElementField());
      newInstance.setAltElementName(getAltElementName());
      newInstance.setAttributeName(getAttributeName());
      newInstance.setElementStack(getElementStack());

      newInstance.setXPath(getXPath());
      return newInstance;
    }

   protected void translateXPath(String path) {
        List<String> tokens = new ArrayList();
        XMLParserElementNode[] elementList = null;
        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        int numTokens = tokenizer.countTokens();

        // An empty path or one made only of slashes has no tokens and changes nothing; a single
        // token is taken as the element, even one starting with '@'.
        if (numTokens ==1) {
        // only one token found
            processElement(tokenizer.nextToken());
        } else if (numTokens > 1) {

            // tokenize all of the string parts
            int i = 0;
            try {
                while (i < numTokens) {
                    tokens.add(tokenizer.nextToken().replaceAll("/",""));
                    i++;
                }
            } catch (Exception e) {
            }

            int count = 0;
            String token = tokens.get(tokens.size()-1);
            // A trailing @attr selects that attribute and moves the element to the second-to-last
            // token; e.g. "a/b/@id" gives attribute id, element b and count 1 for hierarchy [a],
            // while "b/@id" gives count 0 and sets no hierarchy.
            if (token.startsWith("@")) {
               super.setAttributeName(token.substring(1));
               processElement(tokens.get(tokens.size()-2));
               count = numTokens-2;
            } else {
               processElement(token);
               count = numTokens-1;
            }

            // the remaining leading tokens form the ancestor hierarchy
            if (count > 0) {
                // add element stack for this element
                elementList = new XMLParserElementNode[count];
                int index = 0;
                while (index < count) {
                    elementList[index] = interpretElement(tokens.get(index++));
                }
                super.setHierarchy(elementList);
            }
        }
    }

    protected void processElement(String token) {
        if (token != null) {
            int bracketPos = token.indexOf('[');
            int endPos = token.indexOf(']');
            if (bracketPos != -1 && endPos != -1) {
                String expression = token.substring(bracketPos+1, endPos);

                String[] list = processExpression(expression);
                super.setAltElementField(list[0]);
                if (list[1] != null) {
                    super.setAltElementName(list[1]);
                }
                super.setElementName(token.substring(0,bracketPos));
            } else {
                super.setElementName(token);
            }
        }
    }

    /**
     * Uses the same bracket parsing for an ancestor; a predicate without a quoted value is dropped
     * and the node matches by name only.
     */
    protected XMLParserElementNode interpretElement(String token) {
        XMLParserElementNode element = null;

        if (token != null) {
            int bracketPos = token.indexOf('[');
            int endPos = token.indexOf(']');
            if (bracketPos != -1 && endPos != -1) {
                String expression = token.substring(bracketPos + 1, endPos);

                 String[] list = processExpression(expression);
                 if (list[1] != null) {
                     element = new XMLParserElementNode(token.substring(0, bracketPos), list[0], list[1]);
                 } else {
                     element = new XMLParserElementNode(token.substring(0, bracketPos));
                 }
             } else {
                 element = new XMLParserElementNode(token);
             }
        }
        return element;
    }

    protected String[] processExpression(String token) {
        String[] ret = new String[2];
        if (token.startsWith("@")) {
            int firstPos = token.indexOf("='");
            if (firstPos != -1) {
                ret[0] = token.substring(1,firstPos);
                int endPos = token.indexOf('\'',firstPos+2);
                if (endPos != -1) {
                 ret[1] = token.substring(firstPos+2,endPos);
                }
           } else {
               ret[0] = null;
               ret[1] = null;
           }
        } else {
           ret[0] = null;
           ret[1] = null;
        }
        return ret;
    }

    @Override
    public String toString() {
    return super.toString() + ", xpath=" + getXPath();
    }
}
