/*
 * Shows LocalFileBean entries, each wrapping a File, in a RecyclerView, in one of two modes chosen
 * by setEditer. In edit mode each row shows a check mark taken from the bean's edit flag. In
 * normal mode a row can expand a panel of action buttons. onBindViewHolder fills a row through
 * onBindData and then wires its clicks through onBindListener. The per-bean flags are the shared
 * state: allSelect, getList, getFileList and SelectSize read or write the edit flags, while the
 * expander click rewrites the show flags of every bean and redraws the list. The action buttons
 * hand their work to UploadUtils, FileUtils, CustomDialog and the static LocalFile.instac, which
 * must be set before any of them is pressed.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.LocalFileBean;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.activity.LocalFile;
import com.elnenix.sskcloud.ui.base.ZWaitLoadingDialog;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.AdimatorUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件列表Adapter
 */

public class LocalAdapter extends RecyclerView.Adapter<LocalAdapter.SimpleViewHolder> {
    private Context mContext;
    private List<LocalFileBean> mFileList;
    /**
     * Holds the name of the file bound most recently; every bind overwrites it, so it only means
     * something during onBindData.
     */
    private String name;
    /**
     * Replaced by a new FileUtils on each bind of a non-directory row.
     */
    private FileUtils utils;
    private OnItemListener mListener;
    /**
     * Read only in onBindData, and setEditer does not notify, so a mode change shows only after
     * the caller triggers a rebind.
     */
    private boolean isEditer;
    /**
     * Position of the row whose panel the user has just collapsed, or -1 for none; onBindData
     * plays the closing animation for that one position and then clears it back to -1.
     */
    private int selectItem = -1;
    /**
     * Formats each row's last-modified time with the device's default locale and time zone.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
    /**
     * Created lazily by showWaitingDialog and set back to null by dismissWaitingDialog.
     */
    private ZWaitLoadingDialog mZLoadingDialog;

    /**
     * Keeps the caller's list by reference, so later edits to that list appear after the next
     * notify.
     */
    public LocalAdapter(Context context, List<LocalFileBean> data) {
        mFileList = data;
        mContext = context;
    }

    public void setEditer(boolean isEditer) {
        this.isEditer = isEditer;
    }

