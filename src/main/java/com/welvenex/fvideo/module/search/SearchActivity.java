/*
 * Runs the search screen: a search box in the toolbar menu, a wrapped row of up to eight hot
 * keywords fetched from the current site's index page, and a list of past searches. Once a search
 * runs, a result area replaces the hot keywords. A submitted query flows from the SearchView
 * through a throttled Rx stream into showSearchResult, which swaps in a tabbed result fragment,
 * and the keyword is saved to the history store on a background thread. The SearchView only exists
 * after onCreateOptionsMenu, so the input stream is bound there and not in onCreate. A "key"
 * intent extra opens the screen straight on results, and back then closes it instead of returning
 * to the hot keywords.
 */
package com.welvenex.fvideo.module.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.ThemeColors;
import com.welvenex.fvideo.adapter.SearchHistoryAdapter;
import com.welvenex.fvideo.bean.HotSearchKey;
import com.welvenex.fvideo.bean.search.SearchHistoryBean;
import com.welvenex.fvideo.dao.SearchHistoryDao;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.welvenex.fvideo.module.detail.DetailActivity;
import com.welvenex.fvideo.module.search.result.SearchAllTabFragment;
import com.welvenex.fvideo.network.VideoServiceHolder;
import com.welvenex.fvideo.util.AdUtils;
import com.welvenex.fvideo.video.parser.SiteProvider;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView;
import com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent;
import com.kkkkmao.kankan.R;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.docs.smartad.SmartAdBanner;

import okhttp3.ResponseBody;

