/*
 * Tests the level menu under Robolectric. It starts whatever activity the manifest's launch intent
 * names, checks the grid of level buttons against the highest open level stored in shared
 * preferences, and checks what tapping open and locked levels, the share button and rotating the
 * screen do. It reuses GameActivityTest's helpers. One test passes the intent a level button
 * starts into GameActivityTest.play, wins that game, and then brings the menu back to see the next
 * level unlocked.
 */
package com.pelrevex.pumpkinsmash;

import static com.pelrevex.pumpkinsmash.GameActivityTest.played;
import static com.pelrevex.pumpkinsmash.GameActivityTest.prefs;
import static com.pelrevex.pumpkinsmash.GameActivityTest.tapAllPumpkins;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the activity that the manifest's launcher intent names, and gives it window focus. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component and not from MainActivity directly,
        // so the manifest's launcher entry is tested too; the cast is unchecked because the class
        // is found by name.
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return focus(Robolectric.buildActivity(launcher, intent).setup());
    }

    static <T extends Activity> ActivityController<T> focus(ActivityController<T> controller) {
        controller.windowFocusChanged(true);
        // Idling after focus runs anything the activity posted to the main looper, so that work is
        // done before the test makes its checks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static Button level(Activity activity, int level) {
        // Buttons are taken as grid children in level order, so level 1 is child 0.
        return (Button) activity.<GridView>findViewById(R.id.gridview).getChildAt(level - 1);
    }

    static void assertOpen(Activity activity, int level) {
        // An open level shows its number over the active pumpkin background.
        assertEquals(String.valueOf(level), level(activity, level).getText().toString());
        assertEquals(R.drawable.pumpkin_actiu, shadowOf(level(activity, level).getBackground()).getCreatedFromResId());
    }

    static void assertLocked(Activity activity, int level) {
        // A locked level shows empty text over the locked pumpkin background.
        assertEquals("", level(activity, level).getText().toString());
        assertEquals(R.drawable.pumpkin_bloquejat, shadowOf(level(activity, level).getBackground()).getCreatedFromResId());
    }

    @Test
    public void launcherShowsTheLevelGrid() throws Exception {
        Activity activity = launch().get();
        assertEquals(MainActivity.class, activity.getClass());
        // The grid always lists 31 levels; with nothing stored, only level 1 is open and the
        // banner has been sent a request.
        assertEquals(31, activity.<GridView>findViewById(R.id.gridview).getAdapter().getCount());
        assertOpen(activity, 1);
        assertLocked(activity, 2);
        assertNotNull(activity.<AdView>findViewById(R.id.anunci).lastRequest);
    }

    @Test
    public void tappingAnOpenLevelStartsIt() throws Exception {
        // Storing 3 opens levels 1 through 3 and leaves 4 locked.
        prefs().edit().putInt("nivellAssolit", 3).commit();
        Activity activity = launch().get();
        assertOpen(activity, 3);
        assertLocked(activity, 4);

        level(activity, 3).performClick();
        assertTrue(played(activity, R.raw.glass));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries the tapped level under "nivellJoc", which is the key
        // GameActivity reads.
        assertEquals(3, started.getIntExtra("nivellJoc", 0));
    }

    @Test
    public void tappingALockedLevelOnlyBeeps() throws Exception {
        Activity activity = launch().get();
        level(activity, 2).performClick();
        assertTrue(played(activity, R.raw.sonar));
        assertFalse(played(activity, R.raw.glass));
        // A locked button plays only the sonar sound and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOffersTheStoreLink() throws Exception {
        Activity activity = launch().get();
        ArrayList<View> share = new ArrayList<>();
        // The button is found by its visible text anywhere in the window, and the first match is
        // tapped.
        activity.getWindow().getDecorView().findViewsWithText(share, "Share", View.FIND_VIEWS_WITH_TEXT);
        share.get(0).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text send intent whose text is the store page and whose
        // subject is the invitation line.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelrevex.pumpkinsmash", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Found this game, try it! ", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void winningOpensTheNextLevelOnTheGrid() throws Exception {
        ActivityController<Activity> main = launch();
        level(main.get(), 1).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        // Pausing and stopping the menu stands for the game screen covering it.
        main.pause().stop();

        ActivityController<GameActivity> game = GameActivityTest.play(started);
        tapAllPumpkins(game.get());
        // Pausing a won game finishes it, just as leaving the board does.
        game.pause();
        assertTrue(game.get().isFinishing());

        // The menu comes back through restart, start and resume, then focus. Level 2 shows as open
        // only if one of those steps reads the stored level again.
        focus(main.restart().start().resume());
        assertOpen(main.get(), 2);
        assertLocked(main.get(), 3);
    }

    /** Turns the screen to landscape; the same activity stays and asks for portrait. */
    static void assertRotationKeepsPortrait(ActivityController<? extends Activity> controller) {
        // The change is built from a copy of the current configuration, with only the orientation
        // switched to landscape.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        Activity shown = controller.get();
        controller.configurationChange(landscape);
        // configurationChange recreates the activity unless its manifest entry says it handles the
        // change itself. Getting the same instance back therefore shows that the activity handles
        // rotation itself.
        assertSame(shown, controller.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shown.getRequestedOrientation());
    }

    @Test
    public void rotationKeepsBothScreensPortrait() throws Exception {
        assertRotationKeepsPortrait(launch());
        // The game screen is checked at level 1, where the Choreographer is left running.
        assertRotationKeepsPortrait(GameActivityTest.play(1));
    }
}