    /**
     * Sets every bean's edit flag to isChecked and redraws all rows; with an empty list it only
     * notifies.
     */
    public void allSelect(boolean isChecked) {
        for (int i = 0; i < mFileList.size(); i++) {
            LocalFileBean item = mFileList.get(i);
            if (isChecked) {
                item.setEditChecked(true);
            }
            else {
                item.setEditChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference; selection and expansion live in the beans, so they carry over
     * only for beans reused in the new list.
     */
    public void setData(List<LocalFileBean> data) {
        mFileList = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the File of each checked bean in list order, or an empty list when none is checked.
     */
    public List<File> getList() {
        List<File> list = new ArrayList<>();
        for (int i = 0; i < mFileList.size(); i++) {
            LocalFileBean item = mFileList.get(i);
            if (item.isEditChecked()) {
                list.add(item.getFile());
            }
        }
        return list;
    }

    /**
     * Same selection as getList, but returns the beans themselves, in list order.
     */
    public List<LocalFileBean> getFileList() {
        List<LocalFileBean> list = new ArrayList<>();
        for (int i = 0; i < mFileList.size(); i++) {
            if (mFileList.get(i).isEditChecked()) {
                list.add(mFileList.get(i));
            }
        }
        return list;
    }

    /**
     * Counts checked beans; returns 0 for an empty list or when nothing is checked.
     */
    public int SelectSize() {
        int j = 0;
        for (int i = 0; i < mFileList.size(); i++) {
            if (mFileList.get(i).isEditChecked()) {
                j++;
            }
        }
        return j;
    }

    public void setOnClickItemListener(OnItemListener listener) {

        mListener = listener;
    }

    /**
     * @return 数目
     */
    @Override
    public int getItemCount() {

        return mFileList.size();
    }

    /**
     * Uses the position as the id, so ids move whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 创建一个ViewHolder
     */
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local, parent, false);
        SimpleViewHolder holder = new SimpleViewHolder(view);
        return holder;
    }

    /**
     * Looks up each view of item_local once, so binding does no findViewById calls.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mFilePic;
        private TextView        fileName;
        private TextView        fileSize;
        private ImageView       iv_select;
        private FrameLayout     local_show;
        private ImageView       item_show;
        private RadioGroup      rg_local_editor;
        private RadioButton     rb_local_download;
        private RadioButton     rb_local_delete;
        private RadioButton     rb_local_rename;
        private RadioButton     rb_local_remove;
        private ImageView ico_video;
        public RadioButton rb_local_share;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            mFilePic = (SimpleDraweeView) itemView.findViewById(R.id.iv_file_ico);
            ico_video = (ImageView) itemView.findViewById(R.id.ico_video);
            fileName = (TextView) itemView.findViewById(R.id.tx_file_name);
            fileSize = (TextView) itemView.findViewById(R.id.tv_file_size);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            local_show = (FrameLayout) itemView.findViewById(R.id.local_show);
            item_show = (ImageView) itemView.findViewById(R.id.item_show);
            rg_local_editor = (RadioGroup) itemView.findViewById(R.id.rg_local_editor);
            rb_local_download = (RadioButton) itemView.findViewById(R.id.rb_local_download);
            rb_local_delete = (RadioButton) itemView.findViewById(R.id.rb_local_delete);
            rb_local_rename = (RadioButton) itemView.findViewById(R.id.rb_local_rename);
            rb_local_remove = (RadioButton) itemView.findViewById(R.id.rb_local_remove);
            rb_local_share = (RadioButton) itemView.findViewById(R.id.rb_local_share);
        }
    }

    /**
     * Data is bound before listeners; the listeners capture this bean and position, so they stay
     * correct only until the list changes and the row is rebound.
     */
    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        final LocalFileBean item = mFileList.get(position);
        onBindData(holder, item, position);
        onBindListener(holder, item, position);
    }

    /**
     * 为视图填上数据
     */
    private void onBindData(final SimpleViewHolder holder, LocalFileBean item, int pos) {


        // Holders are reused, so the video badge is hidden first and only showVideoThumbnail is
        // handed the chance to use it again.
        holder.ico_video.setVisibility(View.GONE);
        final File file = item.getFile();
        name = file.getName();

        // Directories hide the upload and share buttons, and the file branch turns them back on,
        // because a recycled holder may have shown either kind of entry.
        if (file.isDirectory()) {
            holder.rb_local_download.setVisibility(View.GONE);
            holder.rb_local_share.setVisibility(View.GONE);
            holder.mFilePic.setImageURI(Uri.parse("res:// /2131427353"));
            // For a folder the second line shows the modified time followed by the folder label in
            // place of a size.
            holder.fileSize.setText(format.format(file.lastModified()) + "      " + mContext.getResources().getString(R.string.folder));

        } else {
            holder.rb_local_download.setVisibility(View.VISIBLE);
            holder.rb_local_share.setVisibility(View.VISIBLE);
            utils = new FileUtils();
            // Picture names get showFilePic; every other file gets its type icon and is then
            // passed to showVideoThumbnail with its path.
            if (FileUtils.isPicture(name)) {
                utils.showFilePic(holder.mFilePic, "", file);

            } else {
                utils.showFileOther(holder.mFilePic,name);
                utils.showVideoThumbnail(holder.mFilePic,holder.ico_video,name, file.getPath());
            }
            holder.fileSize.setText(format.format(file.lastModified())
                    + "      "
                    + com.elnenix.sskcloud.utils.FileUtils.FormetFileSize(file.length()));
        }

        // Decodes the name as URL-encoded UTF-8, then turns any literal "%20" still present into a
        // space. For example "a%2520b" decodes to "a%20b" and shows as "a b". A malformed escape
        // such as "50%" throws IllegalArgumentException, and the raw name is shown instead.
        try {
            holder.fileName.setText(URLDecoder.decode(name, "UTF-8").replaceAll("%20", " "));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            holder.fileName.setText(name);
        }
        // Edit mode hides both the action panel and the expander, and the check image mirrors the
        // bean's edit flag.
        if (isEditer) {
            holder.rg_local_editor.setVisibility(View.GONE);
            holder.local_show.setVisibility(View.GONE);
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.iv_select.setImageResource(item.isEditChecked() ? R.mipmap.selectok : R.mipmap.selectno);
        } else {
            holder.iv_select.setVisibility(View.GONE);
            holder.local_show.setVisibility(View.VISIBLE);
            holder.iv_select.setVisibility(View.GONE);
            // Measuring with UNSPECIFIED specs gives the panel's natural height, which the open
            // and close animations use as their full height.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            holder.rg_local_editor.measure(w, h);
            int height = holder.rg_local_editor.getMeasuredHeight();
            // An expanded bean gets the pressed arrow and the opening animation. Among collapsed
            // beans, only the one at selectItem animates shut; the rest are hidden at once, so
            // rows that were never open do not animate.
            if (item.isShow()) {
                holder.item_show.setImageResource(R.mipmap.ico_list_drop_press);
                AdimatorUtils.animatorOpen(holder.rg_local_editor, height);
            } else {
                if (selectItem == pos) {
                    AdimatorUtils.animatorClose(holder.rg_local_editor, height);
                    selectItem = -1;
                } else {
                    holder.rg_local_editor.setVisibility(View.GONE);
                }
                holder.item_show.setImageResource(R.mipmap.ico_list_drop);
            }
        }
    }

    /**
     * Row click and long click are wired only when a listener was set before this bind; setting
     * one later needs a rebind. Returning true from the long click consumes it, so the plain click
     * does not also fire.
     */
    private void onBindListener(final SimpleViewHolder holder, final LocalFileBean item, final int position) {
        //条目单击事件
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickItem(item, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onLongClickItem(item, position);
                    return true;
                }
            });
        }

        // Tapping the expander on an open row closes it and records its position for the closing
        // animation. Tapping a closed row first clears the show flag on every bean and then opens
        // this one, so this path leaves at most one panel open. notifyDataSetChanged redraws every
        // row.
        holder.local_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isShow()) {
                    item.setShow(false);
                    selectItem = position;
                } else {
                    for (int i = 0; i < mFileList.size(); i++) {
                        mFileList.get(i).setShow(false);
                    }
                    item.setShow(true);
                }
                notifyDataSetChanged();
            }
        });

        // Stops if showNoNetUI returns true, or if CheckNet returns true, in which case the
        // cancel_upload_flag message is shown. Otherwise the single file goes to
        // requestUploadAsyncTask with the arguments 1 and "/Upload/".
        holder.rb_local_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ToastUtils.showNoNetUI(mContext, true)) {
                    return;
                }
                if (UploadUtils.CheckNet(mContext)) {
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.cancel_upload_flag));
                    return;
                }
                List<File> uploadArr = new ArrayList<>();
                uploadArr.add(item.getFile());
                UploadUtils.requestUploadAsyncTask(mContext, 1,uploadArr,"/Upload/");
            }
        });

        // Nothing is deleted until the user confirms in a CustomDialog. Paths containing
        // RequestConstant.mUrl go to deleteLocalFile as a one-bean list; any other path goes to
        // sdcardShow with 5. The dialog is dismissed after either call.
        holder.rb_local_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)

            {
                final CustomDialog mDeteleDialog = new CustomDialog(mContext);
                mDeteleDialog.setTitle(mContext.getResources().getString(R.string.sure_delete));
                mDeteleDialog.setOnNegativeListener();
                mDeteleDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getFile().getPath().contains(RequestConstant.mUrl)) {
                            List<LocalFileBean> mLocalFileBeans=new ArrayList<>();
                            mLocalFileBeans.add(item);
                            LocalFile.instac.deleteLocalFile(mLocalFileBeans,null);
                        } else {
                            LocalFile.instac.sdcardShow(5, item.getFile().getPath(), "");
                        }
                        mDeteleDialog.dismiss();
                    }
                });
                mDeteleDialog.show();
            }
        });

        // Any exception from rename is caught and logged, so a failed rename leaves the list as it
        // was.
        holder.rb_local_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LocalFile.instac.rename(mContext, position, item);
                } catch (Exception e) {
                    XLog.e("---重命名--" + e.toString());
                }
            }
        });

        // Replaces RequestConstant.mMoveLocalFile with a new list holding only this bean, dropping
        // any earlier contents, before showTabDialog is called with its file and 0.
        holder.rb_local_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestConstant.mMoveLocalFile = new ArrayList<>();
                RequestConstant.mMoveLocalFile.add(item);
                LocalFile.instac.showTabDialog(mContext, item.getFile(), 0);
            }
        });

        holder.rb_local_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.shareOther(mContext,item.getFile());
            }
        });
    }
    /**
     * 显示加载条
     */
    public void showWaitingDialog(Context context) {
        // Reuses the existing dialog if there is one; the hint text is set again on every call.
        if (mZLoadingDialog == null) {
            mZLoadingDialog = new ZWaitLoadingDialog(context);
        }
        mZLoadingDialog.setHintText(context.getResources().getString(R.string.waiting));
        mZLoadingDialog.show();
    }

    /**
     * 隐藏加载条
     */
    public void dismissWaitingDialog() {
        // Acts only while the dialog is showing, then drops it, so the next showWaitingDialog
        // builds a new one with that call's context.
        if (mZLoadingDialog != null && mZLoadingDialog.isShow()) {
            mZLoadingDialog.dismiss();
            mZLoadingDialog = null;
        }
    }
}
