/*
 * Removes a tapped pumpkin while the game runs, playing glass for each hit and ending the round as
 * a win on the last one.
 */
package com.pelrevex.pumpkinsmash;

import android.view.View;
import android.view.ViewGroup;

class PumpkinClickListener implements View.OnClickListener {

    final GameActivity activity;

    PumpkinClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.finished) {
            ViewGroup parent = (ViewGroup)v.getParent();
            parent.removeView(v);
            activity.pumpkinsLeft--;
            // Si ja no queden mes pumpkins, joc guanyat
            if (activity.pumpkinsLeft==0) {
                activity.endGame(true, "WELL\nDONE!");
                // Desbloqueja el següent nivell
                if (activity.level == activity.unlockedLevel) {
                    activity.unlockedLevel++;
                    activity.saveLevel();
                }
            }
            else
                activity.playSound(activity.glassSound);
        }
    }
}
