/*
 * Covers the recipe list in MainActivity. The grid button toggles between list and grid layouts,
 * and a tapped row opens the reader: bundled pages open even offline, web pages need a network.
 * Back returns to the list with its layout and scroll position kept, and BackPressHandlers are
 * offered the press. The last test checks AssetTextReader directly, reading both asset files and
 * files on disk.
 */
package com.rentefen.ladoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.rentefen.ladoo.listener.BackPressHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecipeListTest {
    /**
     * Gives the disk-file case a real folder that is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    private Fragment shown() {
        // The fragment currently in the R.id.replace container, which is either the list or the
        // reader.
        return activity.getSupportFragmentManager().findFragmentById(R.id.replace);
    }

    private WebView page() {
        return activity.findViewById(R.id.webView1);
    }

    @Test
    public void gridButtonSwapsListAndTwoColumnGridAndRowsStillOpen() {
        View grid = activity.findViewById(R.id.grid);
        // Two taps bring the list back to its starting single-column layout. The button picture
        // always shows the mode a tap would switch to.
        grid.performClick();
        grid.performClick();
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.grid, Screens.gridButtonPicture(activity));

        grid.performClick();
        // A third tap gives a grid with two columns. Rows still open the reader in this mode, as
        // row 12 shows.
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.list, Screens.gridButtonPicture(activity));
        Screens.tapRow(list(), 12);
        assertTrue(shown() instanceof ReaderFragment);
    }

    @Test
    public void bundledPagesOpenOfflineAndShowTheInterstitial() {
        Screens.setOnline(false);
        Screens.tapRow(list(), 0);
        assertTrue(shown() instanceof ReaderFragment);
        // Bundled recipes are loaded as HTML text through loadDataWithBaseURL, so they open
        // without a network.
        assertTrue(shadowOf(page()).getLastLoadDataWithBaseURL().data.contains("Ragi Coconut Ladoo Recipe"));
        // Opening a recipe shows the interstitial that was loaded at start-up, and showing it uses
        // it up.
        assertFalse("the interstitial loaded at start-up was shown", Screens.interstitial(activity).isLoaded());

        activity.onBackPressed();
        Screens.idle();
        Screens.tapRow(list(), 12);
        assertTrue(shadowOf(page()).getLastLoadDataWithBaseURL().data.contains("<h1>Disclaimer</h1>"));
    }

    @Test
    public void webPageOpensItsUrlWhenOnline() {
        Screens.tapRow(list(), 3);
        assertTrue(shown() instanceof ReaderFragment);
        // Row 3 maps to chapter_04, since rows count from 0 and chapters from 1.
        assertEquals("https://content.example/Ladoo/chapter_04.html", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void webPageOfflineOnlyToasts() {
        Screens.setOnline(false);
        Screens.tapRow(list(), 3);
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
        // Offline, a web row only shows a toast and the list stays in place.
        assertTrue(shown() instanceof RecipeListFragment);
    }

    @Test
    public void backFromTheReaderRestoresTheListAndBackThereFinishes() {
        activity.findViewById(R.id.grid).performClick();
        Screens.tapRow(list(), 4);
        activity.onBackPressed();
        Screens.idle();
        assertTrue(shown() instanceof RecipeListFragment);
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        // GridLayoutManager extends LinearLayoutManager, so this cast works in grid mode. The row
        // opened before, at position 4, must be the first one visible again.
        assertEquals(4, ((LinearLayoutManager) list().getLayoutManager()).findFirstVisibleItemPosition());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsOfferedToEveryLiveHandlerButNotToRemovedOnes() {
        int[] offers = new int[2];
        // Both handlers decline the press: the pre-increment count is never below 0, so each
        // returns false.
        BackPressHandler kept = () -> ++offers[0] < 0;
        BackPressHandler removed = () -> ++offers[1] < 0;
        activity.addBackHandler(kept);
        activity.addBackHandler(removed);
        // The handler is added twice, then one remove takes it out entirely, so it is never
        // offered the press.
        activity.addBackHandler(removed);
        activity.removeBackHandler(removed);
        activity.onBackPressed();
        // The kept handler is offered the press once. Since every handler declined, the activity
        // still finishes.
        assertEquals("offered after the list took the press", 1, offers[0]);
        assertEquals(0, offers[1]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readAssetReadsAssetsAndSdcardFilesAndGivesNullWhenMissing() throws Exception {
        AssetTextReader reader = new AssetTextReader();
        String page = reader.readAsset("file:///android_asset/disclaimer.html", activity);
        assertTrue(page.startsWith("<!DOCTYPE html>") && page.endsWith("</html>\n"));
        assertEquals(page, reader.readAsset("disclaimer.html", activity));
        assertNull(reader.readAsset("missing.html", activity));

        File file = new File(folder.newFolder("sdcard"), "note.txt");
        String text = "x".repeat(3000);
        Files.writeString(file.toPath(), text);
        assertEquals(text, reader.readAsset("file://" + file.getPath(), activity));
        assertNull(reader.readAsset("file://" + file.getParent() + "/none.txt", activity));
    }
}
