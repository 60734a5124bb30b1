/*
 * A ScrollView that passes intercept, touch and scroll events to one optional listener before
 * handling them, and that can be told to stop intercepting touches.
 */
package com.talvivia.android.solo.locker.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;
    private boolean pauseTouch;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollViewListener != null) {
            scrollViewListener.onInterceptTouch(ev);
        }
        // While paused, interception always returns false, so touches go to the children and a
        // drag that starts on a child no longer scrolls this view; its own onTouchEvent still
        // runs.
        return pauseTouch ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollViewListener != null) {
            scrollViewListener.onTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            // The listener gets this view with the new and old offsets after the base class has
            // handled the change.
            scrollViewListener.onScrollChanged2(MyScrollView.this, l, t, oldl, oldt);
        }
    }

    public void setPauseTouchEvent(boolean isPause) {
        this.pauseTouch = isPause;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollViewListener {
        void onScrollChanged2(MyScrollView scrollView,
                             int x, int y, int oldx, int oldy);

        void onInterceptTouch(MotionEvent ev);

        void onTouch(MotionEvent e);
    }
}
