package com.dortevan.hangovr.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager: the support library's ViewPager, so that ViewPager.OnPageChangeListener is its
 * listener type.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
