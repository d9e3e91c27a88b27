/*
 * Lists the contact backup vCard files kept in the "/sda1/Contacts" folder under
 * RequestConstant.SuccessUrl, and lets the user back up, restore and delete them. initData starts
 * a listing with RequestVcardTask and wires row clicks to a password-checked restore and row
 * buttons to DeleteVcard. A backup reads the phone's contacts on a worker thread, writes them to a
 * local file whose path goes into the shared field path, then posts START_BACKUP to mHandler,
 * which starts UploadVcardTask to queue the upload. Worker threads report only through mHandler
 * message codes. A VcardFinish event shows success and reloads the list. On API 23 and later,
 * backup and restore first wait for onRequestPermissionsResult with request code 1 or 2.
 */
package com.elnenix.sskcloud.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.TipDialog;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.VcardBean;
import com.elnenix.sskcloud.bean.eventbus.VcardFinish;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.adapter.VcardAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.ui.widght.dialog.Custom_input_dialog;
import com.elnenix.sskcloud.ui.widght.stickygridheaders.VcardComparator;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.OnItemButtonListener;
import com.elnenix.sskcloud.utils.vcard.ContactInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.StatusLine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initData uses recyclerView, so it relies on findView having run first.
 */
public class VcardActivity extends BaseActivity {

    private FrameLayout mFl_back;
    private Button bt_backup;
    /**
     * Static handle to the live instance, assigned in findView and cleared in onDestroy.
     */
    public static VcardActivity instac;
    /**
     * Message codes handled by mHandler; they must stay distinct because handleMessage switches on
     * them. RESTORE_NULL is also sent by a backup that finds no contacts.
     */
    public final int SUCCESS_FLAG = 1;
    public final int FAIL_FLAG = 0;
    public final int RESTORE_SUCCESS = 3;
    public final int RESTORE_FAIL = 4;
    private final int RESTORE_NULL = 5;
    public final int START_BACKUP = 6;
    private RecyclerView recyclerView;
    /**
     * Local vCard path written by the backup thread before it sends START_BACKUP, then read by the
     * handler to start the upload.
     */
    String path;
    private VcardAdapter mRecycleAdapter;
    /**
     * Rows currently shown, replaced by each finished listing. Restore clicks and DeleteVcard
     * index into it by adapter position, and it stays null until the first listing completes.
     */
    private ArrayList<VcardBean> mResources;

    @Override
    public void initView() {

    }

    @Override
    public void findView() {
        setContentView(R.layout.activity_vcard);
        mFl_back = (FrameLayout) findViewById(R.id.fl_back);
        bt_backup = (Button) findViewById(R.id.bt_backup);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // When LunarUtils.isArSetting returns true, the back button uses the ico_break image
        // instead of the layout default.
        if (LunarUtils.isArSetting(this)) {
            ImageView iv_break = (ImageView) findViewById(R.id.iv_break);
            iv_break.setImageResource(R.mipmap.ico_break);
        }

        // Registration is what lets VcardFinish be delivered to this activity on the main thread.
        EventBus.getDefault().register(this);
        instac = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points here, so a newer instance is not erased
        // when an older one is destroyed.
        if (instac == this) {
            instac = null;
        }
        super.onDestroy();
    }


