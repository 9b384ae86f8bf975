/*
 * Lets the user drag out a rectangle with one finger, drawing a red outline while dragging and
 * reporting the selection when the finger lifts. The down point is fixed on ACTION_DOWN and the
 * current point follows ACTION_MOVE. onDraw and ACTION_UP both sort the two points with min/max,
 * so dragging in any direction yields a rectangle with non-negative size. Events with more than
 * one pointer are refused, and the result is passed to the single UpCallback set through
 * setOnUpCallback.
 */
package com.britevan.tiacare_covid.WebRtcUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;

public class DragRectView extends View {
    /**
     * The anchor point and the latest point, stored as whole view-local pixels truncated from the
     * float touch coordinates.
     */
    private int downX = 0, downY = 0, currentX = 0, currentY = 0;
    private Paint strokePaint;
    /**
     * True from the first move until the next down, so the last rectangle stays drawn after
     * lifting.
     */
    private boolean dragging = false;
    private TextPaint textPaint = null;
    public DragRectView(Context context) {
        super(context);
        initPaints();
    }

    public DragRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DragRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5f);

        textPaint = new TextPaint();
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        textPaint.setTextSize(20f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dragging) {
            // Example: down at (100,200) and current at (40,260) draws left 40, top 200, right
            // 100, bottom 260.
            canvas.drawRect(
                    Math.min(downX, currentX),
                    Math.min(downY, currentY),
                    Math.max(currentX, downX),
                    Math.max(currentY, downY),
                    strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        // Returning false leaves multi-touch gestures unconsumed and leaves the drag state
        // unchanged.
        if (pointerCount > 1) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A plain tap with no moves still reaches ACTION_UP and reports a zero-size
                // rectangle, e.g. Rect(50,50,50,50).
                dragging = false;
                downX = (int) event.getX();
                downY = (int) event.getY();
                currentX = downX;
                currentY = downY;
                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                // The first move is always taken, and later moves only when they exceed 5 px on
                // either axis. From (100,100), a move to (103,104) is ignored but one to (106,100)
                // is taken.
                if (!dragging || Math.abs(moveX - currentX) > 5 || Math.abs(moveY - currentY) > 5) {
                    currentX = moveX;
                    currentY = moveY;
                    invalidate();
                }
                // performClick is triggered on every move event, not only on release.
                performClick();
                dragging = true;
                return true;

            case MotionEvent.ACTION_UP:
                if (upCallback != null) {
                    //create the rect for operation
                    Rect rect = new Rect(Math.min(downX, currentX), Math.min(downY, currentY), Math.max(currentX, downX), Math.max(currentY, downY));
                    upCallback.onRectSelected(rect,downX,downY,currentX,currentY);
                }
                break;

            default:
                // Other actions, such as ACTION_CANCEL, are consumed with no state change and no
                // redraw.
                return true;
        }

        // After a down this clears any earlier rectangle, since dragging is now false.
        invalidate();

        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
    /**
     * Only one listener is held, and while it is null lifting does nothing beyond the redraw.
     */
    private UpCallback upCallback = null;

    public interface UpCallback {
        void onRectSelected(Rect rect,int downX, int downY, int currentX, int currentY);
    }

    /**
     * Replaces any earlier callback, and passing null stops rectangles from being reported.
     */
    public void setOnUpCallback(UpCallback callback) {
        upCallback = callback;
    }
}
