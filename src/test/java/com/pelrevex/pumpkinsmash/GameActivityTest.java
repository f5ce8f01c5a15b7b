/*
 * Plays whole games in GameActivity under Robolectric: opening a level, tapping pieces, letting
 * the clock run out, or leaving the board. The static helpers are shared with MainActivityTest.
 * prefs and played read the stored highest open level and the sounds that were played. pieces and
 * message read the board's children. play builds and focuses the board, and runFrames moves the
 * paused clock on for levels that animate. Each test starts from its own preferences, so tests
 * that store no level expect "nivellAssolit" to be absent at the end.
 */
package com.pelrevex.pumpkinsmash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Whether the activity's own sound pool has played the resource. */
    static boolean played(Activity activity, int sound) throws Exception {
        // getDeclaredField looks only at the runtime class itself and not its superclasses, so
        // both activities that are checked this way must declare their own soundPool field.
        Field pool = activity.getClass().getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(activity)).wasResourcePlayed(sound);
    }

    /**
     * Opens the board as a level button's intent does. From level 2 on, pieces glide for ever, so
     * the Choreographer is paused: frames then come only as the main looper's clock is moved on.
     */
    static ActivityController<GameActivity> play(Intent intent) {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // getIntExtra falls back to 1 when the intent carries no level, so such an intent is
        // treated as level 1 and leaves the Choreographer running.
        if (intent.getIntExtra("nivellJoc", 1) > 1)
            ShadowChoreographer.setPaused(true);
        // The countdown waits for window focus, so every board opened here has its timer running
        // when it is returned.
        controller.windowFocusChanged(true);
        return controller;
    }

    static ActivityController<GameActivity> play(int level) {
        // Builds the same explicit intent that a level button starts, with the level under
        // "nivellJoc".
        return play(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("nivellJoc", level));
    }

    /** The board's pieces that show the drawable. */
    static List<ImageView> pieces(Activity game, int drawable) {
        ViewGroup board = game.findViewById(R.id.game_content);
        List<ImageView> found = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            View child = board.getChildAt(i);
            // Pieces are matched by the resource their drawable was created from, and only among
            // the board's direct children.
            if (child instanceof ImageView && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawable)
                found.add((ImageView) child);
        }
        return found;
    }

    /** The end message over the board, or null while the game goes on. */
    static String message(Activity game) {
        ViewGroup board = game.findViewById(R.id.game_content);
        // The end message is expected to be the last child added to the board; an empty board
        // gives getChildAt(-1), which returns null, so the result is null.
        View last = board.getChildAt(board.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    /** Moves the clock on a frame at a time, as the paused Choreographer needs to draw each one. */
    static void runFrames(int millis) {
        // The time steps in 20 ms frames and rounds up, so 1200 gives 60 frames while 1210 gives
        // 61 (0 through 1200).
        for (int time = 0; time < millis; time += 20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void tapAllPumpkins(Activity game) {
        // pieces returns its own list before any click, so pumpkins leaving the board while they
        // are tapped do not disturb the loop.
        for (ImageView pumpkin : pieces(game, R.drawable.pumpkin))
            pumpkin.performClick();
    }

    @Test
    public void boardHoldsTenPumpkinsAndTheLevelsBatsThatGlide() {
        GameActivity first = play(1).get();
        assertEquals(10, pieces(first, R.drawable.pumpkin).size());
        assertTrue(pieces(first, R.drawable.penat_animation).isEmpty());
        ProgressBar bar = first.findViewById(R.id.indicador_temps);
        // Level 1 starts with the bar full, its maximum and its progress both 10000.
        assertEquals(10000, bar.getMax());
        assertEquals(10000, bar.getProgress());

        GameActivity sixth = play(6).get();
        List<ImageView> pieces = pieces(sixth, R.drawable.pumpkin);
        assertEquals(10, pieces.size());
        List<ImageView> bats = pieces(sixth, R.drawable.penat_animation);
        assertEquals(2, bats.size());
        // A bat is laid out twice as wide as a pumpkin and exactly as tall as a pumpkin is wide.
        assertEquals(2 * pieces.get(0).getLayoutParams().width, bats.get(0).getLayoutParams().width);
        assertEquals(pieces.get(0).getLayoutParams().width, bats.get(0).getLayoutParams().height);

        // Level 6 has two bats and one moving pumpkin; each glide lasts a second, then the next one starts.
        pieces.addAll(bats);
        runFrames(1200);
        int gliding = 0;
        for (ImageView piece : pieces)
            if (piece.getTranslationX() != 0 || piece.getTranslationY() != 0)
                gliding++;
        assertEquals(3, gliding);
        float x = bats.get(0).getTranslationX();
        runFrames(1000);
        // One more second on, the first bat's offset has changed, which shows that its next glide
        // has started; the delta of 0 demands any change at all.
        assertNotEquals(x, bats.get(0).getTranslationX(), 0);
    }

    @Test
    public void winningTheHighestOpenLevelUnlocksTheNext() throws Exception {
        // Level 3 is the highest open level, so winning it is the case that should store 4.
        prefs().edit().putInt("nivellAssolit", 3).commit();
        GameActivity game = play(3).get();
        AdView banner = game.findViewById(R.id.anunci);
        List<ImageView> pumpkins = pieces(game, R.drawable.pumpkin);
        pumpkins.get(0).performClick();
        // A tapped pumpkin leaves the board, and the banner gets no request while play goes on.
        assertNull(pumpkins.get(0).getParent());
        assertTrue(played(game, R.raw.glass));
        assertNull(message(game));
        assertNull(banner.lastRequest);

        // Only the nine remaining pumpkins are tapped, because the first one is no longer on the
        // board.
        tapAllPumpkins(game);
        assertTrue(pieces(game, R.drawable.pumpkin).isEmpty());
        assertEquals("WELL\nDONE!", message(game));
        assertTrue(played(game, R.raw.clap));
        assertNotNull(banner.lastRequest);
        assertEquals(4, prefs().getInt("nivellAssolit", 0));

        // After a win the board ignores taps, so a bat neither changes the message nor plays its
        // sound.
        pieces(game, R.drawable.penat_animation).get(0).performClick();
        assertEquals("WELL\nDONE!", message(game));
        assertFalse(played(game, R.raw.sonar));
    }

    @Test
    public void replayingAnOlderLevelSavesNothingNew() {
        prefs().edit().putInt("nivellAssolit", 5).commit();
        GameActivity game = play(1).get();
        tapAllPumpkins(game);
        assertEquals("WELL\nDONE!", message(game));
        // The stored level only ever rises: winning level 1 leaves 5 in place.
        assertEquals(5, prefs().getInt("nivellAssolit", 0));
    }

    @Test
    public void touchingABatLoses() throws Exception {
        GameActivity game = play(3).get();
        pieces(game, R.drawable.penat_animation).get(0).performClick();
        assertEquals("FAILED:\nTouched a bat!", message(game));
        assertTrue(played(game, R.raw.sonar));
        assertTrue(played(game, R.raw.risa));

        // After a loss, taps on pumpkins are ignored and no level is saved.
        pieces(game, R.drawable.pumpkin).get(0).performClick();
        assertEquals(10, pieces(game, R.drawable.pumpkin).size());
        assertFalse(prefs().contains("nivellAssolit"));
    }

    @Test
    public void timeRunningOutLoses() throws Exception {
        GameActivity game = play(1).get();
        // Moving the clock on 10 seconds, the bar's full length, only lets the countdown's thread
        // see the time pass. The loop then waits in real time for at most 50 tries of 20 ms, about
        // one second, and each idle runs whatever that thread has posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The countdown's thread sees the clock move on within one 200 ms tick and posts the timeout.
        for (int tick = 0; tick < 50 && !game.finished; tick++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("FAILED:\nTime finished!", message(game));
        assertEquals(0, game.<ProgressBar>findViewById(R.id.indicador_temps).getProgress());
        assertTrue(played(game, R.raw.risa));
        assertFalse(prefs().contains("nivellAssolit"));
    }

    @Test
    public void leavingTheBoardStopsTheCountdownAndFinishes() throws Exception {
        // Leaving before the window first gains focus, when no countdown has started yet.
        assertTrue(Robolectric.buildActivity(GameActivity.class).setup().pause().get().isFinishing());

        ActivityController<GameActivity> controller = play(1);
        controller.pause();
        assertTrue(controller.get().isFinishing());
        assertTrue(controller.get().finished);

        // The 400 ms real sleep covers two 200 ms ticks after the clock has passed the limit, so a
        // countdown that was still running would have posted the timeout by now; no message shows
        // it was stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(message(controller.get()));
    }
}
