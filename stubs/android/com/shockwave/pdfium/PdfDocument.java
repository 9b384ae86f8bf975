// Stand-in for PdfiumAndroid's PdfDocument (comes with the barteksc PDF viewer, which is not served): only
// its Link, the target of a tapped link.
package com.shockwave.pdfium;

public class PdfDocument {
    public static class Link {
        private final String uri;

        public Link(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }
    }
}