    @Override
    public void initData() {
        // The listing is started before the adapter exists. Its onPostExecute is posted to the
        // main thread and runs after initData returns, so by then it normally finds the adapter
        // and calls setData.
        RequestVcard(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        // Starts empty as a placeholder until the listing fills it.
        mRecycleAdapter = new VcardAdapter(this, new ArrayList<VcardBean>());
        recyclerView.setAdapter(mRecycleAdapter);

        mRecycleAdapter.setOnClickItemListener(new OnItemButtonListener<VcardBean>() {
            @Override
            public void onClickItem(VcardBean Data, final int position) {
                // A restore needs the admin password, entered in a dialog with masked input.
                final Custom_input_dialog mDialog = new Custom_input_dialog(VcardActivity.this);
                final EditText editText = (EditText) mDialog.getEditText();
                editText.setText("");
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editText.setHint(VcardActivity.this.getResources().getString(R.string.remote_admin));
                mDialog.setTitle(VcardActivity.this.getResources().getString(R.string.RecoveryStart));
                mDialog.setOnNegativeListener();
                mDialog.setOnPositiveListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String strPwd = editText.getText().toString().trim();
                        // Input shorter than 4 characters after trimming is rejected before it is
                        // compared with RequestConstant.ADMIN.
                        if (strPwd.length() < 4) {
                            ToastUtils.showShort(VcardActivity.this, getResources().getString(R.string.admin_pwd_length));
                            return;
                        }
                        if (RequestConstant.ADMIN.equals(strPwd)) {
                            mDialog.dismiss();
                            // The chosen file's URI is kept in a field because on API 23 and later
                            // the restore resumes in onRequestPermissionsResult, which no longer
                            // knows the clicked position.
                            mPath = mResources.get(position).getPath();
                            // An empty SuccessUrl means no device address is known, so nothing is
                            // downloaded.
                            if ("".equals(RequestConstant.SuccessUrl)) {
                                ToastUtils.showShort(VcardActivity.this, getResources().getString(R.string.find_no_device));
                            } else {
                                // Below API 23, permissions are granted at install, so the restore
                                // starts at once. Otherwise it waits for request code 2.
                                if (Build.VERSION.SDK_INT < 23) {
                                    if (mPath != null) {
                                        recover_contact(mPath.toString());
                                    }
                                } else {
                                    VcardActivity.this.requestPermissions(new String[]{
                                            Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 2);
                                }
                            }
                        } else {
                            ToastUtils.showShort(VcardActivity.this, getResources().getString(R.string.pwd_error));
                            return;
                        }
                    }
                });
                mDialog.show();


            }

            @Override
            public void onLongClickItem(VcardBean Data, int position) {

            }

            @Override
            public void onButtonClick(final VcardBean data, final int position) {
                // Deletion asks for confirmation first.
                final CustomDialog mDeteleDialog = new CustomDialog(VcardActivity.this);
                mDeteleDialog.setTitle(VcardActivity.this.getResources().getString(R.string.vcarddelete));
                mDeteleDialog.setOnNegativeListener();
                mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDeteleDialog.dismiss();
                        // The position is passed along so that, after a successful delete, the row
                        // is dropped locally without listing the server again.
                        new DeleteVcard(data.getPath().toString(), position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                mDeteleDialog.show();
            }
        });
    }


    @Override
    public void initListener() {
        bt_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If showNoNetUI returns true, the backup is abandoned.
                if (showNoNetUI(VcardActivity.this, true)) {
                    return;
                }
                // Request code 1 resumes the backup in onRequestPermissionsResult. READ_CONTACTS
                // is included here because a backup reads contacts, while a restore only writes
                // them.
                if (Build.VERSION.SDK_INT < 23) {
                    backup_contact();
                } else {
                    VcardActivity.this.requestPermissions(new String[]{
                            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
                }
            }
        });

        mFl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Sends SUCCESS_FLAG through the handler to close the waiting dialog, then reloads the list
     * without a dialog so the new backup file appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VcardFinish(VcardFinish mVcardFinish) {
        Message msg = new Message();
        msg.what = SUCCESS_FLAG;
        mHandler.sendMessage(msg);
        RequestVcard(false);

    }


    /**
     * The handler is created as a field while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread. Every code except START_BACKUP closes the waiting
     * dialog and shows a tip.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_FLAG:
                    dismissWaitingDialog();
                    TipDialog.show(VcardActivity.this, "", TipDialog.TYPE.SUCCESS);
                    break;
                case FAIL_FLAG:
                    dismissWaitingDialog();
                    TipDialog.show(VcardActivity.this, "", TipDialog.TYPE.ERROR);
                    break;
                case RESTORE_SUCCESS:
                    dismissWaitingDialog();
                    TipDialog.show(VcardActivity.this, getResources().getString(R.string.vcardsuccess), TipDialog.TYPE.SUCCESS);
                    break;
                case RESTORE_FAIL:
                    dismissWaitingDialog();
                    TipDialog.show(VcardActivity.this, getResources().getString(R.string.vcardfail), TipDialog.TYPE.ERROR);
                    break;
                case RESTORE_NULL:
                    dismissWaitingDialog();
                    TipDialog.show(VcardActivity.this, getResources().getString(R.string.filenull), TipDialog.TYPE.ERROR);
                    break;
                // START_BACKUP leaves the waiting dialog open. It is closed later by SUCCESS_FLAG
                // from a VcardFinish event, or by FAIL_FLAG from UploadVcardTask.
                case START_BACKUP:
                    UploadVcardTask task = new UploadVcardTask(path);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
            }
        }
    };
    /**
     * Shared contact helper used for reading, writing to file and inserting contacts.
     */
    ContactInfo.ContactHandler ContactUtile = ContactInfo.ContactHandler.getInstance();

