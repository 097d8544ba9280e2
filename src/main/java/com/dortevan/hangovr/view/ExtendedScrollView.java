package com.dortevan.hangovr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view of the tutorial's image strip.
 */
public class ExtendedScrollView extends HorizontalScrollView {

    public ExtendedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
