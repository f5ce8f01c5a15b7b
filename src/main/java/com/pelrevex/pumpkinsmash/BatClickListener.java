/*
 * Ends a running game as a loss when a bat is tapped, playing the sonar sound first; taps after
 * the game has finished are ignored.
 */
package com.pelrevex.pumpkinsmash;

import android.view.View;

class BatClickListener implements View.OnClickListener {
    final GameActivity activity;
    BatClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.finished) {
            activity.playSound(activity.sonarSound);
            activity.endGame(false, "FAILED:\nTouched a bat!");
        }
    }
}
