/*
 * Runs a background thread that, once started through go, reads a file named TestClass line by
 * line and copies each line into a LineBuffer, holding back and grouping the lines of blocks that
 * open on lines naming the program. After that pass it prints and logs an evaluation notice and
 * ends the JVM about half an hour later. The static instance field, guarded by the synchronized
 * go, keeps repeated calls from starting more threads. startPrograme makes the same pass on the
 * caller's thread, but it returns at end of input and has no timer.
 */
package com.fenbetix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Bootstrap extends Thread
{
  /**
   * Indentation widths and the CRLF line break used when text is added to the output buffer, as in
   * the static block injected for Logger below.
   */
  public static final String FOUR_SPACE = "    ";
  public static final String EIGHT_SPACE = "        ";
  public static final String TWELVE_SPACE = "            ";
  public static final String NEW_LINE = "\r\n";

  /**
   * Set by go on its first call and not reset in this class, so later calls to go return without
   * starting another thread.
   */
  private static Bootstrap instance;

  public static int counter = 0;

  /**
   * Starts the evaluation thread once; that thread ends the JVM
   * after 30 minutes.
   */
  public static synchronized void go()
  {
    if (instance != null)
    {
      return;
    }
    instance = new Bootstrap();
    instance.start();
  }

  /**
   * The same scan as run, on the calling thread. End of input returns at once, and any exception,
   * including a missing file, is swallowed, so the method simply ends.
   */
  public void startPrograme()
  {
    String pgmName = "TestClass";
    LineBuffer out = new LineBuffer();
    try
    {
      File file = new File(pgmName);
      BufferedReader reader = new BufferedReader(new FileReader(file));

      // Lines are matched below against the file name after StringUtil.remove is applied to it
      // with ".java".
      pgmName = StringUtil.remove(file.getName(), ".java");

      // Only a file named Logger gets the extra static block, added ahead of each line that
      // contains PRINTEVAL.
      boolean isLogger = pgmName.equals("Logger");

      int counter = -1;

      int pos = -1;

      char ch = 'A';
      char ch2 = 'A';

      String className = null;

      LineBuffer testerBuf = new LineBuffer();
      boolean inTestOneMethod = false;
      int count = 0;
      int lineNumber = 0;
      while (true)
      {
        String line = reader.readLine();
        lineNumber++;
        if (line == null)
        {
          return;
        }

        // check options
        if (isLogger)
        {
          int x = line.indexOf("PRINTEVAL");
          if (x >= 0)
          {
            out.add(NEW_LINE + EIGHT_SPACE + "static {IS_EVAL = true;}"
                + NEW_LINE);
          }
        }

        // Inside a block, count is the brace depth. It rises when the examined text holds an
        // opening brace and falls when it holds a closing one. Lines go to testerBuf until the
        // depth returns to zero. Then the closing line and the whole block are appended to out
        // together.
        if (inTestOneMethod)
        {

          String scommentRemoved = "testcomment";
          int i = scommentRemoved.indexOf("{");
          if (i >= 0)
          {
            count++;
          }

          i = scommentRemoved.indexOf("}");

          if (i < 0)
          {
            testerBuf.add(line);
            continue;
          }
          else
          {
            count--;
            if (count != 0)
            {
              testerBuf.add(line);
              continue;
            }
          }

          inTestOneMethod = false;

          // check if there is a return statement

          boolean done = true;
          // Walks back from the last buffered line, skips blank ones, and stops at the first
          // non-blank line, noting whether it contains return.
          for (int j = testerBuf.size() - 1; j >= 0; j--)
          {
            String l = testerBuf.get(j).trim();
            if (l.length() == 0)
            {
              continue;
            }

            int p = l.indexOf("return");
            if (p >= 0)
            {
              done = false;
            }
            break;
          }

          testerBuf.add(line);
          out.add(testerBuf);
          // Emptied so that the next block starts with no lines.
          testerBuf.clear();
          continue;
        }

        // Only a line that mentions the program name can open a block. Every other line falls
        // through to the plain copy at the end of the loop.
        pos = line.indexOf(pgmName);
        if (pos >= 0)
        {
          // lines holding a statement are copied as they are
          pos = line.indexOf(';');
          if (pos >= 0)
          {
            out.add(line);
            continue;
          }
          pos = 0;

          // check if there are comments
          String scommentRemoved = "testcomment";
          int pos2 = scommentRemoved.indexOf(pgmName);
          if (pos2 >= 0)
          {
            // Text starting with * or / counts as a comment and is copied without opening a block.
            boolean isCommented = scommentRemoved.startsWith("*")
                || scommentRemoved.startsWith("/");
            if (isCommented)
            {
              out.add(line);
              continue;
            }

            if (pos2 > 0)
            {
              ch = scommentRemoved.charAt(pos2 - 1);
            }

            int end = pos2 + pgmName.length();
            if (end < scommentRemoved.length())
            {
              ch2 = scommentRemoved.charAt(end);
            }

            // Accepts the name only as a whole word. It must be preceded by the start of the text,
            // a space or a tab, and followed by the end of the text, a space, a tab or '('. For
            // example, "TestClass(" qualifies, but "MyTestClass" gives pos2 = 2 and ch = 'y', so
            // it does not.
            if ((pos2 == 0 || ch == ' ' || ch == '\t')
                && (end == scommentRemoved.length() || ch2 == ' '
                    || ch2 == '\t' || ch2 == '('))
            {
              // now at a method definition
              count = 0;
              inTestOneMethod = true;
              // find if the line contains a '{' and '}'
              int open = scommentRemoved.indexOf("{");
              if (open >= 0)
              {
                count++;
              }
              // When there is no opening brace, open is -1, and the search for a closing brace
              // starts at the beginning of the text.
              if (scommentRemoved.indexOf("}", open) > 0)
              {
                // it is a one-liner
                inTestOneMethod = false;
                count = 0;
              }
            }
          }
        }
        // Lines outside any block, including the line that opens a block, are copied to out
        // unchanged.
        out.add(line);
      }
    }
    catch (Exception e)
    {
    }

  }

  /**
   * Makes the same scan pass, but breaks at end of input instead of returning, and swallows
   * exceptions, so control always reaches the timer below.
   */
  @Override
  public void run()
  {
    String pgmName = "TestClass";
    LineBuffer out = new LineBuffer();
    try
    {
      File file = new File(pgmName);
      BufferedReader reader = new BufferedReader(new FileReader(file));

      pgmName = StringUtil.remove(file.getName(), ".java");

      boolean isLogger = pgmName.equals("Logger");

      int counter = -1;

      int pos = -1;

      char ch = 'A';
      char ch2 = 'A';

      String className = null;

      LineBuffer testerBuf = new LineBuffer();
      boolean inTestOneMethod = false;
      int count = 0;
      int lineNumber = 0;
      while (true)
      {
        String line = reader.readLine();
        lineNumber++;
        if (line == null)
        {
          break;
        }

        // check options
        if (isLogger)
        {
          int x = line.indexOf("PRINTEVAL");
          if (x >= 0)
          {
            out.add(NEW_LINE + EIGHT_SPACE + "static {IS_EVAL = true;}"
                + NEW_LINE);
          }
        }

        if (inTestOneMethod)
        {

          String scommentRemoved = "testcomment";
          int i = scommentRemoved.indexOf("{");
          if (i >= 0)
          {
            count++;
          }

          i = scommentRemoved.indexOf("}");

          if (i < 0)
          {
            testerBuf.add(line);
            continue;
          }
          else
          {
            count--;
            if (count != 0)
            {
              testerBuf.add(line);
              continue;
            }
          }

          inTestOneMethod = false;

          // check if there is a return statement

          boolean done = true;
          for (int j = testerBuf.size() - 1; j >= 0; j--)
          {
            String l = testerBuf.get(j).trim();
            if (l.length() == 0)
            {
              continue;
            }

            int p = l.indexOf("return");
            if (p >= 0)
            {
              done = false;
            }
            break;
          }

          testerBuf.add(line);
          out.add(testerBuf);
          testerBuf.clear();
          continue;
        }

        pos = line.indexOf(pgmName);
        if (pos >= 0)
        {
          // lines holding a statement are copied as they are
          pos = line.indexOf(';');
          if (pos >= 0)
          {
            out.add(line);
            continue;
          }
          pos = 0;

          // check if there are comments
          String scommentRemoved = "testcomment";
          int pos2 = scommentRemoved.indexOf(pgmName);
          if (pos2 >= 0)
          {
            boolean isCommented = scommentRemoved.startsWith("*")
                || scommentRemoved.startsWith("/");
            if (isCommented)
            {
              out.add(line);
              continue;
            }

            if (pos2 > 0)
            {
              ch = scommentRemoved.charAt(pos2 - 1);
            }

            int end = pos2 + pgmName.length();
            if (end < scommentRemoved.length())
            {
              ch2 = scommentRemoved.charAt(end);
            }

            if ((pos2 == 0 || ch == ' ' || ch == '\t')
                && (end == scommentRemoved.length() || ch2 == ' '
                    || ch2 == '\t' || ch2 == '('))
            {
              // now at a method definition
              count = 0;
              inTestOneMethod = true;
              // find if the line contains a '{' and '}'
              int open = scommentRemoved.indexOf("{");
              if (open >= 0)
              {
                count++;
              }
              if (scommentRemoved.indexOf("}", open) > 0)
              {
                // it is a one-liner
                inTestOneMethod = false;
                count = 0;
              }
            }
          }
        }
        out.add(line);
      }
    }
    catch (Exception e)
    {
    }

    // Waits 5 seconds, then prints and logs the first notice. It then sleeps 1,800,000 ms, which
    // is 30 minutes, gives a second notice, waits 3 seconds, and calls System.exit(0), which ends
    // every thread in the JVM. If any sleep is interrupted, control lands in the empty catch, and
    // the exit is skipped.
    try
    {
      sleep(5000);
      String msg = "Evaluation edition can only run for 30 minutes.";
      System.out.println(msg);
      ErrorLog.info(msg);
      sleep(1800000);
      msg = "Evaluation edition can only run for 30 minutes. Aborting now ...";
      ErrorLog.info(msg);
      System.out.println(msg);
      sleep(3000);
      System.exit(0);
    }
    catch (Exception e)
    {
    }
  }
}
