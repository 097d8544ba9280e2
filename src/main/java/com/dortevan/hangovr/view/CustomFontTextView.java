/*
 * Shows every instance of this text view in the font loaded from the app's assets.
 */
package com.dortevan.hangovr.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the app's font, assets/BebasNeue.otf.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font is loaded from the assets each time a view is built.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "BebasNeue.otf"));
    }
}
