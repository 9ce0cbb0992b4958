/*
 * Checks MainActivity under Robolectric: its view wiring, window setup and banner load, the
 * hold-and-release throw, the volume keys, and the two-step back exit. Before each test, open()
 * builds a fresh activity. The throw tests drive the throw button with Start.touch and read back
 * Start.see's one-line summary of the result, the animation, its loop count and the sounds.
 */
package com.dallarel.familygambling;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.kakao.adfit.ads.ba.BannerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must match the text that BackPressCloseHandler shows, because the back test compares the
     * latest toast with it.
     */
    private static final String BACK_TOAST = "뒤로 버튼을 한 번 더 누르면 종료됩니다.";

    private MainActivity activity;

    @Before
    public void open() {
        // setup() takes the activity through create, start, resume and visible, so the views,
        // window flags and banner load are in place before any test body runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void openingShowsViewsBrownBarKeepsScreenOnAndLoadsBanner() {
        assertSame(activity.findViewById(R.id.showbutton), activity.showbutton);
        assertSame(activity.findViewById(R.id.throwbutton), activity.throwbutton);
        assertSame(activity.findViewById(R.id.ytimageview), activity.ytimageview);
        assertTrue(activity.findViewById(R.id.kakaobanneradview) instanceof BannerAdView);
        assertEquals(activity.getColor(R.color.brown), activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // BannerAdView.loadAd calls onAdFailed(NO_AD) on the listener it was given, so the first
        // log under tag aastate_kakao is expected to read error1.
        assertEquals("error" + BannerAdView.NO_AD, ShadowLog.getLogsForTag("aastate_kakao").get(0).msg);
    }

    @Test
    public void holdingShowsHoldTextAndLoopingPreview() throws Exception {
        Start.touch(activity.throwbutton, ACTION_DOWN);
        // Only the front of the line is checked: holding shows defaulttext1 with yesornogif set to
        // loop 50 times and no sound. Toast, volume and closed state are left unchecked.
        assertTrue(Start.see(activity).startsWith("result=defaulttext1 animation=yesornogif x50 sounds=- "));
    }

    @Test
    public void releasingThrowsOneResultWithItsOwnTextAnimationAndSound() throws Exception {
        // Each row holds a result drawable, the GIF it plays and the sound that must come with it.
        String[][] results = {
                {"dotext1", "dogif", "dodo"}, {"getext1", "gegif", "gege"}, {"girltext1", "girlgif", "girlgirl"},
                {"yuttext1", "yutgif", "yutyut"}, {"motext1", "mogif", "mok"}, {"backdotext1", "backdogif", "backdo"},
                {"naktext", "nakgif", "naknak"}};
        Set<String> seen = new HashSet<>();
        // Throws 200 times so the size check at the end can require each of the seven results to
        // come up at least once.
        for (int i = 0; i < 200; i++) {
            Start.touch(activity.throwbutton, ACTION_DOWN);
            // Drops any sound played by the hold, so the set checked below holds only what the
            // release started.
            shadowOf(activity.pool).clearPlayed();
            Start.touch(activity.throwbutton, ACTION_UP);
            String[] line = Start.see(activity).split(" ");
            // findFirst().get() throws if the shown result is none of the seven, which fails the
            // test.
            String[] result = Arrays.stream(results).filter(r -> line[0].equals("result=" + r[0])).findFirst().get();
            assertEquals("animation=" + result[1], line[1]);
            // A thrown animation plays once, unlike the x50 preview shown while holding.
            assertEquals("x1", line[2]);
            // The sounds are compared as sets, so their order does not matter; for example,
            // getext1 must give exactly {fall, gege}.
            assertEquals(Set.of("fall", result[2]), Set.of(line[3].substring("sounds=".length()).split(",")));
            seen.add(result[0]);
        }
        assertEquals(results.length, seen.size());
    }

    @Test
    public void volumeKeysChangeMusicVolumeAndOtherKeysPassOn() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Starting at 5 lets one step up and two steps down be checked: 5 to 6, then to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A key other than a volume key returns false, meaning the activity did not consume it,
        // and the volume stays at 4.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backKeyWarnsThenSystemBackCloses() {
        // A back key sent through dispatchKeyEvent counts as the handler's first press: it shows
        // the toast and does not finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(BACK_TOAST, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // This second press falls within 2000 ms of uptime after the first, so the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterTwoSecondsWarnsAgain() {
        activity.onBackPressed();
        // Moves the clock 2001 ms, one past the handler's 2000 ms window, so the second press is
        // treated as a first press again and shows another toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }
}
