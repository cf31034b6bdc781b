/*
 * A log4j appender that writes formatted log events into a read-only Swing text area. append hands
 * each event to AppendEventTask on the Swing event thread, and the package-private static
 * accessors expose the layout and text area. A static field holds the most recently constructed
 * appender. getInstance creates a default one with a SimpleLayout only when none exists. Each
 * constructor runs Bootstrap.go and the evaluation time check.
 */
package com.fenbetix.util;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;

public class TextAreaAppender extends AppenderSkeleton {
   private JTextArea textArea;
   private Layout textLayout;
   /**
    * Every constructor call overwrites this, so getInstance returns the newest appender, not
    * necessarily the first one.
    */
   private static TextAreaAppender instance = null;

   public TextAreaAppender() {
      super();
      int mode = ErrorLog.mode;
      this.textArea = new JTextArea();
      this.textArea.setEditable(false);
      this.textArea.setAutoscrolls(true);
      this.textLayout = new SimpleLayout();
      instance = this;
      Bootstrap.go();
      // Evaluation license: quit once the trial period is over or the clock was set back
      long elapsed = System.currentTimeMillis() - 1486501144085L;
      // When ErrorLog.mode is not 0, the process always ends here, with exit status -1, 0 or 1 from
      // the comparison.
      if (mode != 0) {
         System.exit(Long.compare(elapsed, 10368000000L));
      }
      if (elapsed > 10368000000L || elapsed < 0L) {
         JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", 0);
         System.exit(1);
      }

   }

   /**
    * The text area must not be null because it is made read-only at once. name sets the appender
    * name field inherited from AppenderSkeleton.
    */
   public TextAreaAppender(JTextArea textArea, Layout layout, String name) {
      super();
      int mode = ErrorLog.mode;
      this.textLayout = layout;
      this.name = name;
      this.textArea = textArea;
      this.textArea.setEditable(false);
      this.textArea.setAutoscrolls(true);
      instance = this;
      Bootstrap.go();
      // Evaluation license: quit once the trial period is over or the clock was set back
      long elapsed = System.currentTimeMillis() - 1486501144085L;
      if (mode != 0) {
         System.exit(Long.compare(elapsed, 10368000000L));
      }
      if (elapsed > 10368000000L || elapsed < 0L) {
         JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", 0);
         System.exit(1);
      }

   }

   /**
    * Component.enable() is the deprecated equivalent of setEnabled(true).
    */
   public void enable() {
      this.textArea.enable();
   }

   /**
    * Synchronized on the class, so concurrent first calls create only one default appender here.
    */
   public static synchronized TextAreaAppender getInstance() {
      TextAreaAppender current = instance;
      if (ErrorLog.mode == 0) {
         if (current == null) {
            instance = new TextAreaAppender();
         }
         current = instance;
      }

      return current;
   }

   public JTextArea getTextArea() {
      return this.textArea;
   }

   public void setLayout(Layout layout) {
      this.textLayout = layout;
   }

   public void setTextArea(JTextArea textArea) {
      this.textArea = textArea;
   }

   /**
    * Returning true tells log4j that this appender expects a layout.
    */
   public boolean requiresLayout() {
      return true;
   }

   /**
    * The text area is never written from the logging thread; invokeLater queues events in order on
    * the event thread.
    */
   protected void append(LoggingEvent event) {
      SwingUtilities.invokeLater(new AppendEventTask(this, event));
   }

   /**
    * Nothing is released, and the text area stays usable after the appender closes.
    */
   public void close() {
   }

   /**
    * Give other code in the package the private layout and text area of a given appender.
    */
   static Layout getLayout(TextAreaAppender appender) {
      return appender.textLayout;
   }

   static JTextArea textAreaOf(TextAreaAppender appender) {
      return appender.textArea;
   }
}
