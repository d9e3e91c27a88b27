/*
 * Lets the user pick a destination folder on a WebDAV device for moving or copying the entries
 * held in RequestConstant.mRemoveFile. Browsing starts at SuccessUrl plus the "device" extra.
 * RequestFileAll fetches a folder off the UI thread, keeps only subfolders that are not themselves
 * being moved, and hands them to RefreshUI, which sorts, shows and caches them under mUrl. Tapping
 * a row goes down a level, and back goes up through the cache; the private folder opens only after
 * GetPrivacyAsyncTask checks its password. The confirm button passes the decoded path to
 * DownloadUtils, and moveUpdate closes the screen and refreshes the page that opened it.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.FileUpdate;
import com.elnenix.sskcloud.download.DownloadUtils;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.adapter.RecycleRemoveAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.dialog.Custom_input_dialog;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.StatusLine;
import org.greenrobot.eventbus.EventBus;

/**
 * mUrl is the folder on screen and is reassigned before each RequestFileAll, while RootUrl stays
 * the device root; back closes the screen when the two match. The public static mLv_ssk,
 * ll_filenull and instac make this instance's views and the instance itself reachable from other
 * classes.
 */
public class RemoveFileActivity extends BaseActivity implements View.OnClickListener {
	private String mUrl;
	private String RootUrl;
	private String mDevice;
	private String mCurrentPage;
	private List<DavResource> mList;
	private FrameLayout mFl_file_return;
	private TextView mTv_fule_path;
	public static RecyclerView mLv_ssk;
	private EditText editText;
	private RecycleRemoveAdapter mRecycleAdapter;
	private boolean isCopy;


	/**
	 * Maps a folder URL to the list last shown for it; RefreshUI fills it and onkeyBack reads it,
	 * so going up a level can skip a new request. No entry is removed while the activity lives.
	 */
	public Map<String, List<DavResource>> mCache = new HashMap<>();
	private TextView mTv_create;
	private TextView mTv_star;
	public static LinearLayout ll_filenull;
	private RelativeLayout rl_full;
	private LinearLayout ll_Uploads;
	private FrameLayout mFl_file_cancel;
	private String s_editeText;
	public static RemoveFileActivity instac;

	@Override
	public void findView() {

		setContentView(R.layout.activity_remove_file);
		mFl_file_return = (FrameLayout) findViewById(R.id.fl_file_return);
		mTv_fule_path = (TextView) findViewById(R.id.tv_fule_path);
		mLv_ssk = (RecyclerView) findViewById(R.id.recyclerView);
		mTv_create = (TextView) findViewById(R.id.tv_create);
		mTv_star = (TextView) findViewById(R.id.tv_star);
		ll_filenull = (LinearLayout) findViewById(R.id.ll_filenull);
		mFl_file_cancel = (FrameLayout) findViewById(R.id.fl_file_cancel);
		rl_full = (RelativeLayout) findViewById(R.id.rl_full);
		ll_Uploads = (LinearLayout) findViewById(R.id.ll_music_Uploads);
		if (LunarUtils.isArSetting(this)) {
			findViewById(R.id.iv_break).setBackgroundResource(R.mipmap.ico_break);
		}

		// The one flag decides both the confirm button's label and whether onClick copies or
		// moves; without the extra it moves.
		isCopy = getIntent().getBooleanExtra("isCOPY",false);
		mTv_star.setText(getResources().getString(isCopy ? R.string.ssk_tab_copy:R.string.remove));

		instac = RemoveFileActivity.this;
	}

	@Override
	public void initView() {
		mLv_ssk.setLayoutManager(new LinearLayoutManager(this));
		List<DavResource> list = new ArrayList<>();
		mRecycleAdapter = new RecycleRemoveAdapter(RemoveFileActivity.this, list);
		mLv_ssk.setAdapter(mRecycleAdapter);
	}

