/*
 * Runs a background loop that sleeps for interval milliseconds and then calls target.advance(),
 * repeating until paused, interrupted or given a zero interval. pauseHandler and terminateHandler
 * only set a flag, so the loop ends after its current sleep finishes, without a further advance.
 * An interrupt ends the loop at once and saves the unslept time in leftoverMillis. The first sleep
 * of a later run() call then uses that leftover time.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.ErrorLog;

import javax.swing.JOptionPane;

class AdvanceThread extends Thread{
    TableAdvancer target;
    int interval;
    boolean paused=false;
    /**
     * Time left of an interrupted sleep. For example, with an interval of 5000 and an interrupt
     * after 2000 ms, this becomes 3000.
     */
    long leftoverMillis;

    public AdvanceThread(TableAdvancer target, int interval) {
        this.target=target;
        this.interval =interval;

        Bootstrap.go();
        // exits when the evaluation period is over or the clock is set before its start
        long elapsed=System.currentTimeMillis()-1486501144085L;
        if (elapsed>10368000000L || elapsed<0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    public void pauseHandler() {
        paused=true;
    }
    public void resumeHandler() {
        paused=false;
    }


    public void terminateHandler() {
        // Clearing the leftover as well makes a later run() start with a full interval instead of
        // the remainder.
        paused =true;
        leftoverMillis=0;
    }


    @Override
    public void run() {
        ErrorLog.info("Multiple instances");
        for (;;) {
            ErrorLog.info("Interval is "+interval);
            // A zero interval would make the loop advance with no delay, so the thread stops
            // instead.
            if (interval==0) {
                ErrorLog.info("Interval can't be 0. Exit");
                break;
            }
            long start=System.currentTimeMillis();
            try {
                if (leftoverMillis!=0) {
                    ErrorLog.debug("leftover:"+leftoverMillis);
                    Thread.sleep(leftoverMillis);
                    leftoverMillis=0;
                }
                else {
                    Thread.sleep(interval);
                }

            } catch (InterruptedException e) {
                long end=System.currentTimeMillis();
                leftoverMillis=interval-(end-start);
                break;
            }
            // Checked after the sleep, so a pause that arrives during a sleep still prevents that
            // interval's advance.
            if (paused) break;
            ErrorLog.info("Instance advance.");
            target.advance();
        }
        ErrorLog.info("Handler Thread ends.");
    }
}
