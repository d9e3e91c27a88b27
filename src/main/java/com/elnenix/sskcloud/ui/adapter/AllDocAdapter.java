/*
 * Binds a list of WebDAV DavResource documents to RecyclerView rows that show the name, creation
 * time, size and type icon. setData swaps in a new list and toggles between the list and the
 * empty-state layout of the static DocFragment.instac, so that fragment must exist before setData
 * is called. Selection state lives on each DavResource through setIs_Check and getIs_Check. The
 * isLongClick flag decides whether rows show a check icon, and getSelect collects the checked
 * items. Taps and long taps are passed to the OnItemListener given to setOnClickItemListener.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.pager.DocFragment;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文档列表适配器
 */

public class AllDocAdapter extends RecyclerView.Adapter<AllDocAdapter.SimpleViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept by reference, so items changed here, such as their check state,
     * are the caller's objects.
     */
    private List<DavResource> list = new ArrayList<>();
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");
    private SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private FileUtils utils;
    /**
     * Set only through setLongClick; onBindListener reads it to show or hide the check icon.
     */
    private boolean isLongClick;//是否处于长按模式

    public AllDocAdapter(Context context, List<DavResource> list) {
        // Clears only the adapter's initial empty list; the list passed in is never cleared.
        this.list.clear();
        this.list = list;
        this.mContext = context;
    }

    public void setData(List<DavResource> list) {

        // A null argument becomes an empty list, so getItemCount returns 0 instead of failing.
        this.list = list == null ? new ArrayList<DavResource>() : list;
        if(null == list || list.size()==0){
            // An empty or null list hides the RecyclerView and shows the no-file layout of the
            // fragment's static instance.
            DocFragment.instac.recyclerView.setVisibility(View.GONE);
            DocFragment.instac.mNoFileLayout.setVisibility(View.VISIBLE);
        }else {
            DocFragment.instac.mNoFileLayout.setVisibility(View.GONE);
            DocFragment.instac.recyclerView.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }
    public void setLongClick(boolean isLongClick) {
        this.isLongClick=isLongClick;
        // Leaving long-click mode unchecks every item, so an old selection does not return the
        // next time the mode is entered.
        if (!isLongClick) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIs_Check(false);
            }
        }
        notifyDataSetChanged();//更新数据
    }
    /**
     * Returns a new list of the checked items in display order; an empty list if none are checked.
     */
    public List<DavResource> getSelect() {
        List<DavResource> selects = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_Check()) {
                selects.add(list.get(i));
            }
        }
        return selects;
    }
    /**
     * Both branches write the same value to every item, then rebind all rows so their check icons
     * update.
     */
    public void setAllSelect(boolean Select) {
        if (Select){
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIs_Check(Select);
            }
        }else{
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIs_Check(Select);
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    //1.定义接口声明一个点击监听
    private OnItemListener mListener;

    //3. set方法 被调用这里拿到了Fragment传递进来的接口对象
    public void setOnClickItemListener(OnItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pager_list, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        //这里有些事情要做，比如绑定数据
        final DavResource resource =  list.get(position);
        // Data is bound first, then listeners and check state, for the same resource and position.
        onBindData(holder,resource,position);

        onBindListener(holder,resource,position);
    }

    private void onBindData(SimpleViewHolder holder,final DavResource resource,final int i) {
        try {
            //阿拉伯语环境下标题靠右对齐
            if(LunarUtils.isArSetting(mContext)){
                holder.mTextViewTitle.setGravity(Gravity.RIGHT|Gravity.END);
            }
            // getContentLength is parsed with Long.valueOf; if that throws, the catch below leaves
            // the row partly bound.
            String file_size = FileUtils.FormetFileSize(Long.valueOf(resource.getContentLength()));
            holder.mTextViewTitle.setText(resource.getChineseName(mContext,false));
            Date _dat = resource.getCreation();
            // With no creation date only the size is shown.
            if (_dat != null)
                holder.file_date.setText(ft.format(_dat)+"  "+file_size);
            else
                holder.file_date.setText(file_size);

            // A new FileUtils is made on each bind, and showFileOther picks the row's icon from
            // the resource name.
            utils = new FileUtils();
            utils.showFileOther(holder.img,resource.getName());

        } catch (Exception e) {
            // Any binding error is only logged, so one bad resource does not stop the rest of the
            // list from binding.
            e.printStackTrace();
        }
    }
    private void onBindListener(final SimpleViewHolder holder,final DavResource resource,final int position){
        // With no listener set, rows get no click handlers and the check icon's visibility is left
        // unchanged.
        if (mListener != null) {
            //这里调用了接口方法
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickItem(resource, position);
                }
            });
            //设置Item长按监听
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mListener.onLongClickItem(resource, position);
                    return true;
                }
            });
            //如处于长按模式，显示勾选状态
            if (isLongClick) {
                // In long-click mode the icon shows each resource's own check state, which
                // setAllSelect and setLongClick update.
                holder.check_state.setVisibility(View.VISIBLE);
                holder.check_state.setImageResource(resource.getIs_Check()?R.mipmap.selectok:R.mipmap.unchecked);
            } else {
                holder.check_state.setVisibility(View.GONE);
            }
        }

    }
    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift whenever the list changes.
        return position;
    }

    /**
     * Looks up the row's views once, when it is created, so binding does not repeat findViewById.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextViewTitle;
        public TextView file_date;
        public ImageView check_state;
        public SimpleDraweeView img;
        public SimpleViewHolder(View view) {
            super(view);
            mTextViewTitle = (TextView) view.findViewById(R.id.item_list_name);
            file_date = (TextView) view.findViewById(R.id.item_list_data);
            check_state = (ImageView) view.findViewById(R.id.ico_check);
            img = (SimpleDraweeView) view.findViewById(R.id.img);

        }
    }


}
