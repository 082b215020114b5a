/*
 * Boots the app the way the launcher would and walks at most two screens. It asks the package
 * manager for this package's launcher activity, builds that activity from the intent, and lets
 * work from other threads post back for about two seconds. It then prints the screen's visible
 * texts and saves a PNG of its decor view. Whatever intent that screen starts within five seconds
 * of looper time becomes the next screen. The test passes only if a second screen was drawn to
 * target/screen-2.png.
 */
package com.gallavio.lubunu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the app as Android does, from the manifest's launcher activity, against the
 * replacement server; prints the texts on each screen it reaches and writes target/screen-N.png of its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherShowsTheSplashThenTheMainScreen() throws Exception {
        // The proxy properties must point at the replacement server before any activity is built,
        // so that requests made during onCreate already reach it.
        TestServer.start();
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
        // The walk starts from the first match, so exactly one launcher activity must be declared.
        assertEquals(1, launchers.size());
        // The loop loads the activity class from the intent's component. This intent, and any
        // intent the first screen starts, must therefore name its class explicitly, or
        // getComponent() is null.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        for (int screen = 1; screen <= 2; screen++) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            // Twenty rounds of idle plus a real 100 ms sleep give about two seconds of wall time.
            // Work on other threads can post results during the sleeps, and the next idle runs
            // them.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            show(activity, screen);
            // Moving the looper clock five seconds ahead fires messages posted with delays up to
            // that long. This is how a screen that starts the next one after a delay gets to do
            // so.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // A null intent means the screen started nothing, which ends the walk. Otherwise the
            // loop builds this intent on its next pass.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                break;
            }
        }
        // File.length() is 0 for a missing file, so this fails unless the walk reached and drew a
        // second screen.
        assertTrue(new File("target/screen-2.png").length() > 0);
    }

    /**
     * Prints a header with the screen number and activity class, then the texts joined by " | ".
     * It then renders the decor view into an ARGB bitmap and writes it as target/screen-N.png, so
     * the target directory must already exist.
     */
    private static void show(Activity activity, int screen) throws Exception {
        View window = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(window, texts);
        System.out.println("== screen " + screen + ": " + activity.getClass().getName() + "\n" + String.join(" | ", texts));
        // Each side is at least 1 pixel because createBitmap rejects a zero size, which a window
        // never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first in child order and gathers the text of every non-empty TextView,
     * so EditText and Button texts are gathered too. A view that is not VISIBLE is skipped
     * together with its whole subtree, so an INVISIBLE or GONE parent hides its children's text.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
