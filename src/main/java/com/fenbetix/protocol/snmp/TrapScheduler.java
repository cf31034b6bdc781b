/*
 * Replays queued traps in timed batches on its own thread. Calls to add group entries by absolute
 * time and store each new batch with its delay since the previous add, and run sleeps for each
 * delay and then sends that batch. Every entry is sent count times, as a v1 or v2 trap, through
 * TrapSender using the shared session. Entries should be added before start, because run reads the
 * batch count only once, when it begins.
 */
package com.fenbetix.protocol.snmp;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.ErrorLog;

public class TrapScheduler extends Thread
{
    long lastTime = 0;
    Hashtable batchesByTime = new Hashtable();
    ArrayList batches = new ArrayList();
    SnmpConfigFile session;
    boolean stopRequested = false;

    public TrapScheduler(SnmpConfigFile session)
    {
	this.session = session;
        Bootstrap.go();
        // usable for 120 days after the build timestamp
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        // The process exits when the clock reads earlier than the fixed instant or more than the
        // allowed span after it.
        if (elapsed > 10368000000L || elapsed < 0)
        {
            JOptionPane.showMessageDialog(null,
                "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * The flag stops the loop between batches, and the interrupt cuts short a sleep that is in
     * progress.
     */
    public void stopScheduler()
    {
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run()
    {
        try
        {
            // iL is read once, so batches added after the thread starts are never sent.
            for (int i = 0, iL = batches.size(); i < iL && !stopRequested; i++)
            {
                SnapshotHolder batch = (SnapshotHolder)batches.get(i);
                // A zero or negative delay, from an equal or earlier time, sends the batch at
                // once.
                if (batch.timestamp > 0)
                    sleep(batch.timestamp);
                sendBatch(batch);
            }
        }
        catch (InterruptedException wakeup)
        {
            // normal behavior
            // we have been stopped before expected end (normal end is when trap list is completed)
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
        }
    }

    private void sendBatch(SnapshotHolder batch)
    {
        ArrayList entries = batch.entries;
        for (int i = 0, iL = entries.size(); i < iL; i++)
        {
            TrapEntry entry = (TrapEntry)entries.get(i);
            for (int j = 0; j < entry.count; j++)
            {
                SnmpDataType o = entry.data;
                if (o instanceof SnmpV1Trap)
                {
                    SnmpV1Trap trap = (SnmpV1Trap)o;
                    // This changes the shared trap object itself, so the address stays set for any
                    // later sends of the same trap.
                    if (entry.address != null)
                        trap.setIpAddress(entry.address);
                    TrapSender.sendV1Trap(trap, session);
                }
                else
                {
                    SnmpTrap trap = (SnmpTrap)o;
                    if (entry.address == null)
                        TrapSender.sendV2Trap(trap, session);
                    else
                    {
                        try
                        {
                            int port = entry.port;
                            if (port < 0)
                                port = 162; // it was not actually specified
                            // A new socket is bound locally to the entry's address and port for
                            // each send, and failures are logged per trap without stopping the
                            // rest.
                            TrapSender.sendV2Trap(trap, session, new DatagramSocket(
                                port,
                                InetAddress.getByName(entry.address))
                            );
                        }
                        catch (Exception e)
                        {
                            ErrorLog.error("Trap was not sent out", e);
                        }
                    }
                }
            }
        }
    }

    public void add(TrapEntry entry, long time)
    {
        // For example, adds at 1000, 1000 and 2500 give two batches with delays 1000 and 1500,
        // because lastTime starts at 0.
        long delay = time - lastTime;
        lastTime = time;
        Long timeOb = new Long(time);
        // A time seen before joins its existing batch, even if other times were added in between.
        SnapshotHolder holder = (SnapshotHolder) batchesByTime.get(timeOb);
        if (holder == null)
        {
            holder = new SnapshotHolder(this);
            holder.timestamp = delay;
            holder.entries.add(entry);
            batches.add(holder);
            batchesByTime.put(timeOb, holder);
        }
        else
            holder.entries.add(entry);
    }
}
