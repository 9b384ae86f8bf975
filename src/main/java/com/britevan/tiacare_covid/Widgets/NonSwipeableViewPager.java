package com.britevan.tiacare_covid.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager {
    public NonSwipeableViewPager(Context context) {
        super(context);
        initScroller();
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    // Replaces the pager's private scroller so page changes use a fixed duration.
    private void initScroller() {
        try {
            // The private scroller is looked up by the field name "mScroller". If the lookup or assignment
            // fails, the trace is printed and the default scroller stays in use.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new DecelerateScroller(getContext()));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public class DecelerateScroller extends Scroller {
        public DecelerateScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored, so every page change scrolls for 350 ms.
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }

    /**
     * Both touch handlers return false, so the pager never takes a swipe. Pages change only from
     * code, and child views still get their touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
