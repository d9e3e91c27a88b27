/*
 * Hosts two tabs, the upload list and the finished list, in a CustomViewPager under a sliding tab
 * strip. findView inflates the layout and stores the pager in a static field, so getPagerindext
 * can report the selected tab without a fragment reference. initData then attaches the adapter,
 * binds the strip to the pager, selects the first tab and styles the strip.
 */
package com.elnenix.sskcloud.ui.pager.loadlist;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.adapter.UploadListAdapter;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.widght.CustomViewPager;
import com.elnenix.sskcloud.ui.widght.astuetz.PagernotextSlidingTabStrip;
import com.elnenix.sskcloud.utils.ScreenUtils;

public class UploadListFragment extends BaseFragment {
    private UploadListAdapter mAdapter;

    private PagernotextSlidingTabStrip tabs;
    private DisplayMetrics dm;
    /**
     * Static, so it always refers to the pager of the most recently created view. The titles are
     * passed in the order upload list, then finished list.
     */
    public static CustomViewPager mViewPager;

    @Override
    public View findView() {
        View view = View.inflate(getActivity(), R.layout.fragment_tap_upload, null);
        tabs = (PagernotextSlidingTabStrip) view.findViewById(R.id.tabs);

        mViewPager = (CustomViewPager) view.findViewById(R.id.vp_content);
        dm = getResources().getDisplayMetrics();

        return view;
    }

    public static int getPagerindext() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        String[] strs = {getResources().getString(R.string.upload_list), getResources().getString(R.string.list_finsih)};
        // The adapter is made once and reused when the view is recreated. It uses the child
        // fragment manager, so the pages belong to this fragment.
        if (mAdapter == null) {
            mAdapter = new UploadListAdapter(getChildFragmentManager(), strs);
        }

        tabs.setAllCaps(false);
        mViewPager.setAdapter(mAdapter);
        // The strip is bound only after the pager has its adapter, so it sees the pager's pages.
        tabs.setViewPager(mViewPager);

        mViewPager.setCurrentItem(0);

        setTabsValue();
    }

    //设置属性
    private void setTabsValue() {
        tabs.setBackgroundColor(Color.parseColor("#ffffff"));
        tabs.setTextColor(Color.parseColor("#c0c0c0"));
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // A color int of 0 is fully transparent, so neither the divider nor the indicator set
        // below is visible. The selected tab is marked by its text color alone.
        tabs.setDividerColor(0);

        // 设置Tab底部线的高度
        tabs.setUnderlineHeight(ScreenUtils.getValue("dp", 1, 720, getActivity()));

        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight(ScreenUtils.getValue("dp", 4, 720, getActivity()));

        // 设置Tab标题文字的大小
        tabs.setTextSize(ScreenUtils.getValue("dp", 14, 720, getActivity()));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(0);
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#12b7f5"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
        tabs.setAllCaps(false);

    }

    @Override
    public void initListener() {

    }


}
