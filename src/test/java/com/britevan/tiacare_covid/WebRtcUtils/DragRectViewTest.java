package com.britevan.tiacare_covid.WebRtcUtils;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DragRectViewTest {

    /** A one-finger drag reports the rectangle it spans, ordered whichever way the finger moved. */
    @Test
    public void aDragReportsItsRectangle() {
        DragRectView v = new DragRectView(RuntimeEnvironment.getApplication());
        Rect[] got = new Rect[1];
        v.setOnUpCallback((rect, downX, downY, currentX, currentY) -> got[0] = rect);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100, 200}, {MotionEvent.ACTION_MOVE, 40, 260}, {MotionEvent.ACTION_MOVE, 42, 262}, {MotionEvent.ACTION_UP, 42, 262}})
            v.onTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
        assertEquals(new Rect(40, 200, 100, 260), got[0]); // a step of 5 px or less is not taken
    }

    /** A tap after a drag reports the tapped point, not the end of the earlier drag. */
    @Test
    public void aTapAfterADragReportsTheTappedPoint() {
        DragRectView v = new DragRectView(RuntimeEnvironment.getApplication());
        Rect[] got = new Rect[1];
        v.setOnUpCallback((rect, downX, downY, currentX, currentY) -> got[0] = rect);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100, 200}, {MotionEvent.ACTION_MOVE, 40, 260}, {MotionEvent.ACTION_UP, 40, 260}, {MotionEvent.ACTION_DOWN, 300, 300}, {MotionEvent.ACTION_UP, 300, 300}})
            v.onTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
        assertEquals(new Rect(300, 300, 300, 300), got[0]);
    }
}
