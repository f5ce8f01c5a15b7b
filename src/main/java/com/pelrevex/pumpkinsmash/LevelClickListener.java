/*
 * Starts GameActivity for the level captured when the grid button was bound, passing it under the
 * extra key GameActivity reads, after playing the glass sound through MainActivity.
 */
package com.pelrevex.pumpkinsmash;

import android.content.Intent;
import android.view.View;

class LevelClickListener implements View.OnClickListener {
    final LevelAdapter levelAdapter;
    final int level;

    LevelClickListener(LevelAdapter levelAdapter, int level) {
        this.levelAdapter = levelAdapter;
        this.level = level;
    }

    @Override
    public void onClick(View v) {
        levelAdapter.mainActivity.playSound(levelAdapter.mainActivity.glassSound);
        Intent gameIntent = new Intent(v.getContext(), GameActivity.class);
        gameIntent.putExtra("nivellJoc", level);
        levelAdapter.mainActivity.startActivity(gameIntent);
    }
}
