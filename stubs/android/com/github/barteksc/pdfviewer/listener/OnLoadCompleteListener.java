// Stand-in for AndroidPdfViewer's OnLoadCompleteListener (the barteksc PDF viewer is not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
