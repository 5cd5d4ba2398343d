// Stand-in for the ads SDK's AdListener (the SDK is not served): callbacks that do nothing.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
