/*
 * Shows one horoscope page for one category and for the zodiac sign chosen in settings. onLazyLoad
 * resolves the sign, then shows rows from the local Tlucks table when any exist for that category
 * and sign. It asks the server when no row exists or when the stored refresh time is past
 * cacheHours. onResult turns the server JSON into one NewsItem, shows it, saves it on a background
 * thread and records the refresh time. Loads run on each view creation, on retry from the load
 * layout, and when ReloadReceiver gets its local broadcast.
 */
package com.telrono.safeperiod.modules.luck.fragments;

import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.widgets.LoadListener;
import com.alrinor.library.widgets.RKLoadLayout;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseFragment;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.database.LuckCategoryRefreshDao;
import com.telrono.safeperiod.database.LuckSaveTask;
import com.telrono.safeperiod.modules.luck.adapter.LuckListAdapter;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.setting.SettingPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 星座运势分页
 */
public final class LuckPageFragment extends BaseFragment implements LoadListener {

	/** Hours before the cached page counts as expired. */
	private static int cacheHours = 2;
	private RKLoadLayout loadLayout;
	private ListView listView;
	private LuckListAdapter listAdapter;
	/** 栏目ID */
	private String categoryId;
	/** 当前星座 */
	private String zodiac;
	/**
	 * Created and registered in onCreateView and unregistered in onDestroyView, so each view gets
	 * its own receiver.
	 */
	private ReloadReceiver reloadReceiver;

	/** 创建新实例 */
	public static LuckPageFragment newInstance(String categoryId) {
		// The id is stored in the arguments under "id", which onCreate reads back in preference to
		// saved state.
		LuckPageFragment fragment = new LuckPageFragment();
		Bundle args = new Bundle();
		args.putString("id", categoryId);
		fragment.setArguments(args);
		return fragment;
	}

	/** 设置列表分页数据源 */
	private void setItems(ArrayList<NewsItem> items) {
		this.listAdapter.setItems(items);
		// The inherited loading flag set here is later passed to showState, and it makes
		// onCreateView start a rebuilt view in SUCCESS.
		loading = true;
	}

	/** 从远端加载数据 */
	private void loadRemote() {
		// dataLoaded works as an in-flight guard, so only one request runs at a time. It is
		// cleared when onResult runs, whatever the outcome.
		if (!this.dataLoaded) {
			this.dataLoaded = true;
			HashMap<String, String> params = new HashMap<String, String>();
			// The category id is sent as the action value; String.valueOf turns a null id into the
			// text "null" rather than throwing.
			params.put("action", String.valueOf(this.categoryId));
			params.put("xingzuo", this.zodiac);
			params.put("isencrypt", "1");	//表示加密解密方式
			requestPost(params);
		}
	}

	/** 加载失败重试回调 */
	@Override
	public final void onRetry() {
		// Retry repeats the full lazy load, so a page with cached rows shows them again before any
		// remote request.
		onLazyLoad();
	}

