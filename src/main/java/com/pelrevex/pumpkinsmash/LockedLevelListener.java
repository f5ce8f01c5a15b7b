/*
 * Answers a tap on a locked level button with the sonar sound only, starting no game.
 */
package com.pelrevex.pumpkinsmash;

import android.view.View;

class LockedLevelListener implements View.OnClickListener {

    final LevelAdapter levelAdapter;

    LockedLevelListener(LevelAdapter levelAdapter) {
        this.levelAdapter = levelAdapter;
    }

    @Override
    public void onClick(View view) {
        levelAdapter.mainActivity.playSound(levelAdapter.mainActivity.sonarSound);
    }
}
