/*
 * Runs MainActivity under Robolectric as an interactive host. main puts the screenshot path in a
 * system property, runs the run test through JUnitCore, and exits with 0 or 1. run reads one
 * command per stdin line (hold, release, key NAME, back), applies it and prints see's summary. It
 * stops when the activity is finishing or input ends, then draws the decor view into a PNG at that
 * path. touch and see are also used by MainActivityTest, and the static toast count carries state
 * from one see call to the next.
 */
package com.dallarel.familygambling;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.GenericRequest;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

/** The host behind ./start: opens MainActivity under Robolectric and acts on stdin's commands (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        System.setProperty("screen", args[0]);
        Result result = new JUnitCore().run(Start.class);
        // Prints each failure's stack trace to stderr before exiting.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Robolectric logs, including the activity's own, go to stdout between the summary lines.
        ShadowLog.stream = System.out;
        // Robolectric starts the music volume at 0, which it never raises from; a device starts half way.
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Integer division; for example, a maximum of 15 starts the volume at 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // An empty first line matches no command and skips the unknown branch, so the initial
        // state is printed before any input is read.
        String line = "";
        do {
            // A blank or empty line gives a single empty word, which matches no command.
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("hold")) {
                touch(activity.throwbutton, MotionEvent.ACTION_DOWN);
            } else if (words[0].equals("release")) {
                touch(activity.throwbutton, MotionEvent.ACTION_UP);
            } else if (words[0].equals("key") && words.length == 2 && keyCode(words[1]) >= 0) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode(words[1])));
            } else if (words[0].equals("back")) {
                activity.onBackPressed();
            } else if (!line.isBlank()) {
                System.out.println("unknown: " + line);
                // In a do-while, continue jumps to the loop condition, so an unknown line prints
                // no summary but the next line is still read.
                continue;
            }
            System.out.println(see(activity));
        } while (!activity.isFinishing() && (line = in.readLine()) != null);

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screen"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Toast count as of the previous see call.
     */
    private static int toasts = 0;

    /** What a user sees and hears now, and the sounds started since the last call. */
    static String see(MainActivity activity) throws Exception {
        // Waits first so the reported animation is the finished Glide load.
        waitForAnimation(activity.ytimageview);
        StringBuilder sounds = new StringBuilder();
        for (Field raw : R.raw.class.getFields()) {
            // Walks every raw resource field and asks the SoundPool shadow whether that id was
            // played. Names are joined with commas in the order of the fields.
            if (shadowOf(activity.pool).wasResourcePlayed(raw.getInt(null))) {
                sounds.append(sounds.length() == 0 ? "" : ",").append(raw.getName());
            }
        }
        // Clearing means the next call reports only sounds played after this one.
        shadowOf(activity.pool).clearPlayed();
        // A toast is reported only if the count rose since the last call; otherwise this is "-",
        // even while an older toast is still the latest.
        String toast = ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : "-";
        toasts = ShadowToast.shownToastCount();
        int resultId = activity.showbutton.getDrawable() == null ? 0
                : shadowOf(activity.showbutton.getDrawable()).getCreatedFromResId();
        return "result=" + (resultId == 0 ? "-" : activity.getResources().getResourceEntryName(resultId))
                + " animation=" + animation(activity.ytimageview)
                + " sounds=" + (sounds.length() == 0 ? "-" : sounds)
                + " toast=" + toast
                + " volume=" + activity.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC)
                + " closed=" + (activity.isFinishing() ? "yes" : "no");
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Touches the centre of the view with equal down and event times and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static int keyCode(String name) {
        try {
            // Reads the public static KEYCODE_ constant of that name.
            return KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    /** Glide decodes on its own threads and posts to the main looper. */
    private static void waitForAnimation(ImageView view) throws InterruptedException {
        // Polls at most 500 times at 10 ms each (about 5 s), idling the main looper so Glide's
        // posted results run. It stops at once if the tag is not a Request or the request is
        // complete.
        for (int i = 0; i < 500 && view.getTag() instanceof Request && !((Request) view.getTag()).isComplete(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The GIF that the view shows and its loop count, such as yesornogif x50. */
    private static String animation(ImageView view) throws ReflectiveOperationException {
        // Gives "-" while the view has no Glide request or does not yet show a GIF.
        if (!(view.getTag() instanceof GenericRequest) || !(view.getDrawable() instanceof GifDrawable)) return "-";
        // Both fields are private, so they are read by reflection; the model is cast to Integer
        // and used as a resource id.
        Field model = GenericRequest.class.getDeclaredField("model");
        Field loops = GifDrawable.class.getDeclaredField("maxLoopCount");
        model.setAccessible(true);
        loops.setAccessible(true);
        return view.getResources().getResourceEntryName((Integer) model.get(view.getTag()))
                + " x" + loops.get(view.getDrawable());
    }
}
