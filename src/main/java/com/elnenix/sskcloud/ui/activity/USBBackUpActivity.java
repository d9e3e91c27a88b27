/*
 * Lists backup folders on the device's USB disk over WebDAV and drives a backup through raw TCP
 * connections to the same host on RequestConstant.localMapPort. Three worker threads each open
 * their own socket. One listens for progress from start-up, one starts a backup by sending a time
 * stamp, and one asks for a stop. Each thread polls framed replies through readStream and posts
 * its outcome to mBackupAndRecoverProcessHandler, which alone updates the ring, button and info
 * text. After a success the handler reruns RequestUSBTask, which relists folders into the shared
 * mList and adapter, and EventBus deletion events remove entries from that list.
 */
package com.elnenix.sskcloud.ui.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.CopyBean;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.ImageDelete;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.service.SocketUtils;
import com.elnenix.sskcloud.ui.adapter.USBBackUpAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.RoundProgressBar;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.StatusLine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class USBBackUpActivity extends BaseActivity {

	private FrameLayout mFl_back;
	private Button mBt_usb;
	private RecyclerView recyclerView;
	private RoundProgressBar roundProgressBar;
	/**
	 * Loop flags of the request and start threads: each loop runs while its flag is true, and
	 * clearing it (button, a final reply or onDestroy) ends the loop at its next check.
	 */
	private boolean IsStart, IsRequest;
	/**
	 * StopSocketThread sets this to true again before it starts, so its starting value does not
	 * decide whether the stop loop runs.
	 */
	private boolean IsStop = true;
	private TextView mInfo;
	private List<DavResource> mList;
	private USBBackUpAdapter mRecycleAdapter;
	/**
	 * True from an UPLOAD_DATA message until the next success, fail, stop or error message; the
	 * button click uses it to choose between stopping and starting.
	 */
	private boolean ISBACKING = false;
	public final int SUCCESS_FLAG = 1;
	public final int FAIL_FLAG = 2;
	public final int UPLOAD_DATA = 3;
	public final int STOP_UPLOAD = 4;

	/**
	 * Last counts parsed from a progress reply, written by whichever socket thread parsed them.
	 */
	private String str_curent;
	private String str_total;
	private int curent;
	private int total;
	private final int ERROR_FLAG = 5;// 启动线程报错
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread, so every case may touch views while the socket threads only send it
	 * messages.
	 */
	Handler mBackupAndRecoverProcessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS_FLAG:
					ISBACKING = false;
					roundProgressBar.setProgress(100);
					// isFirst turns false once the request thread has read a reply of at least 8
					// bytes that did not end it; either way the text reverts to usb_backup after
					// 2000 ms.
					if (!isFirst) {
						mBt_usb.setText(R.string.backup_completed);
					} else {
						mBt_usb.setText(R.string.usb_backup);
					}
					// A new task instance is needed for every run, since an AsyncTask executes
					// only once.
					new RequestUSBTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mBt_usb.setText(R.string.usb_backup);
						}
					}, 2000);
					break;
				case FAIL_FLAG:
					ISBACKING = false;
					roundProgressBar.setProgress(0);
					mBt_usb.setText(R.string.connection_fail);
					mInfo.setText(getString(R.string.activity_backup_info_usb));
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mBt_usb.setText(R.string.usb_backup);
						}
					}, 2000);
					break;
				case UPLOAD_DATA:
					CopyBean copyBean = (CopyBean) msg.obj;
					// Guards the division, so a total of 0 shows 0%. For example, curent 3 of
					// total 8 gives 37.5: the ring gets 37 after the int cast and the text shows
					// 37.50 through df.
					if (copyBean.getTotal() == 0) {
						progress = 0;
					} else {
						progress = 100.0 * copyBean.getCurent() / (double) copyBean.getTotal();
					}
					roundProgressBar.setProgress((int) progress);
					// While progress arrives the button offers cancelling, and ISBACKING makes the
					// next click stop instead of start.
					mBt_usb.setText(R.string.cancel_backup);
					mInfo.setText(getString(R.string.activity_backup_info) + "  " + df.format(progress) + "%");
					ISBACKING = true;
					break;
				case STOP_UPLOAD:
					ISBACKING = false;
					roundProgressBar.setProgress(0);
					mBt_usb.setText(R.string.Cancel_Successful);
					mInfo.setText(getString(R.string.activity_backup_info_usb));
					ToastUtils.showShort(USBBackUpActivity.this, R.string.usb_cancel);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mBt_usb.setText(R.string.usb_backup);
						}
					}, 2000);
					break;
				case ERROR_FLAG:
					// 备份线程异常退出后显示连接失败
					ISBACKING = false;
					roundProgressBar.setProgress(0);
					mBt_usb.setText(R.string.connection_fail);
					mInfo.setText(getString(R.string.activity_backup_info_usb));
					break;
			}
		}
	};
	private double progress = 0;//进度条
	private boolean isFirst = true;
	private long mTime;
	private SwipeRefreshLayout mSr_ssk_pull;
	private boolean isFirstClick = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IsStart = false;
		IsRequest = false;
		IsStop = false;
		// Clearing the three flags lets any running socket loop exit at its next check;
		// unregistering pairs with the register in findView.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void findView() {
		setContentView(R.layout.activity_usbbackup);
		mFl_back = (FrameLayout) findViewById(R.id.acy_back);
		mBt_usb = (Button) findViewById(R.id.bt_usb);
		recyclerView = (RecyclerView) findViewById(R.id.lv_usb);
		mSr_ssk_pull = (SwipeRefreshLayout) findViewById(R.id.sr_ssk_pull);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		mInfo = (TextView) findViewById(R.id.backup_info);

		FrameLayout titleLayout = (FrameLayout) findViewById(R.id.iv_ipc);
		titleLayout.getBackground().setAlpha(60);
		mSr_ssk_pull.setColorSchemeResources(R.color.txt_tab_press);
		EventBus.getDefault().register(this);

	}

	@Override
	public void initView() {

	}
	private DecimalFormat df;
	@Override
	public void initData() {
		// df must exist before any UPLOAD_DATA message formats with it, and the recycler is set up
		// before the first list task publishes into its adapter.
		df = new DecimalFormat("#0.00");
		initRecycler();
		// The progress listener starts at once, independent of any button click.
		RequestSocketThread();
		new RequestUSBTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void initListener() {
		mFl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				USBBackUpActivity.this.finish();
			}
		});

		mBt_usb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty SuccessUrl leaves no host to connect to, so only a toast is shown.
				if (RequestConstant.SuccessUrl.equals("")) {
					ToastUtils.showShort(USBBackUpActivity.this, getResources().getString(R.string.online_error));
				} else {
					if (ISBACKING) {
						// Clearing both flags makes the start and request loops exit without
						// posting a message, so the stop thread's reply then drives the UI.
						IsStart = false;
						IsRequest = false;
						StopSocketThread();
					} else {
						// mTime and isFirstClick arm the 120-second no-reply timeout checked in
						// StartSocketThread.
						mTime = System.currentTimeMillis();
						isFirstClick = true;
						mBt_usb.setText(R.string.connecting);
						StartSocketThread();
					}
				}
			}
		});
		mSr_ssk_pull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new RequestUSBTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	private void initRecycler() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
		mList = new ArrayList<>();
		mRecycleAdapter = new USBBackUpAdapter(this, mList);
		recyclerView.setAdapter(mRecycleAdapter);
		recyclerView.setOnScrollListener(onScrollListener);
		mRecycleAdapter.setOnClickItemListener(new OnItemListener<DavResource>() {
			@Override
			public void onLongClickItem(DavResource item, int position) {

			}

			@Override
			public void onClickItem(DavResource item, int position) {
				// Directories open in the cloud browser by href; files open through FileUtils
				// together with the current mList.
				if (item.isDirectory()) {
					JumpLogic.intoDirSSKCloud(USBBackUpActivity.this, item.getHref().toString());
				} else {
					String name = item.getName();
					String url = item.getHref() + "";
					FileUtils fileUtils = new FileUtils();
					fileUtils.openNetFile(USBBackUpActivity.this, "USBBackUpActivity", url, name, item.getContentLength(),mList,0);
				}
			}
		});
	}
	/**
	 * Time of the last resend or confirmation, shared by all three threads; a loop resends
	 * send_head(2, 0) when more than 3000 ms have passed since it.
	 */
	private long exitTime = 0;
	public void RequestSocketThread() {
		IsRequest = true;
		// A one-element array lets the anonymous Runnable change a value captured from this
		// method; the first progress reply sets it, which enables the resend every 3000 ms.
		final Boolean[] isWhile = {false};
		new Thread(new Runnable() {

			@Override
			public void run() {
				Socket s1 = null;
				OutputStream buff = null;
				InputStream in = null;
				try {

					String ip = RequestConstant.SuccessUrl;
					ip = ip.replace("http://", "").replace("/webdav", "");

					if (ip.contains(":")) {
						ip = ip.split(":")[0];
					}

					s1 = new Socket(ip, RequestConstant.localMapPort);
					s1.setTcpNoDelay(true);// 无阻塞发送
					s1.setSendBufferSize(4096);
					s1.setReceiveBufferSize(4096);
					s1.setKeepAlive(true);// 维持连接
					// readStream reads only once available() is positive, so this timeout bounds a
					// readFully waiting for the rest of a reply that has begun; expiry throws into
					// the catch.
					s1.setSoTimeout(30000);
					buff = s1.getOutputStream();

					buff.write(SocketUtils.send_head(2, 0));
					in = s1.getInputStream();

					while (IsRequest) {
						if (isWhile[0]) {
							if (System.currentTimeMillis() - exitTime > 3000) {
								buff.write(SocketUtils.send_head(2, 0));
								exitTime = System.currentTimeMillis();
							}
						}
						byte[] buf = readStream(in);
						if (null != buf && buf.length >= 8) {
							// Only replies whose byte 3 is 2 are acted on here. Byte 6 of 3
							// carries JSON counts, 4 ends the thread with SUCCESS_FLAG, and any
							// other value ends it without a message.
							if (buf[3] == 2) {
								if (buf[6] == 3) {
									exitTime = System.currentTimeMillis();
									isWhile[0] = true;
									byte[] arr = new byte[buf.length - 8];
									// Copies the body after the 8-byte header, and the guard skips
									// the last 8 indexes. For example, a 20-byte reply gives a
									// 12-byte arr holding buf[8] to buf[19].
									for (int i = 0; i < buf.length; i++) {
										if (buf.length > i+8)
											arr[i] = buf[i + 8];
									}
									String string = new String(arr);

									JSONObject serialNumberObject = new JSONObject(string);
									str_curent = serialNumberObject.getString("curent");// 已上传文件个数
									str_total = serialNumberObject.getString("total");// 总共要上传文件个数
									// An empty string counts as 0; a non-numeric value throws, and
									// here that ends the whole thread through the outer catch.
									curent = "".equals(str_curent) ? 0 : Integer.valueOf(str_curent);
									total = "".equals(str_total) ? 0 : Integer.valueOf(str_total);
									Message msg1 = new Message();
									msg1.what = UPLOAD_DATA;
									msg1.obj = new CopyBean(total, curent);
									mBackupAndRecoverProcessHandler.sendMessage(msg1);

								} else if (buf[6] == 4) {
									IsRequest = false;

									Message msg = new Message();
									msg.what = SUCCESS_FLAG;
									mBackupAndRecoverProcessHandler.sendMessage(msg);

									// A return inside try still runs the finally that closes the
									// socket, but skips the statements after it.
									return;
								} else {
									IsRequest = false;
									return;
								}
							}

							// Reached after a progress reply or after any reply whose byte 3 is
							// not 2; it clears isFirst, which the SUCCESS_FLAG case reads.
							if (isFirst) {
								isFirst = false;
							}
						}
					}
					return;
				} catch (Exception e) {

				} finally {
				// 关闭连接
				try{
					if (null != buff)
						buff.close();
					if (null != in)
						in.close();
					if (s1 != null)
						s1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				}

				// Reached only when an exception leaves the try, since every normal path inside
				// returns first.
				IsRequest = false;
			}
		}).start();
	}


	public void StartSocketThread() {

		IsStart = true;

		// Set by a reply with byte 3 of 3 and byte 6 of 1 or 3, which starts the 3000 ms resend of
		// send_head(2, 0).
		final boolean[] isWhile = {false};

		new Thread(new Runnable() {
			@Override
			public void run() {
				Socket s1 = null;
				OutputStream buff = null;
				InputStream in = null;
				try {

					String ip = RequestConstant.SuccessUrl;
					ip = ip.replace("http://", "").replace("/webdav", "");

					if (ip.contains(":")) {
						ip = ip.split(":")[0];
					}

					s1 = new Socket(ip, RequestConstant.localMapPort);

					s1.setTcpNoDelay(true);// 无阻塞发送
					s1.setSendBufferSize(4096);
					s1.setReceiveBufferSize(4096);
					s1.setKeepAlive(true);// 维持连接
					// This session gives a reply that has begun 60 s to complete, twice the time
					// the other two sessions allow.
					s1.setSoTimeout(60000);
					buff = s1.getOutputStream();


					// The stamp becomes the body of the send_body(3, ...) frame; its pattern
					// contains both '_' and '-', the characters the folder filter in
					// RequestUSBTask requires.
					String backupTime = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
					byte[] btimeBytes = backupTime.getBytes();

					buff.write(SocketUtils.send_body(3, btimeBytes.length, btimeBytes));
					in = s1.getInputStream();

					while (IsStart) {
						if (isWhile[0]) {
							if (System.currentTimeMillis() - exitTime > 3000) {
								buff.write(SocketUtils.send_head(2, 0));
								exitTime = System.currentTimeMillis();
							}
						}
						byte[] buf = readStream(in);
						if (null != buf && buf.length >= 8) {
							if (buf[3] == 2) {

								// Any reply with byte 3 of 2 counts as an answer and disarms the
								// 120-second no-reply timeout.
								isFirstClick = false;
								if (buf[6] == 3) {

									isFirstClick = false;
									byte[] arr = new byte[buf.length - 8];
									for (int i = 0; i < buf.length; i++) {
										if (buf.length > i+8)
											arr[i] = buf[i + 8];
									}
									String string = new String(arr);

									JSONObject serialNumberObject = new JSONObject(string);
									// Unlike the request thread, a bad count here is caught and
									// the loop goes on, but a failure while building the
									// JSONObject just before still ends the thread with
									// ERROR_FLAG.
									try {
										str_curent = serialNumberObject.getString("curent");// 已上传文件个数
										str_total = serialNumberObject.getString("total");// 总共要上传文件个数
										curent = "".equals(str_curent) ? 0 : Integer.valueOf(str_curent);
										total = "".equals(str_total) ? 0 : Integer.valueOf(str_total);
										Message msg1 = new Message();
										msg1.what = UPLOAD_DATA;
										msg1.obj = new CopyBean(total, curent);
										mBackupAndRecoverProcessHandler.sendMessage(msg1);
									} catch (Exception e) {

									}

								} else if (buf[6] == 4) {
									// The message is skipped when a click has cleared IsStart
									// after the loop test but before this reply.
									if (IsStart) {
										IsStart = false;

										Message msg = new Message();
										msg.what = SUCCESS_FLAG;
										mBackupAndRecoverProcessHandler.sendMessage(msg);

										return;
									}
								} else if (buf[6] == 2) {
									IsStart = false;

									Message msg = new Message();
									msg.what = FAIL_FLAG;
									mBackupAndRecoverProcessHandler.sendMessage(msg);

									return;
								}
							} else if (buf[3] == 3) {
								if (buf[6] == 1 || buf[6] == 3) {
									isWhile[0] = true;
									exitTime = System.currentTimeMillis();
								} else if (buf[6] == 4) {
									IsStart = false;

									Message msg = new Message();
									msg.what = SUCCESS_FLAG;
									mBackupAndRecoverProcessHandler.sendMessage(msg);

									return;
								} else {
									IsStart = false;
									Message msg = new Message();
									msg.what = FAIL_FLAG;
									mBackupAndRecoverProcessHandler.sendMessage(msg);
									return;
								}

							}
						} else {
							// While no reply has come yet, failure is reported once 120000 ms have
							// passed since the click stored mTime.
							if (isFirstClick) {
								if (System.currentTimeMillis() - mTime > 120000) {
									isFirstClick = false;
									IsStart = false;
									Message msg = new Message();
									msg.what = FAIL_FLAG;
									mBackupAndRecoverProcessHandler.sendMessage(msg);
									return;
								}
							}
						}

					}
					// Leaving the loop because IsStart was cleared returns here without posting
					// any message.
					return;
				} catch (Exception e) {

				} finally {
				// 关闭连接
				try {
					if (buff != null)
						buff.close();
					if (in != null)
						in.close();
					if (s1 != null)
						s1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				}
				// 仅在出错时通知失败
				IsStart = false;
				Message msg = new Message();
				// ERROR_FLAG is posted only from the exception path. The handler reacts by
				// showing the connection failure.
				msg.what = ERROR_FLAG;
				mBackupAndRecoverProcessHandler.sendMessage(msg);

			}
		}).start();
	}

	public void StopSocketThread() {

		// The stop request goes over a new connection of its own, not over the start session's
		// socket.
		IsStop = true;

		new Thread(new Runnable() {

			@Override
			public void run() {
				Socket s1 = null;
				OutputStream buff = null;
				InputStream in = null;
				try {

					String ip = RequestConstant.SuccessUrl;
					ip = ip.replace("http://", "").replace("/webdav", "");

					if (ip.contains(":")) {
						ip = ip.split(":")[0];
					}

					s1 = new Socket(ip, RequestConstant.localMapPort);

					s1.setTcpNoDelay(true);// 无阻塞发送
					s1.setSendBufferSize(4096);
					s1.setReceiveBufferSize(4096);
					s1.setKeepAlive(true);// 维持连接
					s1.setSoTimeout(30000);
					buff = s1.getOutputStream();
					// Writing the shared exitTime here also restarts the 3000 ms resend interval
					// that the other loops measure from it.
					exitTime = System.currentTimeMillis();
					buff.write(SocketUtils.send_head(4, 0));
					in = s1.getInputStream();

					while (IsStop) {
						byte[] buf = readStream(in);
						// Only a reply with byte 3 of 4 and byte 6 of 1 ends the wait; other
						// replies are dropped and polling goes on until IsStop is cleared.
						if (null != buf && buf.length >= 8 && buf[3] == 4 && buf[6] == 1) {
							IsStop = false;

							Message msg = new Message();
							msg.what = STOP_UPLOAD;
							mBackupAndRecoverProcessHandler.sendMessage(msg);

							return;
						}

					}
					return;
				} catch (Exception e) {

				} finally {
				// 关闭连接
				try {
					if (buff != null)
						buff.close();
					if (in != null)
						in.close();
					if (s1 != null)
						s1.close();
				} catch (IOException e) {
				}
				}
				// The stop request failed: the failure is reported.
				IsStop = false;
				Message msg = new Message();
				msg.what = FAIL_FLAG;
				mBackupAndRecoverProcessHandler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * With nothing waiting it returns an empty array at once and the caller's loop polls again.
	 * Once a reply has begun it reads that one reply whole: the 8-byte header, then as many body
	 * bytes as the header's bytes 4 and 5 give (low byte first). A reply that follows is left for
	 * the next call.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		int available = inStream.available();
		if (available <= 0) {
			return new byte[0];
		}
		// The DataInputStream is left open, because closing it would also close the socket stream
		// the caller keeps using.
		DataInputStream in = new DataInputStream(inStream);
		byte[] buff = new byte[8];
		in.readFully(buff);
		// For example, header bytes 4 and 5 of 0x10 and 0x01 give a body of 0x0110 = 272 bytes, so
		// the array grows to 280 and readFully fills it from index 8.
		buff = Arrays.copyOf(buff, 8 + ((buff[4] & 0xff) | (buff[5] & 0xff) << 8));
		in.readFully(buff, 8, buff.length - 8);
		return buff;
	}

	RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			Log.e("ListView", "onScrollStateChanged");
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// Refresh is enabled only while the first visible child's top is at or below the
			// list's top edge, so a pull in mid-list scrolls instead; an empty list counts as 0
			// and keeps it enabled.
			int topRowVerticalPosition =
					(recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
			mSr_ssk_pull.setEnabled(topRowVerticalPosition >= 0);
		}
	};


	/**
	 * Lists the FlashDisk folder of the USB disk over WebDAV in the background, then publishes the
	 * filtered and sorted folders on the main thread.
	 */
	public class RequestUSBTask extends AsyncTask {
		private final Sardine mSardine;
		private List<DavResource> mResources;

		public RequestUSBTask() {
			mSardine = SardineFactory.begin();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opened here is dismissed in onPostExecute whether or not the listing
			// worked.
			showOrUpdateWaitingDialog(USBBackUpActivity.this, "");
		}

		@Override
		protected Object doInBackground(Object[] params) {

			try {
				// The status listener ignores the response line; a thrown exception leaves
				// mResources null.
				mResources = mSardine.listFile(new GetResourceListen() {
					public void getResponse(StatusLine line) {
					}
				}, RequestConstant.SuccessUrl + "/sda1/FlashDisk");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// When listing failed, the current list stays as it was. The refresh state is
			// reset and the waiting dialog is still dismissed below.
			if (mResources != null) {
				// A fresh list replaces mList instead of clearing it, and the adapter receives
				// that new list through setData.
				mList = new ArrayList<>();
				for (int i = 0; i < mResources.size(); i++) {
					DavResource resource = mResources.get(i);
					if (resource.isDirectory()) {
						String displayname = resource.getName();

						// Keeps only directories whose name contains both '_' and '-' and splits
						// into more than one piece at '_'. For example, a-b_c is kept, while a-b_
						// is dropped because split discards the trailing empty piece and leaves
						// one.
						if (displayname.contains("_") && displayname.contains("-")) {
							String[] split = displayname.split("_");
							if (split.length > 1) {
								mList.add(resource);
							}
						}
					}
				}

				mList = new FileActionsUtils().SortSearchFile(USBBackUpActivity.this, mList);

				if (mRecycleAdapter == null) {
					mRecycleAdapter = new USBBackUpAdapter(USBBackUpActivity.this, mList);
					recyclerView.setAdapter(mRecycleAdapter);
				} else {
					mRecycleAdapter.setData(mList);
				}
			}
			mSr_ssk_pull.setRefreshing(false);
			dismissWaitingDialog();
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateImage(ImageDelete.USBBackDeleteBigPhoto updateResultBean) {

		// Runs on the main thread by its subscription mode. It removes the first entry whose href
		// equals the event's source URL, and it refreshes the adapter even when none matched.
		if (mList != null) {
			int p = -1;
			for (int i = 0; i < mList.size(); i++) {
				String href = mList.get(i).getHref().toString();
				if (href.equals(updateResultBean.getSrcUrl())) {
					p = i;
					break;
				}
			}
			if (p >= 0) {
				mList.remove(p);
			}
			if (mRecycleAdapter == null) {
				mRecycleAdapter = new USBBackUpAdapter(this, mList);
				recyclerView.setAdapter(mRecycleAdapter);
			} else {
				mRecycleAdapter.setData(mList);
			}
		}

	}
}
