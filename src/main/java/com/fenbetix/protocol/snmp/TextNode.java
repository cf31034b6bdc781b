package com.fenbetix.protocol.snmp;

import java.util.Map;

import com.fenbetix.util.XmlNode;

/**
 * An element that holds a text and a set of values.
 *
 */
class TextNode extends XmlNode {
    String text;
    ValueTable valueTable;

    public TextNode(String name, Map atts) {
        super(name, atts);
        // valueTable starts null and this class offers no setter, so getValues returns null until
        // package code assigns it.
        this.valueTable = null;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ValueTable getValues() {
        return this.valueTable;
    }
}
