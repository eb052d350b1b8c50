/*
 * Stand-in for the ads library's banner view: no ad service is reached, a loaded banner shows the
 * word "Ad".
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
