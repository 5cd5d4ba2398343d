/*
 * Checks the share menu item's chooser intent and how the two banners and the interstitial follow
 * the network and the activity life cycle. Network changes are faked by setting the shadow network
 * and sending the connectivity broadcast, so the app's receiver and its listener run. An ad that
 * is shown is used up, so isLoaded tells whether a reload has happened since.
 */
package com.rentefen.ladoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareAndAdsTest {
    private AdView banner(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private void networkChanges(MainActivity activity, boolean online) {
        Screens.setOnline(online);
        // ConnectivityReceiver only runs on this broadcast, so changing the network state alone
        // would not update the ads.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle();
    }

    @Test
    public void shareSendsTheTextThroughAChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_item2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share With", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // ACTION_SEND is wrapped inside the chooser intent, so it is read from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, Download this Amazing app"));
    }

    @Test
    public void networkChangesShowAndHideTheBanners() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterstitialAd interstitial = Screens.interstitial(activity);
        // Uses up the ad loaded at start-up, so any later isLoaded comes from a reload.
        activity.showInterstitial();

        networkChanges(activity, false);
        assertEquals(View.GONE, banner(activity, R.id.adView).getVisibility());
        assertEquals(View.GONE, banner(activity, R.id.adView1).getVisibility());
        // 11 s is longer than the 10 s reload delay checked in the life-cycle test. Going offline
        // must therefore have cancelled the reload.
        Screens.idleFor(11000);
        assertFalse("the pending reload was cancelled", interstitial.isLoaded());

        // Back online, the banners show and load again, and the interstitial is loaded again.
        networkChanges(activity, true);
        assertEquals(View.VISIBLE, banner(activity, R.id.adView).getVisibility());
        assertTrue(banner(activity, R.id.adView1).isLoaded());
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void offlineAtStartTheBannersStayGone() {
        // The network is off before the activity is built, so the first connectivity check finds
        // no network and nothing loads.
        Screens.setOnline(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, banner(activity, R.id.adView).getVisibility());
        assertFalse(banner(activity, R.id.adView).isLoaded());
        assertFalse(Screens.interstitial(activity).isLoaded());
    }

    @Test
    public void adsFollowTheActivityLifeCycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        InterstitialAd interstitial = Screens.interstitial(activity);
        assertEquals(View.VISIBLE, banner(activity, R.id.adView).getVisibility());
        activity.showInterstitial();
        // After showing, a new interstitial is loaded 10 s later while the activity is resumed.
        Screens.idleFor(10000);
        assertTrue("reloaded 10 s after resume", interstitial.isLoaded());

        activity.showInterstitial();
        // A pause pauses the banner and cancels the reload that the second show scheduled.
        controller.pause();
        assertTrue(banner(activity, R.id.adView).isPaused());
        Screens.idleFor(11000);
        assertFalse("no reload once paused", interstitial.isLoaded());

        controller.resume();
        assertFalse(banner(activity, R.id.adView1).isPaused());
        // Destroying the activity must destroy both banners.
        controller.pause().stop().destroy();
        assertTrue(banner(activity, R.id.adView).isDestroyed());
        assertTrue(banner(activity, R.id.adView1).isDestroyed());
    }
}
