package com.fenbetix.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads XML files with dom4j.
 */
public class XmlUtil
{
    /**
     * Parses the file; a missing file throws FileNotFoundException.
     */
    public static Document read(String fileName) throws DocumentException, IOException
    {
        // The stream is closed whether or not parsing succeeds.
        InputStream in = new FileInputStream(fileName);
        try
        {
            return new SAXReader().read(in);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * The attribute's value, or null when the element or the attribute is missing.
     */
    public static String getAttributeValue(Element element, String name)
    {
        // Callers can pass an element that may be absent without doing their own null check.
        if (element == null)
            return null;
        return element.attributeValue(name);
    }
}
