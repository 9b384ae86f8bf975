// Stand-in for AndroidPdfViewer's LinkHandler (the barteksc PDF viewer is not served).
package com.github.barteksc.pdfviewer.link;

import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public interface LinkHandler {
    void handleLinkEvent(LinkTapEvent event);
}
