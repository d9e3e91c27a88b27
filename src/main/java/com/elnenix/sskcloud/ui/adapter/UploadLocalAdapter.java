/*
 * Lists local files and folders in a RecyclerView so the user can tick files for upload. Each
 * LocalFileBean pairs a File with an edit-checked flag. allSelect writes that flag, and getList
 * and SelectSize read it back, so the caller collects whatever selection was last set on the
 * beans. onBindViewHolder fills a row from the file and then, if a listener was registered, sends
 * taps and long presses to it. Folders show no check icon, and allSelect always clears them.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.LocalFileBean;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:本地文件上传
 */
public class UploadLocalAdapter extends RecyclerView.Adapter<UploadLocalAdapter.SimpleViewHolder> {
    private List<LocalFileBean> mList;
    private Context mContext;
    /*** 1、时间格式转换器*/
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
    /*** 2、item中的各个按钮的监听接口*/
    private OnItemListener mListener;
    private FileUtils utils;
    private String name;


    public UploadLocalAdapter(Context context, List<LocalFileBean> list) {
        this.mList = list;
        mContext = context;
    }


    /**
     * A file is ticked only when isAll is true; every other row, folders included, is cleared. For
     * example, two files and one folder with isAll true end with two rows ticked. All rows are
     * then redrawn.
     */
    public void allSelect(boolean isAll) {
        for (int i = 0; i < mList.size(); i++) {
            LocalFileBean bean = mList.get(i);
            if (bean.getFile().isFile() && isAll)
                bean.setEditChecked(true);
            else
                bean.setEditChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list by reference, so the selection flags come along with the beans in
     * the new list.
     */
    public void setData(List<LocalFileBean> list) {
        mList = list;
        notifyDataSetChanged();
    }


    /**
     * Gathers the File of each checked bean in list order, and returns an empty list when nothing
     * is checked.
     */
    public List<File> getList() {
        List<File> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isEditChecked())
                list.add(mList.get(i).getFile());
        }
        return list;
    }


    /**
     * Uses the same test as getList, so the count it returns equals getList().size().
     */
    public int SelectSize(){
        int num=0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isEditChecked())
                num++;
        }
        return num;
    }


    /*** 3、设置各个按钮的监听*/
    public void setOnClickItemListener(OnItemListener listener) {
        this.mListener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be shown before any data arrives.
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }


    @Override
    public UploadLocalAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_upload, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UploadLocalAdapter.SimpleViewHolder holder, int position) {
        final LocalFileBean bean = mList.get(position);
        onBindData(holder, bean, position);
        onBindListener(holder, bean, position);
    }


    private void onBindData(UploadLocalAdapter.SimpleViewHolder holder, final LocalFileBean bean, int position) {
        File path = bean.getFile();
        // The name is held in a field and reused for the picture test below.
        name = path.getName();
        // The video badge is hidden first because a recycled holder may still show it from an
        // earlier row.
        holder.ico_video.setVisibility(View.GONE);
        // Folders hide the check icon so they do not look selectable, and the size column shows
        // the modified time with the localized folder label.
        if (path.isDirectory()) {
            holder.check_state.setVisibility(View.GONE);
            holder.filePic.setImageURI(Uri.parse("res:// /2131427353"));
            holder.fileSize.setText(format.format(path.lastModified()) + "      " + mContext.getResources().getString(R.string.folder));
        } else {
            holder.check_state.setVisibility(View.VISIBLE);
            // Files show the modified time and the size from FileUtils.FormetFileSize, with six
            // spaces between them.
            holder.fileSize.setText(format.format(path.lastModified()) + "      " + FileUtils.FormetFileSize(path.length()));
            utils=new FileUtils();
            // Names that pass isPicture get a preview of the file itself. Other names get a type
            // icon and then a video thumbnail attempt from the full path.
            if (FileUtils.isPicture(name)) {
                utils.showFilePic(holder.filePic,"",path);
            } else {
                utils.showFileOther(holder.filePic,name);
                utils.showVideoThumbnail(holder.filePic,holder.ico_video,name,path.getPath());
            }
        }
        try {
            // URLDecoder turns percent escapes back into characters, and it also turns '+' into a
            // space. For example, "a%20b+c.txt" shows as "a b c.txt".
            holder.fileName.setText(URLDecoder.decode(path.getName(),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // name contains a '%' that is not a valid escape; show it as is
            holder.fileName.setText(path.getName());
        }

        // The check image is set from the bean's flag on every bind, so after allSelect calls
        // notifyDataSetChanged each visible row matches its bean.
        holder.check_state.setImageResource(bean.isEditChecked() ? R.mipmap.selectok : R.mipmap.selectno);

    }


    private void onBindListener(UploadLocalAdapter.SimpleViewHolder holder, final LocalFileBean bean, final int position) {
        // Rows bound before setOnClickItemListener is called get no click handling until they are
        // bound again.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickItem(bean, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onLongClickItem(bean, position);
                    // Returning true consumes the long press, so a plain click does not also fire.
                    return true;
                }
            });
        }
    }


    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so they change whenever setData reorders or replaces the
        // list.
        return position;
    }


    /**
     * Looks up the row's views once when the row layout is inflated, so binding does not search
     * the layout again.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView fileName, fileSize;
        private SimpleDraweeView filePic;
        public ImageView check_state,ico_video;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            filePic = (SimpleDraweeView) itemView.findViewById(R.id.iv_file_ico);
            ico_video= (ImageView) itemView.findViewById(R.id.ico_video);
            fileName = (TextView) itemView.findViewById(R.id.tx_file_name);
            fileSize = (TextView) itemView.findViewById(R.id.tv_file_size);
            check_state = (ImageView) itemView.findViewById(R.id.ico_check);
        }
    }

}
