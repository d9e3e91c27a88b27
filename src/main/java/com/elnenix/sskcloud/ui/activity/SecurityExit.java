/*
 * Lets the user confirm an exit (unbind) request. Before sending it, the screen stops all
 * transfers in progress. A confirm tap with a non-empty RequestConstant.SuccessUrl starts
 * ExitTask. That task cancels uploads, halts auto upload, stops downloads and sends the request
 * through the Sardine client's setExit. When the reply carries a Status header equal to "Success",
 * RequestConstant.EXIT_KEY is set and a countdown dialog appears. The confirm layout gives way to
 * the success layout only when that countdown completes. The static RequestConstant fields are the
 * state shared with the rest of the app.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.AutUploadTask;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.Anticlockwise;
import com.elnenix.sskcloud.ui.widght.dialog.TimerProgressDialog;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class SecurityExit extends BaseActivity {
    private TextView mTitle;
    private FrameLayout mBack;
    /**
     * mLl_modify holds the confirm and cancel content shown first. showUI replaces it with
     * mLl_success once the post-exit countdown has completed.
     */
    private LinearLayout mLl_modify, mLl_success;
    private TextView mFinish, mConfirm, mCancel;

    @Override
    public void findView() {
        setContentView(R.layout.activity_security_exit);
        mTitle = findViewById(R.id.acy_title);
        mBack = findViewById(R.id.acy_back);
        mLl_modify = findViewById(R.id.ll_exit);
        mLl_success = findViewById(R.id.ll_exit_success);
        mFinish = findViewById(R.id.modify_finish);
        mConfirm = findViewById(R.id.exit_confirm);
        mCancel = findViewById(R.id.exit_cancel);

        // When LunarUtils.isArSetting returns true, the tv_break view's background becomes
        // ico_break; otherwise the layout's background stays.
        if (LunarUtils.isArSetting(this)) {
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mTitle.setText(getResources().getString(R.string.title_security));
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityExit.this.finish();
            }
        });
        //确定解绑
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether SuccessUrl is empty picks the branch: a non-empty value is sent as the
                // exit request, while an empty one only leads to a toast.
                String url = RequestConstant.SuccessUrl;
                if (!"".equals(url)) {//根据路径实现解绑方法
                    showWaitingDialog(SecurityExit.this);
                    url = RequestConstant.SuccessUrl;
                    new ExitTask(SecurityExit.this, url).execute();
                } else {
                    //判断是否已经解绑
                    if (RequestConstant.EXIT_KEY) {
                        ToastUtils.showShort(SecurityExit.this, SecurityExit.this.getResources().getString(R.string.exit_hard));
                    } else {
                        ToastUtils.showShort(SecurityExit.this, SecurityExit.this.getResources().getString(R.string.find_no_device));
                    }
                }
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityExit.this.finish();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityExit.this.finish();
            }
        });

    }

    /**
     * Runs its work off the main thread in order: cancel uploads, halt auto upload, stop
     * downloads, then send setExit to url. The waiting dialog opened by the confirm click is
     * closed in onPostExecute on every outcome.
     */
    class ExitTask extends AsyncTask<Object, Object, Object> {
        private String url;
        private Context context;
        private Sardine sardine;
        private UploadManager uploadManager;

        public ExitTask(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // These are set on the main thread before doInBackground starts, so both are ready
            // when the background steps use them.
            this.sardine = SardineFactory.begin();
            uploadManager = UploadService.getUploadManager(context);
        }

        /**
         * Written in doInBackground and read in onPostExecute. It stays null when setExit throws,
         * and then the failure toast is shown before the waiting dialog is closed.
         */
        private Header[] headers;

        @Override
        protected Object doInBackground(Object... objects) {
            //取消上传任务
            uploadManager.stopUploadAll(UploadManager.getUploadingList());
            //终止自动上传进程
            if (uploadManager.MessageBuckup()) {
                uploadManager.stopAutUpload();
                EventBus.getDefault().post(new AutUploadTask(6));
            }

            // Any exception from stopping downloads is swallowed, so the exit request is still
            // sent.
            try {
                RequestConstant.mDownloadManager.stopAllDownload();
            } catch (Exception e) {

            }

            // An IOException here leaves headers null.
            try {
                headers = sardine.setExit(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Only the first header named "Status" is looked at, and the loop breaks on either
            // outcome. When a response has no such header the user sees no result message.
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    if (headers[i].getName().equals("Status")) {
                        if (headers[i].getValue().equals("Success")) {
                            //解绑成功
                            RequestConstant.EXIT_KEY = true;
                            new TimerProgressDialog(SecurityExit.this);
                            final TimerProgressDialog timerdialog = TimerProgressDialog.show(SecurityExit.this, "", false, null);
                            View view = LayoutInflater.from(SecurityExit.this).inflate(R.layout.timer_progress_custom, null);
                            TextView mase_hint = view.findViewById(R.id.message_hint);
                            TextView mase_tv = view.findViewById(R.id.message);
                            mase_tv.setText(SecurityExit.this.getResources().getString(R.string.exit_wait));
                            mase_hint.setVisibility(View.VISIBLE);
                            final Anticlockwise chronometer = view.findViewById(R.id.chronometer);
                            // The countdown starts from 15. Only its completion closes the dialog,
                            // switches to the success layout, shows security_success and posts
                            // DiskMove(true).
                            chronometer.initTime(15);
                            chronometer.start();
                            chronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
                                @Override
                                public void onTimeComplete() {
                                    timerdialog.dismiss();
                                    showUI();
                                    ToastUtils.showLong(SecurityExit.this, getString(R.string.security_success));
                                    EventBus.getDefault().post(new UpdateData.DiskMove(true));
                                }
                            });
                            timerdialog.setContentView(view);
                            // Stops the countdown whenever the dialog goes away, including the
                            // dismiss called from onTimeComplete.
                            timerdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    chronometer.stop();
                                    timerdialog.dismiss();
                                }
                            });
                            timerdialog.show();
                            break;
                        } else {
                            ToastUtils.showLong(SecurityExit.this, getString(R.string.security_failure));
                            break;
                        }
                    }
                }
            }
            if (headers == null) {
                ToastUtils.showLong(SecurityExit.this, getString(R.string.security_failure));
            }
            // Reached on every path, after any toast has been shown or the timer dialog started.
            dismissWaitingDialog();
        }

    }

    /**
     * Hides the confirm content and shows the success content; it is called only from the
     * countdown's completion.
     */
    public void showUI() {
        mLl_modify.setVisibility(View.GONE);
        mLl_success.setVisibility(View.VISIBLE);
    }

}
