// Stand-in for AndroidPdfViewer's OnPageChangeListener (com.github.barteksc.pdfviewer, not served here).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /** @param page the page now shown, from 0 */
    void onPageChanged(int page, int pageCount);
}
