// Plain stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer, not served here; a
// renderer). It opens the document, counts its pages and reports load and page through the listeners;
// it draws no page (pdfium's renderer needs native code).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends FrameLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    /** A compressed object stream, which may hold the page objects instead of the file body. */
    private static final Pattern OBJECT_STREAM = Pattern.compile("/ObjStm.*?stream\r?\n", Pattern.DOTALL);

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    /** The stand-in reads no document information, so the fields are empty. */
    public PdfDocument.Meta getDocumentMeta() {
        return new PdfDocument.Meta();
    }

    /** The stand-in reads no outline. */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return Collections.emptyList();
    }

    public class Configurator {
        private final Uri mUri;
        private final InputStream mStream;
        private int mDefaultPage;
        private OnPageChangeListener mPageChange;
        private OnLoadCompleteListener mLoad;
        private OnPageErrorListener mPageError;
        private DefaultScrollHandle mScrollHandle;

        Configurator(Uri uri, InputStream stream) {
            mUri = uri;
            mStream = stream;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mPageChange = listener;
            return this;
        }

        /** Nothing is drawn, so there are no annotations to draw. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            mLoad = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            mScrollHandle = handle;
            return this;
        }

        /** Nothing is drawn, so there is no gap between pages. */
        public Configurator spacing(int dp) {
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            mPageError = listener;
            return this;
        }

        /** Reads the document off the main thread; the listeners are called on the main thread. */
        public void load() {
            if (mScrollHandle != null && mScrollHandle.getParent() == null) {
                addView(mScrollHandle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.END | Gravity.TOP));
            }
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Pages are counted here by scanning the file's text for page objects,
                        // including those inside compressed object streams. The library instead
                        // opens the document with pdfium and asks it for the page count, so a file
                        // where no page object is found fails here with an IOException.
                        final int count = countPages(read());
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                loaded(count);
                            }
                        });
                    } catch (final IOException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failure to read or count the document reaches the page-error
                                // listener here, with the default page as its page. The library
                                // reports load failures to its separate load-error listener, not
                                // this one.
                                if (mPageError != null) {
                                    mPageError.onPageError(mDefaultPage, e);
                                }
                            }
                        });
                    }
                }
            }, "pdf-load").start();
        }

        private void loaded(int count) {
            int page = Math.max(0, Math.min(mDefaultPage, count - 1));
            if (mLoad != null) {
                mLoad.loadComplete(count);
            }
            if (mScrollHandle != null) {
                mScrollHandle.setText((page + 1) + " / " + count);
            }
            if (mPageChange != null) {
                mPageChange.onPageChanged(page, count);
            }
        }

        private byte[] read() throws IOException {
            InputStream in = mStream;
            if (in == null) {
                in = "file".equals(mUri.getScheme()) ? new FileInputStream(mUri.getPath())
                        : getContext().getContentResolver().openInputStream(mUri);
                if (in == null) {
                    throw new IOException("cannot open " + mUri);
                }
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }
    }

    static int countPages(byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF document");
        }
        int count = count(text);
        if (count == 0) {
            Matcher m = OBJECT_STREAM.matcher(text);
            while (m.find()) {
                count += count(inflate(data, m.end()));
            }
        }
        if (count == 0) {
            throw new IOException("no pages found");
        }
        return count;
    }

    private static int count(String text) {
        int count = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            count++;
        }
        return count;
    }

    private static String inflate(byte[] data, int offset) {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, data.length - offset);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished() && !inflater.needsInput()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && inflater.needsDictionary()) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException ignored) {
            // Not a deflated stream: nothing to read from it.
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
