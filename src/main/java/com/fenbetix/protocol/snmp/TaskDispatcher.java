/*
 * Repeatedly submits one PollTask per TrapThreshold in the config to a PooledExecutor until the
 * owning agent is stopped, pausing between passes. Every task gets the owner's interpreter, the
 * owner and the one seen set created here, so that set is shared across all tasks and passes.
 */
package com.fenbetix.protocol.snmp;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import bsh.Interpreter;

import com.fenbetix.util.ErrorLog;

import java.util.ArrayList;
import java.util.HashSet;

class TaskDispatcher extends Thread
{
    ThresholdSet config;
    CommunityAgent owner;
    PooledExecutor executor;
    HashSet seen;
    Interpreter interpreter;

    public TaskDispatcher(final ThresholdSet config, final CommunityAgent owner, final PooledExecutor executor) {
        this.seen = new HashSet();
        this.config = config;
        this.owner = owner;
        this.executor = executor;
        this.interpreter = owner.interpreter;
    }

    // Hands every poll entry to the executor, then waits the configured interval (seconds).
    public void run() {
        // Computed once before the loop, so a later change to config.interval is not picked up;
        // for example, 30 gives a 30000 ms pause.
        final int n = this.config.interval * 1000;
        while (!owner.stopped) {
            // The list is read again on each pass, but its size is fixed for the length of that
            // pass.
            final ArrayList entries = this.config.entries;
            final int size = entries.size();
            for (int i = 0; i < size; ++i) {
                final TrapThreshold pollEntry = (TrapThreshold)entries.get(i);
                try {
                    // A null executor means nothing is submitted, yet the loop still sleeps
                    // between passes.
                    if (this.executor != null) {
                        this.executor.execute(new PollTask(this.interpreter, pollEntry, this.owner, this.seen));
                    }
                }
                catch (Exception ex) {
                    ErrorLog.error(ex);
                }
            }
            // An interrupt during sleep is swallowed; the loop ends once the owner is stopped.
            try {
                Thread.sleep(n);
            }
            catch (Exception ex) {}
        }
    }
}
