// Stand-in for the ad SDK's entry point: an ad service, not rebuilt here. Initialising does
// nothing but tell the listener that it has finished.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once on the caller's thread, unlike the SDK, which reports later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
