/*
 * Shows one news category as a pull-to-refresh list with a slide banner above it. A lazy load
 * checks the Tnews table for this category. With stored rows, it shows the ten newest non-slide
 * items and the stored slides, and it refreshes from the network once the refresh time has
 * expired; without stored rows, it posts a request. onResult parses the reply: page 1 replaces the
 * list and slides, saves them on a background thread and stamps the refresh time, while later
 * pages are appended. The inherited dataLoaded flag keeps only one load running at a time. The
 * loading flag marks that list data has been shown.
 */
package com.telrono.safeperiod.modules.msg.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.widgets.LoadListener;
import com.alrinor.library.widgets.RKLoadLayout;
import com.alrinor.library.widgets.RKXListView;
import com.alrinor.library.widgets.XListViewListener;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseFragment;
import com.telrono.safeperiod.base.SerializablePair;
import com.telrono.safeperiod.database.CategoryRefreshDao;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.database.NewsDao;
import com.telrono.safeperiod.database.NewsSaveTask;
import com.telrono.safeperiod.modules.msg.activities.MsgDetailActivity;
import com.telrono.safeperiod.modules.msg.adapters.NewsSlideAdapter;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.widgets.BannerView;
import com.telrono.safeperiod.widgets.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻列表界面
 */
public final class MsgListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, LoadListener, XListViewListener, OnBannerClickListener {

	// 类别,类别名
	private String categoryId;
	/**
	 * Prefix of the picker popup title; set by setCategories or restored from saved state.
	 */
	String categoryName;

	// 当前title
	private String subtitle;

	/**
	 * Set through setCategories, or from the saved state when the system recreates the fragment.
	 * onCreate and onCreateView call size() on it.
	 */
	ArrayList<NewsItem> categories;
	private ArrayList<NewsItem> slideItems;
	ArrayList<HashMap<String, Integer>> pageParams = new ArrayList<HashMap<String, Integer>>();
	/**
	 * Passed to CategoryRefreshDao.isRefreshExpired in onLazyLoad; being static, it is shared by
	 * every instance.
	 */
	private static int initialPage = 1;

	// 页号
	private int page = 1;

	/**
	 * Package-visible so RefreshReceiver can refresh it and scroll it to the top.
	 */
	RKXListView listView;
	private NewsSlideAdapter adapter;

	private RKLoadLayout loadLayout;
	private RelativeLayout categoryLayout;
	/**
	 * Kept so onDestroyView unregisters the same receiver that onCreateView registered; each new
	 * view registers a fresh one.
	 */
	private BroadcastReceiver refreshReceiver;
	// 右侧显示的类别选择名称
	TextView categoryText;

