/*
 * Searches files on the device by keyword and keeps a history of past keywords. initData loads
 * saved keywords from the xUtils database and shows them as clickable tags. A keyword can be
 * submitted by the keyboard search action, the search button or a tag tap. Each submission runs
 * addDate, which moves the keyword to the head of the history and saves it. It then runs
 * SearchFile, which fetches matches and a delete list off the main thread, reorders and sorts
 * them, and hands them to the adapter. updateAdapter and the EventBus handler updateImage remove
 * or replace rows after actions elsewhere. EventBus is registered in findView and unregistered in
 * onDestroy.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.SearchKeyInfo;
import com.elnenix.sskcloud.bean.eventbus.ImageDelete;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.GetResourceListen;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.Sardine;
import com.elnenix.sskcloud.sardie.de.aflx.sardine.SardineFactory;
import com.elnenix.sskcloud.ui.adapter.SearchAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.widght.FlowLayout;
import com.elnenix.sskcloud.utils.FileActionsUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ScreenUtils;
import com.elnenix.sskcloud.utils.SortUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.OnItemButtonListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.StatusLine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

	private FrameLayout mFl_file_return, mFl_file_delete,mFl_file_edite;
	private EditText mEt_text;
	private ScrollView mSl_loadsuccess;
	private FlowLayout mLl_starch_content;
	private TextView mTv_clearKey;

	public  FrameLayout mFl_start,mFl_null;

	private DbUtils db;
	/**
	 * Static, so it outlives a single activity instance. addDate mutates it in place and saves the
	 * whole list, and the clear-history button empties it.
	 */
	public static List<SearchKeyInfo> SearchKey;
	// 存放上次文件浏览的位置
	private HashMap<String, Bundle> scrolls = new HashMap<String, Bundle>();

    public RecyclerView mRecyclerView;
    private SearchAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	private List<DavResource> mResources;
	/**
	 * Set to the current activity in initData.
	 */
	public static SearchActivity instac;

	private String driveName;
	/**
	 * JSON text from DeleteList, written on the background thread and parsed in onPostExecute. It
	 * is not reset before each search, so a failed DeleteList call leaves the previous search's
	 * text in place.
	 */
	private String mDeleteList;

	@Override
	public void findView() {
		setContentView(R.layout.activity_search);
		mFl_file_return = (FrameLayout) findViewById(R.id.fl_file_return);
		mEt_text = (EditText) findViewById(R.id.et_text);
		mFl_file_edite = (FrameLayout) findViewById(R.id.fl_file_edite);
		mFl_start = (FrameLayout) findViewById(R.id.fl_start);
		mFl_null = (FrameLayout) findViewById(R.id.fl_null);
		mFl_file_delete = (FrameLayout) findViewById(R.id.fl_file_delete);

		mSl_loadsuccess = (ScrollView) findViewById(R.id.sl_loadsuccess);
		mLl_starch_content = (FlowLayout) findViewById(R.id.ll_starch_content);
		mTv_clearKey = (TextView) findViewById(R.id.tv_clearKey);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		if(LunarUtils.isArSetting(this)){
			((ImageView)findViewById(R.id.iv_break)).setImageResource(R.mipmap.ico_break);
			mEt_text.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		}

		// Passed to every SearchFile as its type argument.
		driveName = getIntent().getStringExtra("drive");
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		instac = this;

		initRecycler();

		mEt_text.setSelection(0, mEt_text.getText().length());

		if (db == null) {
			db = DbUtils.create(this);
		}
		try {
			// The query result is reversed before display. A null result is replaced by an empty
			// list, so the size check below sees zero.
			SearchKey = db.findAll(Selector.from(SearchKeyInfo.class));
            if(SearchKey == null){
                SearchKey = new ArrayList<SearchKeyInfo>();
            }else{
                Collections.reverse(SearchKey);
            }
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The history panel is shown only when at least one keyword is stored; otherwise the start
		// view is shown.
		if (SearchKey.size() > 0) {
			mSl_loadsuccess.setVisibility(View.VISIBLE);
			mFl_start.setVisibility(View.GONE);
			updateSearchWord(SearchKey);
		} else {
			mSl_loadsuccess.setVisibility(View.GONE);
			mFl_start.setVisibility(View.VISIBLE);
		}

		int padingleft_px = ScreenUtils.getValue("px", 50, 720, this);
		int paddingTop_px = ScreenUtils.getValue("px", 30, 720, this);
		int paddingRight_px = ScreenUtils.getValue("px", 50, 720, this);
		int paddingBottom_px = ScreenUtils.getValue("px", 30, 720, this);
		mLl_starch_content.setPadding(padingleft_px, paddingTop_px,
				paddingRight_px, paddingBottom_px);

	}

	/**
	 * 添加标签
	 */
	public void updateSearchWord(List<SearchKeyInfo> SearchKey) {
		// Adds one tag per keyword in list order. A tap fills the box, moves the keyword to the
		// head of the history and starts a search. Existing tags are not rebuilt by addDate.
		for (SearchKeyInfo keyInfo : SearchKey) {
			final String data = keyInfo.getName();

			TextView textView = new TextView(SearchActivity.this);
			textView.setText(data);
			textView.setBackgroundResource(R.drawable.btn_search_selector);
			textView.setTextColor(Color.parseColor("#8f9197"));
			int padingleft_px = ScreenUtils.getValue("px", 32, 720, this);
			int paddingTop_px = ScreenUtils.getValue("px", 24, 720, this);
			int paddingRight_px = ScreenUtils.getValue("px", 32, 720, this);
			int paddingBottom_px = ScreenUtils.getValue("px", 24, 720, this);
			textView.setPadding(padingleft_px, paddingTop_px, paddingRight_px,
					paddingBottom_px);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getValue("px", 28, 720, this));
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mEt_text.setText(data);
					mEt_text.setSelection(0, mEt_text.getText().length());
					addDate(data);
					new SearchFile(data, driveName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});
			mLl_starch_content.addView(textView);
		}
	}

	/**
	 * 搜索本地数据存储
	 *
	 * @param date
	 */
	public void addDate(String date) {
		mSl_loadsuccess.setVisibility(View.GONE);
		mFl_start.setVisibility(View.GONE);
		// Holds the index of the matching keyword, or -1 if absent. For example, with history [b,
		// a, c], searching "c" gives i = 2 and the list becomes [c, b, a]. Searching "d" instead
		// gives [d, b, a, c].
		int i = -1;

		// 遍历数据库取得已经搜索的词的位置
		for (int index = 0; index < SearchKey.size(); index++) {
			SearchKeyInfo keyInfo = SearchKey.get(index);
			if (keyInfo.getName().equals(date)) {
				i = index;
			}
		}
		// 当前输入词在数据库的位置

		if (i == -1) {
			// 未存储
			SearchKeyInfo newInfo = new SearchKeyInfo(date);
			// add在list的第一个位置
			SearchKey.add(0, newInfo);
		} else {
			SearchKeyInfo remove = SearchKey.remove(i);
			// add在list的第一个位置
			SearchKey.add(0, remove);
		}

		try {
			// Saves every entry, not just the changed one. A DbException is only printed, and the
			// in-memory order stays as updated.
			db.saveOrUpdateAll(SearchKey);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

    private void initRecycler() {

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Divider
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources()
                .getDrawable(R.drawable.divider)));
        // The initial empty list. SearchFile and updateImage later replace or edit mResources, and
        // the click listeners read the field, so they see the current list.
        mResources = new ArrayList<>();

        // 设置适配器
        mAdapter = new SearchAdapter(this,mResources);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnClickItemListener(new OnItemButtonListener<DavResource>() {
            @Override
            public void onClickItem(DavResource t, int i) {
                // Saves the list's scroll position under the tapped item's parent directory before
                // navigating away.
                String urlPath = t.getUrlPath();
                String parentDir = FileUtils.getParentDir(urlPath);
                computeScroll(parentDir);
                if (t.isDirectory()) {
                    String urlPath1 = t.getUrlPath();
                    JumpLogic.intoDirSSKCloud(SearchActivity.this, urlPath1);
                } else {
                    // 打开文件
                    String urlPath2 = t.getUrlPath();
                    String name = t.getName();
                    FileUtils fileUtils = new FileUtils();
                    fileUtils.openNetFile(SearchActivity.this, "SearchActivity", urlPath2, name, t.getContentLength(), mResources,0);
                }
            }

            @Override
            public void onLongClickItem(DavResource t, int i) {

            }

            // Keeps at most one row's action bar open: tapping the open row closes it, and tapping
            // another closes all rows first.
            @Override
            public void onButtonClick(DavResource t, int i) {
                // 只展开当前条目的操作栏
                if (t.isItemShow()) {
                    t.setItemShow(false);
                } else {
                    for (int k = 0; k < mResources.size(); k++) {
                        mResources.get(k).setItemShow(false);
                    }
                    t.setItemShow(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Publishes whether the list is moving through the static RequestConstant.isMoving
                // flag.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    RequestConstant.isMoving = false;
                }else{
                    RequestConstant.isMoving = true;
                }
            }
        });
        onScroll(mAdapter,mRecyclerView);
    }

    @Override
	public void initListener() {
		mEt_text.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});

		mEt_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				boolean isSend = false;
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						// The keyword is trimmed. A blank keyword shows a toast and starts no
						// search. Returning true consumes only the search action.
						String name = mEt_text.getText().toString().trim();
						if(name.length()>0){
							addDate(name);
							new SearchFile(name, driveName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							ToastUtils.showShort(SearchActivity.this,getResources().getString(R.string.intputkeys));
						}

						isSend = true;
						break;
				}
				return isSend;
			}
		});

		mFl_file_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the query and refocuses the box. The current results stay on screen.
				mEt_text.setText("");
				mEt_text.requestFocus();
			}
		});
		mFl_file_edite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = mEt_text.getText().toString().trim();
				if(name.length()>0){
					addDate(name);
					new SearchFile(name, driveName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					ToastUtils.showShort(SearchActivity.this,getResources().getString(R.string.intputkeys));
				}

			}
		});
		mFl_file_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTv_clearKey.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Drops the whole table rather than deleting rows. The in-memory keys and tags
					// are cleared and the history panel is hidden here.
					db.dropTable(SearchKeyInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Empties the in-memory history and tags after the table is dropped, even if
				// dropping failed.
				SearchKey.clear();
				mLl_starch_content.removeAllViews();
				mSl_loadsuccess.setVisibility(View.GONE);
				mFl_start.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * 强制隐藏输入法键盘
	 */
	public void dismissKeyboard() {
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) mEt_text.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 如果键盘开启状态则关闭键盘 开启状态则关闭
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * 进入目录,保存当前滑动状态
	 *
	 * @param parentDir
	 */
	public void computeScroll(String parentDir) {
		// top is the pixel offset of the first attached child, or 0 when there is none. index is
		// the first visible adapter position. Both are stored per directory in scrolls.
		int index, top;
		View c = mRecyclerView.getChildAt(0);
		top = c == null ? 0 : c.getTop();
		index = mLayoutManager.findFirstVisibleItemPosition();

		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putInt("top", top);
		scrolls.put(parentDir, bundle);


	}

	/**
	 * The keyword is URL-encoded once in the constructor. type is the drive name from the intent.
	 */
	public class SearchFile extends AsyncTask {
		private final String src;
		private Sardine mSardine;
		private List<DavResource> mList;
		private final String type;

		public SearchFile(String src, String type) {
			this.src = FileUtils.encodeUrl(src);
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The waiting dialog opened here is closed at the end of onPostExecute.
			showWaitingDialog(SearchActivity.this);
			mSardine = SardineFactory.begin();
			mList = new ArrayList<DavResource>();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			try {
				// If SearchFile throws, mList stays the empty list from onPreExecute and
				// DeleteList is skipped. A DeleteList failure is caught separately, so search
				// results are still shown.
				mList = mSardine.SearchFile(new GetResourceListen() {
					@Override
					public void getResponse(StatusLine status) {
					}
				}, RequestConstant.SuccessUrl, src, type);

                try {
                      mDeleteList = mSardine.DeleteList(new GetResourceListen() {
                        @Override
                        public void getResponse(StatusLine status) {
                        }
                    }, RequestConstant.SuccessUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			// The results are reordered only when there are results and non-empty delete-list
			// text.
			if(mList.size()>0){
				if(mDeleteList!=null&&!mDeleteList.isEmpty()){

					// Strips the object wrapper so the text parses as an array: {"file":["a","b"]}
					// becomes ["a","b"]. Every "}" in the text is removed, not just the last one.
					if(mDeleteList.contains("\"file\":")){
						mDeleteList= mDeleteList.replace("{\"file\":","");
						mDeleteList= mDeleteList.replace("}","");

					}

					List<String> deleteList = new ArrayList<String>();
					try {
						// Each array element's toString() becomes one entry. A JSONException
						// leaves mList in its search order.
						JSONArray array=new JSONArray(mDeleteList);
						for(int i=0;i<array.length();i++){
							deleteList.add(array.get(i).toString());
						}

						// The results are copied first because mList is cleared and then refilled
						// with the sortDeleteList result.
						if(deleteList.size()>0) {
							List<DavResource> davListTemp=new ArrayList<DavResource>();
							davListTemp.addAll(mList);
							int deleteSize=deleteList.size();
							int fileSize=davListTemp.size();
							mList.clear();
							mList.addAll(SortUtils.sortDeleteList(deleteList,davListTemp,deleteSize,fileSize));
						}


					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Replaces mResources with a new sorted list. The adapter is given that list, so later
			// edits to mResources reach it through setData.
			mResources=new FileActionsUtils().SortSearchFile(SearchActivity.this,mList);
			if(mAdapter==null){
				mAdapter=new SearchAdapter(SearchActivity.this,mResources);
				mRecyclerView.setAdapter(mAdapter);
			}else{
				mAdapter.setData(mResources);
			}

			dismissWaitingDialog();
		}
	}

	/**
	 * type 0 removes the row at position. type 1 hides the keyboard, replaces the row with t and
	 * shows the rename toast. Other type values change nothing.
	 */
	public void updateAdapter(int position, DavResource t, int type) {

		switch (type) {
			case 0:
				mResources.remove(position);
				mAdapter.setData(mResources);
				break;
			case 1:
				dismissKeyboard();
				mResources.remove(position);
				mResources.add(position, t);
				mAdapter.setData(mResources);
				ToastUtils.showShort(SearchActivity.this, getResources().getString(R.string.rename_ok));
				break;
		}
	}
	/**
	 * Runs on the main thread. It removes the first row whose URL equals the event's source URL
	 * and returns without change when none matches.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateImage(ImageDelete.SearchDeleteBigPhoto extra) {
		if(mResources!=null){
			int position=-1;
			for(int i=0;i< mResources.size();i++){
				if(mResources.get(i).getUrlPath().equals(extra.getSrcUrl())){
					position=i;
					break;
				}
			}
			if(position<0){
				return;
			}
			mResources.remove(position);
			if(mAdapter==null){
				mAdapter = new SearchAdapter(SearchActivity.this, mResources);
				mRecyclerView.setAdapter(mAdapter);
			}else{
				mAdapter.setData(mResources);
			}

		}
	}

}
