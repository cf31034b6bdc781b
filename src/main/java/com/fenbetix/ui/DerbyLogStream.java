package com.fenbetix.ui;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import com.fenbetix.util.ErrorLog;

/**
 * Derby's error stream (see SimulatorMain.disableDerbyLogFile): lines go to the debug log instead
 * of a derby.log file.
 */
class DerbyLogStream extends OutputStream
{
    private ByteArrayOutputStream line = new ByteArrayOutputStream();

    public synchronized void write(int b)
    {
        // Line feeds end a line and carriage returns are dropped, so CRLF and LF output log alike.
        if (b == '\n')
        {
            flush();
        }
        else if (b != '\r')
        {
            line.write(b);
        }
    }

    public synchronized void flush()
    {
        // Empty lines are not logged. The bytes become text in the platform charset.
        if (line.size() > 0) ErrorLog.debug(line.toString());
        line.reset();
    }
}
