/*
 * Boots MainActivity in Robolectric against a StandInServer listening on the port of Webservice's
 * default base URL, then reports what the screen shows: each visible text, the activity it
 * launched, and a rendered image of the window.
 */
package com.dradatro.android.pushup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.pushup.activities.MainActivity;

import at.dradatro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way Android would, in its host Robolectric: the server stand-in on port 8787
 * (the Webservice's default), the manifest's Application, then the launcher. Prints the texts the
 * screen shows and writes target/main-screen.png. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the activity so any request made during its start-up finds a server
        // listening.
        StandInServer server = StandInServer.start(8787);
        System.out.println("server stand-in: http://localhost:" + server.getPort() + "/");
        // setup() drives the activity through create, start, resume and making it visible, so the
        // view tree is built before it is read.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The next activity the main screen started during setup, or null if it started none.
        Intent prompt = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("opened on top: " + (prompt == null ? "nothing" : prompt.getComponent().getClassName()));
        // An unlaid-out view has no size; measuring EXACTLY at 480 by 800 and laying out at that
        // size makes it match the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }

    private static void printTexts(View view) {
        // isShown also needs every ancestor visible, so texts inside hidden containers are
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        // Walks children depth first, so texts print in the order they appear in the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
