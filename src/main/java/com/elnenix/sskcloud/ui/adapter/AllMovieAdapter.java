/*
 * Binds WebDAV video resources to RecyclerView rows in the same way as the document adapter: a
 * setData swap that toggles MovieFragment.instac between the list and the empty layout, per-item
 * check state, and a long-click mode with check icons. It also adds thumbnails. Each bind looks
 * for a cached JPEG under RequestConstant.mUrl + mFile + mCacheVideoFile, named from the video's
 * file name. If the file exists, it is loaded with Glide; if not, MediaUtils.getImageForVideo is
 * asked to build one from the resource href. A play overlay marks rows that show a thumbnail.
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

import com.bumptech.glide.Priority;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.GlideApp;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.pager.MovieFragment;
import com.elnenix.sskcloud.ui.pager.movie.MediaUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 视频列表适配器
 */

public class AllMovieAdapter extends RecyclerView.Adapter<AllMovieAdapter.SimpleViewHolder> {
    private Context mContext;
    private List<DavResource> list = new ArrayList<>();
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");
    private SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private FileUtils utils;
    /**
     * Overwritten on every bind, so it holds only the last bound row's name; each bind passes its
     * own value to MediaUtils right away.
     */
    private String fileName;
    private boolean isLongClick;//是否处于长按模式

    public AllMovieAdapter(Context context, List<DavResource> list) {
        this.mContext = context;
        this.list.clear();
        this.list = list;
    }

    public void setData(List<DavResource> list) {
        this.list = list == null ? new ArrayList<DavResource>() : list;
        if(null == list || list.size()==0){
            MovieFragment.instac.recyclerView.setVisibility(View.GONE);
            MovieFragment.instac.mNoFileLayout.setVisibility(View.VISIBLE);
        }else {
            MovieFragment.instac.mNoFileLayout.setVisibility(View.GONE);
            MovieFragment.instac.recyclerView.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }
    public void setLongClick(boolean isLongClick) {
        this.isLongClick=isLongClick;
        if (!isLongClick) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIs_Check(false);
            }
        }
        notifyDataSetChanged();//更新数据
    }
    public List<DavResource> getSelect() {
        List<DavResource> selects = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_Check()) {
                selects.add(list.get(i));
            }
        }
        return selects;
    }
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
        onBindData(holder,resource,position);

        onBindListener(holder,resource,position);
    }

    private void onBindData(final SimpleViewHolder holder,final DavResource resource, final int position) {
        try {
            //阿拉伯语环境下标题靠右对齐
            if(LunarUtils.isArSetting(mContext)){
                holder.mTextViewTitle.setGravity(Gravity.RIGHT|Gravity.END);
            }
            holder.mTextViewTitle.setText(resource.getChineseName(mContext,false));

            // Resets the icon and overlay first, so a recycled row does not keep the previous
            // video's thumbnail while this one loads.
            holder.ico.setImageResource(R.mipmap.file_video);
            holder.ico_video.setVisibility(View.GONE);
            String file_size = FileUtils.FormetFileSize(Long.valueOf(resource.getContentLength()));
            Date _dat = resource.getCreation();
            if (_dat != null)
                holder.file_date.setText(ft.format(_dat)+"  "+file_size);
            else
                holder.file_date.setText(file_size);

            // The cache file name is this value with ".jpg" appended, so videos whose names give
            // the same value share one thumbnail.
            fileName = FileUtils.getFileNoType(resource.getName());
            // 本地缓存的视频缩略图
            final File mFile =  new File(RequestConstant.mUrl+RequestConstant.mFile+RequestConstant.mCacheVideoFile ,fileName + ".jpg");
            utils = new FileUtils();
            // A cached thumbnail is loaded at low priority with the generic picture as
            // placeholder, and the overlay is shown.
            if (mFile.exists()){
                GlideApp.with(mContext).load(mFile).priority(Priority.LOW).placeholder(R.mipmap.file_pic).centerCrop().into(holder.ico);
                holder.ico_video.setVisibility(View.VISIBLE);
            }else{
                // When SuccessUrl equals this loopback prefix, no thumbnail is requested and the
                // generic video icon stays.
                if (RequestConstant.SuccessUrl.equals("https://127.0.0.1:")){
                    holder.ico.setImageResource(R.mipmap.file_video);
                }else {
                    // The callback can arrive after the row has been recycled, which is why it
                    // checks the holder's current position and resource before drawing.
                    MediaUtils.getImageForVideo(resource.getHref().toString(),fileName, new MediaUtils.OnLoadVideoImageListener() {
                        @Override
                        public void onLoadImage(File file) {
                           // The row is only updated if it still shows this resource; the
                           // current adapter position is refreshed.
                           int pos = holder.getAdapterPosition();
                           if (pos == RecyclerView.NO_POSITION || pos >= list.size() || list.get(pos) != resource) {
                               return;
                           }
                           utils.showFilePic(holder.ico,"",file);
                           holder.ico_video.setVisibility(View.VISIBLE);
                           // Asks the list to rebind this row, which runs onBindData again,
                           // resetting the icon and checking the cache file once more.
                           notifyItemChanged(pos);
                        }
                    });
                }

            }

        } catch (Exception e) {
            // Errors, including a bad content length or a failed thumbnail request, are only
            // logged, so the row may keep its reset icon.
            e.printStackTrace();
        }
    }
    private void onBindListener(final SimpleViewHolder holder, final DavResource resource, final int position){
        // Without a listener, rows get no click handlers and the check icon's visibility is not
        // updated.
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
                holder.check_state.setVisibility(View.VISIBLE);
                holder.check_state.setImageResource(resource.getIs_Check()?R.mipmap.selectok:R.mipmap.unchecked);
            } else {
                holder.check_state.setVisibility(View.GONE);
            }
        }

    }
    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever the list changes.
        return position;
    }

    /**
     * ico and ico_video are private, but the enclosing adapter can still set them when binding.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextViewTitle;
        public TextView file_date;
        private SimpleDraweeView ico;
        public ImageView check_state;
        private ImageView ico_video;
        public SimpleViewHolder(View view) {
            super(view);
            mTextViewTitle = (TextView) view.findViewById(R.id.item_list_name);
            file_date = (TextView) view.findViewById(R.id.item_list_data);
            ico = (SimpleDraweeView) view.findViewById(R.id.img);
            check_state = (ImageView) view.findViewById(R.id.ico_check);
            ico_video = (ImageView) view.findViewById(R.id.ico_video);
        }
    }


}
