package com.selvirix.ledong;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The app's start under Robolectric (not a test: no surefire pattern matches its name):
 * mvn -q test -Dtest=Start
 * It starts the stand-in server, points the app at it, starts the manifest's launcher activity and
 * builds each activity the app starts, as the system would, writing what each screen shows to
 * target/screens/NN-Name.png. Where a screen waits for a person it taps the button whose text is
 * next in -Dstart.taps (default: the guide's "立即体验"); it ends where nothing more is started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = App.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String[] taps = System.getProperty("start.taps", "立即体验").split(",");
        int tap = 0;
        new File("target/screens").mkdirs();
        Activity activity = App.launch(intent);
        for (int n = 1; activity != null && n <= 30; n++) {
            String name = String.format("target/screens/%02d-%s", n, activity.getClass().getSimpleName());
            shot(activity.getWindow().getDecorView(), name + ".png");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                shot(dialog.getWindow().getDecorView(), name + "-dialog.png");
            }
            Intent next = App.started();
            while (next == null && tap < taps.length) {
                View button = App.withText(activity.getWindow().getDecorView(), taps[tap++]);
                if (button != null) {
                    button.performClick();
                    App.settle();
                    next = App.started();
                }
            }
            activity = next == null ? null : App.launch(next);
        }
        server.stop();
    }

    private static void shot(View root, String file) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + file);
    }
}
