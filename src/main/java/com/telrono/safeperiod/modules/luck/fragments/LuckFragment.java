/*
 * Hosts the horoscope screen: a tab indicator over a ViewPager whose pages come from a category
 * list. Each view creation starts a CategoryLoader through loadFromSource. onResult parses the
 * returned JSON array of id/name objects into NewsCategory records, hands them to the adapter made
 * in onCreate and refreshes the tabs. tabIndicator is only assigned in onCreateView, so onResult
 * relies on a view having been created.
 */
package com.telrono.safeperiod.modules.luck.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.StringUtils;
import com.alrinor.library.widgets.ToastUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseFragment;
import com.telrono.safeperiod.modules.luck.adapter.LuckPagerAdapter;
import com.telrono.safeperiod.modules.msg.model.NewsCategory;
import com.telrono.safeperiod.modules.msg.widgets.TabPageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星座运势首页
 */
public class LuckFragment extends BaseFragment {

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private LuckPagerAdapter pagerAdapter;

	/** 加载栏目 */
	@Override
	protected final void onLazyLoad() {
		loadFromSource(new CategoryLoader(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created once per fragment rather than per view, so the pages it holds
		// survive a view rebuild. The pages go to the activity's fragment manager (support-v4 r7
		// has no child fragment manager), placed in the pager by its id.
		pagerAdapter = new LuckPagerAdapter(getFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_luck, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);

		viewPager.setAdapter(pagerAdapter);

		tabIndicator.setViewPager(viewPager);
		// Page changes go to PageChangeListener, whose callbacks are all empty, so the indicator's
		// own handling is all that runs.
		tabIndicator.setOnPageChangeListener(new PageChangeListener(this));

		// A new CategoryLoader runs on every view creation, so a rebuilt view reads the category
		// list again.
		onLazyLoad(); //刷新栏目
		return rootView;
	}

	/** 加栏目载回调 */
	@Override
	public final void onResult(RequestResult result) {
		// Non-success results and empty messages are dropped without notice, and the tabs keep
		// whatever they showed before.
		if (result.getResultCode() != LoadState.SUCCESS) return;
		String json = result.getMessage();
		if (StringUtils.isEmpty(json)) return;
		try {
			ArrayList<NewsCategory> categories = new ArrayList<NewsCategory>();
			// Example: [{"id":"a","name":"b"}] yields one NewsCategory with id "a" and name "b"; a
			// missing id or name key, or an element that is not an object, throws JSONException
			// and leads to the toast.
			JSONArray array = new JSONArray(json);
			for (int index = 0; index < array.length(); index++) {
				JSONObject object = array.getJSONObject(index);
				NewsCategory category = new NewsCategory();
				category.id = object.getString("id");
				category.name = object.getString("name");
				categories.add(category);
			}
			// The whole list is built before setGroups, so a parse failure partway through leaves
			// the adapter unchanged.
			pagerAdapter.setGroups(categories);
			tabIndicator.notifyDataSetChanged();
			loading = true;
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast("栏目加载失败");
		}
	}
}
