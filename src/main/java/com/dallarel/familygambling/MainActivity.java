/*
 * Turns a touch on the throw button into a random result shown with an image, an animated GIF and
 * a sound. Pressing shows a default picture and a looping GIF. Releasing plays a fall sound, draws
 * a number from 0 to 16 and maps it to one of seven outcomes. The activity also sets window
 * colours, keeps the screen on, routes volume keys to the music stream, hands Back to
 * BackPressCloseHandler, and drives the banner ad view through the activity lifecycle.
 */
package com.dallarel.familygambling;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

public class MainActivity extends AppCompatActivity {

    private BackPressCloseHandler backPressCloseHandler;

    /**
     * These fields are static so the touch listener and other methods share them. Each onCreate
     * overwrites them. The sound pool and the views belong to each activity, so none outlives it.
     */
    static Context mcontext;
    SoundPool pool;

    static int randomInt;

    static int dodox;
    static int gegex;
    static int girlgirlx;
    static int yutyutx;
    static int momox;
    static int backdox;
    static int naknakx;
    static int fallx;

    ImageView ytimageview;

    ImageButton showbutton;
    ImageButton throwbutton;

    BannerAdView kakaoAdview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        showbutton = findViewById(R.id.showbutton);
        throwbutton = findViewById(R.id.throwbutton);

        ytimageview = findViewById(R.id.ytimageview);

        // Up to 8 streams can play at once, so the fall sound and the result sound can overlap;
        // the last argument is the sample-rate quality, which is unused.
        pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        // Each load returns a sound ID that play() needs later; loading is asynchronous, so a
        // play() issued before a sample is ready makes no sound.
        dodox = pool.load(this, R.raw.dodo, 1);
        gegex = pool.load(this, R.raw.gege, 1);
        girlgirlx = pool.load(this, R.raw.girlgirl, 1);
        yutyutx = pool.load(this, R.raw.yutyut, 1);
        momox = pool.load(this, R.raw.mok, 1);
        backdox = pool.load(this, R.raw.backdo, 1);
        naknakx = pool.load(this, R.raw.naknak, 1);
        fallx = pool.load(this, R.raw.fall, 1);

        // Window colours and the ad are set up before the touch listener is attached, so both are
        // in place before the first throw.
        barColor(MainActivity.this);
        backPressCloseHandler = new BackPressCloseHandler(this);
        kakaoad();
        // Keeps the display awake while this window is visible, so the screen does not dim between
        // throws.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        throwbutton.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.i(" throwbutton ", " ACTION_DOWN ");
                        showbutton.setImageResource(R.drawable.defaulttext1); // 꾹 누르면 별거없다 텍스트
                        // The second argument caps how many times the GIF loops: 50 here while the
                        // button is held, 1 for each result below.
                        Glide.with(getApplicationContext()).load(R.drawable.yesornogif).into(new GlideDrawableImageViewTarget(ytimageview, 50));// 윗면 모습
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        Log.i(" throwbutton ", " ACTION_UP ");
                        // Arguments are left volume, right volume, priority 0, loop 0 (play once)
                        // and rate 1; the result sound below starts right after and overlaps this
                        // one.
                        pool.play(fallx, 1, 1, 0, 0, 1);
                        // Math.random()*10000 lies in [0, 10000), and % 17 then the int cast give
                        // 0 to 16. For example, 0.5 gives 5000, 5000 % 17 = 2, so the first
                        // outcome is chosen.
                        int ranNum = (int) (Math.random() * 10000 % 17); //0 - 16 까지 랜덤 수 생성함.
                        Log.i("throwbutton", String.valueOf(ranNum));
                        // The first five outcomes each cover three values (3 in 17 chances each).
                        // The last two cover only 15 or 16 (1 in 17 each). Every value from 0 to
                        // 16 matches exactly one branch.
                        if (ranNum == 0 || ranNum == 1 || ranNum == 2) {
                            showbutton.setImageResource(R.drawable.dotext1);
                            Glide.with(getApplicationContext()).load(R.drawable.dogif).into(new GlideDrawableImageViewTarget(ytimageview, 1));
                            pool.play(dodox, 1, 1, 0, 0, 1);
                        } else if (ranNum == 3 || ranNum == 4 || ranNum == 5) {
                            showbutton.setImageResource(R.drawable.getext1);
                            Glide.with(getApplicationContext()).load(R.drawable.gegif).into(new GlideDrawableImageViewTarget(ytimageview, 1));
                            pool.play(gegex, 1, 1, 0, 0, 1);
                        } else if (ranNum == 6 || ranNum == 7 || ranNum == 8) {
                            showbutton.setImageResource(R.drawable.girltext1);
                            Glide.with(getApplicationContext()).load(R.drawable.girlgif).into(new GlideDrawableImageViewTarget(ytimageview, 1));
                            pool.play(girlgirlx, 1, 1, 0, 0, 1);
                        } else if (ranNum == 9 || ranNum == 10 || ranNum == 11) {
                            showbutton.setImageResource(R.drawable.yuttext1);
                            Glide.with(getApplicationContext()).load(R.drawable.yutgif).into(new GlideDrawableImageViewTarget(ytimageview, 1));
                            pool.play(yutyutx, 1, 1, 0, 0, 1);
                        } else if (ranNum == 12 || ranNum == 13 || ranNum == 14) {
                            showbutton.setImageResource(R.drawable.motext1);
                            Glide.with(getApplicationContext()).load(R.drawable.mogif).into(new GlideDrawableImageViewTarget(ytimageview, 1));
                            pool.play(momox, 1, 1, 0, 0, 1);
                        } else if (ranNum == 15) {
                            showbutton.setImageResource(R.drawable.backdotext1);
                            Glide.with(getApplicationContext()).load(R.drawable.backdogif).into(new GlideDrawableImageViewTarget(ytimageview, 1));
                            pool.play(backdox, 1, 1, 0, 0, 1);
                        } else if (ranNum == 16) {
                            showbutton.setImageResource(R.drawable.naktext);
                            Glide.with(getApplicationContext()).load(R.drawable.nakgif).into(new GlideDrawableImageViewTarget(ytimageview, 1));
                            pool.play(naknakx, 1, 1, 0, 0, 1);
                        }

