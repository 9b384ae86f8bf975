/*
 * Auto-complete field that shows suggestions without typing: any input length passes the filter
 * threshold, and an empty-text filter runs on gaining focus or when a click listener is set.
 */
package com.britevan.tiacare_covid.Widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class InstantAutoCompleteTextView extends AppCompatAutoCompleteTextView {

        public InstantAutoCompleteTextView(Context context) {
            super(context);
        }

        public InstantAutoCompleteTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public InstantAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean enoughToFilter()
        {
            // Any text length, including zero, passes the threshold.
            return true;
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            if (focused) {
                performFiltering("", 0);
            }
        }

        @Override
        public void setOnClickListener(OnClickListener l) {
            super.setOnClickListener(l);
            // This filter runs once when the listener is registered, not on each later click.
            performFiltering("", 0);
        }


    }
