/*
 * Formats the connected storage device after checking the administrator password the user types.
 * The confirm button starts GetAdminAsyncTask, which shows a waiting dialog and fetches headers
 * from the server at RequestConstant.SuccessUrl; when the PassWD header matches the typed value it
 * starts FormatAsyncTask with the same dialog, and that task sends the format request and reads
 * the Status header. The dialog therefore spans both tasks and is dismissed by whichever one ends
 * the flow. Touching outside a focused EditText hides the soft keyboard.
 */
package com.elnenix.sskcloud.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.base.ZWaitLoadingDialog;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.StringUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class FormatActivity extends BaseActivity {
    private FrameLayout mBack;
    private TextView mTitle;
    private LinearLayout mLl_modify;
    private LinearLayout mLl_success;
    private TextView mFinish;
    private TextView mConfirm;
    private EditText mAdmin_password;
    /**
     * Trimmed password from the last confirm click, which the click handler passes to the task as
     * current_admin.
     */
    private String admin;
    @Override
    public void findView() {
        setContentView(R.layout.activity_format);
        mTitle  = (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mLl_modify = (LinearLayout) findViewById(R.id.ll_format);
        mLl_success = (LinearLayout) findViewById(R.id.ll_format_success);
        mFinish = (TextView) findViewById(R.id.modify_finish);
        mConfirm = (TextView) findViewById(R.id.modify_confirm);
        mAdmin_password = (EditText) findViewById(R.id.et_format_admin);
        if(LunarUtils.isArSetting(this)) {
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initView() {
        mTitle.setText(getResources().getString(R.string.system_set_format));
        // When isArSetting is true, the password text is aligned to the right edge.
        if(LunarUtils.isArSetting(this)) {
           mAdmin_password.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admin = mAdmin_password.getText().toString().trim();
                // Blank input stops here with a toast, so no request is made and the keyboard is
                // not hidden by this click.
                if(new StringUtils().checkBlank(admin)) {
                    ToastUtils.showShort(FormatActivity.this, R.string.setfrag_wifi_trim_admin);
                    return;
                }
                // With no server address recorded, the click only hides the keyboard.
                if(!"".equals(RequestConstant.SuccessUrl)) {
                    GetAdminAsyncTask getAdminAsyncTask = new GetAdminAsyncTask(FormatActivity.this,RequestConstant.SuccessUrl,admin);
                    // Runs on the thread pool executor so it does not queue behind other
                    // AsyncTasks on the default serial executor.
                    getAdminAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mConfirm.getWindowToken(), 0);
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Swaps the password form for the success panel; FormatAsyncTask calls it when the Status
     * header reads Success.
     */
    public void showUI() {
        mLl_modify.setVisibility(View.GONE);
        mLl_success.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down the keyboard may be hidden before normal dispatch; every other action
        // goes to the window first and falls back to onTouchEvent when no view consumes it.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            //获取当前得到焦点的View
            View view = getCurrentFocus();
            //根据一系列条件得出是否需要隐藏软键盘
            if (isShouldHideInput(view, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(inputMethodManager!=null ){
                    //隐藏键盘
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent( ev );
        }
        //用window的superDispatchTouchEvent来解决点击空白区域软键盘消失的解决方案
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        //用onTouchEvent来解决点击空白区域软键盘消失的解决方案
        return onTouchEvent(ev);
    }

    /**
     * 根据一系列条件得出是否需要隐藏软键盘
     * @param view
     * @param event
     * @return
     */
    public  boolean isShouldHideInput(View view, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // rectangle in the window. Example: an EditText at (40, 200) sized 300 by 100 spans x 40
        // to 340 and y 200 to 300, so a touch at (100, 250) gives false and one at (100, 350)
        // gives true. The comparisons are strict, so a touch exactly on an edge counts as outside.
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            //判断手指是否在view上
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Checks the typed password against the server's before formatting, and owns the waiting
     * dialog that FormatAsyncTask later takes over.
     */
    public class GetAdminAsyncTask extends AsyncTask {
        private ZWaitLoadingDialog mDialog;
        private Sardine sardine;
        private Context context;
        private String url;
        private Header[] headers;
        private String current_admin;
        public GetAdminAsyncTask(Context context , String url, String current_admin) {
            this.current_admin = current_admin;
            this.context = context;
            this.url = url;
            sardine = SardineFactory.begin();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new task starts with no dialog, so one is created on its run.
            if(mDialog==null) {
                mDialog = new ZWaitLoadingDialog(context);
            }
            mDialog.setHintText(context.getResources().getString(R.string.waiting));
            mDialog.show();
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // Any exception leaves headers null, which onPostExecute treats as no answer and
                // only dismisses the dialog.
                headers  = sardine.getPasswd(url, "MANAGE");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(headers!=null&&headers.length > 0) {
                boolean handled = false;
                // Headers are scanned in order and the first decisive one ends the loop: Status
                // with sda1_remove shows the exit_hard message, and PassWD either starts
                // formatting or reports a wrong password. A Status header with any other value is
                // skipped and the scan continues.
                for(int i = 0 ; i < headers.length ; i++) {
                    Header header = headers[i];
                    if ("Status".equals(header.getName())) {
                        if(header.getValue().equals("sda1_remove")){
                            ToastUtils.showShort(context, getResources().getString(R.string.exit_hard));
                            mDialog.dismiss();
                            handled = true;
                            break;
                        }
                    }else if ("PassWD".equals(header.getName())) {
                        if(current_admin.equals(header.getValue())) {
                            // The dialog is handed over still showing, so FormatAsyncTask becomes
                            // responsible for dismissing it.
                            FormatAsyncTask getpasswd   = new FormatAsyncTask(mDialog,url);
                            getpasswd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else {
                            ToastUtils.showShort(context, context.getResources().getString(R.string.setfrag_pwderror));
                            mDialog.dismiss();
                        }
                        handled = true;
                        break;
                    }
                }
                // Without this, a response lacking both decisive headers would leave the dialog on
                // screen.
                if(!handled) {
                    mDialog.dismiss();
                }
            }else {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Sends the format request and reports its outcome from the Status header, then closes this
     * screen and SystemSetActivity.
     */
    class FormatAsyncTask extends AsyncTask<Object,Object,Object> {
        private final ZWaitLoadingDialog mDialog;
        private final Sardine sardine;
        private String url;
        private Header[] headers;
        /**
         * Set only when formatDisk throws IOException; other exceptions are not caught in
         * doInBackground.
         */
        private boolean failed;
        public FormatAsyncTask(ZWaitLoadingDialog mDialog,String url) {
            this.url=url;
            this.mDialog = mDialog;
            sardine = SardineFactory.begin();
        }
        @Override
        protected Object doInBackground(Object... objects) {
            try {
                headers = sardine.formatDisk(url);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A failed request toasts and returns before the screens are closed, so the user stays
            // on the password form.
            if(failed) {
                ToastUtils.showShort(FormatActivity.this, R.string.formattingfail);
                if(mDialog!=null) {
                    mDialog.dismiss();
                }
                return;
            }
            if(headers!=null&&headers.length > 0) {
                // Only the first Status header is examined: Success shows the success panel,
                // Failed shows a toast, and any other value is ignored; in each case the loop ends
                // there.
                for(int i = 0 ; i < headers.length ; i++){
                    if("Status".equals(headers[i].getName())){
                        if("Success".equals(headers[i].getValue())){
                            ToastUtils.showShort(FormatActivity.this, R.string.formattingsuccess);
                            showUI();
                            break;
                        }else if("Failed".equals(headers[i].getValue())){
                            ToastUtils.showShort(FormatActivity.this, R.string.formattingfail);
                        }
                        break;
                    }
                }
            }
            // Reached whether or not a Status header was found; the dialog handed over from
            // GetAdminAsyncTask was created in its onPreExecute, so on that path this activity and
            // SystemSetActivity are closed and a SetHotspotNet event is posted.
            if(mDialog!=null) {
                mDialog.dismiss();
                AppManager.getInstance().finishActivity(FormatActivity.this);
                Activity activity1 = AppManager.getInstance().getActivity(SystemSetActivity.class);
                if(activity1!=null){
                    AppManager.getInstance().finishActivity(activity1);
                }
                EventBus.getDefault().post(new NetworkState.SetHotspotNet());
            }
        }
    }
}
