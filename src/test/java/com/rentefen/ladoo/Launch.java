/*
 * Builds MainActivity with Robolectric, lays out its window by hand and prints the text of each
 * list row on screen. It then draws the whole window into a bitmap and saves that bitmap as a PNG
 * file.
 */
package com.rentefen.ladoo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here (Robolectric is its host): starts MyApplication and MainActivity from the
 * manifest, prints the titles on screen and writes target/screenshot.png. Run it with
 * `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Robolectric runs no real layout pass, so the window is measured and laid out at 480 by
        // 800 pixels by hand. Without this the RecyclerView would have no child rows to read or
        // draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only rows that are laid out count as children, so only the titles that fit in the
        // 800-pixel window are printed, not all 14.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The cast holds only while each row view is itself a TextView.
            System.out.println(((TextView) list.getChildAt(i)).getText());
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Drawing the laid-out decor view captures the screen as it is after layout.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
