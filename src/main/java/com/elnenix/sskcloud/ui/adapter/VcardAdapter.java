/*
 * Shows vCard entries in a RecyclerView, each row with a name and a source line. Taps on the row
 * and on its delete area go to an OnItemButtonListener. setData swaps the list and redraws it.
 * Each bind first sets the text and then attaches listeners, both using the same bean and
 * position.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.VcardBean;
import com.elnenix.sskcloud.utils.recycle.util.OnItemButtonListener;

import java.util.List;

public class VcardAdapter extends RecyclerView.Adapter<VcardAdapter.SimpleViewHolder> {
    private List<VcardBean> mResources;
    private Context mContext;
    /**
     * 2、item中的各个按钮的监听接口
     */
    private OnItemButtonListener mListener;

    public VcardAdapter(Context context, List<VcardBean> list) {
        this.mResources = list;
        mContext = context;
    }

    public void setData(List<VcardBean> list) {
        mResources = list;
        notifyDataSetChanged();
    }


    public void setOnClickItemListener(OnItemButtonListener listener) {
        mListener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mResources != null && mResources.size() != 0 ? mResources.size() : 0;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_vcard_item, parent, false);
        return new SimpleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        final VcardBean bean = mResources.get(position);
        onBindData(holder, bean, position);
        onBindListener(holder, bean, position);

    }


    private void onBindData(SimpleViewHolder holder, VcardBean bean, int position) {
        String name = bean.getFileNmae();
        // An empty time string selects the "Unknown" label. Otherwise the label is the "from"
        // prefix followed by getParent. A null time also takes the else branch, because
        // "".equals(null) is false.
        if ("".equals(bean.getTime())) {
            holder.tv_source.setText(mContext.getResources().getString(R.string.Unknown));
        } else {
            holder.tv_source.setText(mContext.getString(R.string.contact_adapter_from) + bean.getParent());
        }

        holder.tv_name.setText(name);

    }


    private void onBindListener(SimpleViewHolder holder, final VcardBean bean, final int position) {
        // Listeners are attached only once one is registered, so rows bound earlier stay inert
        // until they are bound again.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickItem(bean, position);
                }
            });
            // The delete area reports onButtonClick instead of onClickItem, so the listener can
            // tell a delete tap from a row tap.
            holder.fl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onButtonClick(bean, position);
                }
            });
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Finds the name, source and delete views once per inflated row.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_source;
        private FrameLayout fl_delete;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.name);
            tv_source = (TextView) itemView.findViewById(R.id.source);
            fl_delete = (FrameLayout) itemView.findViewById(R.id.fl_delete);
        }
    }

}
