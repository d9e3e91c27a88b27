/*
 * Uploads a version tag stream under the given name into the share's hidden version folder, then
 * writes a four-byte "good" marker file beside it. Progress of the tag upload is reported only at
 * 100, and the final update event is posted by upLoadText after the marker put; failures post the
 * error event, and the event classes are chosen by whether type equals "about". UploadFirRunnable
 * starts it on a new thread after its MD5 check passes.
 */
package com.elnenix.sskcloud.upload.task;

import android.content.Context;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.UploadProgress;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class UploadFirTagRunnable implements Runnable {

	private boolean isWorking = false;
	private Context mContext;
	/**
	 * Closed in run's finally block whether the uploads succeed or fail.
	 */
	private InputStream fis;
	private String url;
	private String name;
	private String type;

	private Sardine sardine;
	private int length;

	public UploadFirTagRunnable(Context mContext, String type,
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

			try {
				// No existence check or createDirectory call is made for this folder before the
				// put.
				url = RequestConstant.SuccessUrl + "/sda1/.system_dont_del/.version/";
				// For the ByteArrayInputStream that UploadFirRunnable passes, available() returns
				// the full tag length.
				length= fis.available();
				sardine.put(url + name, fis, "application/octet-stream", false, length, new UploadProgress() {
					@Override public void getProgress(long symbol) {
							// Only the value 100 is posted; for example, a 12-byte tag reports 100
							// once symbol reaches 12.
							int size =(int) (symbol * 100 / length);
							if(size==100){
								LogUtils.d("TAG", name + "--------------------------------------------" );
								if(type.equals("about")){
									EventBus.getDefault().post(new UpdateData.AboutFirWareUpdateSize(100));
								}else {
									EventBus.getDefault().post(new UpdateData.FirWareUpdateSize(100));
								}
						}
					}
				});
				// The marker is written only once the box has taken the version file, so "good"
				// always follows a whole version upload.
				//上传后台TAG
				upLoadText(url,new ByteArrayInputStream("good".getBytes()),"good");

			} catch (Exception e) {
				e.printStackTrace();
				if(type.equals("about")){
					EventBus.getDefault().post(new UpdateData.AboutFirWareUpdateError());
				}else {
					EventBus.getDefault().post(new UpdateData.FirWareUpdateError());
				}
			} finally {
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
 * Overwrites the shared length field and posts the final update event once this upload is
 * taken, or the error event if it fails.
 */
private void upLoadText(final String url, final InputStream fis,final String title){
	try {
		length = fis.available();
		sardine.put(url + title, fis, "application/octet-stream", false, length, new UploadProgress() {
			@Override
			public void getProgress(long symbol) {
				// The marker is 4 bytes, so a symbol of 4 gives 400 / 4 = 100.
				int size = (int) (symbol * 100 / length);
				if(size==100){
					LogUtils.d("TAG", title + "--------------------------------------------" );
				}

			}
		});
		// Done only once the box has taken the marker.
		if(type.equals("about")){
			EventBus.getDefault().post(new UpdateData.AboutFirWareUpdate());
		}else {
			EventBus.getDefault().post(new UpdateData.FirWareUpdate());
		}
	} catch (IOException e1) {
		e1.printStackTrace();
		if(type.equals("about")){
			EventBus.getDefault().post(new UpdateData.AboutFirWareUpdateError());
		}else {
			EventBus.getDefault().post(new UpdateData.FirWareUpdateError());
		}
	}
}
}
