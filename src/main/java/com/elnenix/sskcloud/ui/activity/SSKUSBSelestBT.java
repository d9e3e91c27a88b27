/*
 * Lets the user browse a WebDAV share, starting at RequestConstant.SuccessUrl + "/sda1", through a
 * Sardine client, and shows its folders followed by the files that FileUtils.isBT accepts. Tapping
 * a folder moves mUrl to that folder's href; the return button and the back key move mUrl to
 * FileUtils.getParentDir until the root is reached; pulling down reloads the same folder. Each of
 * these starts a RequestFileAll task, which lists the folder in the background and fills
 * mResources. If the listing fails, mUrl is rolled back to the last folder that loaded. Tapping a
 * file only shows a toast.
 */
package com.elnenix.sskcloud.ui.activity;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.adapter.SSKBTAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.StatusLine;

public class SSKUSBSelestBT extends BaseActivity {

    private SwipeRefreshLayout mSr_bt;
    private String mUrl;
    /**
     * Root of the share. Going back from here, or from its slash variants, finishes the activity.
     */
    private String RootUrl;
    private ListView mLv_bt;
    private Sardine mSardine;
    /**
     * Replaced wholesale by every listing on a background thread, and read by the item click
     * handler to map list positions to entries.
     */
    private ArrayList<DavResource> mResources;
    private SSKBTAdapter mAdapter;
    private TextView mTv_title, mTv_path;
    private FrameLayout mIv_file_return;
    /**
     * Last folder whose listing succeeded. If a later listing fails, mUrl is reset to this so that
     * it matches the entries still on screen.
     */
    private String mShownUrl;


    @Override
    public void findView() {
        setContentView(R.layout.activity_ssk_bt_file);
        mSr_bt = (SwipeRefreshLayout) findViewById(R.id.sr_bt);
        mLv_bt = (ListView) findViewById(R.id.lv_bt);
        mIv_file_return = (FrameLayout) findViewById(R.id.fl_file_return);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mTv_path = (TextView) findViewById(R.id.tv_path);
    }


    @Override
    public void initData() {
        mTv_title.setText("请选择BT文件");
        // mUrl and RootUrl start out equal, so the first back press closes the activity.
        mUrl = RequestConstant.SuccessUrl + "/sda1";
        RootUrl = RequestConstant.SuccessUrl + "/sda1";
        mSardine = SardineFactory.begin();
        //请求文件列表
        new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void initView() {
        mSr_bt.setColorSchemeResources(R.color.txt_tab_press);
    }

    public void setTitle(String title) {
        // The root folders show only a drive label. Any deeper folder shows the disk label
        // followed by the part of mUrl after "/sda1", URL-decoded. For example,
        // ".../sda1/Movies/BT" becomes the label plus "/Movies/BT/". If nothing follows the split
        // point, the path text is left unchanged.
        if (title.equals("sda1") || title.equals("sdb1")) {
            if (title.equals("sda1")) {
                try {
                    mTv_path.setText(URLDecoder.decode(getResources().getString(R.string.disk) + "/", "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mTv_path.setText(URLDecoder.decode(getResources().getString(R.string.u_disk) + "/", "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mUrl.contains("/sda1")) {
                try {
                    String[] split = mUrl.split("/sda1");
                    if (split.length > 1) {
                        mTv_path.setText(URLDecoder.decode(getResources().getString(R.string.disk) + split[1] + "/", "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String[] split = mUrl.split("/sdb1");
                    if (split.length > 1) {
                        mTv_path.setText(URLDecoder.decode(getResources().getString(R.string.disk) + split[1] + "/", "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initListener() {
        //下拉刷新
        mSr_bt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The swipe spinner is stopped at once, and the waiting dialog shown by the task
                // indicates loading instead.
                mSr_bt.setRefreshing(false);
            }
        });


        //返回

        mIv_file_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RootUrl == null || mUrl == null) {
                    finish();
                    return;
                }
                // Besides RootUrl, the root is also recognised with a trailing slash or a doubled
                // slash, since hrefs returned by the server may take either form.
                if (RootUrl.equals(mUrl) || mUrl.equals(RequestConstant.SuccessUrl + "//sda1/") || mUrl.equals(RequestConstant.SuccessUrl + "/sda1/")) {
                    finish();
                } else {
                    mUrl = FileUtils.getParentDir(mUrl);
                    new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        mLv_bt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mResources.get(position).isDirectory()) {
                    // mUrl becomes the server href. setTitle later splits this on "/sda1", and the
                    // back navigation walks up from it.
                    mUrl = "" + mResources.get(position).getHref();
                    new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    ToastUtils.showShort(SSKUSBSelestBT.this, "开始解析了");
                }
            }


        });


    }

    //重写返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of back is handled. Other keys and the key-up event go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (RootUrl == null || mUrl == null) {
                finish();
                return true;
            }
            if (RootUrl.equals(mUrl) || mUrl.equals(RequestConstant.SuccessUrl + "//sda1/") || mUrl.equals(RequestConstant.SuccessUrl + "/sda1/")) {
                finish();
                return true;
            } else {
                mUrl = FileUtils.getParentDir(mUrl);
                new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //获取网络sda1 文件
    public class RequestFileAll extends AsyncTask {
        private final String url;

        public RequestFileAll(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog(SSKUSBSelestBT.this);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                List<DavResource> mlist = mSardine.listFile(new GetResourceListen() {
                    @Override
                    public void getResponse(StatusLine response) {

                    }
                }, url);
                mResources = new ArrayList<>();
                // Two passes over the listing: folders are added first, then the BT files, so
                // folders always appear above files in the list.
                for (int i = 0; i < mlist.size(); i++) {
                    if (mlist.get(i).isDirectory()) {
                        mResources.add(mlist.get(i));
                    }
                }

                for (int i = 0; i < mlist.size(); i++) {
                    if (FileUtils.isBT(mlist.get(i).getName())) {
                        mResources.add(mlist.get(i));
                    }
                }
                // A non-null result marks success. An exception falls through and returns null,
                // which onPostExecute treats as a failure.
                return Boolean.TRUE;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            if (o == null) {
                // The listing failed, so the folder whose entries are still shown stays current.
                if (mShownUrl != null) {
                    mUrl = mShownUrl;
                }
            } else if (mResources != null) {
                mShownUrl = url;
                // Uses mUrl rather than url, so the path bar reflects whatever folder is current
                // when the task finishes.
                setTitle(FileUtils.getFileName(mUrl));
                if (mAdapter == null) {
                    mAdapter = new SSKBTAdapter(SSKUSBSelestBT.this, mResources);
                    mLv_bt.setAdapter(mAdapter);
                } else {
                    // The adapter is re-attached before its data is replaced, and it is created
                    // only on the first successful listing.
                    mLv_bt.setAdapter(mAdapter);
                    mAdapter.setData(mResources);
                }
            }
            dismissWaitingDialog();
        }
    }
}
