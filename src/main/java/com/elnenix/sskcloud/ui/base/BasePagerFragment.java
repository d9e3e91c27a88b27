/*
 * Base fragment for pager pages that turns visibility-hint changes into onVisible and onInvisible
 * callbacks, where onVisible runs the subclass's lazyLoad. One waiting dialog is shared by the
 * page and its background delete task. DeleteTabList shows that dialog, runs
 * EnterFileUtils.enterFile off the main thread, then passes the selected list to deleteListUpdate
 * and hides the dialog. Helper checks read the global RequestConstant flags to decide whether an
 * error page should be shown, and showSortList reorders resources by a stored JSON preference.
 */
package com.elnenix.sskcloud.ui.base;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.EnterFileUtils;
import com.elnenix.sskcloud.utils.SortUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BasePagerFragment extends Fragment {

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.set_blue, android.R.color.white);//全局设置主题颜色
                return new BezierCircleHeader(context);
            }
        });
    }

    /*Fragment当前状态是否可见*/
    protected boolean isVisible;
    /*等待加载圈*/
    private ZWaitLoadingDialog mZLoadingDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the flag back from the superclass after storing it, so isVisible always matches
        // getUserVisibleHint; each call with true runs lazyLoad again, so lazyLoad can run more
        // than once.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
    }

    /**
     * 延迟加载
     * 子类必须重写此方法
     */
    protected abstract void lazyLoad();

    public BasePagerFragment() {
        super();
    }

    public void showloadDialog(final Context context) {
        // The wrapper is reused while it exists. ZWaitLoadingDialog applies hint text only when it
        // builds its inner Dialog, so a new hint shows only after dismissloadZDialog has cleared
        // the wrapper.
        if (mZLoadingDialog == null)
            mZLoadingDialog = new ZWaitLoadingDialog(context);
        mZLoadingDialog.setHintText(context.getResources().getString(R.string.waiting));
        mZLoadingDialog.show();
    }

    public void dismissloadZDialog() {
        // Clears the wrapper only while it is showing, so a dialog the user has cancelled keeps
        // its wrapper and the next showloadDialog shows that same Dialog again.
        if (mZLoadingDialog != null && mZLoadingDialog.isShow()) {
            mZLoadingDialog.dismiss();
            mZLoadingDialog = null;
        }
    }

    protected abstract void deleteListUpdate(List<DavResource> data);

    /**
     * 返回是否显示为请求错误的页面
     */
    public boolean showNoDiskUI(Context context) {
        // && binds tighter than ||, so this is true when EXIT_KEY is set, or when isV10_Version
        // and dev_null are both set.
        return RequestConstant.EXIT_KEY || RequestConstant.isV10_Version && RequestConstant.dev_null ? true : false;
    }

    /**
     * 返回是否显示为请求错误的页面
     */
    public boolean showNoNetUI(Context context, boolean showdiffContent) {
        if (RequestConstant.EXIT_KEY || RequestConstant.isV10_Version && RequestConstant.dev_null) {
            ToastUtils.showShort(context, getResources().getString(R.string.exit_hard));
            return true;
        }

        // With a known SuccessUrl, the error page is shown only when showdiffContent is true. An
        // empty SuccessUrl always shows it with the no-device message, so false means a URL exists
        // and showdiffContent is false.
        if (!"".equals(RequestConstant.SuccessUrl) && showdiffContent) {
            ToastUtils.showShort(context, getResources().getString(R.string.request_error));
            return true;
        } else if ("".equals(RequestConstant.SuccessUrl)) {
            ToastUtils.showShort(context, getResources().getString(R.string.find_no_device));
            return true;
        }
        return false;
    }

    public boolean isWaitingDialogShowing() {
        if (mZLoadingDialog != null && mZLoadingDialog.isShow()) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the resources in selectList; the dialog and the upload manager are set up on the
     * main thread before the background step uses them.
     */
    public class DeleteTabList extends AsyncTask {
        private UploadManager uploadManager;
        private Sardine mSardine;
        private List<DavResource> data;
        private List<DavResource> mResources;

        public DeleteTabList(List<DavResource> selectList, List<DavResource> mResources) {
            this.data = selectList;
            this.mResources = mResources;
            mSardine = SardineFactory.begin();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloadDialog(getActivity());
            uploadManager = UploadService.getUploadManager(getActivity());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            EnterFileUtils.enterFile(getActivity(), uploadManager, data);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread, so deleteListUpdate may touch views; the dialog is hidden
            // last, after the list update and the toast.
            deleteListUpdate(data);
            // A fragment that was detached meanwhile has no resources to show the message with.
            if (isAdded()) {
                ToastUtils.showShort(getActivity(), getResources().getString(R.string.delete_success));
            }
            dismissloadZDialog();
        }
    }

    public List<DavResource> showSortList(List<DavResource> resourcelist, String preference) {
        try {
            // A null or empty preference returns the list unchanged, as does a string that is not
            // a JSON array after unwrapping.
            if (preference != null && !preference.isEmpty()) {
                // Unwraps the object form into a bare array: {"file":["b.txt","a.txt"]} becomes
                // ["b.txt","a.txt"], which gives sortList [b.txt, a.txt].
                if (preference.contains("\"file\":")) {
                    preference = preference.replace("{\"file\":", "");
                    preference = preference.replace("}", "");
                }

                List<String> sortList = new ArrayList<>();
                JSONArray arry = new JSONArray(preference);
                for (int i = 0; i < arry.length(); i++) {
                    sortList.add(arry.get(i).toString());
                }
                resourcelist = SortUtils.sortDeleteList(sortList, resourcelist, sortList.size(), resourcelist.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourcelist;
    }
}
