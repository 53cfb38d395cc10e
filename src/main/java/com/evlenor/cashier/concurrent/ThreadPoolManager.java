/*
 * Stops the shared static executor in two stages: an orderly shutdown first, then a forced one if
 * tasks outlive the wait or the waiting thread is interrupted.
 */
package com.evlenor.cashier.concurrent;

import com.evlenor.cashier.e.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static ExecutorService executor;

    public static void shutdown() {
        if(executor == null) {
            return;
        }

        try {
            executor.shutdown();
            // Blocks the calling thread for up to 8000 ms before falling back to shutdownNow.
            if(!executor.awaitTermination(8000, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            AppLog.logError("ThreadFactory", "awaitTermination interrupted: " + e);
            executor.shutdownNow();
        }

    }

}
