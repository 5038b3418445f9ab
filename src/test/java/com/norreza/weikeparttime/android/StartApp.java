/*
 * Runs the app from its launcher intent and follows the chain of screens it starts, up to five
 * hops past the splash screen. Each screen reached is laid out at a fixed 720×1280 size and drawn
 * to a PNG named after its class. Its visible non-empty texts are then printed, walking the view
 * tree depth-first. The chain stops early when a screen starts nothing before waitFor gives up.
 * The "open" and "extras" system properties can then start one more screen from the last one
 * reached, with string extras only.
 */
package com.norreza.weikeparttime.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app from its launcher against the backend stand-in, following each
 * screen it opens; a PNG of each under target/screens/ and its visible texts on stdout.
 * -Dopen=ClassName -Dextras=k=v,k=v opens one more screen from the last one reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(current);
        for (int i = 0; i < 5; i++) {
            final Activity from = current;
            Intent next;
            try {
                // waitFor signals a timeout by throwing an AssertionError, and that ends the chain
                // instead of failing the run.
                waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
                next = shadowOf(from).getNextStartedActivity();
            } catch (AssertionError timedOut) {
                break;
            }
            System.out.println("-> " + next);
            current = open(next);
            show(current);
        }
        String extra = System.getProperty("open", "");
        if (!extra.isEmpty()) {
            // The class name is resolved inside this test's own package, so -Dopen=HomeActivity
            // names the HomeActivity class in that package.
            Intent intent = new Intent().setClassName(current, getClass().getPackage().getName() + "." + extra);
            for (String kv : System.getProperty("extras", "").split(",")) {
                // Pairs without '=' are skipped, and only the first '=' splits a pair, so "a=b=c"
                // gives key "a" the string value "b=c".
                if (kv.contains("=")) {
                    intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                }
            }
            show(open(intent));
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The component's class must be an Activity for buildActivity to run it through setup,
        // which creates, starts and resumes it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        return a;
    }

    private static void show(Activity a) throws Exception {
        for (int i = 0; i < 10; i++) {
            waitFor(() -> true);
        }
        View root = a.getWindow().getDecorView();
        int w = 720, h = 1280;
        // EXACTLY specs force the decor view to the full 720×1280 size whatever its own layout
        // asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named by the simple class name, so reaching the same screen twice overwrites
        // its earlier PNG.
        File png = new File(dir, a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + a.getClass().getSimpleName() + " (" + png + ")");
        printTexts(root);
    }

    private static void printTexts(View v) {
        // A view that is not VISIBLE is skipped together with all of its children, so texts inside
        // a hidden container are never printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
