// Stand-in for the Paper server: runs timers as the server's ticks advance.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    /** A delay of 0 still waits for the next tick, as on Paper. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(nextId++, task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(scheduled);
        return scheduled;
    }

    public void cancelTask(int taskId) {
        tasks.removeIf(task -> task.getTaskId() == taskId);
    }

    public void cancelAll() {
        tasks.clear();
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            if (tasks.contains(task) && task.nextTick <= currentTick) {
                task.nextTick += task.period;
                // As on Paper, a task that throws is logged and keeps its schedule.
                try {
                    task.task.run();
                } catch (RuntimeException e) {
                    Logger.getLogger("Server").log(Level.WARNING, "Task #" + task.getTaskId() + " generated an exception", e);
                }
            }
        }
    }
}
