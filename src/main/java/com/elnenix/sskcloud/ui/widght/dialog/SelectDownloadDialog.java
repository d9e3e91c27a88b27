/*
 * Shows a list of FindDownloadBean items through selectgridAdapter, with OK, cancel and select-all
 * texts. setCustomDialog builds the adapter from the list passed to the constructor. Later data
 * and select-all state go through that adapter, and callers attach every listener.
 */
package com.elnenix.sskcloud.ui.widght.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.findMusic.FindDownloadBean;
import com.elnenix.sskcloud.ui.adapter.selectgridAdapter;

import java.util.List;

public class SelectDownloadDialog extends Dialog {
    private Context context;
    private TextView tv_ok,tv_cancel,tv_selectAll;
    private ListView mGv_select ;
    private selectgridAdapter mAdapter;
    /**
     * Stored by the constructor before setCustomDialog runs, since that method reads it.
     */
    private List<FindDownloadBean> data;


    public SelectDownloadDialog(Context context, List<FindDownloadBean> data) {
        super(context, R.style.dialog);
        this.context = context;
        this.data = data;
        setCustomDialog();
    }

    protected void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_webselect, null);
        mGv_select = mView.findViewById(R.id.gv_select);
        tv_ok = mView.findViewById(R.id.tv_ok);
        tv_cancel = mView.findViewById(R.id.tv_cancel);
        tv_selectAll = mView.findViewById(R.id.tv_selectAll);
        // The adapter is created only for a non-null, non-empty list. Otherwise mAdapter stays
        // null, so setData and setALLSelect need a dialog built with at least one item.
        if (null!=data&&data.size()>0){
            if (mAdapter==null){
                mAdapter = new selectgridAdapter(context, data);
                mGv_select.setAdapter(mAdapter);
            }else{
                mGv_select.setAdapter(mAdapter);
            }
        }
        super.setContentView(mView);
    }
    public void setData(List<FindDownloadBean> data) {
        mAdapter.setData(data);
    }

    /**
     * With true, the text shows the deselect-all label and every item is selected; false does the
     * reverse. The label therefore names the next action.
     */
    public void setALLSelect(boolean is) {
        if (is){
            tv_selectAll.setText("全不选");
        }else{
            tv_selectAll.setText("全选");
        }
        mAdapter.setAllSelect(is);
    }

    public void setonSelectOKListener(View.OnClickListener listener) {
        tv_ok.setOnClickListener(listener);
    }

    public void setoncancelOKListener(View.OnClickListener listener) {
        tv_cancel.setOnClickListener(listener);
    }

    public void setonitemGridViewListener(AdapterView.OnItemClickListener listener) {
        mGv_select.setOnItemClickListener(listener);
    }

    public void setonAllSelectListener(View.OnClickListener listener) {
        tv_selectAll.setOnClickListener(listener);
    }
}
