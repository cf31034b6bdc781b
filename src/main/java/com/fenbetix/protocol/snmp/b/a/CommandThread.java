package com.fenbetix.protocol.snmp.b.a;

import com.fenbetix.util.ErrorLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs javac or java for the builder dialog as an outside process. The process is kept in
 * w.agentProcess so that Stop (and the next generate, compile or run) ends it; its output and
 * error lines go to the dialog's result area.
 */
class CommandThread
  extends Thread
{
  private w dialog;
  private String title;
  private String cmd;

  CommandThread(w outer, w dialog, String title, String cmd)
  {
    super("fenbetix agent builder thread");
    this.dialog = dialog;
    this.title = title;
    this.cmd = cmd;
  }

  public void run()
  {
    dialog.resultArea.append(title + ": " + cmd + "\n");
    try
    {
      // Published before either stream is read, so stopAgent can destroy this process while its
      // output is still being copied; destroying it ends both streams and the reads below.
      final Process process = Runtime.getRuntime().exec(cmd);
      w.agentProcess = process;
      // The error stream is drained on its own thread while this thread reads standard output. If
      // one pipe were left unread until the other closed, the process could block once that pipe
      // filled.
      Thread errReader = new Thread()
      {
        public void run()
        {
          copyLines(process.getErrorStream());
        }
      };
      errReader.start();
      copyLines(process.getInputStream());
      int exitCode = process.waitFor();
      // Joined after waitFor so that every error line is in the result area before the exit
      // message.
      errReader.join();
      if ((exitCode == 0) && (title.equals("Compile")))
      {
        dialog.resultArea.append("Compile finished successfully!\n");
      }
      else
      {
        dialog.resultArea.append(title + " ended with exit code " + exitCode + "\n");
      }
      // Cleared only if no newer process has replaced it meanwhile, so that a later run can still
      // be stopped.
      if (w.agentProcess == process)
      {
        w.agentProcess = null;
      }
    }
    catch (Exception e)
    {
      ErrorLog.error(e);
      dialog.resultArea.append(title + " failed: " + e + "\n");
    }
  }

  /**
   * Reads with the platform default charset, one line at a time, until the stream ends.
   */
  private void copyLines(InputStream in)
  {
    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      String line;
      while ((line = reader.readLine()) != null)
      {
        dialog.resultArea.append(line + "\n");
      }
      reader.close();
    }
    catch (Exception e)
    {
      // the stream ends when the process is destroyed
    }
  }
}
