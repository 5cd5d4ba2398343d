/*
 * Static helpers the tests share to drive the app under Robolectric. They fake the network state,
 * read the private interstitial and the grid button's picture, run the main looper for a set time,
 * and tap a list row by real touch events. tapRow ends with idle(), so the work a tap posts has
 * already run when it returns.
 */
package com.rentefen.ladoo;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

/** Drives the app as a user does: the network, row taps and the main looper. */
final class Screens {
    private Screens() {
    }

    static void setOnline(boolean online) {
        // An active network that is null means offline. Reports go through the application's
        // ConnectivityManager, which is the one the receiver and the activity query.
        ConnectivityManager connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivityManager).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    static InterstitialAd interstitial(MainActivity activity) {
        try {
            // The field is private, so it is read by reflection. A renamed field fails the test
            // with an AssertionError.
            Field field = MainActivity.class.getDeclaredField("interstitialAd");
            field.setAccessible(true);
            return (InterstitialAd) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The picture on the activity's `grid` button: list/grid in the list, play/stop in the reader. */
    static int gridButtonPicture(MainActivity activity) {
        Button button = activity.findViewById(R.id.grid);
        // Gives the drawable resource id that the button's background was created from, so tests
        // compare it with R.drawable values.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    static void idle() {
        idleFor(100);
    }

    static void idleFor(long millis) {
        // Runs every task on the main looper that falls due within this many milliseconds,
        // advancing the fake clock. idle() uses 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the middle of the row at this adapter position, scrolling it into view first. */
    static void tapRow(RecyclerView list, int position) {
        // Without a laid-out list, findViewHolderForAdapterPosition gives null for the row. So the
        // list is scrolled, then measured and laid out at 480 by 700 pixels by hand.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 700);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN event and an UP event 50 ms later at the same point make one tap. The touch goes
        // through the list, just as a finger would.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
