package org.bukkit.scheduler;

/**
 * Stand-in for Bukkit's BukkitTask: a task of the scheduler, run at a tick and then every period
 * ticks, or once when the period is not positive.
 */
public class BukkitTask {

    private final Runnable task;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable task, long firstTick, long period) {
        this.task = task;
        this.nextTick = firstTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Runs the task if it is due at this tick.
     */
    void runIfDue(long tick) {
        if (cancelled || tick < nextTick) {
            return;
        }
        if (period > 0) {
            nextTick = tick + period;
        } else {
            cancelled = true;
        }
        task.run();
    }
}
