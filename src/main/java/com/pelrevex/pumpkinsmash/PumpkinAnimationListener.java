/*
 * Restarts wandering when a piece's move animation ends, so each moving pumpkin or bat picks a
 * fresh random target, chaining one-second moves one after another.
 */
package com.pelrevex.pumpkinsmash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class PumpkinAnimationListener extends AnimatorListenerAdapter {
    final GameActivity activity;
    final ImageView view;
    PumpkinAnimationListener(GameActivity activity, ImageView view) {
        super();
        this.activity = activity;
        this.view = view;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.moveRandomly(view);
    }
}
