/*
 * Displays a local PDF file whose path arrives in the "url" intent extra, using the PDFView
 * library. findView reads the path and shows its file name in the header, and initData depends on
 * it having run first because it builds a file Uri from that same path. The activity registers
 * itself as the page-change, load and page-error listener, so each page change records the current
 * page and rewrites the window title, while load completion walks the table of contents.
 */
package com.elnenix.sskcloud.ui.activity;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;

import java.io.File;
import java.util.List;

public class DocmentPdfActivity extends BaseActivity  implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    private FrameLayout mBack;
    private TextView mTv_tile;
    private PDFView pdfView;
    private String mUrl;
    private String pdfFileName;
    /**
     * Zero-based page index passed to defaultPage when loading; onPageChanged overwrites it with
     * the page last shown.
     */
    Integer pageNumber = 0;
    Uri uri;
    @Override
    public void findView() {
        setContentView(R.layout.activity_pdf);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mTv_tile = (TextView) findViewById(R.id.acy_title);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        if(LunarUtils.isArSetting(this)) {
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
        }
        // The extra is treated as a file-system path rather than a remote address, because
        // initData wraps it with Uri.fromFile.
        mUrl = getIntent().getStringExtra("url");
        pdfFileName =  FileUtils.getFileName(mUrl);
        mTv_tile.setText(pdfFileName);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        uri = Uri.fromFile(new File(mUrl));
        // The page spacing of 10 is in dp, and the scroll handle adds a draggable page indicator
        // beside the document.
        pdfView.fromUri(uri)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .load();

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // The page is zero-based, so page 2 of a 5-page file named a.pdf gives the title "a.pdf 3
        // / 5"; this sets the activity title, not the mTv_tile header.
        setTitle(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
            pdfView.getDocumentMeta();
            printBookmarksTree(pdfView.getTableOfContents(), "-");

    }
    /**
     * Recurses depth-first into every bookmark that has children, adding one dash to sep per
     * level; bookmarks without children are passed over with no action.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {

    }
}
