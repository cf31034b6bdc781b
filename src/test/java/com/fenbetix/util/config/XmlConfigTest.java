/*
 * Parses an in-memory SnmpAgent document into XmlConfig, then queries it, changes an attribute,
 * adds a view and removes one trapSink. It saves to a byte stream and parses those bytes into a
 * second XmlConfig, so every edit is checked as it reads back after the save.
 */
package com.fenbetix.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.fenbetix.util.XmlElement;

public class XmlConfigTest {

    /**
     * Elements are found by name anywhere (null when none), changed by attribute, added and
     * removed by matching attributes, and a save reads back the same document.
     */
    @Test
    public void readChangeSave() throws Exception {
        String xml = "<SnmpAgent><properties port=\"161\" readCommunity=\"public\"/>"
                + "<trapSink hostname=\"a\" port=\"162\" version=\"2\"/><trapSink hostname=\"b\" port=\"162\" version=\"1\"/></SnmpAgent>";
        XmlConfig config = new XmlConfig(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // A config read from an input stream has no output stream of its own, so the save below is
        // given one.
        assertNull(config.getOutputStream());
        // A name that matches nothing gives null, not an empty array.
        assertNull(config.getElementsByName("trapd"));
        assertEquals(2, config.getElementsByName("trapSink").length);

        XmlElement props = config.getElementByName("properties");
        assertEquals("161", props.getValue("port"));
        config.setAttributeValue(props, "port", "1161");
        assertEquals("1161", config.getAttributeValue(props, "port"));

        Map attrs = new HashMap();
        attrs.put("name", "all");
        attrs.put("subTree", ".1");
        config.addElement("view", attrs);

        Map match = new HashMap();
        match.put("port", "162");
        match.put("version", "1");
        // port=162 fits both sinks but version=1 fits only "b", so every entry must match; "b" is
        // removed and "a" stays, as checked below.
        assertTrue(config.removeElement("trapSink", match));
        // The matching element is already gone, so a second call finds nothing and returns false.
        assertFalse(config.removeElement("trapSink", match));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        config.save(out);
        XmlConfig again = new XmlConfig(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("1161", again.getElementByName("properties").getValue("port"));
        XmlElement[] sinks = again.getElementsByName("trapSink");
        assertEquals(1, sinks.length);
        assertEquals("a", sinks[0].getAttributes().get("hostname"));
        // The added view survives the save with its subTree attribute.
        assertEquals(".1", again.getElementByName("view").getValue("subTree"));
    }
}
