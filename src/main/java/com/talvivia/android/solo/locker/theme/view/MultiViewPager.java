/*
 * A ViewPager that has only the two-argument constructor layout inflation calls and adds no
 * behaviour of its own.
 */
package com.talvivia.android.solo.locker.theme.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's preview pager, inflated from activity_main.
 */
public class MultiViewPager extends ViewPager {

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
