/*
 * Runs on the main thread and copies the timer's latest timeLeft, in milliseconds, into the time
 * bar.
 */
package com.pelrevex.pumpkinsmash;

class ProgressUpdater implements Runnable {
    final CountdownTask timerTask;
    ProgressUpdater(CountdownTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.activity.timeBar.setProgress(timerTask.activity.timeLeft);
    }
}
