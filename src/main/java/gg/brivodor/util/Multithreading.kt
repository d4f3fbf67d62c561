/*
 * Runs work off the caller's thread: runAsync hands it to a pool that grows with demand, and
 * schedule hands it to one timed thread. Both use daemon threads, so pending tasks do not keep the
 * JVM from exiting.
 */
package gg.brivodor.util

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object Multithreading {
    private val pool = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
    /**
     * One thread runs every scheduled task in order of due time, so a slow task delays the ones
     * behind it.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }

    fun runAsync(runnable: () -> Unit) {
        pool.execute(runnable)
    }

    fun schedule(runnable: () -> Unit, delay: Long, unit: TimeUnit) = scheduler.schedule(runnable, delay, unit)
}
