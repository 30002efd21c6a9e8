package com.xa.heard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

/**
 * Starts the launcher under Robolectric with the stand-in server running, accepts the first-run
 * consent, follows the screens the program opens for a few seconds and leaves the last one in
 * target/screen/: screen.txt (its texts, top to bottom) and screen.png (its views' outlines and
 * texts, drawn from their laid-out bounds; Robolectric draws no pixels on this machine).
 * Not a test (surefire does not pick it up): mvn -q -o test -Dtest=LauncherScreen
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreen {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            // By name, so this compiles before the screens are in the build.
            Class.forName("com.xa.heard.utils.shared.User").getMethod("editHost", String.class).invoke(null, server.url());
            Activity activity = Robolectric.buildActivity(
                    Class.forName("com.xa.heard.activity.WelcomeActivity").asSubclass(Activity.class)).setup().get();
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing()) {
                consent.findViewById(RuntimeEnvironment.getApplication().getResources()
                        .getIdentifier("button_submit", "id", "com.xa.heard")).performClick();
            }
            long end = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    activity = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                }
                Thread.sleep(50);
            }
            write(activity.getWindow().getDecorView(), activity.getClass().getName());
        } finally {
            server.stop();
        }
    }

    private static void write(View root, String name) throws Exception {
        File dir = new File("target/screen");
        dir.mkdirs();
        BufferedImage image = new BufferedImage(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        try (PrintWriter texts = new PrintWriter(new File(dir, "screen.txt"), StandardCharsets.UTF_8)) {
            texts.println(name);
            draw(root, g, texts);
        }
        g.dispose();
        ImageIO.write(image, "png", new File(dir, "screen.png"));
    }

    private static void draw(View view, Graphics2D g, PrintWriter texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(at[0], at[1], view.getWidth(), view.getHeight());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            texts.println(text);
            g.setColor(Color.BLACK);
            g.drawString(text, at[0] + 2, at[1] + Math.min(view.getHeight(), 14));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                draw(((ViewGroup) view).getChildAt(i), g, texts);
            }
        }
    }
}
