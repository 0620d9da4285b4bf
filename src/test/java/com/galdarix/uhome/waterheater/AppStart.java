package com.galdarix.uhome.waterheater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.URI;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Runs the servers' stand-in, launches the manifest's
 * launcher activity, follows the screens it opens by itself, prints the texts on screen and
 * writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServerStandIn server = ServerStandIn.start(URI.create(context.getString(R.string.server_address)).getPort());
        try {
            Activity activity = launch(context);
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            // Each dimension is at least 1, because createBitmap rejects a width or height of zero
            // and the decor view may not have been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            server.stop();
        }
    }

    /** Starts the launcher activity and follows what it starts while it finishes itself. */
    static Activity launch(Context context) throws Exception {
        // Limited to this package, so only the app's own launcher activity can match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first match; if the manifest declares no launcher activity, the list is empty
        // and get(0) throws.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        // Runs the work the activity posted to the main looper, which may include finishing itself
        // and starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps following while the current activity is finishing. Example: a splash screen that
        // starts the main screen and then finishes leads to the main screen, which is returned
        // once it no longer finishes.
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Skips started intents that have no component, since only an explicit activity class
            // can be built.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity(); // e.g. the permission request
            }
            // If a finishing activity started nothing that can be followed, that activity is
            // returned as it is.
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, so texts inside a gone or invisible
        // group are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so that blank labels do not add empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
