// Stand-in for AndroidPdfViewer's OnPageErrorListener (the barteksc PDF viewer is not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
