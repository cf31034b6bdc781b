package com.fenbetix.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * An element of an XmlConfig document.
 */
public class XmlElement {
   /**
    * The wrapped dom4j element is not copied, so changes made through it show in the owning
    * document.
    */
   private final Element element;

   public XmlElement(Element element) {
      this.element = element;
   }

   public Element getElement() {
      return element;
   }

   public String getNodeName() {
      return element.getName();
   }

   /**
    * Returns the attribute value, or null when the element has no such attribute.
    */
   public String getValue(String key) {
      return element.attributeValue(key);
   }

   /**
    * Returns a new map of the attributes, name to value, in document order.
    */
   public Map getAttributes() {
      // A LinkedHashMap keeps document order. Keys are qualified names, so a prefixed attribute
      // appears as prefix:name.
      Map map = new LinkedHashMap();
      for (int i = 0; i < element.attributeCount(); i++) {
         Attribute attribute = element.attribute(i);
         map.put(attribute.getQualifiedName(), attribute.getValue());
      }
      return map;
   }

   /**
    * Returns only the node name, so lists and trees display that.
    */
   @Override
   public String toString() {
      return getNodeName();
   }
}
