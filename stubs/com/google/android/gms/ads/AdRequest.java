// Stand-in for the ads SDK's AdRequest (its ad servers are out of reach here): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
