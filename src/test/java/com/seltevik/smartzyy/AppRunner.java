package com.seltevik.smartzyy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.seltevik.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric as its host: the stand-in server on the port
 * the app's server setting names, then the activity given by -Dactivity (default MainActivity, a
 * class name under com.seltevik.smartzyy) with -Dextras=key=value,..., and writes the screen to
 * target/screen.png. Not a test: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        server.addAccount("13800000000", "123456", "GATE0001", "GATE0002", "GATE0003", "GATE0004");
        server.p2p.addUser("sdk_test", "YOUR_PASSWORD");
        server.start(StandInServer.DEFAULT_PORT);
        try {
            String name = System.getProperty("activity", "ui.main.MainActivity");
            Class<? extends Activity> type = Class.forName("com.seltevik.smartzyy." + name).asSubclass(Activity.class);
            Intent intent = new Intent(ZlpApplication.getInstance(), type);
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            }
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[runner] " + type.getName() + " shown: target/screen.png");
        } finally {
            server.stop();
        }
    }
}
