/*
 * Sets up a two-page tab screen for the download lists. findView inflates the layout and keeps the
 * tab strip and pager. initData then gives the pager an adapter with two titles, the in-progress
 * list and the finished list. It binds the strip to the pager, opens page 0 and styles the tabs.
 * initData and getPagerindext both use the views that findView stores, so findView has to run
 * first.
 */
package com.elnenix.sskcloud.ui.pager.loadlist;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.adapter.DownloadListAdapter;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.widght.CustomViewPager;
import com.elnenix.sskcloud.ui.widght.astuetz.PagernotextSlidingTabStrip;
import com.elnenix.sskcloud.utils.ScreenUtils;

/**
 * Description 下载列表
 */
public  class DownLoadListFragment extends BaseFragment implements View.OnClickListener{
    
    private PagernotextSlidingTabStrip tabs;
    /**
     * Static, so it is shared by every instance and holds the pager from whichever findView ran
     * last.
     */
    public static CustomViewPager mViewPager;
    private DownloadListAdapter mAdapter;
    private DisplayMetrics dm;

    @Override
    public View findView() {
        View inflate = View.inflate(getActivity(), R.layout.fragment_tap_download,null);
        tabs = (PagernotextSlidingTabStrip) inflate.findViewById(R.id.tabs);
        mViewPager = (CustomViewPager) inflate.findViewById(R.id.vp_content);
        dm = getResources().getDisplayMetrics(); //获取屏幕信息
        return inflate;
    }

    @Override
    public void initView() {

    }

    /**
     * Static so callers need no fragment reference. It reads the shared pager, so it throws
     * NullPointerException if no view has been inflated yet.
     */
    public static int getPagerindext(){
        
        return mViewPager.getCurrentItem();
    }

    @Override
    public void initData() {

        String[] titles = new String[] {getResources().getString(R.string.download_list), getResources().getString(R.string.list_finsih)};

        // Built once per fragment instance. A rebuilt view reuses it, and it is backed by the
        // child fragment manager.
        if (mAdapter==null) {
            mAdapter = new DownloadListAdapter(getChildFragmentManager(),titles);
        }

        // The adapter is set before setViewPager so the strip has pages to build its tabs from.
        mViewPager.setAdapter(mAdapter);

        
        tabs.setAllCaps(false);

        tabs.setViewPager(mViewPager);

        // Selects the first page, the one titled with the download-list string.
        mViewPager.setCurrentItem(0);
        // Styling runs after the strip is bound to the pager.
        setTabsValue();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值。
     */
    private void setTabsValue() {
        //设置tab颜色
        tabs.setBackgroundColor(Color.parseColor("#ffffff"));
        tabs.setTextColor(Color.parseColor("#c0c0c0"));
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight(ScreenUtils.getValue("dp",1,720,getActivity()));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight(ScreenUtils.getValue("dp",4,720,getActivity()));
        // 设置Tab标题文字的大小
        tabs.setTextSize(ScreenUtils.getValue("dp",14,720,getActivity()));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.TRANSPARENT);
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#12b7f5"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
        tabs.setAllCaps(false);

    }


    
}
