// Stand-in for the ads library's AdListener (the real library is not served here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
