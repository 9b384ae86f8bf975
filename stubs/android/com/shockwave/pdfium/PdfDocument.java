// Stand-in for PdfiumAndroid's PdfDocument (comes with the barteksc PDF viewer, which is not served): only
// its Link, the target of a tapped link.
package com.shockwave.pdfium;

public class PdfDocument {
    public static class Link {
        private final String uri;
        private final Integer destPageIdx;

        public Link(String uri, Integer destPageIdx) {
            this.uri = uri;
            this.destPageIdx = destPageIdx;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
