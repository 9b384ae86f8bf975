/*
 * Styles a clickable span with a fixed link color and an underline that the constructor can turn
 * off; clicking it does nothing.
 */
package com.britevan.tiacare_covid.activities;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UnderlinedSpan extends ClickableSpan {

    private boolean underlined = true;

    public UnderlinedSpan(boolean underlined) {
        this.underlined = underlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(underlined);
        ds.setColor(Color.parseColor("#1b76d3"));
    }

    @Override
    public void onClick(View widget) {
    }

}
