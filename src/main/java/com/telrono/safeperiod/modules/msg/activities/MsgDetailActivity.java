/*
 * Shows one news article in a WebView and lets the user add it to the saved collection or remove
 * it. onCreate takes the NewsItem from the intent or the saved state, wires the views and calls
 * loadNews. loadNews uses the body already on the item, else the cached Tnews row, else the
 * collection row, else a network request whose answer arrives in onResult. Each path that finds a
 * body ends in renderDetail, which fills an HTML template and loads it into the WebView. The
 * collect button inserts or deletes the Tcollect row and sends a local broadcast.
 */
package com.telrono.safeperiod.modules.msg.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.AssetReader;
import com.alrinor.library.util.StringUtils;
import com.alrinor.library.widgets.LoadListener;
import com.alrinor.library.widgets.RKLoadLayout;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.database.CollectDao;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.database.NewsDao;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.modules.msg.model.PlainNewsItem;
import com.telrono.safeperiod.widgets.SaveImageDialog;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class MsgDetailActivity extends BaseActivity implements
        View.OnClickListener, LoadListener {
    private ImageButton collectButton;

    private RKLoadLayout loadLayout;

    /**
     * Replaced by the cached or collected copy during loading, and saved into the instance state
     * bundle under "news".
     */
    private NewsItem newsItem;

    Handler handler = new Handler(new MsgDetailHandler(this));

    /**
     * Read count of the item passed in at onCreate. It is kept apart because newsItem may later be
     * swapped for a copy read from the collection table, which does not fill readNum.
     */
    private int readNum;

    /**
     * Builds a new dialog on each call, starts loading the image at url into it and shows it.
     */
    public final void showImageDialog(String url) {
        SaveImageDialog saveImageDialog = new SaveImageDialog(this);
        saveImageDialog.loadImage(url);
        saveImageDialog.show();
    }

    private WebView webView;

    private void loadNews() {
        // The loading state is set first. renderDetail switches it to success, while the network
        // path leaves it loading until onResult runs.
        loadLayout.setState(LoadState.LOADING);
        if (newsItem.body != null) {
            renderDetail();
            return;
        }
        NewsItem item;
        // Articles not in the collection come from the news cache table, with a fallback to the
        // network when the cached body is empty.
        if (!CollectDao.isCollected(newsItem.mid)) {
            // 从新闻缓存表读取
            Cursor cursor = DatabaseManager.getInstance().openDatabase().query("Tnews", null, "mid = ?",
                    new String[] { newsItem.mid }, null, null, null);
            item = new NewsItem();
            // Each row overwrites the same item, so with several matching rows the last one wins.
            // With no rows the fields keep whatever a new NewsItem holds.
            while (cursor.moveToNext()) {
                item.mid = cursor.getString(cursor.getColumnIndex("mid"));
                item.cid = cursor.getString(cursor.getColumnIndex("cid"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.summary = cursor.getString(cursor.getColumnIndex("summary"));
                item.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                item.origin = cursor.getString(cursor.getColumnIndex("origin"));
                item.publishTime = cursor.getString(cursor.getColumnIndex("publishTime"));
                item.publishTimeMillis = cursor.getLong(cursor.getColumnIndex("publishTimeMillis"));
                item.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
                item.commentNum = cursor.getInt(cursor.getColumnIndex("commentNum"));
                item.readNum = cursor.getInt(cursor.getColumnIndex("readNum"));
                item.body = cursor.getString(cursor.getColumnIndex("body"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
            if (!StringUtils.isEmpty(item.body)) {
                newsItem = item;
                renderDetail();
            } else {
                // Parameters for the article request. Its reply is handled in onResult, which also
                // writes the result back into Tnews.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "getarc");
                params.put("id", newsItem.mid);
                params.put("isencrypt", "1");
                requestDefault(params);
            }
        } else {
            // 从收藏表读取
            Cursor cursor = DatabaseManager.getInstance().openDatabase().query("Tcollect", null, "mid=?",
                    new String[] { newsItem.mid }, null, null, null);
            // Only the first matching collection row is read. Its isnews column picks between
            // NewsItem and PlainNewsItem.
            if (cursor.moveToNext()) {
                boolean isNews = cursor.getInt(cursor.getColumnIndex("isnews")) == 1;
                if (isNews) {
                    item = new NewsItem();
                } else {
                    item = new PlainNewsItem();
                }
                item.mid = cursor.getString(cursor.getColumnIndex("mid"));
                item.cid = cursor.getString(cursor.getColumnIndex("cid"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.iconUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
                item.shareUrl = cursor.getString(cursor.getColumnIndex("shareurl"));
                item.commentNum = cursor.getInt(cursor.getColumnIndex("commentnum"));
                item.summary = cursor.getString(cursor.getColumnIndex("summary"));
                item.body = cursor.getString(cursor.getColumnIndex("body"));
                item.origin = cursor.getString(cursor.getColumnIndex("origin"));
                item.publishTime = cursor.getString(cursor.getColumnIndex("publictime"));
                item.isNews = isNews;
            } else {
                item = null;
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
            newsItem = item;
            renderDetail();
        }
    }

    private void renderDetail() {
        loadLayout.setState(LoadState.SUCCESS);
        try {
            // The template must contain the placeholders #title#, #from#, #date# and #body#, and
            // each one is replaced with the matching article field.
            String html = AssetReader.readAsset("msgDetailTemplet.html", this);
            // In the body, every <img gets an onClick that passes its src to the JavaScript object
            // named obj, which onCreate registers. Every text starting with <a, including tags
            // such as <abbr, becomes <sb, so anchors no longer act as links.
            html = html.replace("#title#", newsItem.title).replace("#from#",
                    newsItem.origin)
                    .replace("#date#", newsItem.publishTime)
                    .replace("#body#", newsItem.body.replace("<img", "<img onClick=\"window.obj.imageLoad(this.src)\"").replace("<a", "<sb"));
            // With a null base URL, relative links and images in the body have no base to resolve
            // against.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            // The collect button is shown only after the template was read. An IOException leaves
            // its visibility unchanged.
            collectButton.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRetry() {
        loadNews();
    }

    @Override
    public final void onResult(RequestResult result) {
        if (result.getResultCode() == LoadState.SUCCESS) {
            loadLayout.setState(LoadState.SUCCESS);
            try {
                JSONObject object = new JSONObject(result.getMessage())
                        .getJSONObject("data");
                newsItem.title = object.getString("title");
                newsItem.body = object.getString("body");
                newsItem.origin = object.getString("source");
                // The server date is in seconds. Multiplying by 1000 gives milliseconds (1500
                // becomes 1500000), which are then formatted as year/month/day in the device time
                // zone.
                long date = object.getLong("date");
                DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date * 1000L);
                newsItem.publishTime = format.format(calendar.getTime());
                // 更新
                DatabaseManager
                        .getInstance()
                        .openDatabase()
                        .update("Tnews", NewsDao.toContentValues(newsItem),
                                "mid = ?", new String[] { newsItem.mid });
                // Closes the database opened for the update just above. The refreshed Tnews row
                // lets the next opening of this article skip the network.
                DatabaseManager.getInstance().closeDatabase();
                renderDetail();
            } catch (Exception e) {
                // Any parse or database error, such as a missing "data" key, switches the layout
                // to the failure view.
                loadLayout.setState(LoadState.LOAD_FAIL);
                e.printStackTrace();
            }
        } else {
            // Non-success codes are handed to the load layout as they are, so result codes and
            // LoadState values must share meanings.
            loadLayout.setState(result.getResultCode());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_collect:
                // The button's selected state mirrors whether the article is in the collection, so
                // it decides between delete and insert.
                if (collectButton.isSelected()) {
                    CollectDao.removeCollect(newsItem.mid);
                } else {
                    // Restores the read count captured in onCreate before saving, since a copy
                    // loaded from the collection table carries none.
                    newsItem.readNum = readNum;
                    SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
                    ContentValues values = new ContentValues();
                    values.put("mid", newsItem.mid);
                    values.put("cid", newsItem.cid);
                    values.put("title", newsItem.title);
                    values.put("iconurl", newsItem.iconUrl);
                    values.put("shareurl", newsItem.shareUrl);
                    values.put("commentnum", newsItem.commentNum);
                    values.put("readnum", newsItem.readNum);
                    values.put("summary", newsItem.summary);
                    values.put("body", newsItem.body);
                    values.put("origin", newsItem.origin);
                    values.put("publictime", newsItem.publishTime);
                    values.put("isnews", newsItem.isNews ? 1 : 0);
                    database.insert("Tcollect", null, values);
                    DatabaseManager.getInstance().closeDatabase();
                }
                // Toggled after the database change so the button matches the table.
                collectButton.setSelected(!collectButton.isSelected());
                // Notifies local receivers registered for this action that the collection changed.
                LocalBroadcastManager
                        .getInstance(MsgDetailActivity.this)
                        .sendBroadcast(
                                new Intent(
                                        "android.intent.action.SEARCH_BROADCAST"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2130903089);
        enableSwipeBack();
        RelativeLayout adLayout = (RelativeLayout) findViewById(2131165377);
        AdView adView = new AdView(this);
        adView.setListener(new MsgAdListener(this));
        adLayout.addView(adView);
        // The intent extra wins. The saved bundle is used only when the intent carries no item.
        newsItem = (NewsItem) this.getIntent().getSerializableExtra("news");
        if (newsItem == null && savedInstanceState != null) {
            newsItem = (NewsItem) savedInstanceState.getSerializable("news");
        }
        if (newsItem != null) {
            // Captured before loadNews can replace newsItem with a stored copy.
            readNum = newsItem.readNum;
            findViewById(R.id.btn_back).setOnClickListener(this);
            collectButton = (ImageButton) findViewById(R.id.btn_collect);
            collectButton.setOnClickListener(this);
            if (CollectDao.isCollected(newsItem.mid)) {
                collectButton.setSelected(true);
            }
            loadLayout = (RKLoadLayout) findViewById(R.id.headline_loadlayout);
            loadLayout.setListener(this);
            webView = (WebView) findViewById(R.id.webview);
            WebSettings setting = webView.getSettings();
            // JavaScript and the interface named obj are both needed for the img onClick handlers
            // that renderDetail injects.
            setting.setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new ImageJsInterface(this), "obj");
            loadNews();
        } else {
            // Without an item there is nothing to show, so the activity closes.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate only when the intent has no "news" extra. Because it carries any
        // loaded body, loadNews can then render at once.
        outState.putSerializable("news", newsItem);
    }
}
