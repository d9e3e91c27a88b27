/*
 * Shows a list of Wi-Fi channels and keeps the device's channel in step with it through two
 * background tasks that use the Sardine client. initData reads the current channel with
 * getwChannel, stores it in the shared RequestConstant.wifiChennel and refreshes the adapter. A
 * row tap sends the chosen channel with setwChannel and stores it only if the reply reports
 * success. Both tasks are inner classes, so their onPostExecute can reach mAdapter, channel,
 * getResources and the waiting dialog. No request is made while RequestConstant.SuccessUrl is
 * empty.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.adapter.WifiSelectAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.Header;

public class WIFISelectActivity extends BaseActivity {
     //顶部布局
    private FrameLayout mAcy_back;
    private TextView mTitle;
    private ListView mLv_wifi;
    private WifiSelectAdapter mAdapter;
    /**
     * Last channel string read from the device; only GetWIFIChannelAsyncTask writes it.
     */
    private String channel;

    @Override
    public void findView() {
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_wifiselect);
        //顶部布局
        mAcy_back = (FrameLayout) findViewById(R.id.acy_back);
        mTitle = (TextView) findViewById(R.id.acy_title);
        mLv_wifi = (ListView) findViewById(R.id.lv_wifi);

        //断开连接
        TextView tv_break = (TextView) findViewById(R.id.tv_break);
        // When LunarUtils.isArSetting is true, the disconnect label gets a different background
        // image.
        if (LunarUtils.isArSetting(this)) {
            tv_break.setBackgroundResource(R.mipmap.ico_break);
        }

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        //顶部标题
        mTitle.setText(getResources().getString(R.string.channel_select));
        mAdapter = new WifiSelectAdapter(WIFISelectActivity.this);
        mLv_wifi.setAdapter(mAdapter);
        // Sets a fixed height so every row is shown. It must run after setAdapter because it reads
        // the adapter from the ListView.
        setListViewHeightBasedOnChildren(mLv_wifi);
        mLv_wifi.setFocusable(false);

        // An empty SuccessUrl means there is no device address, so the current channel is not
        // requested and the list keeps whatever the adapter shows.
        if (!"".equals(RequestConstant.SuccessUrl)){
            new GetWIFIChannelAsyncTask(this, RequestConstant.SuccessUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    public void initListener() {
        mAcy_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLv_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position is zero-based and channels start at 1, so the third row (i = 2)
                // sends "3". The shared channel is updated only when the device reports success.
                if (!"".equals(RequestConstant.SuccessUrl)){
                    // The dialog stays up until SetWIFIChannelAsyncTask.onPostExecute dismisses
                    // it, whatever the outcome.
                    showWaitingDialog(WIFISelectActivity.this);

                    new SetWIFIChannelAsyncTask(WIFISelectActivity.this,RequestConstant.SuccessUrl,(i+1)+"").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

    }
    /**
     *解决listView只显示第一行的问题
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the current height is kept.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // measure(0, 0) passes UNSPECIFIED specs for both sides, so each row reports its natural
        // size.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider fewer than rows. For example, 3 rows of 100 px with a 2 px divider give 300
        // + 2 * 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    class GetWIFIChannelAsyncTask extends AsyncTask<Object, Object, Object> {
        private String url;

        private final Context context;
        private Sardine sardine;
        private Header[] headers;
        public GetWIFIChannelAsyncTask(Context context, String url) {
            this.url = url;

            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The client is built on the UI thread before doInBackground uses it.
            sardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // If an IOException is thrown, headers stays null and onPostExecute changes
                // nothing.
                headers = sardine.getwChannel(url);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (null != headers) {
                for (int i = 0; i < headers.length; i++) {
                    // Headers are checked in order. A non-success Status stops the scan, but a
                    // channel header that came before it has already been applied.
                    if ("Status".equals(headers[i].getName()) && !"Success".equals(headers[i].getValue())) {
                        return;
                    }
                    if ("channel".equals(headers[i].getName())) {
                        channel = headers[i].getValue();
                        // The parsed number goes into shared state so that other code reading
                        // RequestConstant.wifiChennel sees the device's channel.
                        RequestConstant.wifiChennel = Integer.valueOf(channel);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    class SetWIFIChannelAsyncTask extends AsyncTask<Object, Object, Object> {
        private String url, channel;

        private Context context;
        private Sardine sardine;

        private Header[] headers;

        public SetWIFIChannelAsyncTask(Context context, String url, String channel) {
            this.url = url;

            this.context = context;
            this.channel = channel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // channel is the 1-based string built from the tapped row. An IOException leaves
                // headers null, which onPostExecute reports as a failure.
                headers = sardine.setwChannel(url, channel);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (null != headers) {
                for (int i = 0; i < headers.length; i++) {
                    // Only the first Status header decides the result. If no Status header comes
                    // back, no toast is shown, but the dialog is still dismissed.
                    if ("Status".equals(headers[i].getName())) {
                        if ("Success".equals(headers[i].getValue())) {
                            RequestConstant.wifiChennel = Integer.valueOf(channel);
                            ToastUtils.showShort(context,getResources().getString(R.string.set_channel_success));
                        }else {
                            ToastUtils.showShort(context,getResources().getString(R.string.set_channel_failure));
                        }
                        break;

                    }
                }
            } else {
                ToastUtils.showShort(context,getResources().getString(R.string.set_channel_failure));
            }
            // Runs on every path, so the dialog opened in the click handler is always closed. The
            // refresh lets the rows rebind after a change to the shared channel.
            dismissWaitingDialog();
            mAdapter.notifyDataSetChanged();
        }

    }
}
