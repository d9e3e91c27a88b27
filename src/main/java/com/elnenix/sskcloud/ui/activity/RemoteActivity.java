/*
 * Manages a list of saved remote device IDs and opens a peer-to-peer tunnel to one of them, after
 * which WebDAV requests go to a local port. IDs come from a hand-entry dialog, a scan result
 * delivered to onActivityResult, or scanUI, and are stored through Dao before the adapter is
 * reloaded. Choosing a device opens a password dialog whose positive button starts
 * P2pTunnelStartAsyncTask; on success it rewrites shared RequestConstant fields (SuccessUrl,
 * isRemote, SSID, privacy flags), posts NetworkState events and closes the screen. A separate
 * switch sends the box's remote-service state with SetRemoteAsyncTask, which then re-reads it with
 * RemoteFormationAsyncTask. findView must run before initData and initListener, because both use
 * the views it binds.
 */
package com.elnenix.sskcloud.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.kyleduo.switchbutton.SwitchButton;
import com.qingmei2.library.encode.QRCodeEncoder;
import com.tutk.IOTC.P2pTunnelAgent;
import com.elnenix.sskcloud.Dao.Dao;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.UidInfo;
import com.elnenix.sskcloud.bean.USBBean.InitMain;
import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.adapter.RemoteAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.NewTextView;
import com.elnenix.sskcloud.ui.widght.dialog.Custom_input_dialog;
import com.elnenix.sskcloud.ui.widght.dialog.RemoteCodeDialog;
import com.elnenix.sskcloud.ui.widght.dialog.RemoteDialog;
import com.elnenix.sskcloud.ui.widght.dialog.RemoteSelectDialog;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.StringUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.ZloadUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * 描述：远程访问Activity
 */
