/*
 * Shows finished downloads in a RecyclerView, one row per DownloadFinish, starting from the
 * download manager's finish list. onBindViewHolder hands each row to onBindData, which fills in
 * the decoded name, finish time, formatted size and a preview or file-type icon. It then calls
 * onBindListener, which wires the click callback if one was set. setData swaps in a shallow copy
 * of a new list, and getList turns the picture entries into ImageBean items for an image viewer.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.ImageBean;
import com.elnenix.sskcloud.download.DownloadFinish;
import com.elnenix.sskcloud.download.DownloadManager;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DownloadFinishAdapter extends RecyclerView.Adapter<DownloadFinishAdapter.SimpleViewHolder> {
    private List<DownloadFinish> mList;
    /**
     * Overwritten on every bind, so it holds only the label of the row bound last.
     */
    private String name;
    private FileUtils fileUtils;
    private OnItemListener mListener;
    public Context context;

    public DownloadFinishAdapter(Context context, DownloadManager downloadManager) {
        mList = downloadManager.getFinishList();
    }

    public void setData(List<DownloadFinish> list) {
        // The cast means only an ArrayList is accepted, and any other list type throws
        // ClassCastException. The copy is shallow: later adds or removes on the caller's list
        // leave the rows alone, but the DownloadFinish objects are shared.
        mList = (List<DownloadFinish>) ((ArrayList) list).clone();
        notifyDataSetChanged();
    }

    public List<ImageBean> getList() {
        List<ImageBean> imgList = new ArrayList<>();
        // Non-pictures are skipped, so an index here can differ from the adapter position. With
        // rows [a.jpg, b.txt, c.png], c.png is position 2 but index 1 here.
        for (int i = 0; i < mList.size(); i++) {
            if (FileUtils.isPicture(mList.get(i).getFileSavePath())) {
                ImageBean imagePager = new ImageBean();
                imagePager.setSrcUrl(mList.get(i).getFileSavePath());
                imgList.add(imagePager);
            }
        }
        return imgList;
    }

    public void setOnClickItemListener(OnItemListener listener) {
        mListener = listener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_trans_finish_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        DownloadFinish resource = mList.get(position);
        onBindData(holder, resource);
        onBindListener(holder, resource, position);
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iv_uploadimage;
        public TextView tv_fileNmae;
        public TextView tv_filesize;
        public TextView download_file_date;

        public SimpleViewHolder(View view) {
            super(view);
            iv_uploadimage = (SimpleDraweeView) view.findViewById(R.id.iv_uploadimage);
            tv_fileNmae = (TextView) view.findViewById(R.id.tv_fileNmae);
            tv_filesize = (TextView) view.findViewById(R.id.tv_filesize);

            download_file_date = (TextView) view.findViewById(R.id.tv_data);

        }
    }

    private void onBindData(SimpleViewHolder holder, DownloadFinish downloadFinish) {
        name = downloadFinish.getLabel();
        try {
            // Decoding turns '+' and '%20' into spaces, so "my%20song.jpg" shows as "my song.jpg".
            // A malformed escape such as a lone '%' throws IllegalArgumentException, and the raw
            // label is shown instead.
            holder.tv_fileNmae.setText(URLDecoder.decode(name, "UTF-8").replaceAll("%20", " "));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            holder.tv_fileNmae.setText(name);
        }
        holder.download_file_date.setText(downloadFinish.getFinishTime());

        holder.tv_filesize.setText(FileUtils.FormetFileSize(downloadFinish.getFileLength()));
        fileUtils = new FileUtils();
        // The picture test reads the label, but the preview reads the save path. If that file no
        // longer exists, a fixed image from a res URI is shown.
        if (FileUtils.isPicture(name)) {
            File file = new File(downloadFinish.getFileSavePath());
            if (file.exists()) {
                fileUtils.showFilePic(holder.iv_uploadimage, downloadFinish.getFileSavePath(), file);
            } else {
                holder.iv_uploadimage.setImageURI(Uri.parse("res:// /2131427342"));
            }

        } else {
            fileUtils.showFileOther(holder.iv_uploadimage, name);
        }

    }

    /**
     * With no listener set, rows get no click handler at all. The position passed on click is the
     * one captured at bind time.
     */
    private void onBindListener(SimpleViewHolder holder, final DownloadFinish resource, final int position) {
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickItem(resource, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when the list changes.
        return position;
    }
}
