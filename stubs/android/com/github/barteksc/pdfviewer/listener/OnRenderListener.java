// Stand-in for AndroidPdfViewer's OnRenderListener (the barteksc PDF viewer is not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
