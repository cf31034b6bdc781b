package com.fenbetix.util;

import javax.swing.JTextArea;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appends one formatted log event to a TextAreaAppender's text area; run on the Swing event
 * thread.
 */
class AppendEventTask implements Runnable {
   private final TextAreaAppender appender;
   private final LoggingEvent event;

   AppendEventTask(TextAreaAppender appender, LoggingEvent event) {
      this.appender = appender;
      this.event = event;
   }

   public void run() {
      // The layout is read on each event, so a layout changed on the appender applies from the
      // next line on.
      Layout layout = TextAreaAppender.getLayout(appender);
      JTextArea area = TextAreaAppender.textAreaOf(appender);
      area.append(layout.format(event));
      // A layout that ignores throwables leaves the stack trace to the appender.
      if (layout.ignoresThrowable()) {
         String[] lines = event.getThrowableStrRep();
         // Events without a throwable give null here, so nothing extra is appended.
         if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
               area.append(lines[i] + Layout.LINE_SEP);
            }
         }
      }
      // Moving the caret to the end keeps the newest line in view.
      area.setCaretPosition(area.getDocument().getLength());
   }
}
