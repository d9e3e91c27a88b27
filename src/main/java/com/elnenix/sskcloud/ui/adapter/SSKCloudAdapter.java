/*
 * Shows a list of DavResource entries in a RecyclerView, either as one-column rows or as a grid,
 * choosing the layout from the GridLayoutManager's span count at bind time. Binding fills in the
 * name, date and size, an icon (folder icon, Glide thumbnail, cached video frame or file-type
 * icon) and the edit-mode selection mark. List rows also get a drop-down action bar for download,
 * share, delete, rename and move. Selection and drop-down state are flags on the DavResource
 * objects themselves, so setEditer, allSelect and setData change the list and then call
 * notifyDataSetChanged. Video frames are pulled on a worker thread, cached as JPEG files and
 * handed to a static Handler, which checks mVideoTargets so a reused view only shows the frame for
 * its latest video.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.GlideApp;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.download.DownloadSingleTask;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.ui.activity.SSKCloudDirFile;
import com.elnenix.sskcloud.ui.activity.SSKCloudFile;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.AdimatorUtils;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ShareUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemButtonListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.xutils.common.util.MD5;

public class SSKCloudAdapter extends RecyclerView.Adapter<SSKCloudAdapter.SimpleViewHolder> {
	/**
	 * Shared with the caller rather than copied. The select and itemShow flags on these items hold
	 * all per-row state.
	 */
	private List<DavResource> mResources;
	/**
	 * Directory being shown; it is passed to FileActionsUtils for delete and rename.
	 */
	private final String current;
	private Context mContext;
	/**
	 * Its span count decides the view type of every row.
	 */
	private final GridLayoutManager mLayoutManager;
	private OnItemButtonListener mListener;
	/**
	 * Position of the row whose drop-down toggle was last tapped, or -1 for none. onBindData uses
	 * it to play the close animation for that row instead of simply hiding the bar.
	 */
	private int mSelectItem = -1;
	private boolean isEditer;

	/**
	 * Formats the creation time shown in list rows.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * strTime and name are scratch values overwritten on every bind.
	 */
	private String strTime = "";
	private String name;
	/**
	 * Passed to FileUtils.setTitle when the row title is built.
	 */
	private boolean isSDA1;
	private FileUtils utils;

	public SSKCloudAdapter(Context context, List<DavResource> girl, GridLayoutManager layoutManager,
			String current) {
		mResources = girl;
		mContext = context;
		mLayoutManager = layoutManager;
		this.current = current;
	}

	/**
	 * Leaving edit mode clears every selection. Entering or leaving edit mode both close every
	 * drop-down and reset mSelectItem, so no close animation replays on the next bind.
	 */
	public void setEditer(boolean mode) {
		isEditer = mode;
		if (!isEditer) { // 取消勾选
			for (int i = 0; i < mResources.size(); i++)
				mResources.get(i).setSelect(false);
		}

		for (int i = 0; i < mResources.size(); i++) { // 下拉层消失
			DavResource resource = mResources.get(i);
			if (resource.isItemShow()) {
				resource.setItemShow(false);
			}
		}

		mSelectItem = -1;// 重置
		notifyDataSetChanged();
	}

	/**
	 * Sets or clears the select flag on every item. Afterwards SelectSize returns the list size
	 * for true and 0 for false.
	 */
	public void allSelect(boolean mode) {
		if (mode) {
			for (int i = 0; i < mResources.size(); i++)
				mResources.get(i).setSelect(true);
		} else {
			for (int i = 0; i < mResources.size(); i++)
				mResources.get(i).setSelect(false);
		}

		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference without copying it. All drop-downs are closed and mSelectItem is
	 * reset because positions in the new list no longer match the old ones.
	 */
	public void setData(List<DavResource> girl, boolean SDA1) {
		mResources = girl;
		isSDA1 = SDA1;
		mSelectItem = -1;
		for (int i = 0; i < mResources.size(); i++) {// 初始化重置
			DavResource resource = mResources.get(i);
			resource.setItemShow(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds a new list of the selected items in display order. It is empty when nothing is
	 * selected.
	 */
	public List<DavResource> getList() {// 获取当前所标记的记录
		List<DavResource> m = new ArrayList<>();
		for (int i = 0; i < mResources.size(); i++) {
			DavResource p = mResources.get(i);
			if (p.isSelect()) {
				m.add(p);
			}
		}

		return m;
	}

	/**
	 * Counts the same items getList would return, without building a list.
	 */
	public int SelectSize() {
		int num = 0;
		for (int i = 0; i < mResources.size(); i++) {
			DavResource p = mResources.get(i);
			if (p.isSelect()) {
				num++;
			}
		}

		return num;
	}

	@Override
	public int getItemViewType(int position) {
		// A span count of 1 gives the list layout and any other count gives the grid. The value is
		// read on every call, so changing the span count and then notifying the adapter switches
		// layouts.
		if (mLayoutManager.getSpanCount() == 1) {
			return VIEW_TYPE_LINEARLAYOUT;
		}
		return VIEW_TYPE_GRIDLAYOUT;
	}

	private static final int VIEW_TYPE_LINEARLAYOUT = 1;
	private static final int VIEW_TYPE_GRIDLAYOUT = 2;

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		if (viewType == VIEW_TYPE_LINEARLAYOUT) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sskcloud_file, parent, false);
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_ssk_item, parent, false);
		}

		// The holder gets viewType so it looks up only the views that exist in that layout.
		return new SimpleViewHolder(view, viewType);
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		DavResource item = mResources.get(position);
		onBindData(holder, item, position);
		onBindListener(holder, item, mResources, position);
	}

	private void onBindData(final SimpleViewHolder holder, final DavResource item, final int position) {
		name = item.getName();
		// Clears any pending video target for this reused view, so a late frame from an earlier
		// bind is dropped. loadPic registers the view again if this item is a video.
		mVideoTargets.remove(holder.mFilePic);
		holder.ico_video.setVisibility(View.GONE);
		holder.fileName.setText(FileUtils.setTitle(mContext, name, isSDA1));
		utils = new FileUtils();
		if (getItemViewType(position) == VIEW_TYPE_LINEARLAYOUT) {// 列表样式
			if (LunarUtils.isArSetting(mContext)) {
				holder.fileName.setGravity(Gravity.END);
			}
			// A missing creation time gives an empty time string rather than an error.
			if (item.getCreation() != null)
				strTime = format.format(item.getCreation());
			else
				strTime = "";

			// Folders show only the move button. Files show download and share but not move.
			// Delete and rename visibility is not changed here.
			if (item.isDirectory()) {// 文件夹
				holder.rb_local_download.setVisibility(View.GONE);
				holder.rb_local_share.setVisibility(View.GONE);
				holder.rb_local_remove.setVisibility(View.VISIBLE);
				GlideApp.with(mContext).load(R.mipmap.file_big_folder).centerCrop().into(holder.mFilePic);
				holder.fileSize.setText(
						strTime + "      " + mContext.getResources().getString(R.string.folder));
			} else {// 文件
				holder.rb_local_download.setVisibility(View.VISIBLE);
				holder.rb_local_share.setVisibility(View.VISIBLE);
				holder.rb_local_remove.setVisibility(View.GONE);
				// The size is appended only when both the creation time and the length exist. A
				// missing creation time therefore hides a known size.
				if (item.getCreation() != null && item.getContentLength() != null)
					holder.fileSize.setText(
							strTime + "      " + FileUtils.FormetFileSize(item.getContentLength()));
				else
					holder.fileSize.setText(strTime);
				loadPic(mContext, item, name, holder.mFilePic);
			}

			// Edit mode hides the action bar and its toggle and shows the selection mark instead.
			if (isEditer) { // 编辑模式
				holder.rg_local_editor.setVisibility(View.GONE);
				holder.iv_select.setVisibility(View.VISIBLE);
				holder.local_show.setVisibility(View.GONE);
				if (!item.isSelect())
					holder.iv_select.setImageResource(R.mipmap.selectno);
				else
					holder.iv_select.setImageResource(R.mipmap.selectok);
			} else { // 普通模式
				holder.iv_select.setVisibility(View.GONE);
				holder.local_show.setVisibility(View.VISIBLE);
				// Measuring with UNSPECIFIED gives the bar's full natural height even while it is
				// GONE. The animators use that height as their target.
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				holder.rg_local_editor.measure(w, h);
				int height = holder.rg_local_editor.getMeasuredHeight();

				// There are three cases. An open item animates open. The row just tapped closed
				// (mSelectItem == position, itemShow false) animates closed. Every other row is
				// hidden without animation, so recycled rows never replay an animation.
				if (item.isItemShow()) {// 展示
					holder.item_show.setImageResource(R.mipmap.ico_list_drop_press);
					AdimatorUtils.animatorOpen(holder.rg_local_editor, height);
				} else if (mSelectItem == position) {// 收缩
					holder.item_show.setImageResource(R.mipmap.ico_list_drop);
					AdimatorUtils.animatorClose(holder.rg_local_editor, height);
				} else {// 初始化
					holder.item_show.setImageResource(R.mipmap.ico_list_drop);
					holder.rg_local_editor.setVisibility(View.GONE);
				}
			}
            
            // Runs after the normal setup so it overrides it. A "PrivateFolder" in first position
            // gets the privacy icon, no size, no selection mark, no action bar and no toggle.
            if(name.equals("PrivateFolder") && position == 0){
            	GlideApp.with(mContext).load(R.mipmap.file_big_privacy).centerCrop().into(holder.mFilePic);
            	holder.fileSize.setText("");
            	holder.iv_select.setVisibility(View.GONE);
                holder.rg_local_editor.setVisibility(View.GONE);
                holder.local_show.setVisibility(View.GONE);
            }
		} else { // Grid样式

			// Grid cells show no date, size or drop-down, only the icon, name and selection mark.
			if (item.isDirectory()) {
				GlideApp.with(mContext).load(R.mipmap.file_big_folder).centerCrop().into(holder.mFilePic);
			} else {
				loadPic(mContext, item, name, holder.mFilePic);
			}

			if (isEditer) {
				holder.iv_select.setVisibility(View.VISIBLE);
				if (!item.isSelect()) {
					holder.iv_select.setImageResource(R.mipmap.selectno);
				} else {
					holder.iv_select.setImageResource(R.mipmap.selectok);
				}
			} else {
				holder.iv_select.setVisibility(View.GONE);
			}
			// The same first-position privacy override as in the list branch, limited to the
			// grid's views.
			if(name.equals("PrivateFolder") && position == 0){
				GlideApp.with(mContext).load(R.mipmap.file_big_privacy).centerCrop().into(holder.mFilePic);
            	holder.iv_select.setVisibility(View.GONE);
            }
		}
	}
	
	/**
	 * Picks the icon from the file name, and the first predicate that matches wins. For pictures,
	 * the full image at href loads at low priority while the thumbnail path loads at high priority
	 * as Glide's thumbnail request, so the small image usually appears first.
	 */
	private void loadPic(Context context, DavResource item, String name, final ImageView imageView) {
		String href = item.getHref().toString();
		String path = item.GetThumbnailsPath();
		if (FileUtils.isPicture(name)) {
			GlideApp.with(context).load(href).priority(Priority.LOW).placeholder(R.mipmap.file_pic).centerCrop()
					.thumbnail(GlideApp.with(context).load(path).centerCrop().priority(Priority.HIGH))
					.into(imageView);
		} else if (FileUtils.isMedia(name)) {
			loadVideoScreenshot(context, href, imageView);
		} else if (FileUtils.isDoc(name)) {
			GlideApp.with(context).load(R.mipmap.file_doc).centerCrop().into(imageView);
		} else if (FileUtils.isMedia(name)) {
			GlideApp.with(context).load(R.mipmap.file_video).centerCrop().into(imageView);
		} else if (FileUtils.isMusic(name)) {
			GlideApp.with(context).load(R.mipmap.file_music).centerCrop().into(imageView);
		} else if (FileUtils.isPdf(name)) {
			GlideApp.with(context).load(R.mipmap.file_pdf).centerCrop().into(imageView);
		} else if (FileUtils.isXls(name)) {
			GlideApp.with(context).load(R.mipmap.file_xls).centerCrop().into(imageView);
		} else if (FileUtils.isText(name)) {
			GlideApp.with(context).load(R.mipmap.file_text).centerCrop().into(imageView);
		} else if (FileUtils.isPpt(name)) {
			GlideApp.with(context).load(R.mipmap.file_ppt).centerCrop().into(imageView);
		} else {
			GlideApp.with(context).load(R.mipmap.file_no).centerCrop().into(imageView);
		}
	}

	/**
	 * Records the view's target before the thread starts, so the Handler can reject frames for
	 * older requests. It is static, so it shares mVideoTargets and mHndler across all adapter
	 * instances.
	 */
	public static void loadVideoScreenshot(final Context context, final String uri, final ImageView imageView) {
		mVideoTargets.put(imageView, uri);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The cache file is named by the MD5 of the URI plus ".jpg", so later binds of the
				// same video reuse the frame already on disk.
				String UIUDs = MD5.md5(uri);
				File file = new File(RequestConstant.mUrl + RequestConstant.mFile + RequestConstant.mCacheVideoFile,
						UIUDs + ".jpg");
				// Only extracts a frame when nothing is cached yet. Otherwise it goes straight to
				// posting the message.
				if (!file.exists()) {
					MediaMetadataRetriever media = new MediaMetadataRetriever();
					FileOutputStream outStream = null;
					try {
						// An empty header map is passed with the URI string, which lets the
						// retriever read a remote URL.
						media.setDataSource(uri, new HashMap<String, String>());
						Bitmap bitmap = media.getFrameAtTime();
						// If no frame can be extracted, no file is written, but the message is
						// still posted below with the same file path.
						if (bitmap != null) {
							outStream = new FileOutputStream(file);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
							outStream.flush();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (outStream != null) {
							try {
								outStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							media.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Both branches post the same what 0 message carrying the view, the cache file
					// and the URI.
					Message msg = new Message();
					msg.obj = new Video(context, imageView, file, uri);
					msg.what = 0;
					mHndler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = new Video(context, imageView, file, uri);
					msg.what = 0;
					mHndler.sendMessage(msg);
				}

			}
		}).start();
	}

	@Override
	public int getItemCount() {
		return mResources.size();
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so an item's id changes whenever items are inserted or
		// removed before it.
		return position;
	}

	public void setOnClickItemListener(OnItemButtonListener l) {
		mListener = l;
	}
	
	/**
	 * List holders look up every view. Grid holders look up only the picture, name, video icon and
	 * selection mark, so the action-bar fields stay null in grid mode. For that reason they are
	 * touched only in the list branches.
	 */
	public class SimpleViewHolder extends RecyclerView.ViewHolder {
		private ImageView mFilePic;// 文件图标
		private TextView fileName;// 文件名
		private TextView fileSize;// 文件大小
		private ImageView iv_select;// 是否选中
		private RadioGroup rg_local_editor; // 功能键组
		private RadioButton rb_local_download;// 下载功能键
		private RadioButton rb_local_share;// 分享功能键
		private RadioButton rb_local_delete;// 删除功能键
		private RadioButton rb_local_rename;// 重命名功能键
		private RadioButton rb_local_remove;// 移动功能键
		private FrameLayout local_show;// 下拉展示按钮
		private ImageView item_show;// 下拉展示图标
		private ImageView ico_video;// 视频标识图标

		public SimpleViewHolder(View view, int type) {
			super(view);
			if (type == VIEW_TYPE_LINEARLAYOUT) {
				mFilePic = view.findViewById(R.id.iv_file_ico);
				fileName = view.findViewById(R.id.tx_file_name);
				fileSize = view.findViewById(R.id.tv_file_size);
				iv_select = view.findViewById(R.id.iv_select);
				rg_local_editor = view.findViewById(R.id.rg_local_editor);
				rb_local_download = view.findViewById(R.id.rb_local_download);
				rb_local_share = view.findViewById(R.id.rb_local_share);
				rb_local_delete = view.findViewById(R.id.rb_local_delete);
				rb_local_rename = view.findViewById(R.id.rb_local_rename);
				rb_local_remove = view.findViewById(R.id.rb_local_remove);
				local_show = view.findViewById(R.id.local_show);
				item_show = view.findViewById(R.id.item_show);
				ico_video = view.findViewById(R.id.ico_video);
			} else {
				mFilePic = view.findViewById(R.id.grid_item);
				fileName = view.findViewById(R.id.tx_file_name);
				ico_video = view.findViewById(R.id.ico_video);
				iv_select = view.findViewById(R.id.iv_photo_select);
			}
		}
	}

	/**
	 * Listeners capture the item and position from bind time, so they act on what the row showed
	 * when it was last bound. Row click and long-click are set only when a listener exists.
	 */
	private void onBindListener(final SimpleViewHolder holder, final DavResource item,
			final List<DavResource> mResources, final int position) {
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

		if (getItemViewType(position) == VIEW_TYPE_LINEARLAYOUT) {
			holder.local_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the row before delegating, so the next bind of this row can tell
					// that it was just toggled and play the close animation.
					mSelectItem = position;
					mListener.onButtonClick(item, position);
				}
			});
			holder.rb_local_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// showNoNetUI returning true means the action stops. An UploadUtils.CheckNet
					// result of true also stops the download, with a toast.
					if (ToastUtils.showNoNetUI(mContext, true)) {
						return;
					}
					if (UploadUtils.CheckNet(mContext)) {
						ToastUtils.showShort(mContext, mContext.getString(R.string.cancel_upload_flag));
						return;
					}
					DownloadSingleTask d = new DownloadSingleTask(mContext, item.getHref().toString());
					// Runs on the thread-pool executor, so several downloads can run at once
					// instead of queuing on the serial default executor.
					d.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});

			holder.rb_local_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ToastUtils.showNoNetUI(mContext, true)) {
						return;
					}
					ShareUtils utils = new ShareUtils();
					utils.shareFile(mContext, item);
				}
			});
			holder.rb_local_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ToastUtils.showNoNetUI(mContext, true)) {
						return;
					}
					// When isValidFile matches the href against SuccessUrl, the delete is refused
					// with a toast. Rename and move use the same check.
					if (FileUtils.isValidFile(item.getHref() + "", RequestConstant.SuccessUrl)) {
						ToastUtils.showShort(mContext,
								mContext.getResources().getString(R.string.delete_fail));
						return;
					}
					FileActionsUtils utils = new FileActionsUtils();
					utils.fileDelete(mContext, current, item, position);
				}
			});
			holder.rb_local_rename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ToastUtils.showNoNetUI(mContext, true)) {
						return;
					}
					if (FileUtils.isValidFile(item.getHref() + "", RequestConstant.SuccessUrl)) {
						ToastUtils.showShort(mContext,
								mContext.getResources().getString(R.string.Rename_fail));
						return;
					}
					FileActionsUtils utils = new FileActionsUtils();
					utils.fileRename(mContext, current, mResources, item, position);
				}
			});

			holder.rb_local_remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ToastUtils.showNoNetUI(mContext, true)) {
						return;
					}
					if (FileUtils.isValidFile(item.getHref() + "", RequestConstant.SuccessUrl)) {
						ToastUtils.showShort(mContext,
								mContext.getResources().getString(R.string.move_fail));
						return;
					}

					// The move dialog reads its input from this shared static list, which is
					// replaced by a one-item list here. The dialog opens on the hosting
					// SSKCloudDirFile if that is the Context, and otherwise through the
					// SSKCloudFile.instac static.
					RequestConstant.mRemoveFile = new ArrayList<DavResource>();
					RequestConstant.mRemoveFile.add(item);
					if (mContext instanceof SSKCloudDirFile) ((SSKCloudDirFile) mContext).showTabDialog(mContext, 0);
					else SSKCloudFile.instac.showTabDialog(mContext, 0);// 打开移动文件选择框
				}
			});
		}
	}

	/**
	 * The video each view was last asked to show; a frame that arrives for another one is dropped.
	 */
	private static final Map<ImageView, String> mVideoTargets = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * loads this class. A frame is dropped when its URI no longer matches the view's current
	 * target, because the view has since been rebound or cleared.
	 */
	static Handler mHndler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Video v = (Video) msg.obj;
			if (v.uri != null && !v.uri.equals(mVideoTargets.get(v.iv)))
				return;
			// The cached file is loaded as a bitmap, with the video icon as the placeholder while
			// it loads.
			GlideApp.with(v.context).asBitmap().load(v.file).placeholder(R.mipmap.file_video).centerCrop()
					.into(v.iv);
		}
	};

	/**
	 * Carries the target view, its Context, the cached frame file and the video's URI from the
	 * worker thread to mHndler.
	 */
	static class Video {
		Context context;
		ImageView iv;
		File file;

		String uri;

		public Video(Context context, ImageView iv, File file, String uri) {
			this.context = context;
			this.iv = iv;
			this.file = file;
			this.uri = uri;
		}
	}
}
