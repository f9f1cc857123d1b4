/*
 * A single Robolectric test brings up the stub server, launches MainActivity, pumps the main
 * looper for about two seconds, renders the decor view into a PNG, then prints the shown texts
 * from a depth-first walk, the toolbar title, the drawer state and each drawer menu title.
 */
package com.elvetec.lesenfoires;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elvetec.lesenfoires.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher does, against the stub server, then saves a screenshot of its window and prints
 * the texts on screen. Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.screenshot=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        TestServer.get();
        MainActivity activity = MainActivityTest.start(null).get();
        // Each of the forty rounds sleeps 50 ms of real time for background threads and advances
        // the main looper 50 ms, so 40 × 50 gives two seconds of both before the screen is
        // captured.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size: a decor filling the configured 360x640 dp
        // screen at xxhdpi's factor of 3 gives 1080x1920 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The start.screenshot property overrides the default path, and making it absolute keeps
        // getParentFile non-null for a bare file name.
        File file = new File(System.getProperty("start.screenshot", "target/start.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot (" + bitmap.getWidth() + "x" + bitmap.getHeight() + "): " + file);

        print(decor);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar title: " + toolbar.getTitle());
        NavigationView navigationView = activity.findViewById(R.id.navigationView);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        System.out.println("Drawer open: " + drawer.isDrawerOpen(navigationView));
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer menu item: " + menu.getItem(i).getTitle());
        }
    }

    /**
     * A pre-order walk, so texts print in tree order; a TextView counts only when isShown, which
     * also needs every ancestor to be visible.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
