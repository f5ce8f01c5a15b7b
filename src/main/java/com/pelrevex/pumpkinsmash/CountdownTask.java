/*
 * Runs on a background thread and recomputes the time left from the real clock every 200 ms,
 * posting bar updates and the final timeout to the activity's handler so views are only touched on
 * the main thread.
 */
package com.pelrevex.pumpkinsmash;

import android.os.SystemClock;

class CountdownTask implements Runnable {
    final GameActivity activity;
    CountdownTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (!activity.finished && activity.timeLeft>0) {
            int elapsedTime = (int)  (SystemClock.elapsedRealtime() - activity.startTime);
            // Deriving from startTime keeps sleep drift out: 9,900 ms elapsed leaves 100, the next
            // pass leaves about -100 and ends the loop.
            this.activity.timeLeft = 10000-elapsedTime;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) { e.printStackTrace();}
            activity.handler.post(new ProgressUpdater(this));
        }

        // Temps esgotat
        if (!activity.finished && activity.timeLeft<=0) {
            activity.handler.post(new TimeoutTask(this));
        }
    }
}
