/*
 * Lays out radio buttons in a wrapping flow. In horizontal orientation, children fill a row from
 * left to right and move to a new row when the next one would pass the right padding. In vertical
 * orientation, they fill a column from top to bottom and start a new column. onMeasure runs the
 * pass for the current orientation, which measures each child, records its rectangle in
 * childBounds and returns the size along the flow axis. onLayout then places every child at its
 * recorded rectangle, so it depends on a measure pass having run for the same children.
 */
package com.britevan.tiacare_covid.Widgets.form;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowRadioGroup extends RadioGroup {
    /**
     * Holds the child rectangles from the latest measure pass, keyed by child view and cleared at
     * the start of each pass.
     */
    private Map<View, Rect> childBounds = new HashMap<>();

    public FlowRadioGroup(Context context) {
        this(context, null);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
        final int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        // This is the right edge a row may reach; a child whose right side would go past it wraps
        // to the next row.
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        final int cWidthMeasureSpec = MeasureSpec.makeMeasureSpec(specWidthSize - getPaddingLeft(), MeasureSpec.getMode(widthMeasureSpec));
        final int cHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                specHeightSize - (getPaddingTop() + getPaddingBottom()),
                MeasureSpec.getMode(heightMeasureSpec));
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int largestHeightInCurrentRow = 0;
        childBounds.clear();
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View child = getChildAt(i);
            measureChild(child, cWidthMeasureSpec, cHeightMeasureSpec);
            largestHeightInCurrentRow = Math.max(largestHeightInCurrentRow, child.getMeasuredHeight());
            int newX = x + child.getMeasuredWidth();
            // Example with no padding and a width of 300 px: children 120 px wide sit at x 0 and
            // 120, the third would end at 360, so it moves to x 0 one row lower, by the tallest
            // height of the row it leaves.
            if (newX > specWidthSize) {
                x = getPaddingLeft();
                y += largestHeightInCurrentRow;
                newX = x + child.getMeasuredWidth();
                largestHeightInCurrentRow = child.getMeasuredHeight();
            }
            int newY = y + child.getMeasuredHeight();
            childBounds.put(child, new Rect(x, y, newX, newY));
            x = newX;
        }
        // final result
        int result = y
                + largestHeightInCurrentRow // height of last row
                + getPaddingBottom();
        // EXACTLY keeps the parent's height, AT_MOST caps the wrapped height at it, and
        // UNSPECIFIED keeps the wrapped height unchanged.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                result = specHeightSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(result, specHeightSize);
                break;
        }
        return result;
    }

    private int measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
        final int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom();
        final int cWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
            specWidthSize - (getPaddingLeft() + getPaddingRight()),
            MeasureSpec.getMode(widthMeasureSpec));
        final int cHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeightSize - getPaddingTop(), MeasureSpec.getMode(heightMeasureSpec));
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int largestWidthInCurrentColumn = 0;
        childBounds.clear();
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View child = getChildAt(i);
            measureChild(child, cWidthMeasureSpec, cHeightMeasureSpec);
            largestWidthInCurrentColumn = Math.max(largestWidthInCurrentColumn, child.getMeasuredWidth());
            int newY = y + child.getMeasuredHeight();
            // This is the same wrapping as the horizontal pass with the axes swapped: a column
            // ends when the next child would pass the bottom padding, and x advances by the widest
            // child of that column.
            if (newY > specHeightSize) {
                x += largestWidthInCurrentColumn;
                y = getPaddingTop();
                newY = y + child.getMeasuredHeight();
                largestWidthInCurrentColumn = child.getMeasuredWidth();
            }
            int newX = x + child.getMeasuredWidth();
            childBounds.put(child, new Rect(x, y, newX, newY));
            y = newY;
        }
        int result = x
                + largestWidthInCurrentColumn // width of last column
                + getPaddingRight();
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                result = specWidthSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(result, specWidthSize);
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            // Positions are the ones computed in the measure pass, so the layout arguments l, t, r
            // and b are not used.
            Rect bound = childBounds.get(child);
            child.layout(bound.left, bound.top, bound.right, bound.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the dimension along the flow axis is computed; the other is the spec size as given,
        // whatever its mode.
        int pWidth = MeasureSpec.getSize(widthMeasureSpec);
        int pHeight = MeasureSpec.getSize(heightMeasureSpec);
        switch(getOrientation()) {
            case HORIZONTAL:
                pHeight = measureHorizontal(widthMeasureSpec, heightMeasureSpec);
                break;
            case VERTICAL:
                pWidth = measureVertical(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(pWidth, pHeight);
    }
}
