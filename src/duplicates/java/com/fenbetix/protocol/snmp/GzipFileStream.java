/*
 * Opens one file for either reading or writing behind a buffered stream and exposes it through
 * read/write or the getters. For reading, a name ending in ".gz" switches to gzip decompression
 * after first consuming emptyLength bytes from the raw file, and any other name is read as is.
 * Only the stream for the chosen direction is created; the other stays null.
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

public class GzipFileStream {

  /**
   * The file is opened at once, so a missing or unwritable path fails here with an IOException
   * rather than on first use.
   */
  public GzipFileStream(String fileName, boolean in) throws IOException {
    plain = true;

    if (in) {

      if (fileName.endsWith(".gz")) {
        plain = false;
      }

      FileInputStream fileInput = new FileInputStream(fileName);

      if (plain) {
        input = new BufferedInputStream(fileInput);
        return;
      }

      // skip the header written in front of the gzip data
      fileInput.read(new byte[emptyLength]);

      input = new GZIPInputStream(new BufferedInputStream(fileInput));
      return;
    }

    FileOutputStream fileOutput = new FileOutputStream(fileName);

    if (plain) {
      output = new BufferedOutputStream(fileOutput);
      return;
    }

    fileOutput.write(emptyBytes, 0, emptyLength);
    output = new GZIPOutputStream(new BufferedOutputStream(fileOutput));
  }

  /**
   * Works only on an instance built for reading, just as write needs one built for writing.
   */
  public int read(byte[] buffer, int offset, int length) throws IOException {
    return input.read(buffer, offset, length);
  }

  public void write(byte[] buffer, int offset, int length) throws IOException {
    output.write(buffer, offset, length);
  }

  public InputStream getInputStream() {
    return input;
  }

  public OutputStream getOutputStream() {
    return output;
  }

  public void close() throws IOException {

    if (output != null) {
      output.close();
    }

    if (input == null) {
      return;
    }

    input.close();
  }

  private InputStream input;

  private OutputStream output;

  private boolean plain;

  private static byte[] emptyBytes = {};

  private static final int emptyLength = emptyBytes.length;

}
