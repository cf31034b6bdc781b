package com.fenbetix.protocol.snmp;

import com.fenbetix.ui.SimulatorMain;

import java.io.IOException;

import javax.swing.JOptionPane;

public class TrapDataWriter
  implements com.fenbetix.protocol.Listener
{
  public TrapDataWriter(int port, String outputFileName) throws IOException
  {

    this.port = port;
    receiver = new SnmpTrapdSession(this.port);
    receiver.addListener(this);
    output = new GzipFileStream(outputFileName, false);
    com.fenbetix.util.Bootstrap.go();
    // exits once the licence period has run out
    long elapsed = System.currentTimeMillis() - 1486501144085L;
    if(elapsed > 10368000000L || elapsed < 0L)
    {
      JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", 0);
      System.exit(1);
    }
  }

  public void addV3Params(String user, String authProtocol, String authPswd, String privPswd, byte[] engineID)
  {
    receiver.addV3Params(user, authProtocol, authPswd, privPswd, engineID);
  }

  public void setTrapdEngineID(byte[] engineID)
  {
    receiver.setEngineID(engineID);
  }

  public void start()
  {
    try
    {
      writeHeader();
      receiver.waitForTrap();
    }
    catch(IOException ex)
    {
      com.fenbetix.util.ErrorLog.error(ex);
    }
  }

  public void stop()
  {
    try
    {
      writeFooter();
      if(output != null)
        output.close();
      if(receiver == null)
      {
        return;
      }
      else
      {
        receiver.close();
        receiver = null;
        return;
      }
    }
    catch(IOException ex)
    {}
  }

  public void handleMsg(Object source, com.fenbetix.protocol.Msg message)
  {
    try
    {
      SnmpDataType type1 = (SnmpDataType)message;
      int trapType = type1.getType();
      com.fenbetix.util.ErrorLog.info("Receives trap:" + trapType);
      if(trapType != -92 && trapType != -89 && trapType != -90)
      {
        return;
      }
      writeLine("<Trap");
      writeAttribute("count", "1");
      TrapPduBase trap;
      int first = 0;
      if(trapType == -92)
      {
        SnmpV1Trap v1Trap = (SnmpV1Trap)type1;
        trap = v1Trap;
        writeAttribute("generic", "" + v1Trap.getGeneric());
        writeAttribute("time", "" + v1Trap.getTimestamp());
        writeAttribute("specific", "" + v1Trap.getSpecific());
        SimulatorMain.setStatusMessage("Received Trap:" + v1Trap.getEnterprise());
      }
      else
      {
        SnmpV2Notification notification = (SnmpV2Notification)type1;
        trap = notification;
        // sysUpTime.0 and snmpTrapOID.0 are the time and snmpTrapOID attributes
        first = 2;
        writeAttribute("snmpTrapOID", notification.getSnmpTrapOID());
        writeAttribute("time", "" + notification.getSysUpTime());
        SimulatorMain.setStatusMessage("Received Trap:" + notification.getSnmpTrapOID());
      }
      int count = trap.getVarBindCount();
      if(count > first)
      {
        writeLine(">");
        for(int i = first; i < count; i++)
        {
          writeLine("<Variable");
          SnmpVarBind vb = trap.getVarBind(i);
          writeAttribute("oid", vb.getName().toString());
          SnmpDataType value = vb.getValue();
          if(value != null)
            writeAttribute("valueType", SnmpTypes.getTypeString(value.getType()));
          writeLine(">");
          if(value == null)
            writeLine("<![CDATA[]]>");
          else
            writeLine("<![CDATA[" + com.fenbetix.util.StringUtil.removeNonPrintable(value.toString()) + "]]>");
          writeLine("</Variable>");
        }

        writeLine("</Trap>");
      } else
      {
        writeLine("/>");
      }
    }
    catch(IOException e)
    {
      com.fenbetix.util.ErrorLog.error(e);
    }
  }

  private void writeHeader()
    throws IOException
  {
    writeLine("<?xml version=\"1.0\"?>");
    writeLine("<SnmpSimulatorTrapData trapTimestampOffset=\"0\">");
    writeLine("<Traps>");
  }

  private void writeFooter()
    throws IOException
  {
    writeLine("</Traps>");
    writeLine("</SnmpSimulatorTrapData>");
  }

  private void writeAttribute(String name, Object value)
    throws IOException
  {
    writeLine(name + "=\"" + value + "\"");
  }

  private void writeLine(String str)
    throws IOException
  {
    byte buffer[] = com.fenbetix.util.StringUtil.toBytes(str + "\n");
    writeBytes(buffer, 0, buffer.length);
  }

  private void writeBytes(byte data[], int offset, int len)
    throws IOException
  {
    output.write(data, offset, len);
  }

  GzipFileStream output;
  SnmpTrapdSession receiver;
  int port;
}
