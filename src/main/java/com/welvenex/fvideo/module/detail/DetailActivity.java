/*
 * Shows the detail page of one video: it reads a page URL from the launching intent, downloads
 * that page, and has the site parser for its scheme and host turn the response text into a Detail,
 * then fills the header views and a tabbed pager. The shared detail and pageUrl fields are set by
 * the load and read later by the favorite toggle and by recordHistory, which do nothing until a
 * load has succeeded. The floating buttons use the movie name taken from that detail. Which tabs
 * appear depends on the configured mode.
 */
package com.welvenex.fvideo.module.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import lib.log.core.Logger;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.welvenex.fvideo.RxErrorHandler;
import com.welvenex.fvideo.adapter.base.BasePagerAdapter;
import com.welvenex.fvideo.bean.Detail;
import com.welvenex.fvideo.dao.CollectDao;
import com.welvenex.fvideo.dao.PlayHistoryDao;
import com.welvenex.fvideo.network.KankanRetrofitFactory;
import com.welvenex.fvideo.network.RxSchedulers;
import com.welvenex.fvideo.network.VideoService;
import com.welvenex.fvideo.module.base.BaseActivity;
import com.welvenex.fvideo.module.h5webview.VipH5Activity;
import com.welvenex.fvideo.module.pay.PayActivity;
import com.welvenex.fvideo.module.search.SearchActivity;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.welvenex.fvideo.util.ImageLoader;
import com.welvenex.fvideo.util.LoadingDialog;
import com.welvenex.fvideo.util.ToastUtils;
import com.welvenex.fvideo.util.UrlUtils;
import com.welvenex.fvideo.video.parser.SiteProvider;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.kkkkmao.kankan.R;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * The activity is its own click listener, so the three floating buttons share one handler that
 * switches on the view id.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView coverImage;
    private TextView directorText;
    private TextView updateText;
    private TextView addressText;
    private TextView actorText;
    private TextView genresText;
    private ViewPager viewPager;
    private BasePagerAdapter pagerAdapter;
    /**
     * Fragments and tabTitles go to the pager adapter together and are kept aligned by index, so
     * title i names fragment i; each setup method adds to both in matching order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private ImageView posterImage;
    private TextView stateText;
    private Toolbar toolbar;
    private Detail detail;
    /**
     * Page address from the launching intent; it is the key for the favorite and history stores,
     * and the site parser and line name are derived from it.
     */
    private String pageUrl;
    private PlayHistoryDao historyStore = new PlayHistoryDao();
    private CollectDao favoriteStore = new CollectDao();
    private FloatingActionMenu labelsMenu;
    private FloatingActionButton doubanFab;
    private FloatingActionButton panFab;
    private FloatingActionButton vipFab;
    /**
     * Set from detail.name in showDetail and null until then; the floating buttons put it into
     * their search queries.
     */
    private String movieName;

    /**
     * Mirrors whether pageUrl is in the favorite store: onPrepareOptionsMenu sets it true when the
     * page is stored, and each tap on the collect item flips it.
     */
    private boolean collected = false;

    /**
     * Installs the toolbar as the action bar with a back arrow that runs onBackPressed and hides
     * the action bar's own title. It then calls invalidateOptionsMenu so that onPrepareOptionsMenu
     * checks the collect icon again.
     */
    private void setupToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        //先给toolbar加上Menu布局
        toolbar.setTitle(title);
        toolbar.inflateMenu(R.menu.menu_collcet);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);//隐藏原生标题
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_back);// 左上角返回图标
        }
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextAppearance(this,R.style.ToolBar_Title);
        toolbar.setSubtitleTextAppearance(this,R.style.Toolbar_SubTitle);
        invalidateOptionsMenu();
    }



    private void initViews() {
        ClipboardUtil.init(this);
        AppBarLayout mAppBarLayout = findViewById(R.id.appbar_movie_top_child);
        coverImage = findViewById(R.id.img_item_bg);
        posterImage = findViewById(R.id.iv_one_photo);
        actorText = findViewById(R.id.tv_one_rating_number);
        genresText = findViewById(R.id.tv_one_genres);
        updateText = findViewById(R.id.tv_one_day);
        addressText = findViewById(R.id.tv_one_city);
        stateText = findViewById(R.id.tv_formerly);
        directorText = findViewById(R.id.tv_director);
        toolbar = findViewById(R.id.toolbar_douban_detail);
        setupToolbar(toolbar,"");
        // Compares bottoms rather than using verticalOffset: while the app bar still reaches below
        // the toolbar, the header counts as expanded.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //头部展开时toolbar半透明，收起后使用主题色
                if (mAppBarLayout.getBottom() > toolbar.getBottom()) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.translucent));
                } else {
                    toolbar.setBackgroundResource(R.color.colorPrimary);
                }
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_layout_news);
        viewPager = findViewById(R.id.view_pager_news);
        // The tabs are linked to the pager now and fill in once showDetail sets the pager's
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        doubanFab = findViewById(R.id.douban_fb);
        panFab = findViewById(R.id.pan_fb);
        vipFab = findViewById(R.id.vip_fb);
        labelsMenu = findViewById(R.id.menu_labels_right);
        doubanFab.setOnClickListener(this);
        panFab.setOnClickListener(this);
        vipFab.setOnClickListener(this);

    }

    /**
     * A single tab with only the description, so the episode list and the download links are not
     * offered.
     */
    private void setupDescOnlyTabs(){
        tabTitles.add("简介");
        fragments.add(VideoDesFragment.newInstance(detail.des));
    }

    /**
     * Builds three tabs: episode list, description and download links at indices 0, 1 and 2. The
     * titles are added out of step with the fragments, but both lists end in the same order.
     */
    private void setupFullTabs(){
        tabTitles.add("剧集");
        fragments.add(VideoListFragment.newInstance(
            detail.videoLink,
            detail.name,
            detail.url,
            pageUrl,
            detail.category));
        tabTitles.add("简介");
        tabTitles.add("迅雷下载");
        fragments.add(VideoDesFragment.newInstance(detail.des));
        fragments.add(XunLeiFragment.newInstance(detail.xunleiLink,detail.name));
    }

    /**
     * Without a "url" extra the screen closes at once. Both the success and the error path dismiss
     * the loading dialog. On error, detail stays null, so no tabs are set and collect, uncollect
     * and recordHistory do nothing. The request is dropped when the screen is destroyed.
     */
    private void loadDetail() {
        Intent intent = getIntent();
        // This check runs before the dialog is shown, so finishing here leaves no dialog open.
        if (intent.getStringExtra("url") == null) {
            finish();
            return;
        }
        LoadingDialog.showLoading(this, R.string.loading, true);
        pageUrl = intent.getStringExtra("url");
        Logger.log("videoLink" + pageUrl);
        KankanRetrofitFactory.getRetrofit()
            .create(VideoService.class)
            .fetchByUrl(pageUrl)
            .compose(RxSchedulers.applySchedulers())
            .map(new Function<ResponseBody, Detail>() {
                @Override
                public Detail apply(ResponseBody response) throws Exception {
                    // Picks the site parser from the scheme and host of pageUrl and hands it the
                    // whole response body as a string; any exception thrown here reaches the error
                    // consumer below.
                    return SiteProvider.getInstance().getSiteForUrl(
                        UrlUtils.parseSchemeHost(pageUrl))
                        .parseDetail(
                            UrlUtils.parseSchemeHost(pageUrl),
                            response.string());
                }
            })
            .compose(this.<Detail>bindToLifecycle())
            .subscribe(new Consumer<Detail>() {
                @Override
                public void accept(Detail detail) throws Exception {
                    LoadingDialog.dismissLoading();
                    DetailActivity.this.detail = detail;
                    showDetail();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LoadingDialog.dismissLoading();
                    RxErrorHandler.logError(throwable);
                    ToastUtils.showToast(R.string.loading_error);
                }
            });
    }

    /**
     * Runs after a successful load. It logs an analytics event with the movie name, loads the
     * cover both blurred as the background and faded in as the poster, fills the text views, then
     * builds the tabs.
     */
    private void showDetail() {
        Logger.log("detai" + detail.toString());
        movieName = detail.name;
        Answers.getInstance().logCustom(new CustomEvent("playDetail").putCustomAttribute("movieName", movieName));
        toolbar.setTitle(detail.name);
        toolbar.setSubtitleTextColor(Color.WHITE);
        ImageLoader.loadBlurImage(detail.url, coverImage, this);
        ImageLoader.loadImageWithFade(posterImage, detail.url);

        stateText.setText(detail.state);
        directorText.setText(detail.director);
        actorText.setText(detail.actor);
        genresText.setText(detail.category);
        updateText.setText(detail.update);
        addressText.setText(detail.address);
        // Reviewing mode and normal mode both get the description-only tab, and only when neither
        // flag is set does the full layout appear. Example: with isReviewing false and
        // isNormalMode false, three tabs are built.
        if(ConfigPrefs.isReviewing()) {
            setupDescOnlyTabs();
        }else if(ConfigPrefs.isNormalMode()){
            setupDescOnlyTabs();
        }else{
           setupFullTabs();
        }
        // The adapter is created after the lists are filled, so it starts with every tab; it uses
        // the activity's fragment manager.
        pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Closes the floating menu with animation before acting. The first button always opens an
     * external movie search for movieName. The other two run their search only when isVip() is
     * true and otherwise open the payment screen.
     */
    @Override
    public void onClick(View view) {
        labelsMenu.close(true);
        switch (view.getId()) {
            case R.id.douban_fb:
                // movieName is URI-encoded so that spaces and non-ASCII characters stay inside the
                // query parameter.
                VipH5Activity.startDouban("https://m.douban.com/search/?query=" + Uri.encode(movieName) + "&type=movie", true);
                break;
            case R.id.pan_fb:
                if(ClipboardUtil.isVip()) {
                    startActivity(
                        new Intent(this, SearchActivity.class).putExtra("key",
                            movieName).putExtra("isDown", true));
                }else{
                    PayActivity.start();
                }
                break;
            case R.id.vip_fb:
                if(ClipboardUtil.isVip()) {
                    VipH5Activity.start("http://m.v.qq.com/search.html?act=0&keyWord=" + Uri.encode(movieName));
                }else{
                    PayActivity.start();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initViews must come first: the success path of loadDetail calls showDetail, which writes
        // into the views found there.
        initViews();
        loadDetail();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_collcet, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.dismissLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The flag and the icon flip first, then the favorite store is updated to match. Before
        // the detail has loaded the tap does nothing.
        if (item.getItemId() == R.id.action_collect && detail != null) {
            if (collected) {
                collected = false;
                item.setIcon(R.mipmap.video_collect);
                uncollect();
            } else {
                collected = true;
                item.setIcon(R.mipmap.video_collected);
                collect();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (favoriteStore.isCollected(pageUrl)) {
            collected = true;
            menu.findItem(R.id.action_collect).setIcon(R.mipmap.video_collected);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.translucent));
        }
    }

    /**
     * Saves the loaded detail under pageUrl together with the current hostname from ConfigPrefs.
     */
    public void collect() {
        if (detail != null) {
            favoriteStore.addCollect(detail, pageUrl, ConfigPrefs.getHostname());
        }
    }

    /**
     * Removes the entry by pageUrl alone and, like collect, does nothing before a load.
     */
    public void uncollect() {
        if (detail != null) {
            favoriteStore.removeCollect(pageUrl);
        }
    }

    /**
     * Writes a play-history entry for the current page using the given line and the line name
     * UrlUtils derives from pageUrl. It is skipped until a detail has loaded, or when pageUrl is
     * null or empty.
     */
    public void recordHistory(String line) {
        if (detail != null && !TextUtils.isEmpty(pageUrl)) {
            historyStore.addPlayHistory(detail, pageUrl, UrlUtils.getLineName(pageUrl), line);
        }
    }

    /**
     * Puts the url under the extra key that loadDetail reads; a null url makes the new screen
     * finish at once.
     */
    public static void start(String url, Context context) {
        context.startActivity(new Intent(
            context,
            DetailActivity.class)
            .putExtra("url", url)
           );
    }
}
