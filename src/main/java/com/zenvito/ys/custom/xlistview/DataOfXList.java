/*
 * Fetches a news list on a background thread and records the fetch time per type in the "news"
 * preferences. It then hands control to a Handler, which fills the XListView with the first
 * loadCount items. Refresh fetches again, while load-more only raises loadCount by 15 and
 * re-slices the cached allList. start must run first because it sets newsMessage, which the fetch
 * thread writes to. After each completed load, mainHandler receives message 0.
 */
package com.zenvito.ys.custom.xlistview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.zenvito.ys.data.NewsBean;
import com.zenvito.ys.data.parse.ParseXml;
import com.zenvito.ys.function.JXParameter;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.ys.function.adapter.NewsAdapter;
import com.zenvito.zhiyeyaoshi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 为XListView加载数据
 */
public class DataOfXList {

    private Context context;
    private String url;
    private XListView mListView;

    private String type;
    private NewsAdapter adapter;
    private Handler mainHandler;
    /**
     * The adapter holds this same list instance, so clearing and refilling it, then calling
     * notifyDataSetChanged, updates the rows.
     */
    private List<NewsBean> list = new ArrayList<NewsBean>();
    /**
     * The full result of the last fetch. It stays null until a fetch completes.
     */
    private List<NewsBean> allList;
    /**
     * Number of rows shown. It grows by 15 per load-more and is capped at allList's size in
     * addData.
     */
    private int loadCount = 15;

    /**
     * 时间缓存
     */
    private SharedPreferences newsMessage;

    public DataOfXList(Context context, String url, XListView mListView,
            String type, Handler mainHandler) {

        this.context = context;
        this.url = url;
        this.mListView = mListView;
        this.type = type;
        this.mainHandler = mainHandler;
    }

    public void start() {

        newsMessage = context.getSharedPreferences("news", Context.MODE_PRIVATE);
        // The key is per type, so each news type keeps its own refresh time.
        String time = newsMessage.getString(type + "_time", "");
        if (0 < time.length()) {
            this.mListView.setRefreshTime(time);
        }
        loadData();
        this.mListView.setPullLoadEnable(true);
        this.mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

                mListView.stopRefresh();
                mListView.stopLoadMore();
                loadData();
            }

            @Override
            public void onLoadMore() {

                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Example: 15 becomes 30, and the next 15 rows come from the cached allList
                // without a new fetch.
                loadCount += 15;
                addData();
            }
        });
    }

    /**
     * 加载更新新闻数据
     */
    private void loadData() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                // This runs off the handler's thread, and its result can be null, which addData
                // checks for.
                allList = ParseXml.getNewsXmlInfo(url);
                SimpleDateFormat f = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String date = f.format(new Date());
                SharedPreferences.Editor editor = newsMessage.edit();
                editor.putString(type + "_time", date);
                editor.commit();
                // Posting back lets addData and the list updates run on the handler's thread
                // rather than this worker thread.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 0:
                mListView.setRefreshTime(newsMessage.getString(type + "_time",
                        ""));
                addData();
                mainHandler.sendEmptyMessage(0);
                break;
            }
        }
    };

    /**
     * 更新新闻列表数据
     */
    private void addData() {

        // Nothing fetched yet (load-more before the first load ends) or the fetch failed: the
        // shown rows stay, and a raised loadCount applies once a load arrives.
        if (allList == null) {
            return;
        }
        // Example: with 40 items and loadCount 45, loadCount becomes 40. The next load-more gives
        // 55, which is capped again.
        if (loadCount > allList.size()) {
            loadCount = allList.size();
        }
        list.clear();
        for (int i = 0; i < loadCount; i++) {
            list.add(allList.get(i));
        }
        // The first call creates the adapter, divider and click listener. Later calls only
        // refresh.
        if (this.adapter == null) {
            this.adapter = new NewsAdapter(context, list, mListView);
            this.mListView.setAdapter(adapter);
            this.mListView.setDivider(context.getResources().getDrawable(
                    R.drawable.shape_list_divider));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {

                    Intent intent = new Intent(context, WebpageActivity.class);
                    Bundle bundle = new Bundle();
                    // Click positions are one ahead of list indexes, so position 1 opens element
                    // 0.
                    NewsBean news = list.get(position - 1);
                    // The selected item's fields are passed to WebpageActivity in a bundle under
                    // the "data" extra.
                    bundle.putInt("type", JXParameter.URL_TYPE_NEWS);
                    bundle.putString("title", news.getType());
                    bundle.putString("contentUrl", news.getContentUrl());
                    bundle.putString("imageUrl", news.getImageUrl());
                    bundle.putString("subject", news.getSubject());
                    bundle.putString("content", news.getContent());
                    intent.putExtra("data", bundle);
                    context.startActivity(intent);
                }
            });
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }
}