	@Override
	public void initData() {
		mDevice = getIntent().getStringExtra("device");
		mCurrentPage = getIntent().getStringExtra("current");
		// RootUrl and mUrl start equal, so a back press before any navigation closes the screen;
		// the first listing starts right after.
		RootUrl = RequestConstant.SuccessUrl + mDevice;
		mUrl = RequestConstant.SuccessUrl + mDevice;
		// THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
		// AsyncTasks on the default serial executor.
		new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void setButtonUI(boolean isVisiable) {
		if (isVisiable) {
			rl_full.setVisibility(View.VISIBLE);
			ll_Uploads.setVisibility(View.VISIBLE);
		} else {
			rl_full.setVisibility(View.GONE);
			ll_Uploads.setVisibility(View.GONE);
		}
	}


	/**
	 * Lists one folder per instance. onPreExecute titles the screen from mUrl rather than from
	 * url, so callers assign mUrl first; RefreshUI also caches under mUrl.
	 */
	public class RequestFileAll extends AsyncTask<Object, Object, Object> {
		Sardine mSardine;
		private List<DavResource> mResources;
		private final String url;
		private List<DavResource> tempList;
		private long timeMillis;

		public RequestFileAll(String url) {
			this.url = url;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSardine = SardineFactory.begin();
			showWaitingDialog(RemoveFileActivity.this);
			// mList is replaced before the fetch, so a click on the confirm or create button
			// during loading sees an empty list.
			mList = new ArrayList<>();
			mResources = new ArrayList<>();
			tempList = new ArrayList<>();
			setTitle(mUrl);
			//链接建立时间
			timeMillis = System.currentTimeMillis();

		}

		@Override
		protected Object doInBackground(Object[] params) {
			try {
				// If listFile throws, mResources keeps the empty list from onPreExecute and the
				// folder shows as empty.
				mResources = mSardine.listFile(new GetResourceListen() {
					@Override
					public void getResponse(StatusLine statusLine) {

					}
				}, url);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A fast reply is padded with a 300 ms sleep so the waiting dialog stays up a little
			// longer: a reply at 120 ms gives about 420 ms in all, while one at 600 ms is not
			// delayed.
			if (System.currentTimeMillis() - timeMillis < 500) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			// Only the entries after the first are treated as the folder's children.
			if (mResources.size() > 0) {
				mResources.remove(0); // 移除第一个元素
			}
			boolean isFirst = true;
			for (int i = 0; i < mResources.size(); i++) {
				DavResource mDavResource = mResources.get(i);
				// Only directories are kept, since only a folder can be a destination.
				if (mDavResource.isDirectory()) {

					// A directory whose href matches an entry being moved goes into tempList and
					// is dropped below, so a folder is never offered as its own destination.
					for (int j = 0; j < RequestConstant.mRemoveFile.size(); j++) {
						//判断文件是否已经移动位置
						if(RequestConstant.mRemoveFile.get(j).getHref().toString().equals(mDavResource.getHref().toString())){
							tempList.add(mDavResource);
							isFirst = false;
						}

					}
					mList.add(mDavResource);
				}
			}

			mList.removeAll(tempList);
			setButtonUI(true);
			try {

				// At the first internal disk's root with privacy space on, a built entry for the
				// private folder goes to position 0; the click listener knows it by that href and
				// position. If building it throws, the list is shown without it.
				if (url.equals(RequestConstant.SuccessUrl + "/sda1")) {
					if (RequestConstant.isPrivacySpace) {
						//生成隐私文件夹
						DavResource vipResource = new DavResource(
							RequestConstant.SuccessUrl + "/sda1" + "/.PrivateFolder",
							"Tue Dec 12 12:13:55 GMT+08:00 2017",
							"Tue Dec 12 12:13:55 GMT+08:00 2017",
							"httpd/unix-directory",
							0L);
						mList.add(0,vipResource);
					}
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			RefreshUI(url, mList);
			dismissWaitingDialog();

		}
	}

	@Override
	public void initListener() {
		mRecycleAdapter.setOnClickItemListener(new OnItemListener<DavResource>() {
			@Override
			public void onClickItem(DavResource mItem, int position) {
				// The private folder becomes the current folder only once its password is accepted.
				if (("" + mItem.getHref()).equals(RequestConstant.SuccessUrl + "/sda1/.PrivateFolder") && position == 0) {
					// An empty SuccessUrl means there is no server to ask, so the tap does
					// nothing.
					if(!"".equals(RequestConstant.SuccessUrl)){
						new GetPrivacyAsyncTask(RemoveFileActivity.this,RequestConstant.SuccessUrl).execute();
					}

				} else {

					// Assigning mUrl as well keeps the title and the cache key in step with the
					// folder being opened.
					String url = mUrl = "" + mItem.getHref();
					new RequestFileAll(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}

			@Override
			public void onLongClickItem(DavResource mItem, int position) {

			}
		});

		mFl_file_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onkeyBack();
			}
		});
		mTv_create.setOnClickListener(this);
		mTv_star.setOnClickListener(this);
		//关闭当前Activity
		mFl_file_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RemoveFileActivity.this.finish();

			}
		});
	}

