/*
 * Builds a MyScrollView by hand as inflation would, sized 100 by 100 px over 1000 px of content.
 * It attaches a listener that logs every callback as text into heard. The tests then drive
 * intercept, touch and scroll calls directly and compare the log.
 */
package com.talvivia.android.solo.locker.theme.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyScrollViewTest {
    /**
     * JUnit makes a fresh instance for each test, so the log always starts empty.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Built as layout inflation builds it, 100 px high over 1000 px of content.
     */
    private MyScrollView inflate() {
        Context context = RuntimeEnvironment.getApplication();
        MyScrollView view = new MyScrollView(context, Robolectric.buildAttributeSet().build());
        View content = new View(context);
        // Makes the content taller than the view, so it can scroll up to 900 px.
        content.setMinimumHeight(1000);
        view.addView(content);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Measured and laid out exactly, so the scroll limits are known before scrollTo.
        view.layout(0, 0, 100, 100);
        view.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged2(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                heard.add("scroll " + y + " from " + oldy);
            }

            @Override
            public void onInterceptTouch(MotionEvent ev) {
                heard.add("intercept " + ev.getAction());
            }

            @Override
            public void onTouch(MotionEvent e) {
                heard.add("touch " + e.getAction());
            }
        });
        return view;
    }

    /**
     * A press and a drag of 50 px: whether the view takes the drag from its children.
     */
    private static boolean interceptsDrag(MyScrollView view) {
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves 50 px down from the press, beyond the touch slop, which is the kind of drag a
        // scroll view takes from its children.
        return view.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
    }

    @Test
    public void forwardsInterceptTouchAndScrollToItsListener() {
        MyScrollView view = inflate();
        assertTrue(interceptsDrag(view));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 60, 0));
        view.scrollTo(0, 50);
        // The action codes are 0 for down, 2 for move and 1 for up; the scroll reports the new y
        // and then the old y.
        assertEquals("[intercept 0, intercept 2, touch 1, scroll 50 from 0]", heard.toString());
    }

    @Test
    public void whilePausedItLeavesTheDragToItsChildrenButStillReports() {
        MyScrollView view = inflate();
        view.setPauseTouchEvent(true);
        assertFalse(interceptsDrag(view));
        // While paused, the view declines the drag, yet the listener still hears both events.
        assertEquals("[intercept 0, intercept 2]", heard.toString());
    }
}
