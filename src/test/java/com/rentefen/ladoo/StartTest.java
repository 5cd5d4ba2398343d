/*
 * Launches MainActivity and checks the start state: the app's own Application class runs, the
 * window is full screen, and the recipe list fills the fragment container with 14 rows.
 */
package com.rentefen.ladoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheRecipeList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.replace) instanceof RecipeListFragment);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(14, list.getAdapter().getItemCount());
        // The first title begins with a space, and the comparison keeps it.
        assertEquals(" Ragi Coconut Ladoo Recipe", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
