package com.fenbetix.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses an XML document with SAX and passes its parts to an XmlHandler.
 */
public class XmlParser {

    /**
     * Only static methods are offered, so instances are never made.
     */
    private XmlParser() {
    }

    /**
     * The file is closed even when parsing throws.
     */
    public static void parse(XmlHandler handler, String fileName) throws Exception {
        InputStream in = new FileInputStream(fileName);
        try {
            parse(handler, in);
        } finally {
            in.close();
        }
    }

    public static void parse(XmlHandler handler, InputStream in) throws Exception {
        // Each call gets a new factory and parser, so no parser state is shared between calls.
        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        Adapter adapter = new Adapter(handler);
        // Registering the lexical handler is what delivers startCDATA, endCDATA and comment.
        // Without it, CDATA arrives as plain text and comments are dropped.
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", adapter);
        parser.parse(in, adapter);
    }

    /**
     * Gathers character data, so that text and each CDATA section reach the handler whole.
     */
    private static class Adapter extends DefaultHandler2 {
        private final XmlHandler handler;
        /**
         * Character data collected since the last flush. SAX may split one run of text over
         * several characters calls.
         */
        private final StringBuilder chars = new StringBuilder();

        Adapter(XmlHandler handler) {
            this.handler = handler;
        }

        /**
         * Empty runs are not reported, so text is never called with "".
         */
        private void flushText() {
            if (chars.length() > 0) {
                handler.text(chars.toString());
                chars.setLength(0);
            }
        }

        @Override
        public void startDocument() {
            handler.startDocument();
        }

        @Override
        public void endDocument() {
            flushText();
            handler.endDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            // Pending text goes out before the tag, so the handler sees events in document order.
            flushText();
            // Each element gets a fresh HashMap that the handler may keep or change. Attribute
            // order is not kept.
            Map map = new HashMap();
            for (int i = 0; i < atts.getLength(); i++) {
                map.put(atts.getQName(i), atts.getValue(i));
            }
            handler.startElement(qName, map);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            flushText();
            handler.endElement(qName);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            chars.append(ch, start, length);
        }

        @Override
        public void startCDATA() {
            // Text that comes before the section is flushed here so it is not merged into the
            // CDATA.
            flushText();
        }

        @Override
        public void endCDATA() {
            // Even an empty section is sent. The buffer is cleared so the section's content is not
            // reported again as text.
            handler.cdata(chars.toString());
            chars.setLength(0);
        }

        @Override
        public void comment(char[] ch, int start, int length) {
            // Pending text goes first, so the comment arrives in its place in the document.
            flushText();
            handler.comment(new String(ch, start, length));
        }
    }
}