                        break;
                    }
                }
                return false; // false : 소비 x
            }
        });

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys change STREAM_MUSIC, the stream the SoundPool plays on, and show the
        // system volume UI.
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        switch(keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                // Returning true consumes the key, so the default volume handling does not also
                // run.
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_BACK:
                // The hardware Back key goes to the same handler as onBackPressed, so both routes
                // behave alike.
                backPressCloseHandler.onBackPressed(); // 핸들러로 넘김.

                return true;

        }
        // Every other key goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sets the status bar to the brown colour, the navigation bar to transparent, and the window
     * background to the background drawable.
     */
    public void barColor(Activity activity) { // 상태바 색깔 바꿔주기
        // Any exception is printed and swallowed, so onCreate goes on; steps after the failing one
        // are skipped.
        try {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.background);
            // This flag is needed for the status and navigation bar colours set below to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.brown));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The ad view is only set in onCreate through kakaoad, so this guard keeps pause and
        // resume from running on a missing view.
        if (kakaoAdview == null) return;
        kakaoAdview.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (kakaoAdview == null) return;
        kakaoAdview.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool is released before the ad check, so its sounds are freed even when there is no
        // ad view.
        pool.release();
        if (kakaoAdview == null) return;
        kakaoAdview.destroy();
    }

    private void kakaoad(){ // 광고 함수

        kakaoAdview = new BannerAdView(this);
        // The banner used is the one from the layout; it replaces the view just created.
        kakaoAdview = findViewById(R.id.kakaobanneradview);
        // The ad unit ID must be set before loadAd.
        kakaoAdview.setClientId("YOUR_ADFIT_CLIENT_ID"); //광고 단위 ID

        kakaoAdview.setAdListener(new AdListener() { // 광고 상태에 따른 소스

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(int i) {
                // Logs the failure code; no retry or fallback is attempted.
                Log.i("aastate_kakao", "error" + String.valueOf(i));
            }
            @Override
            public void onAdClicked() {
            }

        });
        // Called after the listener is attached, so load callbacks reach it.
        kakaoAdview.loadAd();

    }


    @Override
    public void onBackPressed() { // 뒤로가기 버튼 눌렀을때 핸들러로 넘기기위해.
        // Every Back press, whether from this callback or onKeyDown, is passed to
        // BackPressCloseHandler instead of closing the activity directly.
        backPressCloseHandler.onBackPressed();
    }
}