import text.convert.core.TextEncoder;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout resultLayout;
    private FrameLayout resultFrame;
    private SearchView searchView;
    private ListView historyList;
    private LinearLayout hotwordLayout;
    private FlexboxLayout flexboxLayout;

    private SearchHistoryAdapter historyAdapter;
    /**
     * Reads and writes the search history; reads run on the io scheduler and writes on worker
     * threads.
     */
    private SearchHistoryDao searchHistoryStore = new SearchHistoryDao();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // initViews may already show results for an intent key; the two loads then fill the hot
        // keywords and history asynchronously.
        initViews();
        loadHotKeywords();
        loadSearchHistory();
    }


    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolBar(toolbar, true, "");
        AdUtils.showBanner((SmartAdBanner) findViewById(R.id.adSmall));
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        resultFrame = (FrameLayout) findViewById(R.id.result_fl);
        hotwordLayout = (LinearLayout) findViewById(R.id.hotword_layout);
        flexboxLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout);
        flexboxLayout.setFlexDirection(FlexDirection.ROW);
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);

        findViewById(R.id.tv_clear).setOnClickListener(this);

        historyList = (ListView) findViewById(R.id.history_list);
        historyAdapter = new SearchHistoryAdapter(this, -1);
        historyList.setAdapter(historyAdapter);
        // Tapping a history entry submits it through the SearchView, so it takes the same path as
        // a typed query, including encoding and the history update.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyWord = historyAdapter.getItem(position).getKeyWord();
                searchView.clearFocus();
                searchView.setQuery(keyWord, true);
            }
        });

        // When launched with a "key" extra, the result is shown at once, using the extra as given
        // rather than encoded.
        if(getIntent().getStringExtra("key") != null){
            showSearchResult(getIntent().getStringExtra("key"));
        }
    }

    private void bindSearchInput() {
        // Events pass throttleLast every 100 ms and then a 300 ms debounce, so only the last event
        // of a burst gets through; a submit followed by more typing within 300 ms is dropped. Only
        // submitted events start a search, and plain text changes are ignored.
        RxSearchView.queryTextChangeEvents(searchView)
                .throttleLast(100, TimeUnit.MILLISECONDS)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SearchViewQueryTextEvent>bindUntilDestroy())
                .subscribe(new Consumer<SearchViewQueryTextEvent>() {
                    @Override
                    public void accept(final SearchViewQueryTextEvent o) throws Exception {
                        // Concatenating with an empty string turns the CharSequence into a String.
                        final String keyword = "" + o.queryText();


                        if(o.isSubmitted()) {
                            Logger.d("keyword:" + TextEncoder.getInstance().encode(keyword));
                            searchView.clearFocus();
                            // The result fragment gets the encoded keyword. History stores the
                            // keyword as typed.
                            showSearchResult(TextEncoder.getInstance().encode(keyword));
                            // History is written off the main thread, and an existing keyword is
                            // updated rather than added again.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (searchHistoryStore.isSearchKeywordExists(keyword)) {
                                        searchHistoryStore.updateSearchKeyword(keyword);
                                    } else {
                                        searchHistoryStore.addSearchKeyword(keyword);
                                    }
                                }
                            }).start();
                        }
                    }
                }, RxErrorHandler.emptyErrorConsumer());

    }

    private void loadSearchHistory() {
        // Emits the stored history once from the io scheduler and never completes; the adapter
        // gets the list on the main thread. Called again after clearing, to show the emptied list.
        io.reactivex.Observable.create(new ObservableOnSubscribe<List<SearchHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchHistoryBean>> e) throws Exception {
                e.onNext(searchHistoryStore.getSearchHistories());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<SearchHistoryBean>>bindUntilDestroy())
                .subscribe(new Consumer<List<SearchHistoryBean>>() {
                    @Override
                    public void accept(List<SearchHistoryBean> values) throws Exception {
                        historyAdapter.setItems(values);
                    }
                }, RxErrorHandler.emptyErrorConsumer());
    }

    private void loadHotKeywords() {
        // Downloads the index page, parses hot keys with the current site's parser on the io
        // scheduler, and builds the tags on the main thread.
        VideoServiceHolder.getInstance().getIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, List<HotSearchKey>>() {
                    @Override
                    public List<HotSearchKey> apply(ResponseBody responseBody) throws Exception {
                        String html = responseBody.string();

                        return SiteProvider.getInstance().getCurrentSite().parseHotSearchKeys(html);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HotSearchKey>>() {
                    @Override
                    public void accept(List<HotSearchKey> items) throws Exception {
                        for (int i = 0; i < items.size(); i++) {
                            final HotSearchKey item = items.get(i);

                            final TextView textView = (TextView) LayoutInflater.from(SearchActivity.this).inflate(
                                    R.layout.item_search_sug_text, flexboxLayout, false);
                            String text = item.getHotKey();
                            // Colors cycle by position: with a palette of five colors, the sixth
                            // keyword (i = 5) reuses colors[0].
                            int color = ThemeColors.colors[i % ThemeColors.colors.length];
                            textView.setText(text);
                            textView.setBackgroundColor(color);
                            textView.setTextColor(Color.WHITE);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchView.clearFocus();
                                    // A hot keyword opens its detail page directly instead of
                                    // running a search; its link is relative to InitApp.baseUrl.
                                    DetailActivity.start(InitApp.baseUrl + item.getLink(), SearchActivity.this);
                                }
                            });
                            flexboxLayout.addView(textView);

                            // show at most eight hot keywords
                            if (i == 7) {
                                break;
                            }

                        }
                    }
                }, RxErrorHandler.emptyErrorConsumer());
    }
    @Override
    public void onBackPressed(){
        // A screen opened straight on results closes on back.
        if(getIntent().getStringExtra("key") != null){
            finish();
        }else{
            // With results showing, back clears the query and returns to the hot keywords; only a
            // second back closes the screen.
            if (resultLayout.getVisibility() != View.GONE) {
                Logger.d("onBack1");
                searchView.setQuery("", false);
                searchView.clearFocus();
                resultLayout.setVisibility(View.GONE);
                resultFrame.setVisibility(View.GONE);
                hotwordLayout.setVisibility(View.VISIBLE);
            } else {
                finish();
                Logger.d("onBack2");
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.delete_all_search_history)
                    .setPositiveButton(R.string.button_enter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // The clear runs off the main thread, and loadSearchHistory is then
                            // called from that thread; its own schedulers move the list update
                            // back to the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    searchHistoryStore.clearSearchHistories();
                                    loadSearchHistory();
                                }
                            }).start();

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem item  = menu.findItem(R.id.action_search);
         // searchView is first assigned here, after onCreate, so code that uses it depends on the
         // menu having been created, hence the null check in onPause.
         searchView =  (SearchView)MenuItemCompat.getActionView(item);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo si = searchManager.getSearchableInfo(new ComponentName(
                getApplicationContext(), SearchActivity.class));
        searchView.setSearchableInfo(si);
        // Expands the search box at once so the screen opens ready for typing.
        searchView.onActionViewExpanded();
        // Fills the box with the intent key; initViews has already shown the results for it.
        if(getIntent().getStringExtra("key") != null){
            searchView.clearFocus();
            searchView.setQuery(getIntent().getStringExtra("key"), true);
        }

        // Bound only now, since the stream needs a non-null SearchView.
        bindSearchInput();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(searchView != null){
            searchView.clearFocus();
        }
    }

    /**
     * Subscriptions composed with this are disposed when the activity is destroyed, so the Rx
     * chains above don't outlive it.
     */
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    private void showSearchResult(String keyword){
        hotwordLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultFrame.setVisibility(View.VISIBLE);
        Answers answers = Answers.getInstance();
        // Logs each search as a custom analytics event carrying the keyword as passed in.
        answers.logCustom(new CustomEvent("Search")
                                .putCustomAttribute("SearchName", keyword));


        // Replacing the fragment drops the previous result tabs, so each search starts a fresh
        // set; the "isDown" extra decides whether the first tab is selected.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.result_fl, SearchAllTabFragment.newInstance( keyword, getIntent().getBooleanExtra("isDown", false))).commit();
    }
}
