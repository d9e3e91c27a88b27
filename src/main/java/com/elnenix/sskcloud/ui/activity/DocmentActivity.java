/*
 * Shows a downloaded file's URL in a WebView. The URL comes from the "url" intent extra, and the
 * title bar shows the decoded file name. initData sets up the WebView client and settings and then
 * loads the page. A button toggles the text encoding between GBK and UTF-8 and reloads the page
 * through reloadDate.
 */
package com.elnenix.sskcloud.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.net.URLDecoder;

/**
 * 文件下载好之后点击的展示
 */
public class DocmentActivity extends BaseActivity {

    private WebView web_docment;
    private FrameLayout mBack;
    private TextView mTv_tile;
    private String mUrl;
    private TextView mEncoded;
    /**
     * false means UTF-8 and true means GBK; the encoded button flips it before each reload.
     */
    private boolean isEncoding = false;

    @Override
    public void findView() {
        setContentView(R.layout.activity_docment);
        web_docment = (WebView) findViewById(R.id.web_docment);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mTv_tile = (TextView) findViewById(R.id.acy_title);
        mEncoded = (TextView) findViewById(R.id.encoded);

        TextView tv_break = (TextView) findViewById(R.id.tv_break);
        // 判断：是否是AR版本定制.
        if (LunarUtils.isArSetting(this)) {
            tv_break.setBackgroundResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initData() {
        web_docment.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Asks the user on an SSL error. Continue calls proceed and cancel calls cancel;
                // the load waits on the handler until one of them is called.
                AlertDialog.Builder builder = new AlertDialog.Builder(DocmentActivity.this);
                builder.setTitle(DocmentActivity.this.getResources().getString(R.string.ssl));//提示
                builder.setMessage(DocmentActivity.this.getResources().getString(R.string.continues));//提示消息
                builder.setPositiveButton(DocmentActivity.this.getResources().getString(R.string.continuetask), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(DocmentActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //显示进度条
                DocmentActivity.this.showWaitingDialog(DocmentActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //隐藏进度条
                DocmentActivity.this.dismissWaitingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ToastUtils.showShort(DocmentActivity.this, DocmentActivity.this.getResources().getString(R.string.open_url_error));
            }
        });

        try {
            WebSettings webSettings = web_docment.getSettings();
            //支持javascript
            webSettings.setJavaScriptEnabled(true);
            //设置可以支持缩放
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true); //支持缩放
            webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
            //单列布局
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // The title is set after the load starts. It decodes percent-escapes as UTF-8 so
            // encoded file names read normally, and any exception only leaves the title unset.
            mUrl = getIntent().getStringExtra("url");

            reloadDate();

            mTv_tile.setText(FileUtils.getFileName(URLDecoder.decode(mUrl, "UTF-8")));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadDate() {
        if (isEncoding) {
            // The default encoding applies only when the page declares no charset. It is set
            // before loadUrl so that the reload picks it up.
            web_docment.getSettings().setDefaultTextEncodingName("gbk");
        } else {
            web_docment.getSettings().setDefaultTextEncodingName("utf-8");
        }
        web_docment.loadUrl(mUrl);
    }


    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocmentActivity.this.finish();
            }
        });

        mEncoded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEncoding = !(isEncoding);
                reloadDate();
            }
        });
    }

    @Override
    public void initView() {

    }
}
