// Stand-in for the base library's ThreadPool (com.haopinjia.base.common.utils.ThreadPool),
// written from the app's callers.
package com.haopinjia.base.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {

    private static ExecutorService multipleThreadPool;

    public static synchronized ExecutorService getMultipleThreadPool() {
        if (multipleThreadPool == null) {
            multipleThreadPool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable, "multiple-thread-pool");
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
        }
        return multipleThreadPool;
    }
}
