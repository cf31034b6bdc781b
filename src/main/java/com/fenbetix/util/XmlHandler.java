package com.fenbetix.util;

import java.util.Map;

/**
 * Receives the parts of an XML document from XmlParser. CDATA sections come to cdata, one call
 * per section, apart from plain text.
 */
public interface XmlHandler {
    /**
     * Called once, before any other method of the handler.
     */
    void startDocument();

    void endDocument();

    /**
     * @param attributes the element's attributes, name to value, in a map the handler may change
     */
    void startElement(String name, Map attributes);

    void endElement(String name);

    /**
     * Text reaches the handler in one piece between markup, and whitespace between elements is
     * passed on as well.
     */
    void text(String text);

    void cdata(String data);

    void comment(String text);
}
