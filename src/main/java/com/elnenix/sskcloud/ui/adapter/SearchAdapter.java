/*
 * Shows WebDAV search results (DavResource entries) in a RecyclerView. Each row has a collapsible
 * bar of buttons to download, share, delete, rename or show where the file is stored. setData
 * swaps in a new list, collapses every row and switches SearchActivity.instac between the list and
 * its mFl_null placeholder. onBindViewHolder fills the row with onBindData, then attaches click
 * handlers with onBindListener. Whether the bar is open, closing or hidden depends on each item's
 * isItemShow flag together with mSelectItem, which the expand button sets and setData resets. Each
 * button hands its work to FileUtils, FileActionsUtils, ShareUtils, DownloadSingleTask or
 * JumpLogic.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.download.DownloadSingleTask;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.activity.SearchActivity;
import com.elnenix.sskcloud.ui.widght.dialog.showFilesDialog;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.AdimatorUtils;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ShareUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemButtonListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Pattern;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SimpleViewHolder> {
    private Context mContext;
    private OnItemButtonListener mListener;
    private LayoutInflater mInflater;
    /**
     * Position of the row whose expand button was tapped last; -1 means none. onBindData uses it
     * to play the close animation on that row when its isItemShow flag is false.
     */
    private int mSelectItem = -1;
    private List<DavResource> mResources;
    /**
     * Decoded name of the row being bound, set at the start of onBindData and read by the picture
     * and file-type checks later in the same call. If decoding throws, it keeps the previous row's
     * name.
     */
    private String name;
    private FileUtils utils;
    /**
     * Formats each item's creation time as a four-digit year, month and day, followed by 24-hour
     * time, for the second text line of the row.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public SearchAdapter(Context context, List<DavResource> data){
        super();
        mInflater = LayoutInflater.from(context);
        mResources = data;
        mContext = context;
    }

    /**
     * Clears every item's isItemShow flag and resets mSelectItem, so no row of the new list opens
     * or plays a close animation. It then shows either the list or the empty placeholder and
     * redraws.
     */
    public void setData(List<DavResource> data){
        this.mResources = data;
        mSelectItem = -1;

        for (int m = 0; m < mResources.size(); m++) {
            if (mResources.get(m).isItemShow()) {
                mResources.get(m).setItemShow(false);
            }
        }

        if (mResources == null || mResources.size() == 0) {
            SearchActivity.instac.mRecyclerView.setVisibility(View.GONE);
            SearchActivity.instac.mFl_null.setVisibility(View.VISIBLE);
        } else {
            SearchActivity.instac.mFl_null.setVisibility(View.GONE);
            SearchActivity.instac.mRecyclerView.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mResources.size();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, because the RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rearch, parent, false);
        return new SimpleViewHolder(view);
    }


    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView filePic;
        private TextView fileName,fileSize;
        private ImageView ico_video;
        private FrameLayout local_show;
        private ImageView item_show;
        private RadioGroup rg_local_editor;
        private RadioButton rb_local_download,rb_local_share,rb_local_delete,rb_local_rename,rb_show_file;

        public SimpleViewHolder(View view) {
            super(view);
            filePic = (SimpleDraweeView) view.findViewById(R.id.iv_file_ico);
            fileName = (TextView) view.findViewById(R.id.tx_file_name);
            fileSize = (TextView) view.findViewById(R.id.tv_file_size);
            //加载WebDAV显示更多编辑部分的布局
            local_show = (FrameLayout) view.findViewById(R.id.local_show);
            item_show = (ImageView) view.findViewById(R.id.item_show);
            ico_video = (ImageView)view.findViewById(R.id.ico_video);

            rg_local_editor = (RadioGroup) view.findViewById(R.id.rg_local_editor);
            rb_local_download = (RadioButton) view.findViewById(R.id.rb_local_download);
            rb_local_share = (RadioButton) view.findViewById(R.id.rb_local_share);
            rb_local_delete = (RadioButton) view.findViewById(R.id.rb_local_delete);
            rb_local_rename = (RadioButton) view.findViewById(R.id.rb_local_rename);
            rb_show_file = (RadioButton) view.findViewById(R.id.rb_show_file);
        }
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        DavResource model = mResources.get(position);
        onBindData(holder, model,position);
        onBindListener(holder, model,position);
    }

    private void onBindData(final SimpleViewHolder holder, DavResource model, final int position){
        try {
            // Decodes the URL path as UTF-8 before taking the file name, so percent escapes such
            // as %20 display as spaces.
            name = FileUtils.getFileName(URLDecoder.decode(model.getUrlPath(), "UTF-8"));
            holder.fileName.setText(name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Hides the video badge on every bind because holders are recycled; showVideoThumbnail may
        // show it again for non-picture files.
        holder.ico_video.setVisibility(View.GONE);
        // Folders cannot be downloaded or shared, so those two buttons are hidden and a fixed
        // folder icon is shown.
        if(model.isDirectory()) {
            holder.rb_local_download.setVisibility(View.GONE);
            holder.rb_local_share.setVisibility(View.GONE);

            holder.filePic.setImageURI(Uri.parse("res:// /2131427353"));
            // For folders the line reads: creation time, six spaces, then the localized folder
            // label.
            holder.fileSize.setText(format.format(model.getCreation())+"      "+mContext.getResources().getString(R.string.folder));
        }else{
            // Makes the buttons visible again, since this holder may last have shown a folder.
            holder.rb_local_share.setVisibility(View.VISIBLE);
            holder.rb_local_download.setVisibility(View.VISIBLE);
            holder.fileSize.setText(format.format(model.getCreation())+"      "+ FileUtils.FormetFileSize(model.getContentLength()));
            utils = new FileUtils();
            // Pictures get a thumbnail loaded from the URL path. Other files first get a type
            // icon, then a chance at a video thumbnail.
            if (FileUtils.isPicture(name)){
                utils.showThumbnailPic(mContext,model.getUrlPath(), position, model,holder.filePic);
            }else{
                utils.showFileOther(holder.filePic,name);
                //视频文件显示缩略图
                utils.showVideoThumbnail(holder.filePic,holder.ico_video,name, model.getUrlPath()+"");
            }
        }
        holder.local_show.setVisibility(View.VISIBLE);
        // UNSPECIFIED specs measure the button bar at its natural height even while it is GONE,
        // and that height is the target for the open and close animations.
        final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.rg_local_editor.measure(w, h);
        final int height = holder.rg_local_editor.getMeasuredHeight();

        // Three cases. A flagged item shows the pressed arrow and animates open. The last tapped
        // row, if no longer flagged, animates closed. Any other row is hidden at once without
        // animation.
        if (model.isItemShow()) {
            holder.item_show.setImageResource(R.mipmap.ico_list_drop_press);
            AdimatorUtils.animatorOpen(holder.rg_local_editor,height);
        } else if (mSelectItem == position){
            holder.item_show.setImageResource(R.mipmap.ico_list_drop);
            AdimatorUtils.animatorClose(holder.rg_local_editor,height);
        } else {
            holder.item_show.setImageResource(R.mipmap.ico_list_drop);
            holder.rg_local_editor.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must be set before rows are bound. onBindListener only attaches the row click and long-click
     * handlers if a listener exists at bind time.
     */
    public void setOnClickItemListener(OnItemButtonListener listener){
        this.mListener = listener;
    }

    private void onBindListener(SimpleViewHolder holder,final DavResource item, final int position) {
        if(mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onClickItem(item, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mListener.onLongClickItem(item, position);
                    // Returning true consumes the long press, so no normal click fires after it.
                    return true;
                }
            });
        }
        //本地模式显示弹窗
        holder.local_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tapped position before calling the listener, so the next bind of
                // this row can run the close animation.
                mSelectItem = position;
                mListener.onButtonClick(item,position);
            }
        });

        //本地模式下载按钮点击事件
        holder.rb_local_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断此时是否真正的连接WebDav服务器
                if ("".equals(RequestConstant.SuccessUrl)){
                    ToastUtils.showShort(mContext,mContext.getString(R.string.find_no_device));
                }else{
                    // While CheckNet reports true, a toast is shown and no download starts.
                    // Otherwise the task runs on the shared thread pool rather than the default
                    // serial executor, so it is not queued behind other AsyncTasks.
                    if(UploadUtils.CheckNet(mContext)){
                        ToastUtils.showShort(mContext,mContext.getString(R.string.cancel_upload_flag));
                    }else{
                        //下载单个文件
                        DownloadSingleTask downloadSingleTask = new DownloadSingleTask(mContext,item.getUrlPath());
                        downloadSingleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });

        //分享逻辑相关
        holder.rb_local_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils mShare = new ShareUtils();
                // 文件的分享
                mShare.shareFile(mContext,item);
            }
        });

        //删除逻辑的实现
        holder.rb_local_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网络判断，连接上了才能进行删除的操作
                if (ToastUtils.showNoNetUI(mContext,true)){
                    return;
                }
                FileActionsUtils mActions = new FileActionsUtils();
                mActions.fileDelete(mContext,"SearchSpaceAdapter",item,position);
            }
        });

        holder.rb_local_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网络判断，连接上了才能进行重命名的操作
                if (ToastUtils.showNoNetUI(mContext,true)){
                    return;
                }
                // Rename is refused with a Rename_fail toast when isValidFile returns true for
                // this URL path and the server URL. Otherwise fileRename receives the whole list
                // along with the item and its position.
                if (FileUtils.isValidFile(item.getUrlPath(), RequestConstant.SuccessUrl)){
                    ToastUtils.showShort(mContext,mContext.getResources().getString(R.string.Rename_fail));
                    return;
                }
                FileActionsUtils mActions = new FileActionsUtils();
                mActions.fileRename(mContext,"SearchSpaceAdapter",mResources, item,position);
            }
        });

        holder.rb_show_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final showFilesDialog dialog = new showFilesDialog(mContext);
                dialog.setName(item.getName());
                String makePath = "";
                // Splitting on "/" gives path segments. For "/webdav/sda1/music/a.mp3" the result
                // is "", "webdav", "sda1", "music", "a.mp3", so strings[2] is the volume name.
                String[] strings = item.getPath().split("/");
                String title = strings[2];
                //本地模式显示
                if (item.getPath().contains("webdav/sd")){
                    // sda1 maps to the disk label and sdb1 to the USB disk label. Other names map
                    // to the external disk label followed by getNum minus one, so "sdc1" gives the
                    // label followed by 0.
                    if(title.equals("sda1")){
                        makePath = mContext.getResources().getString(R.string.disk)+"/";
                    }else if(title.equals("sdb1")){
                        makePath = mContext.getResources().getString(R.string.u_disk)+"/";
                    }else {
                        makePath = mContext.getResources().getString(R.string.ex_disk)+(getNum(title)-1)+"/";
                    }
                    // Appends each segment after the volume but skips the last one.
                    // "/webdav/sda1/music/a.mp3" becomes the disk label plus "/music/". For a
                    // folder path ending in "/", split drops the trailing empty string, so the
                    // folder's own name is the segment skipped.
                    if (strings.length>3){
                        for (int n =3;n<strings.length;n++){
                            if (n == strings.length-1){
                                break;
                            }
                            makePath += strings[n]+"/";
                        }
                    }

                }
                // Paths without "webdav/sd" leave the location empty.
                dialog.setPath(makePath);
                dialog.setOnOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setOnOpenFileListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the item's parent folder in the file browser. The cast requires
                        // this adapter to have been created with an Activity context.
                        JumpLogic.intoDirSSKCloud((Activity) mContext, FileUtils.getParentDir(item.getUrlPath()));
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
    }

    /**
     * Removes every non-digit character and parses the rest, so "sdb12" gives 12. A name with no
     * digits leaves an empty string, and Integer.valueOf throws NumberFormatException on it.
     */
    public int getNum(String s){
        String str = Pattern.compile("[^0-9]").matcher(s).replaceAll("").trim();
        return Integer.valueOf(str);
    }
}
