/*
 * Abstract base for the app's activities: onCreate hides the title bar, creates a waiting dialog,
 * runs the four subclass hooks in a fixed order and registers the activity with AppManager, which
 * onDestroy undoes. Subclasses then share helpers built on static RequestConstant flags and on
 * DavResource lists. These helpers show and dismiss the waiting dialog, toast why a device request
 * cannot go ahead, sort local files or DavResource entries, and turn a storage path segment into a
 * header title. A static block installs the default SmartRefreshLayout header once for the whole
 * app.
 */
package com.elnenix.sskcloud.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.orhanobut.dialogplus.DialogPlus;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shared by every show and dismiss helper here. dismissWaitingDialog sets it to null, so the
     * next show call builds a new dialog on whatever context that call is given.
     */
    private ZWaitLoadingDialog mZLoadingDialog;
    private RecyclerView.Adapter mRecycleAdapter;

    private DialogPlus dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before super.onCreate and before any content is set, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mZLoadingDialog = new ZWaitLoadingDialog(this);
        // The hooks run in this order on every creation, so initView, initData and initListener
        // can rely on whatever findView set up.
        findView();
        initView();
        initData();
        initListener();
        // Paired with the finishActivity call in onDestroy.
        AppManager.getInstance().addActivity(this);
    }

    public abstract void findView();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();


    static {
        // Runs once when the class loads, before any subclass instance exists. SmartRefreshLayouts
        // created later without a header of their own get a BezierCircleHeader with a set_blue and
        // white primary colour pair.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> {
            //全局设置
            layout.setPrimaryColorsId(R.color.set_blue, android.R.color.white);

            return new BezierCircleHeader(context);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reuses the existing dialog object and only swaps its hint, so repeated calls change the text
     * on the same dialog.
     */
    public void showOrUpdateWaitingDialog(Context context,String showText) {
        if(mZLoadingDialog == null) {
            mZLoadingDialog = new ZWaitLoadingDialog(context);
        }
        mZLoadingDialog.setHintText(showText);
        mZLoadingDialog.show();
    }

    public void showWaitingDialog(Context context) {
        if(mZLoadingDialog == null) {
            mZLoadingDialog = new ZWaitLoadingDialog(context);
        }
        mZLoadingDialog.setHintText(context.getResources().getString(R.string.waiting));
        mZLoadingDialog.show();
    }
    /**
     * Only a dialog that is currently showing is dismissed and dropped; one that was created but
     * is not showing is kept. Any exception thrown here is swallowed.
     */
    public void dismissWaitingDialog() {
        try {
            if(mZLoadingDialog != null) {
                if(mZLoadingDialog.isShow()) {
                    mZLoadingDialog.dismiss();
                    mZLoadingDialog = null;
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Same pattern for the DialogPlus field: it is dismissed and cleared only when it is showing.
     */
    public void dismissDialogPlus(){
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    //没有网络的时候
    public void showRequestToast(Context context){
        if ("".equals(RequestConstant.SuccessUrl)){
            //没找到局域网
            ToastUtils.showShort(context,getResources().getString(R.string.find_no_device));
        }else {
            ToastUtils.showShort(context,getResources().getString(R.string.request_error));
        }
    }

    //没有网络的时候
    public boolean showNoNetUI(Context context, boolean Show){
        if(RequestConstant.UpdateFir && Show){
            //固件版本太低
            ToastUtils.showShort(context,getResources().getString(R.string.need_new_fir));
            return true;
        }
        if ("".equals(RequestConstant.SuccessUrl) && Show){
            //局域网wifi未连接上
            ToastUtils.showShort(context, getResources().getString(R.string.find_no_device));
            return true;
        }
        // sda1_status must be non-null whenever isV10_Version is true, because equals is called on
        // it.
        if (RequestConstant.isV10_Version && RequestConstant.sda1_status.equals("err")){
            //本地磁盘已丢失
            ToastUtils.showShort(context, getResources().getString(R.string.dev_broken));
            return true;
        }
        if (RequestConstant.EXIT_KEY || (RequestConstant.isV10_Version && RequestConstant.dev_null)){
            //硬件已拔出wifi已断开
            ToastUtils.showShort(context, getResources().getString(R.string.exit_hard));
            return true;
        }
        return false;
    }


    /**
     * Chinese-locale collator shared by the name comparators, so names follow that locale's
     * collation rather than raw character codes.
     */
    Collator collator = Collator.getInstance(java.util.Locale.CHINA);

    //排序--按名称排序
    public   List<File> orderByName(String path) {
        File baseFile = new File(path);
        File[] files = baseFile.listFiles();
        List<File> fileList = null;
        if (files != null) {
            fileList = Arrays.asList(files);
            Collections.sort(fileList, new Comparator<File>() {
                public  int compare(File o1, File o2) {
                    if (o1.isDirectory() && o2.isFile())
                        return -1;
                    if (o1.isFile() && o2.isDirectory())
                        return 1;
                    return collator.compare(o1.getName(), o2.getName());

                }
            });
        } else {
            fileList = new ArrayList<File>();
        }
        return fileList;
    }

    //排序--按名称排序 true-正序  false-反序
    public List<DavResource> sort_name(Context context, boolean flag, List<DavResource> list, boolean Is_path) {
        Collections.sort(list, new Comparator<DavResource>() {
            public int compare(DavResource o1, DavResource o2) {
                //如果o1是文件夹，o2不是文件夹就返回
                if (o1.isDirectory() && !o2.isDirectory())
                    return -1;
                //如果o1不是文件夹，o2是文件夹返回1
                if (!o1.isDirectory() && o2.isDirectory())
                    return 1;
                if (flag){      //true-正序
                    return collator.compare(o1.getChineseName(context, Is_path), o2.getChineseName(context, Is_path));
                }else {         //false-反序
                    return collator.compare(o2.getChineseName(context, Is_path), o1.getChineseName(context, Is_path));
                }
            }
        });
        return list;
    }

    //排序--按时间排序  true-正序  false-反序
    public List<DavResource> sort_time(boolean flag, List<DavResource> list) {
        Collections.sort(list, new Comparator<DavResource>() {
            @Override
            public int compare(DavResource o1, DavResource o2) {
                //如果o1是文件夹，o2不是文件夹就返回
                if (o1.isDirectory() && !o2.isDirectory())
                    return -1;
                //如果o1不是文件夹，o2是文件夹返回1
                if (!o1.isDirectory() && o2.isDirectory())
                    return 1;
                // getCreation has to return a non-null Date for every entry being compared.
                Date Date1 = o1.getCreation();
                Date Date2 = o2.getCreation();
                long diff = Date1.getTime() - Date2.getTime();
                if (flag) {
                    if (diff < 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (diff > 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            }

            @Override
            public boolean equals(Object o) {
                return true;
            }
        });
        return list;
    }

    //排序--按大小排序 true-正序  false-反序
    public List<DavResource> sort_size(boolean flag, List<DavResource> list) {
        Collections.sort(list, new Comparator<DavResource>() {
            @Override
            public int compare(DavResource o1, DavResource o2) {
                long size1 = o1.getContentLength();
                long size2 = o2.getContentLength();
                long diff = size1-size2;
                if(flag){
                    if(diff<0){
                        return 1;
                    }else if(diff==0){
                        return 0;
                    }else{
                        return -1;
                    }
                }else{
                    if(diff>0){
                        return 1;
                    }else if(diff==0){
                        return 0;
                    }else{
                        return -1;
                    }

                }

            }

            @Override
            public boolean equals(Object o) {
                return true;
            }
        });
        return list;
    }

    //排序--按类型排序 true-正序  false-反序
    public List<DavResource> sort_type(Context context, boolean flag, List<DavResource> list, boolean Is_path) {
        // Type ordering is handed entirely to FileActionsUtils.SortFiles with the same arguments.
        FileActionsUtils actionUtils = new FileActionsUtils();
        return actionUtils.SortFiles(context, flag, list, Is_path);
    }

    //顶部分类设置
    public String setHeadTitle(Context context, boolean Is_path, String usedPath){
        String title;
        if (usedPath.equals("sdb1")){
            title = getResources().getString(R.string.u_disk);
        }else if (usedPath.contains("sda") && usedPath.matches(".*[0-9].*")){
            String deviceNum;
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(usedPath);
            deviceNum= m.replaceAll("").trim();
            // All remaining digits are joined into one number, so "sda10" yields 10 and ex_disk
            // followed by 9.
            int num = Integer.valueOf(deviceNum);
            if (num==1){
                title = getResources().getString(R.string.disk);
            }else {
                title = getResources().getString(R.string.ex_disk)+(num-1);
            }
        }else if (usedPath.equals(".PrivateFolder")){
            title = getResources().getString(R.string.activity_privacy_title);
        }else {
            title = FileUtils.setTitle(context, usedPath, Is_path);
        }
        return title;
    }

    /**
     * Records the adapter in mRecycleAdapter; the RecyclerView argument is not kept.
     */
    public void onScroll(RecyclerView.Adapter mRecycleAdapter, RecyclerView mRecyclerView){
        this.mRecycleAdapter = mRecycleAdapter;
    }




}
