/*
 * Shows UploadInfo tasks in a RecyclerView, each row with a decoded name, a type icon, a size
 * line, a state text, a round progress bar and a pause or play image. onBindViewHolder chooses
 * what to show from the task's upload state. Rows that are uploading are redrawn on a throttle and
 * show a speed worked out from fields the whole adapter shares. setData keeps a copy of the given
 * list, which getList returns. A row tap resets the speed baseline and passes the task to the
 * OnItemListener.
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
import com.elnenix.sskcloud.ui.widght.RoundProgressBar;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 传输列表适配器
 */

public class RecycleUploadAdapter extends RecyclerView.Adapter<RecycleUploadAdapter.SimpleViewHolder> {
    /**
     * The constructor keeps the caller's list by reference, while setData replaces it with a
     * shallow copy, so the UploadInfo objects are always shared.
     */
    private List<UploadInfo> UploadInfos;
    private Context mContext;
    private OnItemListener mListener;
    /**
     * Holds the decoded name from the most recent bind only.
     */
    private String name = "";
    private FileUtils utils;
    private UploadManager uploadManager;
    /**
     * now, tmpTime, fileSize and speed are shared by every row, not kept per item. The one-second
     * throttle and the speed baseline therefore cover the whole list.
     */
    long now = 0;
    long tmpTime = 0;
    /**
     * Waiting rows, failed rows and row taps reset this to 0, so the next speed counts every byte
     * sent so far. Example: after a reset, a task at 5,000,000 bytes shows the size of 5,000,000
     * plus "/S".
     */
    long fileSize;
    String speed = FileUtils.FormetFileSize(0) + "/S";

    public RecycleUploadAdapter(Context context, UploadManager uploadManager,List<UploadInfo> data) {
        UploadInfos = data;
        mContext = context;
        this.uploadManager=uploadManager;
    }

    /**
     * The cast requires an ArrayList and throws ClassCastException for any other list type; clone
     * copies only the list, not the items.
     */
    public void setData(List<UploadInfo> data) {
        UploadInfos = (List<UploadInfo>) ((ArrayList<UploadInfo>) data).clone();

        notifyDataSetChanged();
    }

    public List<UploadInfo> getList() {

        return UploadInfos;
    }

    public void setOnClickItemListener(OnItemListener listener) {

        mListener = listener;
    }

