/*
 * Shows news channels as tabs over a ViewPager, with a search button. Each time the view is
 * created, the pager and tab indicator are wired to the adapter kept from onCreate, and onLazyLoad
 * starts a category load through loadFromSource with a CategoryLoader. onResult turns a successful
 * response into NewsCategory objects with their article lists, hands them to the pager adapter and
 * refreshes the tabs.
 */
package com.telrono.safeperiod.modules.msg.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.StringUtils;
import com.alrinor.library.widgets.ToastUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseFragment;
import com.telrono.safeperiod.modules.msg.adapters.NewsPagerAdapter;
import com.telrono.safeperiod.modules.msg.model.NewsCategory;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.modules.msg.widgets.TabPageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯界面
 */
public class MsgFragment extends BaseFragment {
    private NewsPagerAdapter pagerAdapter;
    /**
     * Both views are replaced on each onCreateView and belong only to the current view.
     */
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;

    /**
     * Any result code other than SUCCESS, or an empty message, changes nothing and shows no error.
     */
    @Override
    public final void onResult(RequestResult requestResult) {
        // 加载栏目
        if (requestResult.getResultCode() == LoadState.SUCCESS) {
            String data = requestResult.getMessage();
            if (!StringUtils.isEmpty(data)) {
                try {
                    ArrayList<NewsCategory> newsCategories = new ArrayList<NewsCategory>();
                    // Expects a top-level array such as
                    // [{"id":"3","name":"x","data2":[{"id":"17","name":"y"}]}]; each object
                    // becomes one tab.
                    JSONArray categoryArray = new JSONArray(data);
                    for (int i = 0; i < categoryArray.length(); ++i) {
                        JSONObject categoryObj = categoryArray.getJSONObject(i);
                        NewsCategory category = new NewsCategory();
                        category.id = categoryObj.getString("id");
                        category.name = categoryObj.getString("name");
                        JSONArray newsArray = categoryObj.getJSONArray("data2");
                        ArrayList<NewsItem> items = new ArrayList<NewsItem>();
                        for (int j = 0; j < newsArray.length(); ++j) {
                            NewsItem item = new NewsItem();
                            JSONObject newsObj = newsArray.getJSONObject(j);
                            item.mid = newsObj.getString("id");
                            // Titles here come from each entry's name key, whereas search results
                            // read title.
                            item.title = newsObj.getString("name");
                            items.add(item);
                        }
                        category.items = items;
                        newsCategories.add(category);
                    }
                    // The whole list is built before this call, so a JSONException partway through
                    // leaves the adapter's earlier channels in place.
                    pagerAdapter.setChannels(newsCategories);
                    // The indicator builds its tabs from the pager's adapter, so it is refreshed
                    // after setChannels.
                    tabIndicator.notifyDataSetChanged();
                    // Set only after a full parse; loading is a field inherited from BaseFragment.
                    loading = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only JSON errors are caught here; a fixed toast is shown and the tabs keep
                    // their earlier state.
                    ToastUtils.showToast("\u680f\u76ee\u52a0\u8f7d\u5931\u8d25");
                }
            }
        }
    }

    /** Called on every page change; the indicator already marks the selected tab. */
    static void selectTab() {
    }

    @Override
    protected final void onLazyLoad() {
        loadFromSource(new CategoryLoader(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment, not per view, so it outlives view recreation. Support
        // library r7 has no child fragment manager, so the pages go to the activity's manager.
        pagerAdapter = new NewsPagerAdapter(getFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news,
                container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabIndicator = (TabPageIndicator) rootView
                .findViewById(R.id.tabIndicator);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new PageChangeListener(this));
        ImageView searchButton = (ImageView) rootView
                .findViewById(R.id.newsSearchButton);
        searchButton.setOnClickListener(new SearchClickListener(this));
        // Called directly on every view creation, so coming back to the fragment reloads the
        // channel list.
        onLazyLoad();

        return rootView;
    }
}
