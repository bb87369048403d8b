package com.hx.health;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hx.health.activity.login.SplashActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The host's part of a start (README): Robolectric creates the manifest's Application, then the
 * launcher activity, with every request sent to the stand-in server; the user's first steps are
 * taken (consent, guide, login with the code from the server's log); the screen reached is written
 * to target/start.png and its texts are printed. Not part of the test run: mvn test -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone", "13800138000");
        Activity screen = launch(SplashActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tongyiTxt).performClick();
        screen = next(screen);                                   // the guide
        screen.findViewById(R.id.skipTxt).performClick();
        screen = next(screen);                                   // login
        ((EditText) screen.findViewById(R.id.phoneEdit)).setText(phone);
        ((CheckBox) screen.findViewById(R.id.cb)).setChecked(true);
        screen.findViewById(R.id.nextTxt).performClick();
        screen = awaitNext(screen);                              // the code
        ((EditText) screen.findViewById(R.id.numberCode)).setText(server.codeFor(phone));
        screen.findViewById(R.id.nextTxt).performClick();
        screen = awaitNext(screen);
        if (screen.findViewById(R.id.tgTxt) != null) {           // a new user: skip the profile for now
            screen.findViewById(R.id.tgTxt).performClick();
            screen = next(screen);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + texts(root));
    }

    private static Activity awaitNext(Activity from) {
        waitUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }
}