    /**
     * @return 数目
     */
    @Override
    public int getItemCount() {
        // Both branches return the list size, so an empty list gives 0.
        if (UploadInfos.size() == 0) {

            return 0;
        } else {
            return UploadInfos.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 创建一个ViewHolder
     */
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_uploadlist_item, parent, false);
        SimpleViewHolder holder = new SimpleViewHolder(view);
        return holder;
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv_uploadimage;
        private TextView tv_fileNmae;
        private TextView tv_filesize;
        private TextView tv_filestate;
        private RoundProgressBar ProgressBar;
        private ImageView iv_load_state;
        /**
         * The UploadInfo this holder showed at its last bind, compared by reference to detect that
         * a recycled holder now shows a different task.
         */
        private UploadInfo boundItem;
        public SimpleViewHolder(View itemView) {
            super(itemView);
            iv_uploadimage = (SimpleDraweeView) itemView.findViewById(R.id.iv_uploadimage);
            tv_fileNmae = (TextView) itemView.findViewById(R.id.tv_fileNmae);
            tv_filesize = (TextView) itemView.findViewById(R.id.tv_filesize);
            ProgressBar = (RoundProgressBar) itemView.findViewById(R.id.roundProgressBar);
            tv_filestate = (TextView) itemView.findViewById(R.id.tv_filestate);
            iv_load_state = (ImageView) itemView.findViewById(R.id.iv_load_state);
        }
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // Any exception while binding, such as a malformed name, is printed and leaves the rest of
        // the row as it was.
        try {
            final UploadInfo item = UploadInfos.get(position);
            // A null boundItem makes the first bind of each holder count as rebound, as does a new
            // UploadInfo object even for the same file.
            final boolean rebound = holder.boundItem != item;
            holder.boundItem = item;
            // Decodes the same way as the local list: "my%2520file" becomes "my%20file" and then
            // "my file".
            name = URLDecoder.decode(item.getFileName(), "UTF-8").replaceAll("%20", " ");
            holder.tv_fileNmae.setText(name);

            utils = new FileUtils();
            // Picture names get one fixed image URI rather than a thumbnail; other names get their
            // type icon.
            if (FileUtils.isPicture(name)) { //判断是否是图片类型文件
                holder.iv_uploadimage.setImageURI(Uri.parse("res:// /2131427359"));
            } else {
                utils.showFileOther(holder.iv_uploadimage, name);
            }
            // Resets the text colour because a failed task may have turned this holder's text red
            // at an earlier bind.
            holder.tv_filestate.setTextColor(mContext.getResources().getColor(R.color.fontColor));
            // Shows the pause image when the task is stopped and the play image otherwise; the
            // failed case overrides this below. A state outside 0 to 2 matches no case, so its
            // size, progress and state text keep whatever the holder showed before.
            holder.iv_load_state.setBackgroundResource(item.isStop() ? R.mipmap.transport_pause : R.mipmap.transport_play);//暂停、播放按钮状态设置
            // 0: waiting, 1: uploading, 2: failed
            switch (item.getUploadState()) {
                // A waiting row shows the stopped or waiting text, the full length and zero
                // progress, and clears the speed baseline.
                case 0:
                    holder.tv_filestate.setText(item.isStop() ? mContext.getResources().getString(R.string.upload_stop) :
                            mContext.getResources().getString(R.string.upload_wait));
                    holder.tv_filesize.setText(FileUtils.FormetFileSize(item.getFileLength()));
                    holder.ProgressBar.setProgress(0);
                    fileSize = 0;
                    break;

                case 1:
                    // An uploading row is redrawn at most once per second across the adapter, or
                    // at once when the holder last showed another item. In between, the holder
                    // keeps what it showed before.
                    now = System.currentTimeMillis();
                    if (now - tmpTime >= 1000 || rebound) {
                        // A stopped task shows zero progress even while its state is still
                        // uploading.
                        holder.ProgressBar.setProgress(item.isStop() ? 0 : item.getProgressSize());
                        // Size line reads bytes sent over total length, each formatted.
                        holder.tv_filesize.setText(FileUtils.FormetFileSize(item.getFileSize()) + "/" + FileUtils.FormetFileSize(item.getFileLength()));
                        // Speed is the bytes sent since the last baseline. Example: a baseline of
                        // 1,000,000 and a current size of 3,000,000 shows the size of 2,000,000
                        // plus "/S". If the size went backwards, or the holder is rebound within the
                        // second, the baseline and the time stay as they are and a rebound holder
                        // shows the last speed.
                        if (now - tmpTime >= 1000 && fileSize <= item.getFileSize()) {
                            speed = FileUtils.FormetFileSize(item.getFileSize() - fileSize) + "/S";
                            holder.tv_filestate.setText(speed);
                            fileSize = item.getFileSize();
                            tmpTime = now;
                        } else if (rebound) {
                            holder.tv_filestate.setText(speed);
                        }
                    }
                    break;

                // A failed row shows the error text in red, the full length, zero progress and the
                // pause image, and clears the speed baseline.
                case 2:
                    fileSize = 0;
                    holder.tv_filestate.setTextColor(mContext.getResources().getColor(R.color.redcolor));//设置显示的字体颜色（红色）
                    holder.tv_filestate.setText(mContext.getResources().getString(R.string.Error));//传输出错
                    holder.tv_filesize.setText(FileUtils.FormetFileSize(item.getFileLength()));
                    holder.ProgressBar.setProgress(0);
                    holder.iv_load_state.setBackgroundResource(R.mipmap.transport_pause);
                    break;
            }
            // The listener has no null check, so it must be set before rows are tapped; the
            // baseline is cleared before the task and position are forwarded.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileSize = 0;
                    mListener.onClickItem(item, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
