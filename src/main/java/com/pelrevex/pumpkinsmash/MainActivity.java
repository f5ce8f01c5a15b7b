/*
 * Shows the level selection screen: it loads two menu sounds and a banner ad on creation, rereads
 * the highest unlocked level from shared preferences on every resume, and rebuilds the level grid
 * each time its window gains focus. LevelAdapter and its listeners read buttonSize, maxLevel,
 * glassSound and sonarSound from here and call playSound, so the grid reflects a level unlocked in
 * GameActivity once this screen returns.
 */
package com.pelrevex.pumpkinsmash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;

public class MainActivity extends Activity {
    int buttonSize;
    private SoundPool soundPool;
    int sonarSound, glassSound;
    private AudioManager audioManager;
    private float volume;
    Integer maxLevel;
    private GridView levelGrid;

    // Funcio per emetre el so
    protected void playSound(int sound) {
        // Current music volume divided by its maximum, the same scaling as in GameActivity.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume = volume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soundPool.play(sound,volume, volume, 1, 0, 1f);
    }

    /**
     * Offers the game's store link through a share chooser: the text extra carries the bare link,
     * the title extra an HTML anchor after the subject, and the subject a short invitation.
     */
    public void comparteixAplicacio(View view) {
      Intent i = new Intent();
      i.setAction(Intent.ACTION_SEND);
      i.setType("text/plain");

      String url = "https://play.google.com/store/apps/details?id=com.pelrevex.pumpkinsmash";
      String text = "<a href=\"" + url + "\">" + "Halloween Pumpkin Smash Free" + "</a>";
      String subject = "Found this game, try it! ";

      i.putExtra(Intent.EXTRA_TITLE, " "+(subject+text));
      i.putExtra(Intent.EXTRA_TEXT, url);
      i.putExtra(Intent.EXTRA_SUBJECT, subject);
      startActivity(Intent.createChooser(i, "Share link to the game"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Impedeix l'orientacio horitzontal
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Inicialitzar el so
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        glassSound = soundPool.load(this, R.raw.glass, 1);
        sonarSound = soundPool.load(this, R.raw.sonar, 1);

        // Inicialitzar el banner
        AdView mAdView = findViewById(R.id.anunci);
        b_2 adRequest = new d_2()
                .b("CE43F2302244751E85AEF555623B7553")
                .a();
        mAdView.a(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Per comprobar que no sobrepassis el nivell maxim
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Read on every resume, so after a winning game the returning screen sees the raised
        // level; defaults to 1 when nothing has been saved.
        maxLevel = sp.getInt("nivellAssolit", 1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, replacing the adapter so buttons are rebound against the
        // current maxLevel; buttonSize is a fifth of the content width, e.g. 216 px for 1080.
        if (hasFocus) {
            ViewGroup mainContent = findViewById(R.id.main_content);
            levelGrid = findViewById(R.id.gridview);
            levelGrid.setAdapter(new LevelAdapter(this,this));
            buttonSize=mainContent.getWidth()/5;
        }
    }
}
