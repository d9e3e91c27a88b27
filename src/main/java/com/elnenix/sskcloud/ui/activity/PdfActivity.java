/*
 * Shows a PDF bundled in the app's assets under FILE_NAME in a PDFView, with this activity acting
 * as the view's page-change, load-complete and page-error listener. initData opens the asset
 * stream and configures the view to start at pageNumber, which onPageChanged keeps current. The
 * header title is fixed text, while page changes update the activity title.
 */
package com.elnenix.sskcloud.ui.activity;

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
import com.elnenix.sskcloud.utils.LunarUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PdfActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    // 从asset中加载的文件名称
    public static final String FILE_NAME="ssk_F200.pdf";
    private FrameLayout mBack;
    private TextView mTv_tile;
    private PDFView pdfView;
    /**
     * Zero-based page index: onPageChanged updates it and initData uses it as the start page.
     */
    Integer pageNumber = 0;

    @Override
    public void findView() {
        setContentView(R.layout.activity_pdf);
        mBack= (FrameLayout) findViewById(R.id.acy_back);
        mTv_tile= (TextView) findViewById(R.id.acy_title);
        pdfView=(PDFView) findViewById(R.id.pdfView);
        if (LunarUtils.isArSetting(this)){
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
        }
        mTv_tile.setText("Problems and Solutions");
    }

    @Override
    public void initData() {
        try {
            // If the asset cannot be opened, the IOException is caught and the view stays empty.
            InputStream inputStream = getAssets().open(FILE_NAME);
            pdfView.fromStream(inputStream)
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)    // 是否加载注释
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10)        // 每页之间的距离
                    .onPageError(this)
                    .load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {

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
        // Pages are reported zero-based, so page 0 of 12 gives the title " 1 / 12", with a leading
        // space from the empty first argument.
        setTitle(String.format("%s %s / %s", "", page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        // Reads the document metadata and the bookmark tree once loading finishes; the walk starts
        // with a single-dash separator.
        pdfView.getDocumentMeta();
        List<PdfDocument.Bookmark> tableOfContents = pdfView.getTableOfContents();
        printBookmarksTree(tableOfContents, "-");
    }

    @Override
    public void onPageError(int page, Throwable t) {
    }

    /**
     * Walks bookmarks depth-first and adds one dash to sep per level, for example "-" at the top
     * and "--" for children. It only descends and returns nothing.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }
}
