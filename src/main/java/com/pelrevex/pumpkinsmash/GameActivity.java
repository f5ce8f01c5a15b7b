/*
 * Plays one timed level. Once the window has focus and a size, it scatters ten pumpkins plus
 * level-dependent bats, starts CountdownTask on its own thread, and lets the tap listeners and
 * TimeoutTask end the round through endGame. The fields finished, timeLeft, startTime, timeBar and
 * handler are shared with those helper classes, and finished is the switch that stops the timer
 * loop and makes the tap listeners ignore taps. A win on the highest unlocked level raises the
 * stored level that MainActivity reads back. Losing the foreground finishes the activity, so a
 * round cannot be resumed.
 */
package com.pelrevex.pumpkinsmash;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;

public class GameActivity extends Activity {
    /**
     * timeLeft is in milliseconds, written by the timer thread and read on the main thread;
     * pumpkinsLeft counts pumpkins still on screen, and reaching zero wins.
     */
    int level, timeLeft, pumpkinsLeft;
    private int cellSize, maxX, maxY;
    /**
     * Makes the setup in onWindowFocusChanged run once, even if focus is lost and regained.
     */
    private Boolean started;
    Boolean finished;
    long startTime;
    private SoundPool soundPool;
    int sonarSound, glassSound;
    private int clapSound, laughSound;
    private AudioManager audioManager;
    private float volume;
    private int batCount, movingCount;
    int unlockedLevel;
    ProgressBar timeBar;
    /**
     * Created on the main thread, so runnables posted by the timer thread run where views may be
     * changed.
     */
    Handler handler = new Handler();

    private Thread timerThread;

    private Runnable timerTask = new CountdownTask(this);

    /**
     * Margins drawn from [0, maxX) and [0, maxY) keep a cell-sized sprite inside the game area, so
     * maxX and maxY must be set before this is called.
     */
    private ImageView addSprite(ViewGroup viewgroup, int idRes, int width, int height) {
        ImageView sprite = new ImageView(this);
        sprite.setImageResource(idRes);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = (int)(Math.random() * maxX);
        params.topMargin = (int)(Math.random() * maxY);
        viewgroup.addView(sprite, params);
        return sprite;
    }

    /**
     * Setting finished stops the countdown loop and makes the click listeners ignore taps. The
     * join then waits at most one more 200 ms sleep of the timer thread. Before the window first
     * gains focus no timer thread has started, so there is nothing to join.
     */
    private void stopTimer() {
        // Finalitzar la cuenta enrere
        finished=true;
        try {
            if (timerThread != null)
                timerThread.join();
        } catch (InterruptedException e) { e.printStackTrace(); }
    }

    /**
     * Ten pumpkins, the first movingCount of them wandering, then batCount bats that all wander;
     * pumpkinsLeft is reset here to match the ten.
     */
    private void spawnPumpkins(ViewGroup game) {
        pumpkinsLeft = 10;
        int i;
        for (i=0; i<10; i++) {
            ImageView pumpkin = addSprite(game, R.drawable.pumpkin, cellSize, cellSize);
            pumpkin.setOnClickListener(new PumpkinClickListener(this));
            if (i<movingCount)
                moveRandomly(pumpkin);
        }
        for (i=0; i<batCount; i++) {
            ImageView bat = addSprite(game, R.drawable.penat_animation, cellSize*2, cellSize);
            moveRandomly(bat);
            bat.setOnClickListener(new BatClickListener(this));
        }
    }

    /**
     * Each animation's end listener calls this again with a new target, so a piece keeps
     * wandering, one move per second.
     */
    void moveRandomly(ImageView gamePiece) {
        float randomX = (float)(Math.random() * maxX);
        float randomY = (float)(Math.random() * maxY);
        gamePiece.animate().x(randomX).y(randomY)
                .setDuration(1000)
                .setListener(new PumpkinAnimationListener(this, gamePiece));
    }

    /**
     * Shows the message over the game, loads the banner ad, plays clapping on a win or laughter on
     * a loss, then stops the timer; the listeners and TimeoutTask call it on the main thread.
     */
    final void endGame(boolean won, String message) {

        ViewGroup gameContent = findViewById(R.id.game_content);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        b_2 adRequest = new d_2()
                .b("CE43F2302244751E85AEF555623B7553")
                .a();
        AdView mAdView = findViewById(R.id.anunci);
        mAdView.a(adRequest);
        final TextView end = (TextView)inflater.inflate(R.layout.textview_joc_acabat, null);
        end.setText(message);
        gameContent.addView(end);
        if (won)
            playSound(clapSound);
        else
            playSound(laughSound);
        stopTimer();
    }

    /**
     * apply writes in the background; the key is the one MainActivity reads in onResume to lock or
     * unlock grid buttons.
     */
    final void saveLevel() {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
        spe.putInt("nivellAssolit", unlockedLevel);
        spe.apply();
    }

    // Funcio per emetre el so
    protected void playSound(int sound) {
        // Scales playback to the music stream's setting, e.g. 6 of 15 steps plays at 0.4 on both
        // channels, once, at normal rate.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume = volume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soundPool.play(sound,volume, volume, 1, 0, 1f);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // bloqueja sens portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        started = false;

        // Per comprobar que no sobrepassis el nivell maxim
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Highest level the player may start; only a win on exactly this level raises it.
        unlockedLevel = sp.getInt("nivellAssolit", 1);

        level = getIntent().getIntExtra("nivellJoc", 1);

        // Level 1 has no bats and no movers, 2 has one mover, 3 trades it for one bat, 4 has one
        // bat and one mover, 5 one bat and two movers, 6 two bats and one mover; the decrement
        // lowers the mover count each time a bat is added.
        batCount = level/3;
        movingCount = (level+1)/3;
        if (level%3==0)
            movingCount--;

        // Audio
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        // One stream, so at most one effect sounds at a time; the loaded sound ids are kept in
        // fields for playSound.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        glassSound = soundPool.load(this, R.raw.glass, 1);
        sonarSound = soundPool.load(this, R.raw.sonar, 1);
        clapSound = soundPool.load(this, R.raw.clap, 1);
        laughSound = soundPool.load(this, R.raw.risa, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the timer and finishing means a round that loses the foreground is abandoned
        // rather than paused.
        stopTimer();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pool loaded in onCreate; no sound can be played after this.
        soundPool.release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View sizes are known only after layout, which has happened once the window gains focus;
        // started keeps a later focus change from spawning a second set.
        if (!started && hasFocus) {
            ViewGroup game = findViewById(R.id.game_content);
            // Five cells across: a 1080 px wide area gives 216 px cells and a largest left offset
            // of 864.
            cellSize=game.getWidth()/5;
            maxX = game.getWidth()-cellSize;
            maxY = game.getHeight()-cellSize;

            spawnPumpkins(game);

            // Inici del cronometre
            finished=false;
            // finished must be false before the thread starts, or its loop would exit at once.
            timeLeft = 10000; // Temps en millisegons
            timeBar = findViewById(R.id.indicador_temps);
            timeBar.setMax(10000);
            timeBar.setProgress(10000); // Barra plena
            startTime = SystemClock.elapsedRealtime();
            // A new thread runs the shared timerTask; startTime is set just before, so the first
            // pass sees close to 10000 ms left.
            timerThread = new Thread(timerTask);
            timerThread.start();
            started = true;
        }
    }
}
