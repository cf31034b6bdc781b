package com.fenbetix.core.thread;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

/**
 * A pool of daemon threads named after the pool, growing up to maxThreads.
 */
public class ThreadPool extends PooledExecutor {
    private int count = 0;

    public ThreadPool(final String name, int maxThreads) {
        super(maxThreads);
        setThreadFactory(new ThreadFactory() {
            public Thread newThread(Runnable command) {
                // Threads are named "name 1", "name 2" and so on. Numbers are never reused.
                Thread t = new Thread(command, name + " " + (++count));
                // Daemon threads do not keep the JVM alive after the other threads finish.
                t.setDaemon(true);
                return t;
            }
        });
    }
}
