// Stand-in for the Paper server: a scheduled repeating task.
package org.bukkit.scheduler;

/**
 * No cancel method here, unlike Bukkit.
 */
public class BukkitTask {
    private final int taskId;
    final Runnable task;
    final long period;
    long nextTick;

    BukkitTask(int taskId, Runnable task, long nextTick, long period) {
        this.taskId = taskId;
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }
}
