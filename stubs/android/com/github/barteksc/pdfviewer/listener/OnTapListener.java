// Stand-in for AndroidPdfViewer's OnTapListener (the barteksc PDF viewer is not served).
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
