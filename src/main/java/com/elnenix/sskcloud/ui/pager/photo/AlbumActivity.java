/*
 * Hosts a two-level photo picker. A folder fragment is added first; when it reports a chosen album
 * through onPageLodingClickListener, a grid fragment is added on top and the folder is hidden. The
 * counter backInt tracks how many levels sit above the folder. The hardware back key and the
 * on-screen return button both use it to choose between finishing the activity and popping the
 * fragment back stack. The static instance field, set in onCreate before the folder fragment is
 * added, lets the grid fragment reach this activity's header views and setback.
 */
package com.elnenix.sskcloud.ui.pager.photo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.utils.LunarUtils;

import java.util.List;

public class AlbumActivity extends FragmentActivity implements PhotoFolder.OnPageLodingClickListener, View.OnClickListener {

    public FragmentManager manager;
    private PhotoFolder photoFolder;
    /**
     * Levels above the folder: 0 while only the folder is shown, 1 with the grid on top, and 2 is
     * also handled by both back paths for one further level above the grid.
     */
    private int backInt = 0;
    private LinearLayout rlLayout;
    private PhotoGrid photoGrid;
    public FrameLayout mFl_allselect;//全选
    private TextView mTv_select;
    public FrameLayout mFl_back;
    /**
     * Select-all toggle state; reset to false whenever a new grid is opened so it matches the
     * cleared selections.
     */
    private boolean isAllEite;
    /**
     * Static reference read by PhotoGrid; onDestroy clears it only when it still points at this
     * object.
     */
    public static AlbumActivity instance;
    private String uploadPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉主题之外的多余标题
        setContentView(R.layout.activity_album);
        instance = this;
        initView();
        initDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated activity may already have replaced instance, so it is cleared only if it is
        // still this one.
        if (instance == this) {
            instance = null;
        }
    }

    private void initView() {
        rlLayout = (LinearLayout) findViewById(R.id.ll_container);
        mFl_allselect = (FrameLayout) findViewById(R.id.fl_file_select);
        mTv_select = (TextView) findViewById(R.id.tv_select);
        mFl_back = (FrameLayout) findViewById(R.id.fl_file_return);

        if (LunarUtils.isArSetting(this)) {
            ImageView imgTv = (ImageView) findViewById(R.id.tv_break);
            imgTv.setImageResource(R.mipmap.ico_break);
        }

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.photos));
        // Select-all stays hidden until a grid is shown; PhotoGrid makes it visible in
        // onActivityCreated.
        mFl_allselect.setVisibility(View.GONE);
        mFl_back.setOnClickListener(this);
        mFl_allselect.setOnClickListener(this);
    }

    private void initDate() {
        uploadPath = getIntent().getStringExtra("uploadPath");
        manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // Recreated: the manager has already restored the fragments and the back stack.
            photoFolder = (PhotoFolder) manager.findFragmentByTag("folder");
            photoGrid = (PhotoGrid) manager.findFragmentByTag("grid");
            // Example: with the folder and grid entries both restored the count is 2, so backInt
            // becomes 1, the same value the live path reaches after one grid was pushed.
            backInt = manager.getBackStackEntryCount() - 1;
            return;
        }
        // First launch: the folder entry is pushed without touching backInt, so backInt 0 means
        // the folder alone is on screen.
        photoFolder = new PhotoFolder();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.ll_container, photoFolder, "folder");
        transaction.addToBackStack(null);//进入栈
        transaction.commit();
    }

    @Override
    public void onPageLodingClickListener(List<PhotoInfo> list) {
        FragmentTransaction transactionFolder = manager.beginTransaction();
        isAllEite = false;
        mTv_select.setText(getResources().getString(R.string.check_all));
        // A fresh grid is built for each album; the photo list is wrapped in PhotoList so it can
        // travel as a Serializable argument, and uploadPath is passed through unchanged.
        photoGrid = new PhotoGrid();
        Bundle bundle = new Bundle();
        PhotoList bs = new PhotoList();
        bs.setList(list);
        bundle.putSerializable("list", bs);
        bundle.putString("uploadPath", uploadPath);
        photoGrid.setArguments(bundle);
        // The hide runs in its own transaction outside the back stack, so popping later does not
        // unhide the folder; each back path calls show explicitly for that reason.
        manager.beginTransaction().hide(photoFolder).commit();//隐藏当前Fragment
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.ll_container, photoGrid, "grid");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);//进入栈
        transaction.commit();
        backInt = backInt + 1;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each branch mirrors the return button. At level 1 selections are cleared, select-all is
        // hidden, the folder is shown, and popBackStack(0, 0) removes the entries above the one
        // with id 0.
        if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 0) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 1) {
            PhotoGrid.instance.setCacel();
            mFl_allselect.setVisibility(View.GONE);

            backInt = backInt - 1;
            manager.beginTransaction().show(photoFolder).commit();//显示Fragment
            manager.popBackStack(backInt, 0);

        } else if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 2) {
            // Level 2 re-shows the grid and pops back to the entry with id 1.
            rlLayout.setSystemUiVisibility(View.VISIBLE);
            backInt = backInt - 1;
            manager.beginTransaction().show(photoGrid).commit();//显示Fragment
            manager.popBackStack(backInt, 0);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_file_return:
                if (backInt == 0) {
                    finish();
                } else if (backInt == 1) {
                    setback();
                } else if (backInt == 2) {
                    rlLayout.setSystemUiVisibility(View.VISIBLE);
                    backInt--;
                    manager.beginTransaction().show(photoGrid).commit();//显示Fragment
                    manager.popBackStack(backInt, 0);
                }
                break;
            case R.id.fl_file_select:
                // When isAllEite is false every photo is selected; when true every selection is
                // cleared. The label text changes on each press and the flag flips afterwards.
                if (isAllEite) {
                    PhotoGrid.instance.setCacel();
                    mTv_select.setText(getResources().getString(R.string.select_none));
                } else {
                    PhotoGrid.instance.setSelectAll();
                    mTv_select.setText(getResources().getString(R.string.check_all));
                }
                isAllEite = !isAllEite;
                break;
        }
    }

    /**
     * Undoes one level from the grid. It decrements, shows the folder that was hidden outside the
     * back stack, pops down to that entry id, hides select-all, and clears all selections through
     * the static grid reference.
     */
    public void setback() {
        backInt = backInt - 1;
        manager.beginTransaction().show(photoFolder).commit();//显示Fragment
        manager.popBackStack(backInt, 0);
        mFl_allselect.setVisibility(View.GONE);
        PhotoGrid.instance.setCacel();
    }
}