	/**
	 * 创建实例
	 */
	public static MsgListFragment newInstance(String id) {
		MsgListFragment fragment = new MsgListFragment();
		Bundle args = new Bundle();
		// onCreate reads the category id back from this "id" key, the same key onSaveInstanceState
		// writes.
		args.putString("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 显示幻灯片
	 * @param slides 幻灯片列表
	 */
	private void showSlides(ArrayList<NewsItem> slides) {
		// Kept so onCreateView can show the same slides again when the view is recreated.
		slideItems = slides;
		if (slides != null && slides.size() > 0) {
			// Found by tag, so repeated calls reuse one banner instead of adding another to the
			// slide container.
			BannerView banner = (BannerView) listView
					.findViewWithTag("slideItem");
			if (banner == null) {
				banner = new BannerView(getActivity());
				banner.setTag("slideItem");
				listView.getSlideContainer().addView(banner);
				banner.setListener(this);
			}
			// The banner shows each pair's key (title) and value (image address).
			for (NewsItem slide : slides) {
				slide.key = slide.title;
				slide.value = slide.iconUrl;
			}
			banner.setDatas(slides);
		} else {
			// Null or empty slides clear the whole slide container, banner included.
			listView.getSlideContainer().removeAllViews();
		}
	}

	@Override
	protected void onLazyLoad() {
		// The loading state is shown first; both the cached path and onResult replace it later.
		loadLayout.showState(LoadState.LOADING, loading);
		// 读取本地是否有数据
		Cursor cursor = DatabaseManager.getInstance().openDatabase().query(
				"Tnews", null, "cid = ?", new String[] { categoryId }, null, null, null);
		// Only whether any row exists for this cid matters here; the cursor and database are
		// closed before the real queries.
		boolean hasData = cursor.moveToNext();
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();

		if (hasData) {
			// While the cache is read, dataLoaded is held true so no second load starts; it is
			// cleared again after setListData.
			if (!dataLoaded) {
				dataLoaded = true;
				// 读取新闻内容列表
				Cursor newsCursor = DatabaseManager.getInstance().openDatabase().rawQuery(
						"SELECT * FROM Tnews WHERE cid=? AND isSlide<>1 ORDER BY publishTimeMillis DESC LIMIT 0,10",
						new String[] { categoryId });
				// The query excludes slide rows (isSlide<>1) and keeps the ten newest by
				// publishTimeMillis. Each row maps column by column to a NewsItem, with cid taken
				// from this fragment rather than from the row.
				ArrayList<NewsItem> list = new ArrayList<NewsItem>();
				while (newsCursor.moveToNext()) {
					NewsItem newsItem = new NewsItem();
					newsItem.mid = newsCursor.getString(newsCursor.getColumnIndex("mid"));
					newsItem.cid = categoryId;
					newsItem.title = newsCursor.getString(newsCursor.getColumnIndex("title"));
					newsItem.summary = newsCursor.getString(newsCursor.getColumnIndex("summary"));
					newsItem.iconUrl = newsCursor.getString(newsCursor.getColumnIndex("iconUrl"));
					newsItem.origin = newsCursor.getString(newsCursor.getColumnIndex("origin"));
					newsItem.publishTime = newsCursor.getString(newsCursor.getColumnIndex("publishTime"));
					newsItem.publishTimeMillis = newsCursor.getLong(newsCursor.getColumnIndex("publishTimeMillis"));
					newsItem.shareUrl = newsCursor.getString(newsCursor.getColumnIndex("shareUrl"));
					newsItem.commentNum = newsCursor.getInt(newsCursor.getColumnIndex("commentNum"));
					newsItem.readNum = newsCursor.getInt(newsCursor.getColumnIndex("readNum"));
					newsItem.body = newsCursor.getString(newsCursor.getColumnIndex("body"));
					list.add(newsItem);
				}
				newsCursor.close();
				DatabaseManager.getInstance().closeDatabase();
				// 载入幻灯片
				ArrayList<NewsItem> slides = NewsDao.getSlideList(categoryId);

				// 成功载入数据
				loadLayout.showState(LoadState.SUCCESS, loading);
				// Unlike onResult, which enables pull-up only when page < total, the cached path
				// enables it unconditionally.
				listView.setPullLoadEnable(true);
				setListData(list, slides);
				dataLoaded = false;
				// 设置刷新时间
				listView.setRefreshTime(CategoryRefreshDao
						.getRefreshTime(categoryId));
				// On expiry, the cached list stays on screen while autoRefresh asks the list to
				// refresh.
				if (CategoryRefreshDao.isRefreshExpired(categoryId,
						initialPage)) {
					listView.autoRefresh();
				}
				return;
			}
		} else {
			// 请求最新的新闻列表数据
			requestList();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments take priority over saved state for the category id.
		Bundle args = (getArguments() == null ? savedInstanceState
				: getArguments());
		if (args != null) {
			categoryId = args.getString("id");
		}
		adapter = new NewsSlideAdapter(getActivity());

		if (savedInstanceState != null) {
			subtitle = savedInstanceState.getString("subtitle");
			// Saved categories are used only when setCategories has not already supplied a list.
			if (categories == null) {
				categories = (ArrayList<NewsItem>) savedInstanceState.getSerializable("categories");
				categoryName = savedInstanceState.getString("categoryName");
			}
		}
		// With categories and no saved subtitle, the picker starts on 全部, which requestList maps
		// to the fragment's own category id.
		if (subtitle == null && categories.size() > 0) {
			subtitle = "全部";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_msg_list, container, false);

		// news list
		loadLayout = (RKLoadLayout) rootView.findViewById(R.id.loadLayout);
		loadLayout.setListener(this);

		listView = (RKXListView) rootView.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setRKXListViewListener(this);
		listView.setAdapter(adapter);

		// Once setListData has run, a recreated view shows the existing adapter content and slides
		// at once, with no loading state.
		if (loading) {
			loadLayout.setState(LoadState.SUCCESS);
			showSlides(slideItems);
		}

		// category picker
		categoryText = (TextView) rootView.findViewById(R.id.tv_category);
		categoryLayout = (RelativeLayout) rootView.findViewById(R.id.categoryLayout);
		View splitLine = rootView.findViewById(R.id.splitLine);

		// The picker row and split line are shown only when there are categories; otherwise they
		// keep the layout's default visibility.
		if (categories.size() > 0) {
			categoryLayout.setVisibility(View.VISIBLE);
			splitLine.setVisibility(View.VISIBLE);
			categoryText.setText(subtitle);
		}
		// The root view is passed on as the popup's container.
		categoryLayout.setOnClickListener(new CategoryPickListener(this, rootView));

		LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter refreshFilter = new IntentFilter();
		refreshFilter.addAction("android.intent.action.MSGFRAGMENT_BROADCAST");
		// Register refreshReceiver to refresh the list on broadcast
		refreshReceiver = new RefreshReceiver(this);
		// Registration is tied to the view's lifetime: it happens here and is undone in
		// onDestroyView.
		broadCastManager.registerReceiver(refreshReceiver, refreshFilter);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/** 跳转到新闻详情 */
		NewsItem news = (NewsItem) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
		// Detail screen receives the clicked item under the "news" extra, the same key the banner
		// callback uses.
		intent.putExtra("news", news);
		startActivity(intent);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the id lets onCreate recover the category when there are no arguments.
		outState.putString("id", categoryId);
		outState.putString("subtitle", subtitle);
		outState.putSerializable("categories", categories);
		outState.putString("categoryName", categoryName);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Only while no list data has been shown: RefreshRunnable runs tryLazyLoad 200 ms later on
		// this thread's handler.
		if (isVisibleToUser && !loading) {
			new Handler().postDelayed(new RefreshRunnable(this), 200);
		}
	}

	@Override
	public void onRetry() {
		// Retry from the failure state takes the same lazy-load path as becoming visible.
		tryLazyLoad();
	}

	/** 处理请求结果 */
	@Override
	public void onResult(RequestResult result) {
		// Cleared first so a new request can go out whatever the outcome.
		dataLoaded = false;
		boolean success = false;

		if (result.getResultCode() == LoadState.SUCCESS) {
			try {
				String json = result.getMessage();
				JSONObject root = new JSONObject(json);
				JSONObject data = root.getJSONObject("data");
				// total is compared with the page number, so it acts as a page count. For example,
				// with total 3, pages 1 and 2 keep pull-up on and page 3 turns it off.
				int total = data.getInt("total");
				// 如果有多页，则上拉加载可用
				if (page < total){
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				// 将arclist2(内容)转为NewsItem列表
				JSONArray jsonArr = data.getJSONArray("arclist2");
				ArrayList<NewsItem> list = new ArrayList<NewsItem>();
				// Each entry needs id, title, des, litpic and click; a missing key throws, and the
				// whole result counts as failed.
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonItem = jsonArr.getJSONObject(i);
					NewsItem newsItem = new NewsItem();
					newsItem.mid = jsonItem.getString("id");
					newsItem.cid = categoryId;
					newsItem.title = jsonItem.getString("title");
					newsItem.summary = jsonItem.getString("des");
					newsItem.iconUrl = jsonItem.getString("litpic");
					// 添加阅读量
					newsItem.readNum = jsonItem.getInt("click");
					list.add(newsItem);
				}

				// 保存的读取的数据
				// 首页刷新(保存幻灯片和首页列表)
				if (page == 1) {
					// 将arclist1（轮播）转为NewsItem列表
					JSONArray slideJsonArr = data.getJSONArray("arclist1");
					// Slides are read only with page 1; later pages ignore arclist1.
					ArrayList<NewsItem> slides = new ArrayList<NewsItem>();
					for (int i = 0; i < slideJsonArr.length(); i++) {
						JSONObject jsonItem = slideJsonArr.getJSONObject(i);
						NewsItem newsItem = new NewsItem();
						newsItem.mid = jsonItem.getString("id");
						newsItem.cid = categoryId;
						newsItem.title = jsonItem.getString("title");
						newsItem.iconUrl = jsonItem.getString("litpic");
						slides.add(newsItem);
					}
					// After the list is replaced, both lists are saved and the refresh time is
					// stamped, so the next lazy load finds this data in Tnews.
					setListData(list, slides);
					// 本地存储网络数据
					new Thread(new NewsSaveTask(list, slides,categoryId)).start();
					// 更新CategoryRefresh时间
					CategoryRefreshDao.updateRefreshTime(categoryId);
					listView.setRefreshTime(System.currentTimeMillis());
				} else {
					// Later pages append, so each successful pull-up grows the list by one page.
					adapter.addItems(list);
				}
				// Reached only when parsing and display finished without an exception.
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (success) {
			loadLayout.setState(LoadState.SUCCESS);
		} else {
			loadLayout.showState(LoadState.LOAD_FAIL, loading);
			// The page that failed to load is asked for again by the next pull-up.
			if (page > 1) {
				page--;
			}
		}
		// Stops the list's refresh or load-more indicator in both outcomes.
		listView.stopLoading();
		// Records the picker's title so onSaveInstanceState saves it and onCreateView restores it
		// as the picker text.
		subtitle = categoryText.getText().toString();
	}

	/** 设置列表数据(新闻列表和幻灯片) */
	private void setListData(ArrayList<NewsItem> items,
                             ArrayList<NewsItem> slides) {
		adapter.setItems(items);
		showSlides(slides);
		// onCreateView and setUserVisibleHint read this flag to tell whether data is already
		// shown.
		loading = true;
	}

	/** 请求数据 */
	private void requestList() {
		// Only one request runs at a time. dataLoaded stays set until onResult clears it,
		// so calls made in between send nothing.
		if (!dataLoaded) {
			dataLoaded = true;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("action", "getlist");
			// The picker text selects the typeid. A category whose title matches sends that
			// category's mid; 全部 or empty text sends categoryId; any other text that matches no
			// title sends no typeid. For example, text equal to categories[2].title sends
			// categories[2].mid.
			String title = categoryText.getText().toString();
			int i = 0;
			while (i < categories.size()) {
				if (title.equals(categories.get(i).title) && !title.equals("全部")) {
					params.put("typeid", categories.get(i).mid + "");
				}
				i++;
			}
            if (title.equals("全部") || title.equals("")) {
                params.put("typeid", String.valueOf(categoryId));
            }
			// Sends the current page, which onRefresh and onLoadMore adjust before calling.
			params.put("page", String.valueOf(page));
			// 条目是否加密
			params.put("isencrypt", "1");
			// 发出POST请求
			requestPost(params);
		}
	}

	/** 下拉刷新的回调 */
	@Override
	public void onRefresh() {
		// Page 1 makes onResult replace the list instead of appending to it. It is set only
		// when a request goes out, so a running load-more keeps its page.
		if (!dataLoaded) {
			page = 1;
			requestList();
		}
	}

	/** 上拉加载的回调 */
	@Override
	public void onLoadMore() {
		// Incremented before the request is sent, and only when one goes out; a failed load moves
		// it back. The result is appended to the adapter.
		if (!dataLoaded) {
			page++;
			requestList();
		}
	}

	/** 轮播条的回调 */
	@Override
	public void onItemClicked(SerializablePair item) {
		Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
		intent.putExtra("news", item);
		startActivity(intent);
	}

	// 设置类别
	public final void setCategories(ArrayList<NewsItem> categories,
                                    String categoryName) {
		// Stored as given; the list and its NewsItems are serialized into the saved state by
		// onSaveInstanceState.
		this.categories = categories;
		this.categoryName = categoryName;
	}

}
