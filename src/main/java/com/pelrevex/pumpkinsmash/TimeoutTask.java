/*
 * Posted by the timer once time runs out; ends the round as a loss and empties the bar with the
 * final, zero or negative, timeLeft.
 */
package com.pelrevex.pumpkinsmash;

class TimeoutTask implements Runnable {
    final CountdownTask timerTask;
    TimeoutTask(CountdownTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.activity.endGame(false, "FAILED:\nTime finished!");
        timerTask.activity.timeBar.setProgress(timerTask.activity.timeLeft);
    }
}
