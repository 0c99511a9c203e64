package com.getui.gtc.report;

/**
 * A report job that {@link ReportScheduler} runs on the schedule queue.
 */
public interface ScheduledTask extends Runnable {
}
