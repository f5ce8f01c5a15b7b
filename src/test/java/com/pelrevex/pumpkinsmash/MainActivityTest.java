package com.pelrevex.pumpkinsmash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;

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
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return focus(Robolectric.buildActivity(launcher, intent).setup());
    }

    static <T extends Activity> ActivityController<T> focus(ActivityController<T> controller) {
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static Button level(Activity activity, int level) {
        return (Button) ((GridView) activity.findViewById(R.id.gridview)).getChildAt(level - 1);
    }

    static void assertOpen(Activity activity, int level) {
        assertEquals(String.valueOf(level), level(activity, level).getText().toString());
        assertEquals(R.drawable.pumpkin_actiu, shadowOf(level(activity, level).getBackground()).getCreatedFromResId());
    }

    static void assertLocked(Activity activity, int level) {
        assertEquals("", level(activity, level).getText().toString());
        assertEquals(R.drawable.pumpkin_bloquejat, shadowOf(level(activity, level).getBackground()).getCreatedFromResId());
    }

    @Test
    public void launcherShowsTheLevelGrid() throws Exception {
        Activity activity = launch().get();
        assertEquals(MainActivity.class, activity.getClass());
        assertEquals(31, activity.<GridView>findViewById(R.id.gridview).getAdapter().getCount());
        assertOpen(activity, 1);
        assertLocked(activity, 2);
        assertNotNull(activity.<AdView>findViewById(R.id.anunci).lastRequest);
    }
}