	@Override
	public void onClick(View v) {
		// When showNoNetUI returns true, neither button does anything.
		if (showNoNetUI(RemoveFileActivity.this, true)) {
			return;
		}
		switch (v.getId()) {
			case R.id.tv_create:
				FileActionsUtils actions = new FileActionsUtils();
				actions.fileCreate(RemoveFileActivity.this, "Remove", mList, mUrl);
				break;
			case R.id.tv_star:
				DownloadUtils downUtils = new DownloadUtils();
				String text = "";
				// The text after "/webdav" is sent as the destination: a URL ending in
				// /webdav/sda1/My%20Docs becomes "/sda1/My Docs" after decoding. If mUrl lacks
				// SuccessUrl, the text stays empty.
				if (mUrl.contains(RequestConstant.SuccessUrl)) {
					String value[] = mUrl.split("/webdav");
					text = value[1];
				}
				try {
					text = URLDecoder.decode(text, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (isCopy) {
					downUtils.CopyFiltration(RemoveFileActivity.this, "SSKCopy", mList, RequestConstant.mRemoveFile, text);
				} else {
					downUtils.MoveFiltration(RemoveFileActivity.this, "SSKMove", mList, RequestConstant.mRemoveFile, text);
				}
				break;
			default:

				break;

		}
	}

	/**
	 * The screen finishes first. On success, the page named by mCurrentPage updates its adapter
	 * with url. The "current" extra must have been supplied, since equals is called on it.
	 */
	public void moveUpdate(boolean isSuccess,String url){
		finish();
		if(isSuccess) {
			if (mCurrentPage.equals("SSKDir")) {
				SSKCloudDirFile.instac.updateAdapter(-1, null, 2,url);
			} else {
				SSKCloudFile.instac.updateAdapter(-1,null, 2,url);
			}
		}else{
			ToastUtils.showShort(RemoveFileActivity.this,getResources().getString(R.string.remove_error));
		}
	}

	/**
	 * Sorts the list in place, then makes it mList, shows it and caches it under mUrl. At the root
	 * the private folder is lifted out first and put back on top, so sorting never moves it.
	 */
	public void RefreshUI(String url, List<DavResource> list) {

		DavResource privacyFolder = null;
		// The check uses mUrl, not the url parameter, so it relies on mUrl already naming the
		// folder being shown.
		if (mUrl.equals(RootUrl) && list.size() != 0) {
			if (list.get(0).getHref().toString().contains("/webdav/sda1/.PrivateFolder")) {
				privacyFolder = list.remove(0); //删除了PrivateFolder，所以后面还要把它添加进去。
			}
		}
		// The Chinese-locale collator compares display names by that locale's collation rules
		// instead of raw character codes.
		final Collator instance = Collator.getInstance(Locale.CHINA);
		//元素排序
		Collections.sort(list, new Comparator<DavResource>() {
			@Override
			public int compare(DavResource lhs, DavResource rhs) {
				return instance.compare(lhs.getChineseName(RemoveFileActivity.this,false), rhs.getChineseName(RemoveFileActivity.this,false));
			}
		});
		if(privacyFolder!=null) {
			list.add(0, privacyFolder);
		}
		mList = list;
		mRecycleAdapter.setData(list);
		//缓存
		mCache.put(mUrl, mList);

	}

	/**
	 * Adds a newly created folder, sorts and caches again through RefreshUI, then posts an
	 * EventBus event of the type that matches the opening page so it can show the folder too.
	 */
	public void creatFileUI(DavResource mResources) {
		mList.add(mResources);
		RefreshUI(mUrl, mList);
		if (mCurrentPage.equals("SSKDir")) {
			EventBus.getDefault().post(new FileUpdate.SSKDirUpdate(mUrl,mResources));
		} else {
			EventBus.getDefault().post(new FileUpdate.SSKCLoudUpdate(mUrl,mResources));
		}
	}

	/**
	 * 返回到上一个
	 */
	private void onkeyBack() {
		// 如果是最后一个返回主界面
		if (RootUrl == null || mUrl == null) {
			// With no root or current URL there is nothing to go up to, so back just closes the
			// screen.
			finish();
			return;
		} else if (RootUrl.equals(mUrl) || mUrl.equals(RequestConstant.SuccessUrl + "/sdb1")) {
			// At the device root or at the sdb1 root, back closes the screen, so browsing never
			// goes above a disk.
			finish();
			return;
		}
		// 返回上一级目录
		mUrl = FileUtils.getParentDir(mUrl);
		// On a cache hit the saved list is shown without a request; on a miss, for example a
		// parent never listed, the parent is fetched again.
		mList = mCache.get(mUrl);
		if (mList != null) {
			setTitle(mUrl);
			mRecycleAdapter.setData(mList);
		} else {
			new RequestFileAll(mUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The back key is consumed here, so it goes up one folder instead of closing the
			// activity at once.
			case KeyEvent.KEYCODE_BACK:
				onkeyBack();
				return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a readable path: SuccessUrl/sda2/photos gives "/" + ex_disk + "1/" +
	 * FileUtils.setTitle("photos") + "/". For sda1 the disk label is used and sdisSD is passed on
	 * for the later segments. For sdb1 the whole note is replaced by the u_disk label.
	 */
	public void setTitle(String url) {
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String note = "/";
		int num;
		boolean sdisSD = false;
		// A URL without SuccessUrl + "/" leaves the title as "/".
		if (url.contains(RequestConstant.SuccessUrl + "/")) {
			String value1[] = url.split(RequestConstant.SuccessUrl + "/");
			String path = value1[1];
			String value[] = path.split("/");
			for (int j = 0; j < value.length; j++) {
				if (j == 0) {
					num = 0;
					if (value[0].contains("sda")) {
						// sda1 is the internal disk, and sdaN for N above 1 is shown as external
						// disk N-1, so sda3 reads as external disk 2.
						num = getNum(value[0]);

						if (num == 1) {
							//第一个内置磁盘
							sdisSD = true;
							note += getResources().getString(R.string.disk) + "/";
						} else {
							//后面的外置磁盘
							note += getResources().getString(R.string.ex_disk) + (num - 1) + "/";
						}

					} else if (value[0].equals("sdb1")) {
						//U盘
						note = getResources().getString(R.string.u_disk) + "/";
					}

				} else {
					//非第一个
					String str = FileUtils.setTitle(this, value[j], sdisSD);
					note = note + str + "/";
				}
			}
		}
		int length = note.length();
		// Only the last 40 characters are kept, so in a deep path the innermost folders stay
		// visible.
		if (length >= 40) {
			note = note.substring(length - 40, length);
		}
		// Doubled slashes can come from segment labels that already end in "/", so they are
		// collapsed after trimming.
		note = note.replace("//", "/");
		mTv_fule_path.setText(note);
	}

	/**
	 * Removes every non-digit and parses what is left: "sda12" gives 12. A string with no digits
	 * leaves "" and Integer.valueOf throws NumberFormatException.
	 */
	public int getNum(String string) {
		// 过滤出字符串中的数字
		Pattern pattern = Pattern.compile("[^0-9]");
		Matcher matcher = pattern.matcher(string);
		// 将汉字和字母换成空串
		return Integer.valueOf(matcher.replaceAll("").trim());
	}

	/**
	 * The constructor shows the waiting dialog at once on the calling thread. The background step
	 * fetches the server's headers, and onPostExecute uses the "pwd" header to open the private
	 * folder, prompt for the password, or report that no password is set.
	 */
	public class GetPrivacyAsyncTask extends AsyncTask<Object, Object, Object> {

		private Sardine sardine;
		private Header[] headers;
		private String url;
		private Custom_input_dialog mInputDialog;
		private Context context;

		public GetPrivacyAsyncTask(Context context, String url) {
			this.context = context;
			this.url = url;
			sardine = SardineFactory.begin();
			showWaitingDialog(RemoveFileActivity.this);
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// On an IOException headers stays null, and onPostExecute only dismisses the
				// waiting dialog.
				headers = sardine.getPrivacyInfo(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			if (headers != null && headers.length > 0) {
				for (int i = 0; i < headers.length; i++) {
					if ("pwd".equals(headers[i].getName())) {
						// The server password is kept in the shared constant so the dialog's
						// confirm listener can check input against it later.
						RequestConstant.privacy_pwd = headers[i].getValue();
						if (!"".equals(RequestConstant.privacy_pwd)) {//服务器设置了隐私密码
							//获取客户端存存储的密码
							String clientPrivacyPwd = (String) SPUtils.getParam(RemoveFileActivity.this, "privacy_key", "");
							// A saved password that matches the server's opens the folder without
							// asking.
							if (!"".equals(clientPrivacyPwd) && RequestConstant.privacy_pwd.equals(clientPrivacyPwd)) {//客户端设置过密码
								//直接进入
								String url = mUrl = RequestConstant.SuccessUrl + "/sda1/.PrivateFolder";
								new RequestFileAll(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								//弹窗，输入密码。
								mInputDialog = new Custom_input_dialog(RemoveFileActivity.this);
								editText = (EditText) mInputDialog.getEditText();
								mInputDialog.setTitle(getResources().getString(R.string.activity_privacy_hint));
								editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
								editText.setText("");
								//设置光标所在位置
								editText.setSelection(0, editText.getText().length());
								editText.setFocusable(true);
								editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
									@Override
									public void onFocusChange(View v, boolean hasFocus) {
										if (hasFocus) {
											// Once the field gains focus, the dialog's window asks
											// for the soft keyboard to stay visible.
											mInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
										}
									}
								});
								mInputDialog.setOnNegativeListener();
								mInputDialog.setOnPositiveListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										s_editeText = editText.getText().toString().trim();
										// A wrong entry only shows a toast and leaves the dialog
										// open for another try. A correct one is saved under
										// privacy_key, so later taps skip the prompt; then the
										// folder is listed and the dialog closes.
										if (!RequestConstant.privacy_pwd.equals(s_editeText)) {
											ToastUtils.showShort(RemoveFileActivity.this, getResources().getString(R.string.pwd_error));
										} else {//密码正确
											SPUtils.setParam(RemoveFileActivity.this, "privacy_key", s_editeText);
											String url = mUrl = RequestConstant.SuccessUrl + "/sda1/.PrivateFolder";
											new RequestFileAll(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											mInputDialog.dismiss();
										}
									}
								});
								mInputDialog.show();
							}
						} else {//服务器没设置密码
							ToastUtils.showShort(RemoveFileActivity.this, getResources().getString(R.string.privacy_open_or_not));
						}
					}
				}
			}
			// The waiting dialog from the constructor is dismissed on every path, including when
			// no "pwd" header arrives.
			dismissWaitingDialog();
		}
	}

}
