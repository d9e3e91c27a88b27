/*
 * Shows the top-level storage entries in a list, each with "used" and "usable" size text, and
 * opens the matching browser when an entry is tapped. In V10 mode the rows come from the shared
 * RequestConstant.mV10FileList; otherwise they are built from string and icon resources plus sizes
 * held in RequestConstant and FileUtils. onCreateView marks the view prepared and calls lazyLoad,
 * which only runs initData, initView and initListener when the inherited isVisible flag is also
 * true. Pull-to-refresh starts a RequestInitializeAsyncTask on the thread pool, guarded by shared
 * RequestConstant flags.
 */
package com.elnenix.sskcloud.ui.pager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.FileBean;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.bean.eventbus.updateSet;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.task.device.RequestInitializeAsyncTask;
import com.elnenix.sskcloud.ui.adapter.FileAllAdapter;
import com.elnenix.sskcloud.ui.base.BasePagerFragment;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileAllFragment extends BasePagerFragment {
    private ListView mLv_filelist;
    private List<FileBean> data;
    /**
     * Set only after the views are looked up, so lazyLoad never reaches mLv_filelist or
     * mRefreshLayout before they exist.
     */
    private boolean isPrepared;//是否加载完成
    private RefreshLayout mRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= View.inflate(getActivity(),R.layout.allfile_content,null);
        mLv_filelist = (ListView)view.findViewById(R.id.lv_filelist);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Set before lazyLoad so the call can go ahead when the page is already visible; if it is
        // not, lazyLoad returns and the work waits for a later call.
        isPrepared = true;
        lazyLoad();
        return view;
    }
    @Override
    protected void lazyLoad() {
        // Both conditions must hold, so an invisible page with a built view still does nothing
        // here.
        if (!isPrepared || !isVisible) {
            return;
        }
        initData();
        initView();
        initListener();
    }
    public void initView(){

    }
    public void initData() {
        String mUse = getResources().getString(R.string.use);
        String mSSK_total = mUse + " " + FileUtils.getSDTotalSize(getActivity());
        String mUse1 = getResources().getString(R.string.usable);
        String mSSK_remain = mUse1 + " " + FileUtils.getSDAvailableSize(getActivity());
        String[] item_file_string = getResources().getStringArray(R.array.item_file);
        // Icons pair with the item_file strings by index: entry 0 takes the SSK sizes, entry 1 the
        // local sizes from FileUtils, and entry 2 the USB sizes.
        int[] item_file_pic = {R.mipmap.dsic, R.mipmap.phone, R.mipmap.usb};
        //update item文件总大小
        if (RequestConstant.isV10_Version) {
            // When the shared list is null, data keeps whatever it held before, which is null on
            // the first load.
            if (null != RequestConstant.mV10FileList) {
                // Only the reference is assigned, so the adapter shows the same list object that
                // RequestConstant holds.
                data = RequestConstant.mV10FileList;
            }
        } else {
            data = new ArrayList<>();
            for (int i = 0; i < item_file_string.length; i++) {
                FileBean fileBean = new FileBean();
                fileBean.setFileNmae(item_file_string[i]);
                fileBean.setPicPath(item_file_pic[i]);
                if (i == 0) {
                    String mUse2 = getResources().getString(R.string.use);
                    String mSSK_total2 = mUse2 + " " + RequestConstant.SSKTotalsize;
                    fileBean.setAllSize(mSSK_total2);
                    String mUse3 = getResources().getString(R.string.usable);
                    String mSSK_remain2 = mUse3 + " " + RequestConstant.SSKRemainSize;
                    fileBean.setRemainSize(mSSK_remain2);
                }
                if (i == 1) {
                    fileBean.setAllSize(mSSK_total);
                    fileBean.setRemainSize(mSSK_remain);
                }
                if (i == 2) {
                    String mUse2 = getResources().getString(R.string.use);
                    String mUSB_total = mUse2 + " " + RequestConstant.USBTotalsize;
                    fileBean.setAllSize(mUSB_total);
                    String mUse3 = getResources().getString(R.string.usable);
                    String mUSB_remain = mUse3 + " " + RequestConstant.USBRemainSize;
                    fileBean.setRemainSize(mUSB_remain);
                }
                data.add(fileBean);
            }
            //判断是否有usb,没有直接移除
            if (!RequestConstant.isUSB) {
                // Drops the third entry, leaving two rows, so the click handler never receives
                // position 2 in this case.
                data.remove(2);
            }
        }
        // Posted before the new adapter is attached.
        EventBus.getDefault().post(new updateSet());
        FileAllAdapter adapter = new FileAllAdapter(getActivity(), data);
        mLv_filelist.setAdapter(adapter);
    }

    /**
     * Removes every non-digit and reads the rest as megabytes. For example, "Used 12MB" becomes
     * "12", which gives 12 * 1024 * 1024 = 12582912. A decimal point is also stripped, so "1.5" is
     * read as 15. If no digits remain, Long.valueOf throws NumberFormatException.
     */
    public long getNum(String str_use) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(str_use);
        String strMb = matcher.replaceAll("").trim();
        long size_MB = (Long.valueOf(strMb)) * 1024 * 1024;
        return size_MB;
    }

    public void initListener(){
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新数据
                RequestConstant.isScanning = false;
                int netState = FileUtils.getNetState(getActivity());
                // Starts a request only when the net state is not 2 or a SuccessUrl is known, no
                // pull refresh is already running, and isConnect is false.
                if ((2 != netState || !"".equals(RequestConstant.SuccessUrl)) && !RequestConstant.isDownRefresh && !RequestConstant.isConnect) {
                    // Set before the task starts, so further pulls skip the request while the flag
                    // stays true.
                    RequestConstant.isDownRefresh = true;
                    RequestInitializeAsyncTask mTask = new RequestInitializeAsyncTask(getActivity(), RequestConstant.SuccessUrl, mRefreshLayout, false, null);
                    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // Ends the refresh animation after 2000 ms whether or not a task was started.
                mRefreshLayout.finishRefresh(2000);
            }
        });
        mLv_filelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (RequestConstant.isV10_Version) {
                    // V10 rows are routed by their type, not their position. Type 3 does nothing.
                    // Any type other than 0, 1 or 3 opens the cloud view with position - 1, so
                    // position 3 passes 2.
                    int type = data.get(position).getType();
                    switch (type) {
                        case 0:
                            JumpLogic.intoSSKCloud(getActivity(), 1);
                            break;

                        case 1:
                            // With several volumes the user chooses one from a directory list.
                            // With exactly one, that path becomes both localPathSSK and localPath
                            // before the local browser opens.
                            if (RequestConstant.volumePaths.length > 1) {
                                JumpLogic.intoDirectory(getActivity());
                            } else {
                                RequestConstant.localPathSSK = RequestConstant.volumePaths[0];
                                RequestConstant.localPath = RequestConstant.volumePaths[0];
                                JumpLogic.intoLocal(getActivity());
                            }
                            break;
                        case 3:
                            break;
                        default:
                            JumpLogic.intoSSKCloud(getActivity(), position - 1);
                            break;
                    }
                } else {
                    // Positions follow the order built in initData: 0 disk, 1 phone, 2 USB.
                    switch (position) {
                        case 0:
                            JumpLogic.intoSSKCloud(getActivity(), 1);
                            break;
                        case 1:
                            if (RequestConstant.volumePaths.length > 1) {
                                JumpLogic.intoDirectory(getActivity());
                            } else {
                                RequestConstant.localPathSSK = RequestConstant.volumePaths[0];
                                RequestConstant.localPath = RequestConstant.volumePaths[0];
                                JumpLogic.intoLocal(getActivity());
                            }
                            break;
                        case 2:
                            // Opening USB needs a non-empty SuccessUrl; otherwise a "no device
                            // found" toast is shown instead.
                            if (RequestConstant.SuccessUrl.equals("")) {
                                ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.find_no_device));
                            } else {
                                JumpLogic.intoUsb(getActivity());
                            }
                            break;
                    }
                }
			}
		});


    }
    /**
     * Receives UpdateData.DiskMove events on the main thread; the body takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NonetShow(UpdateData.DiskMove state) {

    }

    @Override
    protected void deleteListUpdate(List<DavResource> mData) {

    }
}
