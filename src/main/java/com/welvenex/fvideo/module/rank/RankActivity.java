/*
 * Shows a ranking page as a list. The "path" extra names the page fetched through
 * VideoServiceHolder, Jsoup turns its HTML into Movie objects off the main thread, and the result
 * is shown on the main thread. onCreate builds the adapter before starting the load, because
 * showMovies writes into that adapter. The subscription is tied to the activity's DESTROY event,
 * so a response arriving after the activity is gone is dropped. An empty parse or a failed request
 * leaves the list as it was; failures are only logged.
 */
package com.welvenex.fvideo.module.rank;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welvenex.fvideo.AdapterBinders;
import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.bean.AdBean;
import com.welvenex.fvideo.bean.Movie;
import com.welvenex.fvideo.network.VideoServiceHolder;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.kkkkmao.kankan.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RankActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Backing list shared with the adapter; showMovies refills it in place.
     */
    Items items = new Items();
    MultiTypeAdapter adapter;

    private void loadRankList(){
        // Both the request and the parsing in map run on the io scheduler; only the subscriber
        // switches to the main thread.
        VideoServiceHolder.getInstance().getTopPage(getIntent().getStringExtra("path"))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, ArrayList<Movie>>() {
                    @Override
                    public ArrayList<Movie> apply(ResponseBody resp) throws Exception {
                        // Reads the whole response body into one string before parsing.
                        Document document = Jsoup.parse(resp.string());
                        ArrayList<Movie> movies = new ArrayList<>();
                        // Each li under ul.new_tab_img becomes one Movie; with no matching
                        // elements the result is an empty list.
                        Elements listHot = document.select("ul.new_tab_img").select("li");
                        for (Element entry: listHot){
                            Movie movie = new Movie();
                            // An entry without div.picsize or img gets an empty image URL.
                            Elements imgElem = entry.select("a > div.picsize").select("img");
                            movie.imgUrl = imgElem.attr("abs:src");
                            movie.link = entry.select("a").attr("href");

                            Elements infoElem = entry.select("div.list_info");
                            movie.title = infoElem.select("h2").text();
                            Elements msgList = infoElem.select("p");
                            // Paragraphs are matched by position: first to clarity, then action,
                            // state and time. With only three paragraphs time stays unset, and a
                            // fifth or later one is ignored.
                            for (int i = 0; i < msgList.size(); i++) {
                                switch (i) {
                                    case 0:
                                        movie.clarity = msgList.get(i).text();
                                        break;
                                    case 1:
                                        movie.action = msgList.get(i).text();
                                        break;
                                    case 2:
                                        movie.state = msgList.get(i).text();
                                        break;
                                    case 3:
                                        movie.time = msgList.get(i).text();
                                        break;
                                }
                            }

                            movies.add(movie);
                        }

                        return movies;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ArrayList<Movie>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ArrayList<Movie>>() {
                    @Override
                    public void accept(ArrayList<Movie> movies) throws Exception {
                        // An empty result skips showMovies, so the list is not replaced by one
                        // holding only the ad entry.
                        if(movies.size() != 0){
                            showMovies(movies);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        RxErrorHandler.logError(throwable);
                    }
                });
    }

    private void initList(){
        adapter = new MultiTypeAdapter(items);
        AdapterBinders.bindMovieWithLoading(adapter);

        recyclerView.setAdapter(adapter);
        // The title comes from the "title" extra supplied by the caller.
        setupToolbar(toolbar, getIntent().getStringExtra("title"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        initList();
        loadRankList();
    }

    private void setupToolbar(Toolbar toolbar, String title){
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar's title display is switched off while the text is set on the toolbar
            // directly further down.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_back);
        }
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon acts as the back button.
                onBackPressed();
            }
        });

        toolbar.setTitleTextAppearance(this, R.style.ToolBar_Title);
        toolbar.setSubtitleTextAppearance(this, R.style.Toolbar_SubTitle);
        toolbar.setTitle(title);
    }

    private void showMovies(ArrayList<Movie> movies){
        // Clearing first makes a second load replace the list rather than append to it. The list
        // always starts with one AdBean; for example, 10 movies give 11 items.
        items.clear();
        AdBean adBean = new AdBean();
        items.add(adBean);
        for (Movie movie : movies){
            items.add(movie);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