public class RemoteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static reference that stays null until an instance runs initData and is reset once that
     * instance is destroyed; the identity check in onDestroy keeps an older instance from clearing
     * a newer one.
     */
    public static RemoteActivity instac;
    private FrameLayout mBack;
    private TextView mTitle;
    private RelativeLayout mRl_remote_switch;//远程开关
    private RelativeLayout mRl_remote_device;//设备id
    private RelativeLayout mRl_remote_new_device;//添加设备

    private SwitchButton mRemote_switch;//远程开关
    private NewTextView mTv_device_name;//设备id
    private ImageView mImgCode;//设备id二维码
    private SwitchButton mRemote_switch_app;
    private ListView mLv;
    private TextView mRemote_no_box;//无设备远程连接未添加box
    private TextView mRemote_button_title;//远程开关标题

    /**
     * Device records loaded from Dao; refresh replaces it, and scanUI and onActivityResult take
     * its size minus one as the row position handed to the login dialog.
     */
    private List<UidInfo> uidList;
    private RemoteAdapter mAdapter;

    private RemoteDialog mRemoteDialog;//登录Dialog
    /**
     * Shared by the hand-entry dialog and the login dialog, so it points at the field of whichever
     * dialog was built last.
     */
    private EditText editText;//登录Dialog密码
    private String ssid = "";
    /**
     * QR image of RequestConstant.UID built in initData; it stays null when no UID was set, and
     * the rl_remote_device click reuses it instead of encoding again.
     */
    private Bitmap bitmap;//bitmap二维码图像

    private RemoteSelectDialog mDialog;

    private Custom_input_dialog mHandDialog;
    private String s_editeText;
    /**
     * Created in initData; scanUI, refresh, the hand-entry dialog and the tunnel task all depend
     * on it being set first.
     */
    private Dao mDao;

    /**
     * Loaded from SPUtils each time the login dialog opens and flipped by its checkbox; the tunnel
     * task reads it after a confirmed connection to decide whether the typed password is stored or
     * cleared.
     */
    private boolean isRemberPwd;//记住密码
    private boolean isShowPwd;//显示密码
    private boolean isRemoteSwitch;//记录远程服务开启状态

    @Override
    public void findView() {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_remote);
        mTitle = (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mRl_remote_switch = (RelativeLayout) findViewById(R.id.rl_remote_button);
        mRl_remote_device = (RelativeLayout) findViewById(R.id.rl_remote_device);
        mRl_remote_new_device = (RelativeLayout) findViewById(R.id.rl_remote_new_device);
        mRemote_switch = (SwitchButton) findViewById(R.id.remote_switch);
        mTv_device_name = (NewTextView) findViewById(R.id.remote_device_name);
        mImgCode = (ImageView) findViewById(R.id.img_remote_code);
        mRemote_switch_app = (SwitchButton) findViewById(R.id.remote_switch_app);
        mLv = (ListView) findViewById(R.id.remote_device_list);
        mRemote_no_box = (TextView) findViewById(R.id.remote_no_box);
        mRemote_button_title = (TextView) findViewById(R.id.remote_button_title);
        mRl_remote_switch.setVisibility(View.GONE);//隐藏远程服务开关
        // When LunarUtils.isArSetting is true, alternate icons replace the layout's defaults;
        // otherwise the layout's images stay.
        if (LunarUtils.isArSetting(this)) {
            ((ImageView) findViewById(R.id.iv_show1)).setImageResource(R.mipmap.fileshow);
            ((ImageView) findViewById(R.id.iv_show2)).setImageResource(R.mipmap.fileshow);
            findViewById(R.id.tv_break).setBackgroundResource(R.mipmap.ico_break);
        }
    }

    @Override
    public void initData() {
        // This holds the most recently initialised instance until it is destroyed.
        instac = this;
        mDao = new Dao(this);
        // Records are read once here; later changes reach the list only through refresh or the
        // delete callback.
        uidList = mDao.getUidInfos();
        // The adapter is attached only when Dao returns a list.
        if (uidList != null) {
            mAdapter = new RemoteAdapter(RemoteActivity.this, uidList);
            mLv.setAdapter(mAdapter);
        }
        //显示绑定成功盒子的ID
        if (!"".equals(RequestConstant.SuccessUrl) && !"".equals(RequestConstant.SSID) && !"".equals(RequestConstant.UID)) {
            if (RequestConstant.UID != null && !RequestConstant.UID.equals(""))
            {
                mTv_device_name.setText(RequestConstant.UID);
                QRCodeEncoder re = new QRCodeEncoder(RemoteActivity.this);
                // Encodes the UID text with 400 as the size argument and keeps the bitmap for the
                // enlarged code dialog.
                bitmap = re.createQrCode(RequestConstant.UID, 400);
                mImgCode.setImageBitmap(bitmap);
            } else {
                mTv_device_name.setText("");
            }
        }
        //获取远程服务连接的开关状态
        if ("ON".equals(RequestConstant.RMSTATUS)) {
            mRemote_switch.setCheckedNoEvent(true);
        } else if ("OFF".equals(RequestConstant.RMSTATUS)) {
            mRemote_switch.setCheckedNoEvent(false);
        }
        //远程访问开关获取
        mRemote_switch_app.setCheckedNoEvent((boolean) SPUtils.getParam(RemoteActivity.this, "isAppRemoteSwitch", false));
        // With no SuccessUrl the box switch is forced off and stops responding to taps.
        if ("".equals(RequestConstant.SuccessUrl)) {
            mRemote_switch.setCheckedNoEvent(false);
            mRemote_switch.setClickable(false);
        }
        // Three of the four row callbacks end by calling showUi with the row position; OnLink
        // defers that to the tunnel task, which calls it when it finishes.
        mAdapter.setOnClickItemListener(new RemoteAdapter.OnAdapterListener() {
            @Override
            public void OnCopy(UidInfo uidInfo, int position) {
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The ID is trimmed before it is placed on the clipboard.
                copy.setText(uidInfo.getUid().trim());
                ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.remote_copy_content));
                mAdapter.showUi(position);
            }

            @Override
            public void Ondelete(UidInfo uidInfo, int position) {
                // After the delete, the whole list is read back from the database and handed to
                // the adapter, so row positions follow the stored data.
                Dao mDao = new Dao(RemoteActivity.this);
                mDao.deleteUidInfo(uidInfo);
                mAdapter.setData(mDao.getUidInfos());
                ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.remote_delete_uid));
                mAdapter.showUi(position);
            }

            @Override
            public void OnLink(UidInfo uidInfo, int position) {
                // The position travels through the dialog into P2pTunnelStartAsyncTask, which
                // passes it to showUi once connecting ends.
                showRemoteDialog(uidInfo.getUid(), uidInfo.getUidName(), position);
            }

            @Override
            public void OnRemote(UidInfo uidInfo, int position) {
                mAdapter.showUi(position);
            }
        });
    }

    @Override
    public void initView() {
        mTitle.setText(getResources().getString(R.string.remote_title));
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRl_remote_new_device.setOnClickListener(this);
        mRl_remote_device.setOnClickListener(this);
        // Long-pressing the box ID copies its trimmed text to the clipboard.
        mTv_device_name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(mTv_device_name.getText().toString().trim());
                String content = getResources().getString(R.string.remote_copy_content);
                ToastUtils.showShort(RemoteActivity.this, content);
                // Returning true marks the long press as handled.
                return true;
            }
        });
        //远程服务开关
        mRemote_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch is set back to its old state at once and the request is sent; it only
                // moves when RemoteFormationAsyncTask reads the box's answer. Example: tapping it
                // on snaps it back off and sends "ON"; if the box reports success, the re-read
                // sets it on.
                if (!RequestConstant.SuccessUrl.equals("")) {
                    if (isChecked) {
                        mRemote_switch.setCheckedNoEvent(false);
                        // The three null arguments reach doInBackground, which ignores them.
                        new SetRemoteAsyncTask("ON").execute(null, null, null);
                    } else {
                        mRemote_switch.setCheckedNoEvent(true);
                        new SetRemoteAsyncTask("OFF").execute(null, null, null);
                    }
                } else
                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.remote_error));
            }
        });
        //远程访问开关
        mRemote_switch_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written on every change so initData can restore the switch
                // next time.
                if (isChecked) {
                    mRemote_switch_app.setCheckedNoEvent(true);
                    SPUtils.setParam(RemoteActivity.this, "isAppRemoteSwitch", true);
                } else {
                    mRemote_switch_app.setCheckedNoEvent(false);
                    SPUtils.setParam(RemoteActivity.this, "isAppRemoteSwitch", false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once SuccessUrl is set, the placeholder text is hidden and the switch is made visible;
        // when it is empty nothing here changes.
        if (!"".equals(RequestConstant.SuccessUrl)) {
            mRemote_button_title.setTextColor(getResources().getColor(R.color.status_font));
            mRemote_no_box.setVisibility(View.GONE);
            mRemote_switch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the static reference when it still points at this instance.
        if (instac == this)
            instac = null;
    }

    /**
     * 自动添加uid调取登录
     *
     * @param uid
     */
    public void scanUI(String uid) {
        // A record is added, named after the ID and with an empty password, only when
        // mDao.isHasUid returns true; otherwise the login dialog still opens for the given ID.
        if (mDao.isHasUid(uid)) {
            UidInfo uidInfo = new UidInfo.Builder()
                    .setUid(uid)
                    .setUidName(uid)
                    .setUidPassword("")
                    .build();
            mDao.addUidInfos(uidInfo);
        }
        // The position comes from uidList before refresh reloads it: with 3 records loaded it is
        // 2, and with an empty list it is -1.
        showRemoteDialog(uid, "", uidList.size() - 1);
        //刷新lv
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens a chooser with two actions: scan a code or type the ID by hand.
            case R.id.rl_remote_new_device://添加新设备
                mDialog = new RemoteSelectDialog(RemoteActivity.this);
                mDialog.getFirstText().setText(getResources().getString(R.string.remote_uid_hand_add));
                mDialog.getSecondText().setText(getResources().getString(R.string.remote_uid_auto));
                mDialog.setOnCodeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // From API 23 the camera permission is checked at run time; when it is
                        // missing, a request with code 1 is made and the method returns without
                        // dismissing the chooser, and onRequestPermissionsResult starts the
                        // scanner once it is granted.
                        if (Build.VERSION.SDK_INT >= 23) {
                            int Check = ContextCompat.checkSelfPermission(RemoteActivity.this, Manifest.permission.CAMERA);
                            if (Check != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(RemoteActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                                return;
                            } else {
                                JumpLogic.intoZxingCode(RemoteActivity.this);
                            }
                        } else
                            JumpLogic.intoZxingCode(RemoteActivity.this);
                        mDialog.dismiss();
                    }
                });
                mDialog.setOnHandClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hand-entry dialog takes over the shared editText field and clears
                        // it.
                        mHandDialog = new Custom_input_dialog(RemoteActivity.this);
                        editText = (EditText) mHandDialog.getEditText();
                        editText.setText("");
                        mHandDialog.setTitle(getResources().getString(R.string.remote_uid_add));
                        mHandDialog.setOnNegativeListener();
                        mHandDialog.setOnPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                s_editeText = editText.getText().toString().trim();
                                StringUtils stringUtils = new StringUtils();
                                // Accepts only trimmed input of exactly 20 or 17 characters that
                                // stringUtils.checkBlank does not flag; a 16-character entry, for
                                // example, shows the remote_uid_black toast, the same message as
                                // the blank case.
                                if (s_editeText.length() == 20 || s_editeText.length() == 17) {
                                    if (!stringUtils.checkBlank(s_editeText)) {
                                        // When mDao.isHasUid returns false, nothing is added and
                                        // no message is shown.
                                        if (mDao.isHasUid(s_editeText)) {
                                            UidInfo uidInfo = new UidInfo.Builder()
                                                    .setUid(s_editeText)
                                                    .setUidName(s_editeText)
                                                    .setUidPassword("")
                                                    .build();
                                            mDao.addUidInfos(uidInfo);
                                            refresh();
                                        }
                                    } else {
                                        ToastUtils.showShort(RemoteActivity.this, R.string.remote_uid_black);
                                    }
                                } else {
                                    ToastUtils.showShort(RemoteActivity.this, R.string.remote_uid_black);
                                }
                                // Both dialogs close whatever the outcome of the checks above.
                                mHandDialog.dismiss();
                                mDialog.dismiss();
                            }
                        });
                        mHandDialog.show();
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
                break;
            case R.id.rl_remote_device:
                // The enlarged code dialog opens only when a UID is set, and it shows the bitmap
                // built in initData.
                if (RequestConstant.UID != null && !"".equals(RequestConstant.UID)) {
                    RemoteCodeDialog remoteCodeDialog = new RemoteCodeDialog(RemoteActivity.this);
                    ImageView img = (ImageView) remoteCodeDialog.getImageView();
                    final TextView tv = (TextView) remoteCodeDialog.getTextView();
                    img.setImageBitmap(bitmap);//设置二维码显示
                    tv.setText(RequestConstant.UID);//设置文本显示
                    //点击复制
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            copy.setText(tv.getText().toString().trim());
                            ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.remote_copy_content));
                        }
                    });
                    remoteCodeDialog.show();
                }
                break;
        }
    }

    //    权限申请回调处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 matches the camera request made in the chooser's scan action.
        switch (requestCode) {
            case 1: {
                // An empty grantResults array means the request was interrupted, so it is treated
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    JumpLogic.intoZxingCode(RemoteActivity.this);
                else
                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.Camera));
            }
            break;
            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 判断字符串是否包含小写字母
     *
     * @param s 字符串
     * @return boolean
     */
    public boolean isUpperCase(String s) {
        // Returns true at the first lowercase character: "abC" stops at index 0 with true, while
        // "ABC" and the empty string return false.
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLowerCase(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads the records and pushes them to the adapter; a null result leaves the adapter showing
     * its old data.
     */
    private void refresh() {
        uidList = mDao.getUidInfos();
        if (uidList != null) {
            mAdapter.setData(uidList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and requestCode is not checked, so any result returned with
        // OK is read as a device ID.
        if (resultCode == Activity.RESULT_OK) {
            // The ID is expected in the "result" extra.
            Bundle b = data.getExtras();
            String result = b.getString("result");
            StringUtils stringUtils = new StringUtils();
            // The same length rule as hand entry applies, 20 or 17 characters, but here the string
            // is not trimmed first.
            if (result.length() == 20 || result.length() == 17) {
                if (!stringUtils.checkBlank(result)) {
                    if (mDao.isHasUid(result)) {
                        UidInfo uidInfo = new UidInfo.Builder()
                                .setUid(result)
                                .setUidName(result)
                                .setUidPassword("")
                                .build();
                        mDao.addUidInfos(uidInfo);
                        // The position is taken from uidList before refresh reloads it, as in
                        // scanUI.
                        showRemoteDialog(result, "", uidList.size() - 1);
                        refresh();
                    }
                } else {
                    ToastUtils.showShort(RemoteActivity.this, R.string.remote_uid_black);
                }
            } else {
                ToastUtils.showShort(RemoteActivity.this, R.string.remote_uid_black);
            }
        }
    }

    /**
     * Called on the tunnel task's worker thread after a confirmed connection: it dismisses the
     * waiting dialog, posts InitMain, then closes the screen.
     */
    public void finishAcy() {
        dismissWaitingDialog();
        EventBus.getDefault().post(new InitMain());
        finish();
    }

    /**
     * 远程登录Dialog
     *
     * @param uid
     * @param uidName
     * @param position
     */
    private void showRemoteDialog(final String uid, String uidName, final int position) {
        // Both preferences are read again each time so the dialog reflects the last choice;
        // remember-password defaults to true and show-password to false.
        isShowPwd = (boolean) SPUtils.getParam(this, "isShowPwd", false);
        isRemberPwd = (boolean) SPUtils.getParam(this, "isRemberPwd", true);//记住密码初始值
        mRemoteDialog = new RemoteDialog(RemoteActivity.this);
        mRemoteDialog.setRemember_passwordBackgroud(isRemberPwd);//默认选中记住密码
        mRemoteDialog.setShow_passwordBackgroud(isShowPwd);
        editText = (EditText) mRemoteDialog.getEditText();
        //当UidName为“”时 显示uid
        uidName = "".equals(uidName) ? uid : uidName;
        mRemoteDialog.setTitle(uidName);
        // The saved password is filled in only when remembering is on; otherwise the field starts
        // empty.
        if (isRemberPwd) {
            String password = new Dao(RemoteActivity.this).getPasswordUid(uid);
            if (!TextUtils.isEmpty(password)) {
                editText.setText(password);
                // Moves the cursor to the end of the filled-in password.
                editText.setSelection(password.length());
            } else {
                editText.setText("");
            }
        } else {
            editText.setText("");
        }
        // The input type picks masked or visible text to match the stored show-password choice.
        if (isShowPwd)
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mRemoteDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the password is checked, so an empty entry means
                // opening it again.
                mRemoteDialog.dismiss();
                String p = editText.getText().toString().trim();
                if (p.length() == 0) {
                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.password_empty));
                } else {
                    //判断当前有无网络进行联网工作，无网络直接远程登录提示无网络不进行网络连接
                    if (FileUtils.getNetState(RemoteActivity.this) != 0) {
                        //进行远程登录操作,若远程访问在，先关闭线程再执行任务
                        EventBus.getDefault().post(new NetworkState.RemoveRemote());
                        // Runs on the thread-pool executor, so the tunnel start is not queued
                        // behind other tasks on the default serial executor.
                        new P2pTunnelStartAsyncTask(uid, p, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else
                        ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.remote_error));
                }
            }
        });
        // Each tap flips the checkbox image and stores the new value at once.
        mRemoteDialog.setOnRememberClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRemberPwd) {
                    mRemoteDialog.getRemember_password().setBackgroundResource(R.mipmap.pwd_uncheck);
                    isRemberPwd = false;
                } else {
                    mRemoteDialog.getRemember_password().setBackgroundResource(R.mipmap.pwd_checked);
                    isRemberPwd = true;
                }
                SPUtils.setParam(RemoteActivity.this, "isRemberPwd", isRemberPwd);
            }
        });
        // Each tap flips the icon and the field's input type together and stores the choice.
        mRemoteDialog.setOnShowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShowPwd) {
                    mRemoteDialog.getShow_password().setBackgroundResource(R.mipmap.pwd_checked);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPwd = true;
                } else {
                    mRemoteDialog.getShow_password().setBackgroundResource(R.mipmap.pwd_uncheck);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShowPwd = false;
                }
                SPUtils.setParam(RemoteActivity.this, "isShowPwd", isShowPwd);
            }
        });
        mRemoteDialog.show();
    }

    /**
     * 远程，联网操作,设置远程开关。
     */
    class SetRemoteAsyncTask extends AsyncTask<Object, Object, Object> {
        /**
         * The client is created in the constructor, which runs on the thread that builds the task.
         */
        private final Sardine sardine;
        private String Switch;
        private Header[] headers;

        /**
         * b is the state string sent to the box, "ON" or "OFF" from the switch listener.
         */
        public SetRemoteAsyncTask(String b) {
            Switch = b;
            sardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                // An IOException leaves headers null, so onPostExecute does nothing and the switch
                // keeps the state it was reset to.
                headers = sardine.setRemotoSwitch(RequestConstant.SuccessUrl, Switch);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Success requires a header named "Status" whose value is "Success"; only then is the
            // state read back, at most once, because of the break.
            if (headers != null)
            {
                for (int i = 0; i < headers.length; i++) {
                    if ("Status".equals(headers[i].getName()) && "Success".equals(headers[i].getValue())) {
                        //设置成功后获取最新的远程开关状态
                        new RemoteFormationAsyncTask().execute();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 远程，联网操作,获得远程开关。
     */
    public class RemoteFormationAsyncTask extends AsyncTask {
        /**
         * Created in onPreExecute on the UI thread, before doInBackground uses it.
         */
        private Sardine sardine;
        private Header[] headers;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //开启联网工作
            sardine = SardineFactory.begin();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // An IOException leaves headers null, and then neither the switch nor RMSTATUS
                // changes.
                headers = sardine.getRemotoSwitch(RequestConstant.SuccessUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (headers != null) {
                for (int i = 0; i < headers.length; i++) {
                    // The first "Switch" header with value "ON" or "OFF" updates both the switch
                    // and RMSTATUS; other values keep the scan going.
                    if ("Switch".equals(headers[i].getName())) {
                        //获取最新的服务状态
                        if ("ON".equals(headers[i].getValue())) {
                            mRemote_switch.setCheckedNoEvent(true);
                            RequestConstant.RMSTATUS = "ON";
                            break;
                        } else if ("OFF".equals(headers[i].getValue())) {
                            mRemote_switch.setCheckedNoEvent(false);
                            RequestConstant.RMSTATUS = "OFF";
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 远程，联网操作
     */
    class P2pTunnelStartAsyncTask extends AsyncTask<Object, Object, Object> {
        /**
         * p holds the start result, i counts polling attempts and is shared with the worker
         * thread, headers holds privacy-space data and mHeaders holds the box-info reply.
         */
        int p;
        Sardine begin;
        int i = 0;
        private String username;
        private String password;
        private int position;
        private Header[] headers;
        private Header[] mHeaders;

        /**
         * username is the device ID and p the list row that showUi receives at the end.
         */
        public P2pTunnelStartAsyncTask(String username, String password, int p) {
            this.username = username;
            this.password = password;
            this.position = p;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Auto upload is stopped and RequestConstant.isEnable is cleared before connecting.
            UploadService.getUploadManager(RemoteActivity.this).stopAutUpload();//关闭自动上传
            RequestConstant.isEnable = false;
            ZloadUtils.showDialog(RemoteActivity.this, getResources().getString(R.string.memote_Neting));
            begin = SardineFactory.begin();
            //当第一次登录成功后再次连接P2P隧道时，直接Abort之前已经连接的隧道
            if (RequestConstant.m_P2p != null) {
                XLog.tag("mP2PTunnelAgent").i("m_P2p != null");
                RequestConstant.m_P2p.P2pTunnelAbort();
            }
            if (RequestConstant.m_P2p == null)
                RequestConstant.m_P2p = new P2pTunnelAgent();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                // Any exception is mapped to -1 so onPostExecute takes the failure path.
                p = RequestConstant.m_P2p.P2pTunnelStart(RemoteActivity.this, username, password);
                XLog.tag("mP2PTunnelAgent").i("P2pTunnelStart:" + p);
            } catch (Exception e) {
                p = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A result of zero or more counts as a started tunnel.
            boolean b = (p >= 0);
            if (b) {
                dismissWaitingDialog();
                ZloadUtils.showDialog(RemoteActivity.this, getResources().getString(R.string.remote_connect_success));
                //远程连接成功后继续后续操作
                RequestConstant.localport = 8800;
                //根据https开关选择访问协议
                if ((boolean) SPUtils.getParam(RemoteActivity.this, "httpsSwitch", false))
                    RequestConstant.SuccessUrl = "https://127.0.0.1:" + RequestConstant.localport + "/webdav";
                else
                    RequestConstant.SuccessUrl = "http://127.0.0.1:" + RequestConstant.localport + "/webdav";
                // By here SuccessUrl points at the local loopback host on port 8800 under /webdav,
                // with https chosen by the httpsSwitch preference, and isRemote is set so later
                // requests go through the tunnel.
                RequestConstant.isRemote = true;
                // Resets the attempt counter that the worker thread below reads and increments.
                i = 0;
                // Polling sleeps and makes network calls, so it runs on a separate thread instead
                // of in onPostExecute, which runs on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // i runs from 0 to 5, giving up to six attempts with a 3-second sleep
                        // before each, about 18 seconds in total before giving up.
                        while (i <= 5) {
                            try {
                                Thread.sleep(3000);
                                mHeaders = begin.GetSSKInfo(RequestConstant.SuccessUrl);//用来判断是否能连上盒子
                            } catch (Exception e) {
                                XLog.e("  ---wifi 直连--    " + e.toString());
                                e.printStackTrace();
                            }
                            // A reply counts as valid only with more than 10 headers; for example,
                            // 11 headers end the loop at once, while 10 or an exception lead to
                            // another attempt.
                            if (mHeaders != null && mHeaders.length > 10) {    //成功，数据是否有效
                                break;
                            }
                            i++;
                        }
                        if (mHeaders != null && mHeaders.length > 10) {    //成功，数据是否有效

                            try {
                                //远程后获取是否有私密空间
                                headers = SardineFactory.begin().getPrivacyInfo(RequestConstant.SuccessUrl);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Any non-empty privacy reply marks the privacy space as present; an
                            // empty or failed reply marks it absent.
                            if (headers != null && headers.length > 0) {
                                //有私密空间就设置为true
                                RequestConstant.isPrivacySpace = true;
                                //获取远程状态下私密空间的密码
                                for (int i = 0; i < headers.length; i++) {
                                    // The local i here hides the attempt-counter field; when
                                    // several "pwd" headers exist, the last one wins.
                                    if ("pwd".equals(headers[i].getName()))
                                        RequestConstant.privacy_pwd = headers[i].getValue();
                                }
                            } else {
                                RequestConstant.isPrivacySpace = false;
                            }
                            // Only the first "SSID" header is stored.
                            for (int i = 0; i < mHeaders.length; i++) {
                                if (mHeaders[i].getName().equals("SSID")) {
                                    RequestConstant.SSID = mHeaders[i].getValue();
                                    break;
                                }
                            }
                            //当成功后，更新数据库密码
                            //记住密码存入密码
                            if (isRemberPwd)
                                mDao.updataUidPassword(username, password);
                            else
                                mDao.updataUidPassword(username, "");
                            //EventBus推送数据改变wifi按钮
                            EventBus.getDefault().post(new NetworkState.NetSuccess(mHeaders, null, RequestConstant.SuccessUrl, false));
                            // NetSuccess carries the box-info headers and the new SuccessUrl to
                            // other screens before this one closes.
                            finishAcy();
                        } else {//失败
                            // After six failed checks the tunnel is aborted and NetWifiUI(0) is
                            // posted.
                            if (RequestConstant.m_P2p != null) {
                                RequestConstant.m_P2p.P2pTunnelAbort();
                            }
                            XLog.tag("mP2PTunnelAgent").i("远程关闭");
                            EventBus.getDefault().post(new NetworkState.NetWifiUI(0));
                        }
                        // The loading dialog is dismissed on both outcomes once polling ends.
                        ZloadUtils.dismissDialog();
                    }
                }).start();
            } else {
                ZloadUtils.dismissDialog();
                // Failure codes choose the message: -30008 shows remote_admin_error, -60 shows a
                // fixed "system error!" text, and any other negative value shows
                // remote_connect_failure.
                if (p == -30008) {
                    XLog.tag("mP2PTunnelAgent").i("p==" + p + "----" + R.string.remote_admin_error);
                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.remote_admin_error));
                } else if (p == -60) {
                    XLog.tag("mP2PTunnelAgent").i("p==" + p + "----" + "\"system error!");
                    ToastUtils.showShort(RemoteActivity.this, "system error!");
                } else {
                    XLog.tag("mP2PTunnelAgent").i("p==" + p);
                    ToastUtils.showShort(RemoteActivity.this, getResources().getString(R.string.remote_connect_failure));
                }
            }
            // Runs on both paths; on success it runs right away, before the polling thread
            // finishes.
            mAdapter.showUi(position);
        }
    }
}
