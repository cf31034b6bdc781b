/*
 * Writes a small document with XmlWriter into a temporary file, then parses it with XmlUtil into a
 * dom4j tree and checks its structure. Pending attributes, goDown/goUp nesting and CDATA are each
 * traced through to the elements read back.
 */
package com.fenbetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.List;

import org.dom4j.Element;
import org.junit.Test;

public class XmlWriterTest {

    /**
     * Pending attributes go on the next element only (null values left out), goDown/goUp set the
     * level of the following elements, and CDATA keeps markup characters.
     */
    @Test
    public void writtenTreeReadsBack() throws Exception {
        File f = File.createTempFile("xmlwriter", ".xml");
        try {
            XmlWriter w = new XmlWriter(f.getPath());
            w.startDoc();
            // The int attribute is read back as the text "7".
            w.setAttribute("lastID", 7);
            w.printElement("Root");
            w.goDown();
            w.setAttribute("name", "a");
            w.setAttribute("skip", (String) null);
            w.printElement("Item");
            // goDown after the first Item puts leaf and description inside it, so that Item ends
            // up with two child elements.
            w.goDown();
            w.printEmptyElement("leaf");
            w.printElement("description");
            w.printCdata("x < y & \"z\"");
            // goUp returns to the Item level, so the second Item is a sibling of the first under
            // Root and has no children.
            w.goUp();
            w.setAttribute("name", "b");
            w.printElement("Item");
            // The file is parsed only after close, once the writer is finished with it.
            w.close();

            Element root = XmlUtil.read(f.getPath()).getRootElement();
            assertEquals("Root", root.getName());
            assertEquals("7", root.attributeValue("lastID"));
            List items = root.elements("Item");
            assertEquals(2, items.size());
            Element a = (Element) items.get(0);
            assertEquals("a", a.attributeValue("name"));
            assertNull(a.attributeValue("skip"));
            assertEquals(2, a.elements().size());
            // leaf has no attributes, because "name" and "skip" were used up by the Item before
            // it.
            assertEquals(0, a.element("leaf").attributeCount());
            assertEquals("x < y & \"z\"", a.elementText("description"));
            Element b = (Element) items.get(1);
            assertEquals("b", b.attributeValue("name"));
            assertEquals(0, b.elements().size());
            // A null element gives null instead of an exception.
            assertNull(XmlUtil.getAttributeValue(null, "name"));
        } finally {
            f.delete();
        }
    }
}
