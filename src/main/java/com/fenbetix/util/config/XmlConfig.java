package com.fenbetix.util.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;

import com.fenbetix.util.AttributeXmlWriter;
import com.fenbetix.util.XmlElement;

/**
 * A configuration document: elements under one root, found by name and changed by attribute.
 */
public class XmlConfig {
    public static int mode = 0;

    private final Document document;
    private final String fileName;

    public XmlConfig(InputStream in) throws DocumentException {
        document = new SAXReader().read(in);
        // A null fileName marks a document read from a stream. getOutputStream then returns null.
        fileName = null;
    }

    public XmlConfig(String fileName) throws DocumentException {
        document = new SAXReader().read(new File(fileName));
        this.fileName = fileName;
    }

    /**
     * Returns the elements of that name anywhere in the document, in document order, or null when
     * there is none.
     */
    public XmlElement[] getElementsByName(String name) {
        List found = new ArrayList();
        // The root itself is checked too, so a name that matches the root returns the root first.
        collect(document.getRootElement(), name, found);
        // Returns null rather than an empty array, so callers must check for null.
        if (found.isEmpty()) {
            return null;
        }
        return (XmlElement[]) found.toArray(new XmlElement[found.size()]);
    }

    private static void collect(Element parent, String name, List found) {
        // getName gives the local name, so prefixed elements match without their prefix.
        if (parent.getName().equals(name)) {
            found.add(new XmlElement(parent));
        }
        // Depth-first, parent before children, which yields document order.
        for (Iterator it = parent.elementIterator(); it.hasNext();) {
            collect((Element) it.next(), name, found);
        }
    }

    /**
     * Returns the first element of that name, or null.
     */
    public XmlElement getElementByName(String name) {
        XmlElement[] elements = getElementsByName(name);
        // Walks the whole document even though only the first match is kept.
        return elements == null ? null : elements[0];
    }

    public String getAttributeValue(XmlElement element, String name) {
        return element.getElement().attributeValue(name);
    }

    public void setAttributeValue(XmlElement element, String name, String value) {
        // addAttribute replaces an existing value of that name.
        element.getElement().addAttribute(name, value);
    }

    /**
     * Adds an element with the given attributes at the end of the root element.
     */
    public void addElement(String name, Map attributes) {
        // Always appended as the root's last child, not placed next to existing elements of the
        // same name.
        Element element = document.getRootElement().addElement(name);
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Values go through String.valueOf, so numbers are written in decimal and a null value
            // becomes the text "null".
            element.addAttribute((String) entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * Removes every element of that name that has all the given attribute values.
     *
     * @return whether any element was removed
     */
    public boolean removeElement(String name, Map match) {
        // Matches anywhere in the document, not only among the root's children.
        XmlElement[] elements = getElementsByName(name);
        if (elements == null) {
            return false;
        }
        boolean removed = false;
        for (int i = 0; i < elements.length; i++) {
            Element element = elements[i].getElement();
            boolean same = true;
            // Stops at the first mismatch. An empty match map removes every element of that name.
            // An absent attribute never matches.
            for (Iterator it = match.entrySet().iterator(); it.hasNext() && same;) {
                Map.Entry entry = (Map.Entry) it.next();
                // Uses the same String.valueOf conversion as addElement, so a map used to add an
                // element also matches it.
                same = String.valueOf(entry.getValue()).equals(element.attributeValue((String) entry.getKey()));
            }
            // The root has no parent, so it is never removed even when it matches.
            if (same && element.getParent() != null) {
                element.getParent().remove(element);
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Returns a stream onto the file the document was read from, or null when it was read from a
     * stream.
     */
    public OutputStream getOutputStream() throws IOException {
        // Opening the stream truncates the file at once, so open it only right before save.
        return fileName == null ? null : new FileOutputStream(fileName);
    }

    /**
     * Writes the document to out, one attribute per line, and closes out.
     */
    public void save(OutputStream out) throws IOException {
        AttributeXmlWriter writer = new AttributeXmlWriter(out, OutputFormat.createPrettyPrint());
        writer.write(document);
        writer.close();
    }
}
