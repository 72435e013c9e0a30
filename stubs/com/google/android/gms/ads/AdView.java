// Stand-in for the ad SDK's banner view: an ad service, not rebuilt here. It is an empty view that
// a layout can hold; it loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Has an empty body here, unlike the SDK's AdView, which pauses its processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
