/*
 * Shows finished uploads in a RecyclerView, one row per UploadFinishInfo, with decoded name, icon
 * or thumbnail, upload time and formatted size. Each bind reads the entry at its position from the
 * list given to the constructor or setData. A row click goes to the OnItemListener from
 * setOnClickItemListener, which must be set before the first click because the handler calls it
 * directly.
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
import com.elnenix.sskcloud.upload.UploadFinishInfo;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecycleUploadFinishAdapter extends RecyclerView.Adapter<RecycleUploadFinishAdapter.SimpleViewHolder> {
    private FileUtils utils;
    private List<UploadFinishInfo> UploadInfos;
    private OnItemListener mListener;

    public RecycleUploadFinishAdapter(Context context, List<UploadFinishInfo> uploadFinishInfos) {
        UploadInfos = uploadFinishInfos;
    }

    public void setData(List<UploadFinishInfo> list) {
        // The argument must be an ArrayList or the cast throws ClassCastException; the shallow
        // clone shares the UploadFinishInfo objects, but later adds or removes on the caller's
        // list no longer change the rows.
        UploadInfos = (List<UploadFinishInfo>) ((ArrayList) list).clone();
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnItemListener listener) {
        mListener = listener;
    }


    @Override
    public int getItemCount() {
        if (UploadInfos.size() == 0) {
            return 0;
        }
        return UploadInfos.size();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_trans_finish_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        final UploadFinishInfo uploadinfo = UploadInfos.get(position);

        String fileName = uploadinfo.getFileName();
        try {
            // Decoding and then replacing handles names encoded twice: "my%2520file" decodes to
            // "my%20file", which the replace turns into "my file". If decoding throws, the text
            // view keeps its old text, on a recycled holder another row's name.
            String name = URLDecoder.decode(fileName, "UTF-8");
            name = name.replaceAll("%20", " ");
            holder.tv_fileNmae.setText(name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        utils = new FileUtils();
        if (FileUtils.isPicture(fileName)) {
            // Pictures whose upload path contains sda1/.PrivateFolder get a fixed resource image
            // instead of a loaded thumbnail; other pictures go to showThumbnailPic with their
            // upload, thumbnail and local thumbnail sources.
            if (uploadinfo.getUploadUrl().contains("sda1/.PrivateFolder")) {
                holder.iv_uploadimage.setImageURI(Uri.parse("res:// /2131427456"));
            } else {
                utils.showThumbnailPic(uploadinfo.getUploadUrl(), uploadinfo.getUploadThumbnail(), uploadinfo.getLocalThumbnail(), holder.iv_uploadimage);
            }
        } else {
            utils.showFileOther(holder.iv_uploadimage, fileName);
        }

        long uploadCurrent = uploadinfo.getUploadCurrent();
        // The upload time is read as milliseconds since the epoch and shown in the device's
        // default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = simpleDateFormat.format(new Date(uploadCurrent));

        holder.tv_data.setText(date);
        String filesize = FileUtils.FormetFileSize(uploadinfo.getFileLength());
        holder.tv_filesize.setText(filesize);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time, so it is stale if items move
                // without a rebind.
                mListener.onClickItem(uploadinfo, position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_fileNmae;
        private TextView tv_filesize;
        private TextView tv_data;
        private SimpleDraweeView iv_uploadimage;
        public SimpleViewHolder(View view) {
            super(view);
            iv_uploadimage = (SimpleDraweeView) view.findViewById(R.id.iv_uploadimage);
            tv_fileNmae = (TextView) view.findViewById(R.id.tv_fileNmae);
            tv_filesize = (TextView) view.findViewById(R.id.tv_filesize);
            tv_data = (TextView) view.findViewById(R.id.tv_data);
        }
    }

}
