/*
 * Shows the settings screen: a disk-usage arc, the device name, online and hotspot state, and rows
 * that open transfer, system, samba, about, remote access, hotspot, security and personal screens
 * through JumpLogic. The displayed values come from RequestConstant globals. initData refreshes
 * them when an entering animation is created or an updateSet event arrives, and a HotSpot event
 * refreshes only the state texts. The fragment registers with EventBus in findView and unregisters
 * in onDestroy. Most rows reach onClick through OnLimitClickHelper, where device and connection
 * state are checked before navigating.
 */
package com.elnenix.sskcloud.ui.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.updateSet;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.ui.activity.HotSpotActivity;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.listener.OnLimitClickHelper;
import com.elnenix.sskcloud.ui.listener.OnLimitClickListener;
import com.elnenix.sskcloud.ui.widght.circleprogress.ArcProgress;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetFragment extends BaseFragment implements View.OnClickListener, OnLimitClickListener {

    private ArcProgress mProgressBar;
    private TextView mTv_state, mTv_hotspot_state;
    private RelativeLayout mTransport, mSystem_set, mAbout, set_remoteaccess, mRl_hotspot,rl_safety;
    private ImageView mIv_my;
    private TextView mSSID_name;
    private RelativeLayout set_samba;
    private View mView;
    /**
     * Keeps initData from running twice per entry. It is set on the first entering animation and
     * cleared by any exit animation or onPause, so the next entry refreshes again.
     */
    private boolean isGetData=false;

    /**
     * Uses transition creation as a visibility hook: an entering transition refreshes the data
     * once, and an exit transition resets the guard.
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        if (enter && !isGetData) {
            isGetData=true;
            initData();
        }else {
            isGetData=false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetData=false;
    }

    @Override
    public View findView() {
        mView = View.inflate(getActivity(), R.layout.fragment_set, null);

        mProgressBar = (ArcProgress) mView.findViewById(R.id.arc_progress);

        mTransport = (RelativeLayout) mView.findViewById(R.id.set_transport);
        mSystem_set = (RelativeLayout) mView.findViewById(R.id.set_system_set);
        set_samba = (RelativeLayout) mView.findViewById(R.id.set_samba);
        mAbout = (RelativeLayout) mView.findViewById(R.id.set_about);
        set_remoteaccess = (RelativeLayout) mView.findViewById(R.id.set_remoteaccess);
        mRl_hotspot = (RelativeLayout) mView.findViewById(R.id.rl_hotspot);
        rl_safety = (RelativeLayout) mView.findViewById(R.id.rl_safety);
        mIv_my = (ImageView) mView.findViewById(R.id.iv_my);
        mTv_state = (TextView) mView.findViewById(R.id.tv_state);
        mTv_hotspot_state = (TextView) mView.findViewById(R.id.set_net_status);
        mSSID_name = (TextView) mView.findViewById(R.id.set_title);

        if (LunarUtils.isArSetting(getActivity())) {
            mIv_my.setImageResource(R.mipmap.ico_picture_prive);
            ImageView iv = mView.findViewById(R.id.iv_show2);
            iv.setImageResource(R.mipmap.fileshow);
            ImageView iv2 = mView.findViewById(R.id.iv_show3);
            iv2.setImageResource(R.mipmap.fileshow);
            ImageView iv3 = mView.findViewById(R.id.iv_show4);
            iv3.setImageResource(R.mipmap.fileshow);
            ImageView iv4 = mView.findViewById(R.id.iv_show5);
            iv4.setImageResource(R.mipmap.fileshow);
            ImageView iv5 = mView.findViewById(R.id.iv_show6);
            iv5.setImageResource(R.mipmap.fileshow);
        }
        // The bottom text starts empty and gets the disk-size label only when initData finds a
        // device.
        mProgressBar.setBottomText("");
        EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(updateSet mUpdateSet) {

        initData();

    }

    /**
     * Changes only the two state texts, and only when WANIP is non-empty; both then show UP_SSI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void up_date(HotSpotActivity.HotSpot hotSpot) {
        if (!"".equals(RequestConstant.WANIP)) {
            mTv_state.setText(RequestConstant.UP_SSI);
            mTv_hotspot_state.setText(RequestConstant.UP_SSI);
        }
    }

    @Override
    public void initView() {

    }

    /**
     * With a device known (non-empty SuccessUrl), the arc shows diskPro and both state texts
     * default to offline. They change to online when WANIP is set, or else to UP_SSI if that is
     * set. The title changes only when SSID is non-empty. Without a device, everything shows
     * offline and the arc shows 0.
     */
    @Override
    public void initData() {
        if (!"".equals(RequestConstant.SuccessUrl)) {

            mProgressBar.setProgress(RequestConstant.diskPro);
            mProgressBar.setBottomText(getResources().getString(R.string.disksize));
            if (!"".equals(RequestConstant.SSID))
                mSSID_name.setText(RequestConstant.SSID);

            mTv_state.setText(getResources().getString(R.string.off_line));
            mTv_hotspot_state.setText(getResources().getString(R.string.off_line));

            // Both views are made clickable here; the click branches in onClick still check for a
            // device and for WANIP.
            mTv_state.setClickable(true);
            mRl_hotspot.setClickable(true);
            mTv_state.setText(getResources().getString(R.string.off_line));
            if (!"".equals(RequestConstant.WANIP)) {
                mTv_state.setText(getResources().getString(R.string.on_line));
                mTv_hotspot_state.setText(getResources().getString(R.string.on_line));
            } else if (!"".equals(RequestConstant.UP_SSI)) {
                mTv_state.setText(RequestConstant.UP_SSI);
                mTv_hotspot_state.setText(RequestConstant.UP_SSI);
            }


        } else {
            // The global itself is zeroed, not just the view, so a later initData with a device
            // shows 0 until diskPro is set again elsewhere.
            RequestConstant.diskPro = 0;
            mProgressBar.setProgress(RequestConstant.diskPro);

            mSSID_name.setText(getResources().getString(R.string.off_line));

            mTv_state.setText(getResources().getString(R.string.off_line));
            mTv_hotspot_state.setText(getResources().getString(R.string.off_line));
        }
    }

    @Override
    public void initListener() {

        // Each row gets its own OnLimitClickHelper wrapping this fragment, through which the tap
        // reaches onClick.
        mTransport.setOnClickListener(new OnLimitClickHelper(this));//传输管理
        mSystem_set.setOnClickListener(new OnLimitClickHelper(this));//系统设置
        set_samba.setOnClickListener(new OnLimitClickHelper(this));//NAS
        mAbout.setOnClickListener(new OnLimitClickHelper(this));
        mTv_state.setOnClickListener(new OnLimitClickHelper(this));
        set_remoteaccess.setOnClickListener(new OnLimitClickHelper(this));
        mRl_hotspot.setOnClickListener(new OnLimitClickHelper(this));//热点设置
        mIv_my.setOnClickListener(new OnLimitClickHelper(this));

        // The security row skips the helper and checks only that a device is known.
        rl_safety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(RequestConstant.SuccessUrl.equals("")){
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.find_no_device));
                }else {
                    JumpLogic.intoSecurity(getActivity());
                }

            }
        });

    }

    /**
     * Dispatches on the view id. Transport, samba, about and remote access open without checks.
     * System settings requires, in this order, no pending firmware update, no connection in
     * progress and a known device, and each failed check shows its own toast.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.set_transport://传输管理
                JumpLogic.intoloadList(getActivity());
                break;
            case R.id.set_system_set://系统设置
                if (RequestConstant.UpdateFir) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.need_new_fir));
                    return;
                }
                if (RequestConstant.isConnect) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.device_connecting));
                    return;
                }
                if ("".equals(RequestConstant.SuccessUrl)) {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.find_no_device));
                    return;
                }
                JumpLogic.intoSystemSet(getActivity());

                break;
            case R.id.set_samba://samba

                JumpLogic.intoSamba(getActivity());
                break;
            case R.id.set_about://关于我们
                JumpLogic.intoAbout(getActivity());
                break;
            case R.id.set_remoteaccess://远程访问
                JumpLogic.intoRemote(getActivity());


                break;
            // The hotspot row and the state text share one branch. No device gives the not-found
            // toast, a non-empty WANIP gives the Hostspot toast, and otherwise the hotspot screen
            // opens.
            case R.id.rl_hotspot://热点设置
            case R.id.tv_state://热点设置
                if(RequestConstant.SuccessUrl.equals("")){
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.find_no_device));
                    break;
                }
                if (!"".equals(RequestConstant.WANIP)) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.Hostspot));
                    break;
                }

                JumpLogic.intoHotspot(getActivity());
                break;
            // The personal screen uses the same connection and device checks as system settings,
            // without the firmware check.
            case R.id.iv_my:

                if (RequestConstant.isConnect) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.device_connecting));
                    return;
                }
                if ("".equals(RequestConstant.SuccessUrl)) {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.find_no_device));
                    return;
                }
                JumpLogic.intoMy(getActivity());
                break;
        }
    }
}
