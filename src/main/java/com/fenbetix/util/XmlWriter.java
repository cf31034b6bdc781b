package com.fenbetix.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;

/**
 * Writes an XML file element by element. Attributes set with setAttribute go on the next printed
 * element; goDown makes the following elements children of the last printed one, goUp returns to
 * its parent. The document is written when the writer is closed.
 */
public class XmlWriter
{
    private final OutputStream out;

    private final Document doc = DocumentHelper.createDocument();

    /**
     * printElement adds to this branch. It starts at the document, so the first printed element
     * becomes the root.
     */
    private Branch parent = doc;

    /**
     * Stays null until the first printElement, so goDown and printCdata need at least one element
     * printed first.
     */
    private Element last;

    private boolean declaration;

    /**
     * Pending attributes, kept in call order until the next printElement applies them.
     */
    private final List<String[]> attributes = new ArrayList<String[]>();

    public XmlWriter(String fileName) throws IOException
    {
        out = new FileOutputStream(fileName);
    }

    /**
     * Starts the file with the XML declaration.
     */
    public void startDoc()
    {
        declaration = true;
    }

    /**
     * Sets an attribute of the next printed element; a null value is left out.
     */
    public void setAttribute(String name, String value)
    {
        if (value != null)
            attributes.add(new String[] {name, value});
    }

    public void setAttribute(String name, int value)
    {
        setAttribute(name, String.valueOf(value));
    }

    public void printElement(String name)
    {
        last = parent.addElement(name);
        for (String[] attr : attributes)
            last.addAttribute(attr[0], attr[1]);
        // Cleared after use so the attributes do not carry over to the following element.
        attributes.clear();
    }

    public void printEmptyElement(String name)
    {
        // Same as printElement. The element is written empty only if it gets no children or text.
        printElement(name);
    }

    /**
     * Puts the text as CDATA into the last printed element.
     */
    public void printCdata(String text)
    {
        last.addCDATA(text);
    }

    public void goDown()
    {
        // The last printed element becomes the parent of the elements printed after it.
        parent = last;
    }

    public void goUp()
    {
        // Needs a matching earlier goDown. At the top level, parent is the Document and this cast
        // throws ClassCastException.
        last = (Element) parent;
        // The root element has no parent element, so going up from it makes the document the
        // parent again.
        parent = last.getParent() != null ? last.getParent() : doc;
    }

    /**
     * Writes the document, closing all open levels, and closes the file.
     */
    public void close() throws IOException
    {
        try
        {
            OutputFormat format = OutputFormat.createPrettyPrint();
            // The declaration is written only when startDoc was called.
            format.setSuppressDeclaration(!declaration);
            AttributeXmlWriter writer = new AttributeXmlWriter(out, format);
            writer.write(doc);
            writer.flush();
        }
        finally
        {
            out.close();
        }
    }
}
