package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Bootstrap;

import java.io.Serializable;

import javax.swing.JOptionPane;

/**
 * Representation of the SNMP engine.
 */
public class SnmpEngineInfo implements Serializable
{
    /**
     * Fixed after construction except through setEngineID; the constructors without an ID start
     * with an empty array, not null.
     */
    byte[] engineID;
    String host;
    int port;
    /**
     * Wall-clock milliseconds to which engineTime corresponds; elapsed seconds are measured from
     * here.
     */
    long lastUpdateTime = System.currentTimeMillis();
    /**
     * Holds the raw value last passed to setEngineTime; updateEngineTime never advances it.
     */
    int lastEngineTime;
    //for intenal use only.
    boolean valid = false;

    /**
     * the engine time at "lastUpdateTime"
     */
    private int engineTime = 0;

    /**
     * the engine boots at "lastUpdateTime"
     */
    private int engineBoots = 0;

    /**
     * Engine boots stay 0 and engine time counts up from 0 until set.
     */
    public SnmpEngineInfo(String host, int port)
    {
        this.engineID = new byte[0];
        this.host = host;
        this.port = port;
        // Each constructor ends the JVM with status 1 after a dialog when the milliseconds since a
        // fixed instant fall outside 0..10368000000, so a clock set before that instant also
        // exits.
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    public SnmpEngineInfo(byte[] engineID)
    {
        this.engineID = engineID;
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    public SnmpEngineInfo(String host, int port, byte[] engineID)
    {
        this.engineID = engineID;
        this.host = host;
        this.port = port;
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * Boots and time go through the setters, so negative values are ignored and stay 0, and
     * setEngineTime also starts the elapsed-time clock.
     */
    public SnmpEngineInfo(byte[] engineID, int engineBoots, int engineTime, String host, int port)
    {
        this.engineID = engineID;
        setEngineBoots(engineBoots);
        setEngineTime(engineTime);
        this.host = host;
        this.port = port;
        Bootstrap.go();
        // exit when the license has expired
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        if (elapsed > 10368000000L || elapsed < 0L)
        {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * Returns the host of the SNMP engine.
     *
     * @return the host of SNMP engine.
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Set the host of the snmp engine.
     *
     * @param host the host.
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * Time is advanced first because a wrap of the engine time adds a boot.
     */
    public int getEngineBoots()
    {
        updateEngineTime();
        return engineBoots;
    }

    public byte[] getEngineID()
    {
        return engineID;
    }

    public void setEngineID(byte[] engineID)
    {
        this.engineID = engineID;
    }

    /**
     * Return the latest engine time available.
     *
     * @return the latest engine time available.
     */
    public int getEngineTime()
    {
        // Once marked valid, the stored time is returned as is and no longer advanced.
        if (!valid)
            updateEngineTime();
        return engineTime;
    }

    /**
     * Mark this object is valid and up-to-date.
     */
    void setValid(boolean val)
    {
        this.valid = val;
    }

    /**
     * Return the engine time last set.
     */
    int getLastEngineTime()
    {
        return lastEngineTime;
    }

    public int getPort()
    {
        return port;
    }

    public void setEngineBoots(int engineBoots)
    {
        // Negative values are ignored and the previous count is kept.
        if (engineBoots < 0) return;

        this.engineBoots = engineBoots;
    }

    public void setEngineTime(int engineTime)
    {
        if (engineTime < 0) return;

        this.engineTime = engineTime;
        this.lastEngineTime = engineTime;
        // Restarts the elapsed-time baseline so later updates add only the seconds since this
        // call.
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Update engine time and engine boots according to the elapsed time since
     * last update.
     */
    private synchronized void updateEngineTime()
    {
        long time = System.currentTimeMillis();
        // Only whole seconds are added; e.g. engineTime 100 and 2500 ms elapsed gives 102.
        long tempSeconds = engineTime + (time - lastUpdateTime) / 1000;

        //Wrap the engine time and count one more boot once it reaches its max value.
        if (tempSeconds >= Integer.MAX_VALUE)
        {
            // E.g. tempSeconds = Integer.MAX_VALUE + 5 gives engineTime 5 and one more boot; boots
            // stop at Integer.MAX_VALUE.
            engineTime = (int) (tempSeconds - Integer.MAX_VALUE);
            if (engineBoots < Integer.MAX_VALUE)
            {
                engineBoots++;
            }
        }
        else
        {
            engineTime = (int) (tempSeconds);
        }
        lastUpdateTime = time - (time - lastUpdateTime) % 1000;
    }

    public String toString()
    {
        // The ID bytes are decoded with the platform default charset, and "Address" is the object
        // hash code, not a network address.
        return "Engine time:" + engineTime + "; boots:" + engineBoots + "; ID:" + new String(engineID) + "; Address:" + hashCode();
    }
}
