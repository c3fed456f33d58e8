package com.velsatro.vmobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsatro.vmobile.ui.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric: starts the backend stand-in, signs in from
 * stubs/session.json, launches Home, prints the More menu's entries and saves a screenshot as
 * target/home.png. Run: mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Home home = TestSession.launchHome(TestSession.read());

        ViewGroup menu = (ViewGroup) home.findViewById(R.id.more_items_menu_container);
        System.out.println("More menu:");
        for (int i = 0; i < menu.getChildCount(); i++) {
            View entry = menu.getChildAt(i);
            // Hidden entries are skipped, so the list shows what the user sees.
            if (entry.getVisibility() != View.VISIBLE) continue;
            ViewGroup row = (ViewGroup) entry;
            // Each entry is a row whose second child is its label.
            System.out.println("  " + ((TextView) row.getChildAt(1)).getText());
        }

        View screen = home.getWindow().getDecorView();
        // Sized as the decor view after layout; the NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; target exists while Maven runs the tests.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
