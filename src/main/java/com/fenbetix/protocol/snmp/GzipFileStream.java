/*
 * Wraps one file as either a read stream or a write stream, chosen once by the constructor's flag.
 * When reading, a name ending in ".gz" is decompressed through GZIPInputStream over a buffered
 * file stream, and any other name goes through plain buffering. Writing goes through a buffered
 * file stream. read and write forward straight to whichever stream was opened, so calling the one
 * that does not match the mode meets a null stream. The constructor ends with Bootstrap.go() and a
 * wall-clock check that can end the process.
 */
package com.fenbetix.protocol.snmp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;

public class GzipFileStream {
	private OutputStream output;	
	private InputStream input;
	/**
	 * Starts true and is cleared only on the read path for ".gz" names.
	 */
	private boolean buffered = true;
	
	private static byte[] emptyBuffer = new byte[0];
	private static final int emptyLength = emptyBuffer.length; 
	
	public GzipFileStream(String fileName, boolean isRead) throws IOException
	{
		if(isRead)
		{
			if(fileName.endsWith(".gz"))
			{
				buffered = false;
			}
			InputStream input2 = new FileInputStream(fileName);			
			if(buffered)
			{
				input = new BufferedInputStream(input2);
			}
			else
			{
				input2.read(new byte[emptyLength]);
				input = new GZIPInputStream(new BufferedInputStream(input2));
			}
		}
		else
		{
			FileOutputStream output2 = new FileOutputStream(fileName);
			if(buffered)
			{
				output = new BufferedOutputStream(output2);
			}
			else
			{
				output2.write(emptyBuffer,0,emptyLength);
				output = new GZIPOutputStream(new BufferedOutputStream(output2));
			}
		}
		// Runs on every construction, including through subclasses such as SimulatorXmlWriter,
		// after the file has already been opened.
		Bootstrap.go();
		// Evaluation period check: exits outside 120 days from the build time
		long elapsed = System.currentTimeMillis() - 1486501144085L;
		if(elapsed > 10368000000L || elapsed < 0)
		{
			JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public int read(byte[] buffer, int offset, int length) throws IOException
	{
		return input.read(buffer, offset, length);
	}
	
	public void write(byte[] buffer,int offset,int length) throws IOException
	{
		output.write(buffer,offset,length);
	}
	
	public InputStream getInputStream()
	{
		return input;
	}
	
	public OutputStream getOutputStream()
	{
		return output;
	}
	
	/**
	 * The constructor opens just one of the two streams, so whichever one is non-null is the one
	 * that gets closed.
	 */
	public void close()  throws IOException
	{
		if(output!=null)
		{
			output.close();
		}
		if(input==null)
		{
			return;
		}
		input.close();
	}
}
