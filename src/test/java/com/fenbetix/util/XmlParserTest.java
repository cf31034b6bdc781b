/*
 * Feeds one small document to XmlParser.parse with a handler that records every callback as a
 * short string. The whole event list is then compared at once, so both the order and the content
 * of the callbacks are checked.
 */
package com.fenbetix.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class XmlParserTest {

    /**
     * Each CDATA section comes whole to cdata, empty ones too, apart from the plain text beside
     * it; attributes come in a map the handler may change.
     */
    @Test
    public void cdataApartFromTextAndMutableAttributes() throws Exception {
        // The first CDATA section ends at the first "]]>", so its data is "v <1> & ]]". The
        // following ">" comes in a second section, which is how "]]>" is split across CDATA
        // sections.
        String xml = "<?xml version=\"1.0\"?><a x=\"1\"><!-- c -->t1<![CDATA[v <1> & ]]]]><![CDATA[>]]>"
                + "<b/><![CDATA[]]>t2</a>";
        final List events = new ArrayList();
        XmlParser.parse(new XmlHandler() {
            public void startDocument() {
                events.add("doc");
            }

            public void endDocument() {
                events.add("/doc");
            }

            public void startElement(String name, Map attributes) {
                // The put on the passed map shows in the same event: "a1y" for a, and "bnully" for
                // b, which has no x attribute.
                attributes.put("seen", "y");
                events.add(name + attributes.get("x") + attributes.get("seen"));
            }

            public void endElement(String name) {
                events.add("/" + name);
            }

            public void text(String text) {
                events.add("text:" + text);
            }

            public void cdata(String data) {
                events.add("cdata:" + data);
            }

            public void comment(String text) {
                events.add("comment:" + text);
            }
        }, new ByteArrayInputStream(xml.getBytes("UTF-8")));

        // The comment keeps its surrounding spaces, and the empty CDATA still gives an event with
        // empty data.
        assertEquals("[doc, a1y, comment: c , text:t1, cdata:v <1> & ]], cdata:>, bnully, /b, cdata:, text:t2, /a, /doc]",
                events.toString());
    }
}
