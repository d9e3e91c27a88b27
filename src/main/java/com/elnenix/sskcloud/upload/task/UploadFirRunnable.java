/*
 * Buffers an incoming firmware stream, saves it as a file in the local cache folder and uploads
 * that file over WebDAV to the share's /sda1/ folder. It posts progress and error events on
 * EventBus, using the "about" event classes when type equals "about" and the plain ones otherwise.
 * Once progress reaches 100 it deletes the cache copy, waits five seconds on a separate thread and
 * posts a request naming the uploaded path. A response with a "Success" Status header opens a
 * countdown dialog. createListener builds a download listener that checks a downloaded file by MD5
 * against the cached copy and, on a match, hands a version tag to UploadFirTagRunnable.
 */
package com.elnenix.sskcloud.upload.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.elvishew.xlog.XLog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.UploadProgress;
import com.elnenix.sskcloud.ui.activity.AboutActivity;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.ui.widght.Anticlockwise;
import com.elnenix.sskcloud.ui.widght.dialog.TimerProgressDialog;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;
import com.elnenix.sskcloud.utils.SortUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadFirRunnable implements Runnable {

	private boolean isWorking = false;
	private Context mContext;
	private InputStream fis;
	private String url;

	private String name;
	private String type;

	private Sardine sardine;
	/**
	 * Byte count of the cache file, set just before the put; the progress callback divides by it
	 * to get a percentage.
	 */
	private int length;

	/**
	 * The given stream is read to its end in run and closed in run's outer finally block, so one
	 * instance serves one upload.
	 */
	public UploadFirRunnable(Context mContext, String type,
			InputStream fis, String fileName) {
		this.mContext = mContext;
		this.fis = fis;
		this.name = fileName;
		this.type = type;
		isWorking = true;
		sardine= SardineFactory.begin();
	}

	@Override
	public void run() {

		OutputStream os = null;
		try {
			//初始化一个字节流对象，大小为文件的大小，然后使用read方法把文件的内容全部读取到字节流对象里
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Copies the stream in 8 KB chunks until read returns -1, so the whole firmware is
			// held in memory before anything is written to disk.
			byte[] chunk = new byte[8192];
			int n;
			while ((n = fis.read(chunk)) != -1) {
				bos.write(chunk, 0, n);
			}
			byte[] buffer = bos.toByteArray();

			// Creates the cache folder first; without it the FileOutputStream below would have no
			// parent folder to write into.
			File cache_down = new File(RequestConstant.mUrl + RequestConstant.mCacheDown);
			if(!cache_down.exists()){
				cache_down .mkdirs();
			}
			File  file_up = new File(RequestConstant.mUrl + RequestConstant.mCacheDown + "/"+ name);
			if (file_up.exists()) {
				file_up.delete();
			}
			os = new FileOutputStream(file_up);
			os.write(buffer);

			// The remote folder is created when missing so that the put below has a target.
			url = RequestConstant.SuccessUrl + "/sda1/";
			if (!sardine.exists(url)) {
				sardine.createDirectory(url);
			}
			// This local hides the field fis. The outer finally block closes the field; this stream
			// is closed right after the put.
			InputStream fis = new FileInputStream(file_up);
			length = fis.available();
			try {
			sardine.put(url + name, fis, "application/octet-stream", false, length, new UploadProgress() {
				@Override
				public void getProgress(long symbol) {
					// symbol is a long, so 100 * symbol is computed in long arithmetic before the
					// division; for example, 500,000 bytes sent of 2,000,000 gives 25.
					int size = (int) (100 * symbol / length);
					XLog.tag("chip_type").i("progress:"+symbol+"size:"+size);
						if(type.equals("about")){
							EventBus.getDefault().post(new UpdateData.AboutFirWareUpdateSize(size));
						}else {
							EventBus.getDefault().post(new UpdateData.FirWareUpdateSize(size));
						}
					// Integer division reaches 100 only once symbol reaches length; for example,
					// 999 of 1000 bytes still gives 99.
					if (size == 100) {
						File  file_up = new File(RequestConstant.mUrl + RequestConstant.mCacheDown + "/"+ name);
						if (file_up.exists()) {
							file_up.delete();
						}
						// Waits 5 seconds on a thread of its own: this callback runs before the client
						// sends the last bytes, so waiting here would hold them back from the box.
						new Thread(new Runnable() { @Override public void run() {
						try {
							Thread.sleep(5000L);
							// The queue is stopped in onFinish once this single request ends,
							// whether it succeeded or failed.
							final RequestQueue requestQueue = NoHttp.newRequestQueue(3);
							// The upgrade endpoint is the share URL with "/webdav" removed, and
							// the file header carries the same /sda1/ path that the put wrote to.
							Request<String > request = NoHttp.createStringRequest(RequestConstant.SuccessUrl.replace("/webdav","") + "/SYS_BIN_UPGRADE", RequestMethod.POST);
							request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
							request.setHeader("file","/sda1/" +name);
							requestQueue.add(0, request, new OnResponseListener<String>() {
								@Override public void onStart(int what) { }
								@Override
								public void onSucceed(int what, Response<String> response) {
									// Every Status header value equal to "Success" opens its own
									// dialog, so duplicate values open more than one dialog.
									if (response.responseCode() == 200) {
										List<String> list=response.getHeaders().getValues("Status");
										for (int i=0;i<list.size();i++) {
											if ("Success".equals(list.get(i))) {
												showTimerDialog(mContext);
											}
										}
									}
								}

								@Override
								public void onFailed(int what, Response<String> response) {
									XLog.tag("chip_type").i("onFailed:"+response+response.responseMessage());
								}
								@Override public void onFinish(int what) { requestQueue.stop(); }
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						}}).start();
					}
				}
			});
			} finally {
				// Closes the stream read by the put whether the put returns or throws, before the
				// outer catch runs.
				fis.close();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			if(type.equals("about")){
				EventBus.getDefault().post(new UpdateData.AboutFirWareUpdateError());
			}else {
				EventBus.getDefault().post(new UpdateData.FirWareUpdateError());
			}
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// This is the field, the stream given to the constructor, because the local variable
			// of the same name is out of scope here.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
		/**
		 * Maps download progress and outcome onto the same pair of event classes, chosen by type.
		 */
		private FileDownloadListener createListener(final Context context) {
			return new FileDownloadListener() {
				@Override
				protected boolean isInvalid() {
					return MainACtivity
							.instanc.isFinishing();
				}

				@Override
				protected void connected(BaseDownloadTask task, String etag,
										 boolean isContinue, int soFarBytes,
										 int totalBytes) {
					super.connected(task, etag, isContinue, soFarBytes,
							totalBytes);
				}

				@Override
				protected void progress(BaseDownloadTask task, int soFarBytes,
										int totalBytes) {
					// Percentage in int arithmetic; for example, 300 of 1200 bytes gives 25.
					int size = soFarBytes * 100 / totalBytes;
					if(type.equals("about")){
						EventBus.getDefault().post(
								new UpdateData.AboutFirWareUpdateSize(size,
										mContext.getResources()
												.getString(R.string.firware_checked)));
					}else {
						EventBus.getDefault().post(
								new UpdateData.FirWareUpdateSize(size,
										mContext.getResources()
												.getString(R.string.firware_checked)));
					}
				}

				@Override
				protected void retry(final BaseDownloadTask task,
									 final Throwable ex, final int retryingTimes, final int soFarBytes) {
					super.retry(task, ex, retryingTimes, soFarBytes);
				}

				@Override
				protected void completed(BaseDownloadTask task) {
					File localCheckFile = new File(task.getPath());
					// An empty downloaded file falls through without posting any event.
					if (localCheckFile.length() > 0L ) {
						File localFile= new File(RequestConstant.mUrl + RequestConstant.mCacheDown + "/"+name);
						// Compares the downloaded file at the task path with the cached file of
						// the same name; only equal digests go on to the tag upload.
						String md5_2=SortUtils.getFileMD5(localFile);
						String md5_1 =SortUtils.getFileMD5(localCheckFile);

						if(md5_1.equals(md5_2)){
							LogUtils.d("TAG",md5_1+ "----------[completed]" + "-------------MD5--------------------"+md5_2 );
							// Both local copies are deleted before the tag thread starts.
							FileUtils.delete(localFile);
							FileUtils.delete(localCheckFile);
							//上传后台TAG
							ByteArrayInputStream fis_md5= new ByteArrayInputStream(FileUtils
									.getFileNoType(name).getBytes());
							// The tag content is the bytes of FileUtils.getFileNoType(name),
							// uploaded under the name "version".
							new Thread(new UploadFirTagRunnable(mContext, type, fis_md5, "version")).start();
						}else {
							if(type.equals("about")){
								EventBus.getDefault().post(new UpdateData.AboutFirWareUpdateError());
							}else {
								EventBus.getDefault().post(new UpdateData.FirWareUpdateError());
							}
						}
					}

				}

				@Override
				protected void error(BaseDownloadTask task, Throwable e) {
					LogUtils.d("TAG", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + e.toString());
					if(type.equals("about")){
						EventBus.getDefault().post(new UpdateData.AboutFirWareUpdateError());
					}else {
						EventBus.getDefault().post(new UpdateData.FirWareUpdateError());
					}
				}

				// A warning is reported with the same error event as a failed download.
				@Override
				protected void warn(BaseDownloadTask task) {
					// 相同的URL、Path已经在队列中了
					LogUtils.d("TAG", "^^^^^^^^^^warn^^^^^^^^^^^^^^^^^^^^ ");
					if(type.equals("about")){
						EventBus.getDefault().post(new UpdateData.AboutFirWareUpdateError());
					}else {
						EventBus.getDefault().post(new UpdateData.FirWareUpdateError());
					}
				}

				@Override
				protected void blockComplete(BaseDownloadTask task) {

				}

				@Override
				protected void paused(BaseDownloadTask task, int soFarBytes,
									  int totalBytes) {

				}

				@Override
				protected void pending(BaseDownloadTask task, int soFarBytes,
									   int totalBytes) {
				}
			};
		}

	/**
	 * Shows a dialog whose content is a countdown view started at 120; when it completes, the
	 * dialog closes, both firmware flags are cleared, a success toast is shown and AboutActivity
	 * is finished if it is open.
	 */
	public void showTimerDialog(final Context content) {
	new TimerProgressDialog(content);
		final TimerProgressDialog timerdialog = TimerProgressDialog.show(content, "xxxx", false, null);
		View view= LayoutInflater.from(content).inflate(R.layout.timer_progress_custom,null);
		final Anticlockwise chronometer  = (Anticlockwise) view.findViewById(R.id.chronometer);
		chronometer.initTime(120L);
		chronometer.start();
		chronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
			@Override
			public void onTimeComplete() {
				timerdialog.dismiss();
				// dismiss above also runs the listener set below, which stops the countdown and
				// clears mFirmwareVerUpdate.
				RequestConstant.MewVersion=false;
				ToastUtils.showShort(content,content.getResources().getString(R.string.about_dev_update_success));
				Activity activity= AppManager.getInstance().getActivity(AboutActivity.class);
				if(activity!=null){
					AppManager.getInstance().finishActivity(activity);
				}
			}
		});
		// The view is inflated with no parent, and the dialog holds it only through
		// setContentView.
		timerdialog.setContentView(view);
		timerdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				chronometer.stop();
				timerdialog.dismiss();
				RequestConstant.mFirmwareVerUpdate=false;
			}
		});
		timerdialog.show();
	}
}