    /**
     * Runs on a new thread. It reads all contacts, writes them to a local vCard file, and hands
     * the path to the handler for upload.
     */
    public void backup_contact() {
        showWaitingDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ContactInfo> contactInfo = ContactUtile.getContactInfo(VcardActivity.this);
                    XLog.tag("contactInfo").i("contactInfo.size:" + contactInfo.size());
                    // Logs each contact's name with its first phone number, or dashes when it has
                    // none.
                    for (int i = 0; i < contactInfo.size(); i++) {
                        if (contactInfo.get(i).getPhoneList().size() > 0) {
                            XLog.tag("contactInfo").i("contactInfo:" + contactInfo.get(i).getName() + contactInfo.get(i).getPhoneList().get(0).number);
                        } else {
                            XLog.tag("contactInfo").i("contactInfo:" + contactInfo.get(i).getName() + "-------");
                        }
                    }
                    // Only a non-empty list is written. With no contacts, RESTORE_NULL shows the
                    // filenull message instead.
                    if (contactInfo != null && contactInfo.size() > 0) {
                        // backupContacts returns the local file path that the upload task will
                        // send.
                        path = ContactUtile.backupContacts(VcardActivity.this, contactInfo);
                        mHandler.sendEmptyMessage(START_BACKUP);
                    } else {
                        mHandler.sendEmptyMessage(RESTORE_NULL);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(FAIL_FLAG);
                    XLog.tag("contactInfo").i("Exception:" + e.getMessage());
                }
            }
        }).start();
    }


    /**
     * Downloads the chosen vCard on a new thread and inserts each contact it holds into the phone.
     */
    public void recover_contact(final String path) {
        showWaitingDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // RequestPath returns null when the download or parsing fails. infoList.size()
                    // then throws, and the catch reports RESTORE_FAIL. An empty list reports
                    // RESTORE_SUCCESS with nothing added.
                    List<ContactInfo> infoList = RequestPath(path);
                    XLog.tag("contactInfo").i("path:" + path);
                    XLog.tag("contactInfo").i("infoList.size:" + infoList.size());
                    for (int i = 0; i < infoList.size(); i++) {
                        // Contacts are inserted one at a time. An exception partway through stops
                        // the loop, keeps the contacts already added, and reports RESTORE_FAIL.
                        ContactUtile.addContacts(VcardActivity.this, infoList.get(i));
                    }
                    msg.what = RESTORE_SUCCESS;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = RESTORE_FAIL;
                    mHandler.sendMessage(msg);
                    XLog.tag("contactInfo").i("Exception:" + e.getMessage());
                }
            }
        }).start();
    }


    /**
     * Performs a blocking HTTP GET, so it must run off the main thread, where Android rejects
     * network calls. It parses the body with restoreContacts and returns null instead of throwing
     * on any failure.
     */
    public List<ContactInfo> RequestPath(final String path) {
        List<ContactInfo> infoList = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            // Connect and read timeouts are both 60 * 1000 = 60000 ms.
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            inputStream = conn.getInputStream();
            infoList = ContactInfo.ContactHandler.restoreContacts(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return infoList;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is the first permission requested: READ_CONTACTS
        // for a backup and WRITE_CONTACTS for a restore. If it is denied, nothing happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    backup_contact();
                    break;
                case 2:
                    if (mPath != null) recover_contact(mPath.toString());
                    break;
            }
        }
    }

    /**
     * Display format for backup times, used by RequestVcardTask to turn the compact stamp in file
     * names into readable text.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private URI mPath;

    /**
     * showDialog is true for the first load and false for the silent refresh after a backup.
     */
    private void RequestVcard(final boolean showDialog) {
        new RequestVcardTask(showDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the server's Contacts folder. vCard names that parse as name_date_time go into
     * mTempList with a formatted time, and the rest go into mNewList under their raw names.
     */
    public class RequestVcardTask extends AsyncTask {

        private Sardine mSardine;
        private final boolean showDialog;
        private List<VcardBean> mTempList;
        private ArrayList<VcardBean> mNewList;

        public RequestVcardTask(boolean showDialog) {
            this.showDialog = showDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showDialog) {
                showOrUpdateWaitingDialog(VcardActivity.this, VcardActivity.this.getResources().getString(R.string.contact_backup));
            }
            // Both lists are created fresh for each run, so a reload never mixes in rows from an
            // earlier listing.
            mSardine = SardineFactory.begin();
            mNewList = new ArrayList<>();
            mTempList = new ArrayList<>();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // The status callback ignores the response. A failed listing is caught below and
                // leaves both lists empty, so the screen then shows no rows.
                List<DavResource> listFile = mSardine.listFile(new GetResourceListen() {
                    @Override
                    public void getResponse(StatusLine response) {

                    }
                }, RequestConstant.SuccessUrl + "/sda1/Contacts");
                for (int i = 0; i < listFile.size(); i++) {
                    DavResource item = listFile.get(i);
                    // Directories are skipped, and so are files that FileUtils.isVcard rejects.
                    if (!item.isDirectory()) {
                        String fileName = item.getName();
                        if (FileUtils.isVcard(fileName)) {
                            try {
                                // file name: <name>_<yyyyMMdd>_<HHmmss>.<ext>
                                int pos = item.getName().lastIndexOf(".");
                                // A name with no dot gives pos -1 and substring throws. A name
                                // with fewer than two underscores has no split[2] and throws.
                                // Either case ends in the fallback below.
                                String format1 = item.getName().substring(0, pos);
                                // The extension keeps its leading dot and is appended to the
                                // formatted time to make the displayed file name.
                                String vcardP = item.getName().substring(pos);
                                String[] split = format1.split("_");
                                // The date and time parts are joined into 14 digits to match
                                // yyyyMMddHHmmss. Text before the first underscore becomes
                                // split[0], so a name part that itself contains an underscore
                                // shifts the fields and fails to parse.
                                Date parse = new SimpleDateFormat("yyyyMMddHHmmss").parse(split[1] + split[2]);
                                String format_time = format.format(parse);
                                mTempList.add(new VcardBean(format_time + vcardP, split[0], format_time, item.getHref()));
                            } catch (Exception e) {
                                XLog.e("ComparatorDate--compare--SimpleDateFormat.parse--error");
                                // Unparsed files are still listed, under their raw name with empty
                                // name and time fields, so they can still be restored or deleted.
                                mNewList.add(new VcardBean(item.getName(), "", "", item.getHref()));
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

            // Only parsed entries are sorted, because VcardComparator works on their time fields.
            Collections.sort(mTempList, new VcardComparator());
            // Order matters: mNewList already holds the unparsed entries, so the sorted entries
            // are appended after them. Adapter positions index this combined list.
            mNewList.addAll(mTempList);
            mResources = mNewList;
            // Taken only if no adapter exists yet; after initData, the existing adapter just
            // receives the new list.
            if (mRecycleAdapter == null) {
                mRecycleAdapter = new VcardAdapter(VcardActivity.this, mResources);
                recyclerView.setAdapter(mRecycleAdapter);
            } else {
                mRecycleAdapter.setData(mResources);
            }

            dismissWaitingDialog();
        }
    }

    /**
     * Deletes one remote file with Sardine, then removes its row by position on success.
     */
    public class DeleteVcard extends AsyncTask {

        private final Sardine mSardine;
        private String path;
        private int pos;
        private boolean mFailed;

        public DeleteVcard(String path, int pos) {
            this.path = path;
            this.pos = pos;
            mSardine = SardineFactory.begin();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showOrUpdateWaitingDialog(VcardActivity.this, VcardActivity.this.getResources().getString(R.string.contact_backup_delete));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // An IOException sets mFailed so that onPostExecute shows an error and leaves the
                // list unchanged.
                mSardine.delete(path);
            } catch (IOException e) {
                mFailed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            dismissWaitingDialog();
            if (mFailed) {
                TipDialog.show(VcardActivity.this, "", TipDialog.TYPE.ERROR);
                return;
            }
            if (mResources != null) {
                // Removes the row at the clicked position instead of reloading the folder from the
                // server.
                mResources.remove(pos);
                mRecycleAdapter.setData(mResources);
            }
        }
    }


    /**
     * Makes sure the remote Contacts folder exists, then hands the local file to UploadManager.
     * The task does not wait for the transfer itself.
     */
    class UploadVcardTask extends AsyncTask<Object, Object, Object> {
        private String path;
        private String mUploadPath;
        private Sardine sardine;
        private UploadManager uploadManager;

        public UploadVcardTask(String path) {
            this.path = path;
            // Also records the local file in RequestConstant.LocalVcard, a static that other code
            // can read.
            RequestConstant.LocalVcard = path;
            sardine = SardineFactory.begin();
            uploadManager = UploadService.getUploadManager(VcardActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            mUploadPath = RequestConstant.SuccessUrl + "/sda1/Contacts";
            try {
                // The folder is created the first time a backup is uploaded.
                if (!sardine.exists(mUploadPath)) {
                    sardine.createDirectory(mUploadPath);
                }
                String utf8FileName = "";
                try {
                    // The local file name is URL-decoded as UTF-8 to form the remote name. UTF-8
                    // is a charset every Java platform must support, so the empty fallback is not
                    // reached in practice.
                    utf8FileName = URLDecoder.decode(FileUtils.getFileName(path), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                File localFile = new File(path);
                // The file size is passed along as the upload's total byte count.
                long total = localFile.length();
                uploadManager.AddUpLoadNoLog(VcardActivity.this, path, mUploadPath + "/" + utf8FileName, utf8FileName, total);
            } catch (IOException e) {
                mHandler.sendEmptyMessage(FAIL_FLAG);
                e.printStackTrace();
            }
            return null;
        }
    }
}