	/** 加载数据回调 */
	@Override
	public final void onResult(RequestResult result) {
		this.dataLoaded = false;
		if (result.getResultCode() == LoadState.SUCCESS) {
			try {
				String msg = result.getMessage();
				JSONObject root = new JSONObject(msg);
				// Every category needs a data object; any missing key throws and ends in the
				// LOAD_FAIL state below.
				JSONObject jdata = root.getJSONObject("data");
				ArrayList<NewsItem> items = new ArrayList<NewsItem>();
				NewsItem item = new NewsItem();
				// The category id decides the fields read: gettoday and gettomorrow also read an
				// info object for title, date and picture; getweek and getnextweek read qz and zn;
				// any other id reads zt, xx and ky, with ky stored in luckZn. Example: "getweek"
				// fills luckQz, luckZn and the four shared fields below.
				if (String.valueOf(this.categoryId).equals("gettoday")
						|| String.valueOf(this.categoryId).equals("gettomorrow")) {
					
					JSONObject jinfo = root.getJSONObject("info");
					item.title = jinfo.getString("name");
					item.publishTime = jinfo.getString("date");
					item.iconUrl = jinfo.getString("pic");
					
					item.luckZh = jdata.getString("zh");
					item.luckYs = jdata.getString("ys");
					item.luckSz = jdata.getString("sz");
					item.luckXz = jdata.getString("xz");
					item.luckGs = jdata.getString("gs");
				} else if (String.valueOf(this.categoryId).equals("getweek") 
						|| String.valueOf(this.categoryId).equals("getnextweek")) {
					item.luckQz = jdata.getString("qz");
					item.luckZn = jdata.getString("zn");
				} else {
					item.luckZt = jdata.getString("zt");
					item.luckXx = jdata.getString("xx");
					item.luckZn = jdata.getString("ky");
				}
				item.mid = this.zodiac;
				item.cid = this.categoryId;
				// These four keys are read for every category, so the response fails as a whole if
				// any is absent.
				item.luckAq = jdata.getString("aq");
				item.luckGz = jdata.getString("gz");
				item.luckCy = jdata.getString("cy");
				item.luckJk = jdata.getString("jk");
				items.add(item);

				// The list always holds exactly one item built from the response.
				setItems(items);
				
				//后台异步缓存到本地
				new Thread(new LuckSaveTask(items, this.categoryId)).start();
				// Recording the refresh time restarts the window that onLazyLoad checks through
				// isRefreshExpired.
				LuckCategoryRefreshDao.updateRefreshTime(this.categoryId, this.zodiac);
				
				loadLayout.setState(LoadState.SUCCESS);
				// Returning skips the LOAD_FAIL call below.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached for non-success codes and for any exception while parsing or showing the
		// response.
		loadLayout.showState(LoadState.LOAD_FAIL, loading);
	}

	/** 加载列表分页数据 */
	@Override
	protected final void onLazyLoad() {
		loadLayout.showState(LoadState.LOADING, loading);
		// The sign is read from settings on every load, so a changed setting applies on the next
		// load; the stored constellation must be a valid index into the constellations array, or
		// this throws.
		this.zodiac = getActivity().getResources().getStringArray(R.array.constellations)
				[SettingPrefs.getInstance(getActivity()).getConstellation()];
		//检查缓存
		if (isCached(this.categoryId, this.zodiac)) {
			// While a remote request is in flight, dataLoaded is set, so a cached reload is
			// skipped entirely, including the expiry check.
			if (dataLoaded) return;
			dataLoaded = true;
			//读缓存
			ArrayList<NewsItem> items = loadLocal(this.categoryId, this.zodiac);
			loadLayout.showState(LoadState.SUCCESS, loading);
			setItems(items);
			// Cleared before the expiry check because loadRemote only sends a request when
			// dataLoaded is false.
			dataLoaded = false;
			//缓存过期时从远端加载
			if(LuckCategoryRefreshDao.isRefreshExpired(this.categoryId, this.zodiac, cacheHours)) {
				loadRemote();
			}
		} else {
			loadRemote();
		}
	}

	/** 检查「categoryId、zodiac」是否已有缓存 */
	private boolean isCached(String categoryId, String zodiac) {
		// Only whether a row exists for this cid and mid matters, so the first moveToNext is the
		// answer.
		Cursor cursor = DatabaseManager.getInstance().openDatabase()
				.query("Tlucks", null, "cid = ? and mid = ?",
						new String[] { categoryId, zodiac }, null, null, null);
		boolean cached = cursor.moveToNext();
		cursor.close();
		// Each openDatabase is paired with closeDatabase once the cursor is closed; loadLocal
		// follows the same order.
		DatabaseManager.getInstance().closeDatabase();
		return cached;
	}

	/** 读取本地缓存数据 */
	private ArrayList<NewsItem> loadLocal(String categoryId, String zodiac) {
		Cursor cursor = DatabaseManager.getInstance().openDatabase()
				.query("Tlucks", null, "cid = ? and mid = ?", new String[] { categoryId, zodiac },
						null, null, null);
		ArrayList<NewsItem> items = new ArrayList<NewsItem>();
		while (cursor.moveToNext()) {
			NewsItem item = new NewsItem();
			// Every column is read whatever the category, so fields a category never fills come
			// back as whatever the row holds.
			item.mid = cursor.getString(cursor.getColumnIndex("mid"));
			// cid is taken from the argument rather than the row, since the query already fixed
			// it.
			item.cid = categoryId;
			item.title = cursor.getString(cursor.getColumnIndex("title"));
			item.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
			item.publishTime = cursor.getString(cursor.getColumnIndex("publishTime"));
			
			item.luckZh = cursor.getString(cursor.getColumnIndex("luck_zh"));
			item.luckAq = cursor.getString(cursor.getColumnIndex("luck_aq"));
			item.luckYs = cursor.getString(cursor.getColumnIndex("luck_ys"));
			item.luckSz = cursor.getString(cursor.getColumnIndex("luck_sz"));
			item.luckXz = cursor.getString(cursor.getColumnIndex("luck_xz"));
			item.luckGs = cursor.getString(cursor.getColumnIndex("luck_gs"));
			item.luckGz = cursor.getString(cursor.getColumnIndex("luck_gz"));
			item.luckCy = cursor.getString(cursor.getColumnIndex("luck_cy"));
			item.luckJk = cursor.getString(cursor.getColumnIndex("luck_jk"));
			
			item.luckQz = cursor.getString(cursor.getColumnIndex("luck_qz"));
			item.luckZn = cursor.getString(cursor.getColumnIndex("luck_zn"));
			
			item.luckZt = cursor.getString(cursor.getColumnIndex("luck_zt"));
			item.luckXx = cursor.getString(cursor.getColumnIndex("luck_xx"));
			
			items.add(item);
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return items;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments from newInstance take precedence over the saved bundle; saved state is used
		// only when no arguments are set.
		if (getArguments() != null) {
			savedInstanceState = getArguments();
		}
		if (savedInstanceState != null) {
			this.categoryId = savedInstanceState.getString("id");
		}
		this.listAdapter = new LuckListAdapter(getActivity());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_luck_page, container, false);
		loadLayout = (RKLoadLayout) rootView.findViewById(R.id.loadlayout);
		loadLayout.setListener(this);
		listView = (ListView) rootView.findViewById(R.id.listview);
		// Only API levels above 11 take this branch; setLayerType itself first appeared in API 11.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		listView.setAdapter(this.listAdapter);
		// When items were set on an earlier view, the adapter still holds them, so the layout
		// starts in SUCCESS.
		if (this.loading)
			loadLayout.setState(LoadState.SUCCESS);
		
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter broadcastFilter = new IntentFilter();
		// Registered with LocalBroadcastManager, so only broadcasts sent through it within this
		// process reach ReloadReceiver.
		broadcastFilter.addAction("android.intent.action.XINGZUO_BROADCAST");
		reloadReceiver = new ReloadReceiver(this);
		localBroadcastManager.registerReceiver(reloadReceiver, broadcastFilter);
		
		onLazyLoad(); // 刷新数据
		return rootView;
	}

	@Override
	public final void onDestroyView() {
		// Unregisters the receiver made for this view so a destroyed view no longer triggers
		// loads.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
		super.onDestroyView();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the id for recreation; onCreate reads it only when arguments are absent.
		outState.putString("id", this.categoryId);
	}
}
