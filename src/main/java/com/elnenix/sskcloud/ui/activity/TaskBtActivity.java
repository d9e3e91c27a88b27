/*
 * Lists the storage roots a torrent file can be picked from and opens the matching browser when a
 * row is tapped. getRootData builds the rows in a fixed order, the adapter shows them, and the
 * click handler maps list position back to a root. The order in getRootData and the case numbers
 * in the click handler must therefore stay in step.
 */
package com.elnenix.sskcloud.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.SelectBTBean;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.ui.adapter.SelectBTAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 种子任务
 */

public class TaskBtActivity extends BaseActivity {
    private FrameLayout mBack;
    private TextView mTitle;
    private ListView mList;
    private List<SelectBTBean> mRootData;

    @Override
    public void findView() {
        setContentView(R.layout.activity_taskbt);
        mTitle = (TextView) findViewById(R.id.acy_title);
        mBack = (FrameLayout) findViewById(R.id.acy_back);
        mList = (ListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initData() {
        mTitle.setText("选择BT文件目录");
        mRootData = getRootData();
        SelectBTAdapter mAdapter = new SelectBTAdapter(this, mRootData);
        mList.setAdapter(mAdapter);
    }

    /**
     * Disk and phone entries are always present; the USB entry is added third only when
     * RequestConstant.isUSB is set, so the list has two or three rows.
     */
    public List<SelectBTBean> getRootData() {
        List<SelectBTBean> mList = new ArrayList<>();
        mList.add(new SelectBTBean("硬盘", RequestConstant.SuccessUrl + "/sda1", R.mipmap.dsic));
        mList.add(new SelectBTBean("手机", RequestConstant.mUrl, R.mipmap.phone));
        if (RequestConstant.isUSB) {
            mList.add(new SelectBTBean("U盘", RequestConstant.SuccessUrl + "/sdb1", R.mipmap.usb));
        }
        return mList;
    }

    @Override
    public void initListener() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (disk) and position 2 (USB) both open intoSSKBt; position 1 (phone)
                // opens intoLocalBt. The row's path is not passed on here.
                switch (position) {
                    case 0:
                        JumpLogic.intoSSKBt(TaskBtActivity.this);
                        break;
                    case 1:
                        JumpLogic.intoLocalBt(TaskBtActivity.this);
                        break;
                    case 2:
                        JumpLogic.intoSSKBt(TaskBtActivity.this);
                        break;
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {

    }
}
