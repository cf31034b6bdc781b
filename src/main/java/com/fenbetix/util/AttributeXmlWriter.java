/*
 * Customizes dom4j XML output so that each attribute of an element is printed on its own line at
 * the current indentation. One more newline and indent follow the last attribute, before the tag
 * is closed. Attribute values pass through the inherited attribute escaping before they are
 * written.
 */
package com.fenbetix.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class AttributeXmlWriter extends XMLWriter {
   public AttributeXmlWriter(OutputStream stream, OutputFormat format) throws UnsupportedEncodingException {
      super(stream, format);
   }

   // Writes each attribute on its own indented line
   protected void writeAttributes(Element element) throws IOException {
      int mode = ErrorLog.mode;
      int index = 0;
      int attributeCount = element.attributeCount();

      // An element with no attributes skips the loop but still gets the trailing newline and
      // indent.
      while(index < attributeCount) {
         this.println();
         this.indent();
         Attribute attribute = element.attribute(index);
         this.writer.write(" ");
         this.writer.write(attribute.getQualifiedName());
         this.writer.write("=\"");
         this.writeEscapeAttributeEntities(attribute.getValue());
         this.writer.write("\"");
         ++index;
         if (mode != 0) {
            return;
         }
      }

      this.println();
      this.indent();
   }
}
