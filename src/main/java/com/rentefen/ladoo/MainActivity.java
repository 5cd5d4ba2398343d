/*
 * Full-screen host activity that places RecipeListFragment into the replace container, runs a
 * share button, and manages top and bottom banner ads plus an interstitial ad. Fragments register
 * as back-press handlers through weak references, and a back press reaches the default behaviour
 * only when none of them reports it handled. Ads load at start only when a network is connected.
 * Each resume schedules an interstitial reload ten seconds later, which pausing cancels, and
 * resume also registers this activity as the connectivity listener.
 */
package com.rentefen.ladoo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rentefen.ladoo.connection.ConnectivityReceiver;
import com.rentefen.ladoo.listener.BackHandlerRegistry;
import com.rentefen.ladoo.listener.BackPressHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends AppCompatActivity implements BackHandlerRegistry, ConnectivityReceiver.ConnectivityListener
{

    /**
     * Static, so other classes can reach it without this instance; it is reassigned on every
     * onCreate.
     */
    public static FloatingActionButton fabShare;
    private Button gridButton;
    private AdView topAdView;
    private AdView bottomAdView;
    private InterstitialAd interstitialAd;
    private AdRequest topAdRequest, bottomAdRequest;
    private AdRequest interstitialAdRequest;
    private Handler handler = new Handler();
    /**
     * Weak references let registered fragments be collected without an explicit removal; entries
     * whose referent is gone stay in the list and are skipped.
     */
    private ArrayList<WeakReference<BackPressHandler>> backHandlers = new ArrayList<>();
    private Runnable reloadInterstitialRunnable = new Runnable() {
        public void run() {
            interstitialAd.loadAd(interstitialAdRequest);
        }
    };

    /**
     * Asks every live handler, without stopping at the first that returns true, so all of them see
     * the same back press; the result is true if at least one handled it.
     */
    private boolean anyBackHandled() {
        boolean retVal = false;
        for (WeakReference<BackPressHandler> weakRef : backHandlers)
        {
            BackPressHandler listener = weakRef.get();
            if (listener != null)
            {
                if (listener.handleBackPress())
                {
                    retVal = true;
                }
            }
        }
        return retVal;
    }

    @Override
    public void addBackHandler(BackPressHandler backPressHandler)
    {
        backHandlers.add(new WeakReference<BackPressHandler>(backPressHandler));
    }

    /**
     * Matches by identity and removes every entry that points to the given handler, including
     * duplicates from repeated adds.
     */
    @Override
    public void removeBackHandler(BackPressHandler backPressHandler)
    {
        for (Iterator<WeakReference<BackPressHandler>> iterator = backHandlers.iterator(); iterator.hasNext();)
        {
            WeakReference<BackPressHandler> weakRefHandler = iterator.next();
            BackPressHandler listener = weakRefHandler.get();
            if (listener == backPressHandler)
            {
                iterator.remove();
            }
        }
    }

    /**
     * Showing starts fresh loads for all three ads and reveals both banners; hiding collapses the
     * banners with GONE and cancels a pending interstitial reload.
     */
    @Override
    public void setAdsVisible(boolean isVisible)
    {
        int visibility = View.GONE;
        if (isVisible)
        {
            topAdView.loadAd(topAdRequest);
            bottomAdView.loadAd(bottomAdRequest);
            interstitialAd.loadAd(interstitialAdRequest);
            visibility = View.VISIBLE;
        }
        else
        {
            handler.removeCallbacks(reloadInterstitialRunnable);
        }
        topAdView.setVisibility(visibility);
        bottomAdView.setVisibility(visibility);
    }

    /**
     * Does nothing when no interstitial has finished loading, so callers need not check first.
     */
    public void showInterstitial()
    {
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts a network that is still connecting as connected; a null active network means
        // none.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed()
    {
        if (!anyBackHandled())
        {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        gridButton = (Button) findViewById(R.id.grid);
        gridButton.setBackgroundResource(android.R.drawable.ic_menu_gallery);
        fabShare = (FloatingActionButton) findViewById(R.id.menu_item2);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, Download this Amazing app and stay Update Download from here\nhttps://play.google.com/store/apps/details?id=com.exampledev.ladoo");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share With"));
            }
        });
        //get the references of the top and bottom ad views
        topAdView = (AdView) this.findViewById(R.id.adView);
        bottomAdView = (AdView) this.findViewById(R.id.adView1);

        topAdRequest = new AdRequest.Builder().build();
        bottomAdRequest = new AdRequest.Builder().build();

        interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
            }
        });

        // Without a connection no ad load is started here, and the banner visibility is left as
        // the layout sets it.
        if(isNetworkConnected()){
            topAdView.loadAd(topAdRequest);
            bottomAdView.loadAd(bottomAdRequest);
            interstitialAd.loadAd(interstitialAdRequest);
            topAdView.setVisibility(View.VISIBLE);
            bottomAdView.setVisibility(View.VISIBLE);
        }
        // Tag "Main" names this fragment in the fragment manager; it replaces whatever the replace
        // container holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.replace,new RecipeListFragment(),"Main").commit();

    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
        super.onDestroy();
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        if (topAdView != null) {
            topAdView.pause();
        }
        if (bottomAdView != null) {
            bottomAdView.pause();
        }
        // Removing the reload here pairs with the postDelayed in onResume, so a paused activity
        // does not reload the interstitial and repeated resumes do not pile up callbacks.
        handler.removeCallbacks(reloadInterstitialRunnable);
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (topAdView != null) {
            topAdView.resume();
        }
        if (bottomAdView != null) {
            bottomAdView.resume();
        }
        if (interstitialAd != null)
        {
            // 10000 ms is ten seconds after each resume; the runnable loads interstitialAdRequest
            // once and does not repost itself.
            handler.postDelayed(reloadInterstitialRunnable, 10000);
        }
        // Replaces whatever listener MyApplication held before with this activity.
        MyApplication.getInstance().setConnectivityListener(this);
    }

}
