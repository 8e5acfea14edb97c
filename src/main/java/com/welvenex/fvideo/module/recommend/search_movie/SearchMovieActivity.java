/*
 * Shows a three-column grid of titles from one top-level category. The list is narrowed by four
 * rows of single-choice chips (type, nation, period and sort) that sit in a header view added to
 * the grid's adapter, and a bottom dialog switches the top-level category. Each filter is kept
 * twice: as a display label for the pinned title and as the value handed to the presenter, while
 * categoryKey holds the code of the top-level category. initEventAndData binds views, reads the
 * intent, builds the adapters, applies any category from the intent and then issues the first
 * load. The SearchMovieView callbacks fill the chip rows and the grid; every chip click, refresh
 * or category switch rewinds page to 1 before loadData, and each non-empty page of results
 * advances it.
 */
package com.welvenex.fvideo.module.recommend.search_movie;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.module.findmovie.base.BaseMVPActivity;
import com.welvenex.fvideo.module.findmovie.base.BaseSingleChoiceAdapter;
import com.welvenex.fvideo.module.findmovie.bean.BaseSingleChoiceBean;
import com.welvenex.fvideo.module.findmovie.bean.MovieTypeBean;
import com.welvenex.fvideo.module.findmovie.view.ProgressLayout;
import com.welvenex.fvideo.widget.dialog.BottomDialog;
import com.welvenex.fvideo.widget.dialog.DialogViewHolder;
import com.kkkkmao.kankan.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import lib.log.core.Logger;

/**
 * 分类查找页面
 */
public class SearchMovieActivity extends BaseMVPActivity<SearchMoviePresenter>
        implements SearchMovieView, RadioGroup.OnCheckedChangeListener {

    /**
     * Keys of the intent extras written by the three static start methods and read back in
     * parseIntentExtras and applyTypeFromIntent.
     */
    private static final String EXTRA_TYPE_TITLE = "type_title";
    private static final String EXTRA_TYPE_ID = "type_id";
    private static final String EXTRA_NATION_TITLE = "nation_title";
    private static final String EXTRA_PERIOD_TITLE = "period_title";

    /** 当前大分类（如"电影"、"动漫"）对应的站内 API category 字符串 */
    private String categoryKey = "dy";

    /** 当前请求的页码 */
    private int page = 1;

    /** 当前影视类型筛选值 */
    private String category = "dy";

    /** 当前国家筛选值 */
    private String nationParam = "_";

    /** 当前年代筛选值 */
    private String periodParam = "_";

    /** 当前排序字段，默认按时间 */
    private String sortParam = "addtime";

    /**
     * Display labels of the chosen chips, joined by the scroll listener into the pinned title. A
     * chip click copies the same label text into the matching request field, so only the initial
     * and reset sort value ("addtime") differs from its label.
     */
    private String selectedType;
    private String selectedNation;
    private String selectedSort = "最新";
    private String selectedPeriod;

    /**
     * Titles that decide which chip is pre-marked when showTypes, showNations and showPeriods
     * rebuild a row. Chip clicks do not change them; only parseIntentExtras, applyTypeFromIntent
     * and resetFilters do.
     */
    private String typeTitle;
    private String nationTitle;
    private String periodTitle;

    /** 影片列表的滚动偏移量，用于吸顶标题的显示/隐藏判断 */
    private int scrollOffset = 0;
    /** 筛选标签区域的高度（header 高度），用于吸顶标题的触发阈值 */
    private int headerHeight;
    /** 吸顶标题的高度，用于计算滑入动画距离 */
    private int titleHeight;
    /** 吸顶标题是否需要播放滑入动画 */
    private boolean titleVisible = true;

    /**
     * Bound in initViews, which must run before anything that touches categoryText or the list.
     */
    Toolbar toolbar;
    ProgressLayout progressLayout;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /** 列表滚动时的悬浮标题，显示当前选中的筛选条件摘要 */
    TextView classifyTitle;
    /** 分类选择切换按钮（点击弹出分类对话框） */
    LinearLayout categoryLayout;
    /**
     * Shows the current top-level category through the category_in string resource; set by
     * applyCategory and by the dialog listener.
     */
    TextView categoryText;

    /** 影视类型标签适配器 */
    private BaseSingleChoiceAdapter typeAdapter;
    /** 国家/地区筛选适配器 */
    private BaseSingleChoiceAdapter nationAdapter;
    /** 年代筛选适配器 */
    private BaseSingleChoiceAdapter periodAdapter;
    /** 排序方式筛选适配器 */
    private BaseSingleChoiceAdapter pointAdapter;

    /** 影片网格列表适配器 */
    private ClassifySearchListAdapter listAdapter;

    /** 分类切换对话框 */
    private BottomDialog categoryDialog;
    /**
     * Filled in by the dialog's bindView; only the radio matching typeId is looked up there, plus
     * movieRadio in every case.
     */
    private RadioGroup categoryGroup;
    private RadioButton movieRadio;
    /** 电视剧（连续剧）单选按钮 */
    private RadioButton dramaRadio;
    /** 动漫单选按钮 */
    private RadioButton animeRadio;
    /** 综艺单选按钮 */
    private RadioButton varietyRadio;

    /**
     * Index 0 to 3 parsed from the type-id extra; it picks the category name in
     * applyTypeFromIntent and the radio pre-checked when the dialog is built. It stays 0 when no
     * extra is given and is not changed by picking a radio.
     */
    int typeId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_movie;
    }

    /**
     * The order matters: parseIntentExtras must fill the titles before applyTypeFromIntent
     * overwrites category, and initFilterAdapters must create listAdapter before
     * applyTypeFromIntent may empty it. loadData then runs with whatever filters those steps left.
     */
    @Override
    protected void initEventAndData() {
        initViews();
        parseIntentExtras();
        initFilterAdapters();
        applyTypeFromIntent();
        loadData();
    }

    /**
     * 初始化所有视图组件：Toolbar、列表控件、标题、分类切换按钮及其点击事件。
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, true, "分類查找");
        progressLayout = findViewById(R.id.progressLayout);
        refreshLayout = findViewById(R.id.swipe);
        recyclerView = findViewById(R.id.rv_search_list);
        classifyTitle = findViewById(R.id.tv_classify_title);
        categoryLayout = findViewById(R.id.select_category_ll);
        categoryText = findViewById(R.id.select_category_tv);
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryDialog();
            }
        });
    }

    /**
     * 弹出分类切换对话框，允许用户在"电影/连续剧/动漫/综艺"间切换。
     * 首次调用时创建对话框，后续直接复用。
     */
    private void showCategoryDialog() {
        // The dialog is built only on first use; later calls show the same instance, so its radio
        // group keeps whatever was last checked.
        if (categoryDialog == null) {
            categoryDialog = new BottomDialog(this, R.layout.dialog_category_item) {
                @Override
                public void bindView(DialogViewHolder holder) {
                    categoryGroup = (RadioGroup) holder.findView(R.id.category_rg);
                    // The radio for typeId is checked before the listener is attached below, so
                    // this initial check does not fire onCheckedChanged and trigger a reload.
                    switch (typeId) {
                        case 0:
                            movieRadio = (RadioButton) holder.findView(R.id.movie_rb);
                            movieRadio.setChecked(true);
                            break;
                        case 1:
                            dramaRadio = (RadioButton) holder.findView(R.id.lxj_rb);
                            dramaRadio.setChecked(true);
                            break;
                        case 2:
                            animeRadio = (RadioButton) holder.findView(R.id.dm_rb);
                            animeRadio.setChecked(true);
                            break;
                        case 3:
                            varietyRadio = (RadioButton) holder.findView(R.id.zy_rb);
                            varietyRadio.setChecked(true);
                            break;
                        default:
                            break;
                    }
                    movieRadio = (RadioButton) holder.findView(R.id.movie_rb);
                    categoryGroup.setOnCheckedChangeListener(SearchMovieActivity.this);
                }
            };
            categoryDialog.setBottomGravity();
            categoryDialog.setFullWidth();
            categoryDialog.show();
        } else {
            categoryDialog.show();
        }
    }

    /**
     * 初始化筛选标签的 RecyclerView 和适配器，
     * 包括影视类型（category）、国家（nation）、年代（period）、排序方式（point）四组标签，
     * 以及影片列表、滚动监听、加载更多和下拉刷新。
     */
    private void initFilterAdapters() {
        // The header is inflated with the list's parent only for layout parameters and is not
        // attached there; it becomes the grid adapter's header below. It is final because the
        // scroll listener reads its height.
        final View header = mContext.getLayoutInflater().inflate(R.layout.layout_classify_search_header, (ViewGroup) recyclerView.getParent(), false);
        RecyclerView rvType = header.findViewById(R.id.rv_search_type);
        RecyclerView rvNation = header.findViewById(R.id.rv_search_nation);
        RecyclerView rvPeriod = header.findViewById(R.id.rv_search_period);
        RecyclerView rvPoint = header.findViewById(R.id.rv_search_point);

        typeAdapter = new BaseSingleChoiceAdapter();
        rvType.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvType.setAdapter(typeAdapter);
        // Every chip row follows the same steps: rewind to page 1, store the chip text as both
        // label and request value, empty the grid and reload.
        typeAdapter.setOnItemClickListener(new BaseSingleChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseSingleChoiceBean bean) {
                // page must be 1 so that showMovies replaces rather than appends the results.
                page = 1;
                selectedType = bean.content;
                category = selectedType;
                // Emptying the grid keeps results of the old filter from staying on screen while
                // the new query runs.
                listAdapter.setNewData(new ArrayList<SearchMovieItem>());
                loadData();
            }
        });

        nationAdapter = new BaseSingleChoiceAdapter();
        rvNation.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvNation.setAdapter(nationAdapter);
        // Same steps as the type row, for the nation filter.
        nationAdapter.setOnItemClickListener(new BaseSingleChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseSingleChoiceBean bean) {
                page = 1;
                selectedNation = bean.content;
                nationParam = selectedNation;
                listAdapter.setNewData(new ArrayList<SearchMovieItem>());
                loadData();
            }
        });

        periodAdapter = new BaseSingleChoiceAdapter();
        rvPeriod.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvPeriod.setAdapter(periodAdapter);
        // Same steps as the type row, for the period filter.
        periodAdapter.setOnItemClickListener(new BaseSingleChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseSingleChoiceBean bean) {
                page = 1;
                selectedPeriod = bean.content;
                periodParam = selectedPeriod;
                listAdapter.setNewData(new ArrayList<SearchMovieItem>());
                loadData();
            }
        });

        pointAdapter = new BaseSingleChoiceAdapter();
        rvPoint.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvPoint.setAdapter(pointAdapter);
        // Same steps again; here the chip text replaces the "addtime" default as the sort value.
        pointAdapter.setOnItemClickListener(new BaseSingleChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseSingleChoiceBean bean) {
                page = 1;
                selectedSort = bean.content;
                sortParam = selectedSort;
                listAdapter.setNewData(new ArrayList<SearchMovieItem>());
                loadData();
            }
        });

        listAdapter = new ClassifySearchListAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Drives the pinned title. Heights are re-read on every event because they are only known
        // after layout. scrollOffset is updated after the check, so each test uses the offset from
        // before this event.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                headerHeight = header.getHeight();
                titleHeight = classifyTitle.getHeight();

                // Example: with a 600px header, the title shows once the offset passes 600 and
                // hides again at 600 or less. titleVisible lets the 500 ms slide-in from
                // -titleHeight play only once per appearance.
                if (headerHeight < scrollOffset) {
                    classifyTitle.setVisibility(View.VISIBLE);
                    if (titleVisible) {
                        ObjectAnimator slideIn = ObjectAnimator.ofFloat(classifyTitle, "translationY", -titleHeight, 0);
                        slideIn.setDuration(500);
                        slideIn.start();
                        titleVisible = false;
                        // Each "全部" label is left out and "·" joins the rest, so type "喜剧", nation
                        // and period "全部" and sort "最新" give "喜剧·最新". The text is rebuilt only
                        // when the slide-in plays.
                        String title = (selectedType.equals("全部") ? "" : selectedType + "·") +
                                (selectedNation.equals("全部") ? "" : selectedNation + "·") +
                                (!selectedPeriod.equals("全部") ? selectedPeriod + "·" : "") +
                                selectedSort;
                        classifyTitle.setText(title);
                    }
                } else {
                    classifyTitle.setVisibility(View.INVISIBLE);
                    titleVisible = true;
                }
                scrollOffset += dy;
            }
        });
        recyclerView.setAdapter(listAdapter);
        // The header becomes the grid adapter's first row, so the chip rows scroll away with the
        // list.
        listAdapter.addHeaderView(header);
        // Load-more calls loadData with the page that showMovies has already advanced, which
        // fetches the next page.
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rewinding to page 1 makes showMovies replace the grid with fresh results.
                page = 1;
                loadData();
            }
        });
    }

    /**
     * 从 Intent 中解析传递的筛选参数（类型标题、国家、年代）。
     */
    private void parseIntentExtras() {
        // A missing extra becomes "全部", and each title seeds both its label and its request value.
        // startWithNation and startWithPeriod set only one extra, so the other filters start at
        // "全部".
        typeTitle = getIntent().getStringExtra(EXTRA_TYPE_TITLE) == null ? "全部" : getIntent().getStringExtra(EXTRA_TYPE_TITLE);
        selectedType = typeTitle;
        category = typeTitle;
        nationTitle = getIntent().getStringExtra(EXTRA_NATION_TITLE) == null ? "全部" : getIntent().getStringExtra(EXTRA_NATION_TITLE);
        selectedNation = nationTitle;
        nationParam = nationTitle;
        periodTitle = getIntent().getStringExtra(EXTRA_PERIOD_TITLE) == null ? "全部" : getIntent().getStringExtra(EXTRA_PERIOD_TITLE);
        selectedPeriod = periodTitle;
        periodParam = periodTitle;
    }

    /**
     * 根据 Intent 中的 typeId 应用对应的大分类并加载标签；
     * 类型标题不是大分类名时，按映射后的剧种筛选并加载列表。
     */
    private void applyTypeFromIntent() {
        // Without a type id the default categoryKey "dy" is used and the intent filters are kept.
        // Otherwise the string is parsed with Integer.valueOf, which throws NumberFormatException
        // on non-numeric text.
        String typeIdString = getIntent().getStringExtra(EXTRA_TYPE_ID);
        if (typeIdString == null || "".equals(typeIdString)) {
            mPresenter.loadTags(categoryKey);
        } else {
            typeId = Integer.valueOf(typeIdString);
            // The traditional-script names are the ones applyCategory matches. Example: "1" gives
            // "連續劇", which becomes "tv" on LINE1_HOST and "dsj" on the other hosts.
            switch (typeId) {
                case 0:
                    category = "電影";
                    break;
                case 1:
                    category = "連續劇";
                    break;
                case 2:
                    category = "動漫";
                    break;
                case 3:
                    category = "綜藝";
                    break;
                default:
                    break;
            }
            // applyCategory writes the code into this.category, so categoryKey must be copied from
            // it afterwards and not before.
            applyCategory(category);
            categoryKey = category;
            mPresenter.loadTags(categoryKey);
            // After the code is copied, category goes back to being the type filter, reset to
            // "全部".
            selectedType = "全部";
            typeTitle = selectedType;
            category = selectedType;
            // This local shadows the field, which is why the field is written through
            // this.typeTitle below.
            String typeTitle = getIntent().getStringExtra(EXTRA_TYPE_TITLE);
            // Only titles other than these four names choose a type within the category; the
            // load that follows in initEventAndData fetches it.
            if ("电影".equals(typeTitle) || "电视剧".equals(typeTitle) || "动漫".equals(typeTitle) || "综艺".equals(typeTitle)) {
                //不需处理
            } else {
                // Example: "港剧" becomes "香港剧"; it then serves as the type filter and as the title
                // that pre-marks its chip in showTypes.
                typeTitle = mapDramaRegion(typeTitle);
                selectedType = typeTitle;
                this.typeTitle = selectedType;
                this.category = selectedType;
                listAdapter.setNewData(new ArrayList<SearchMovieItem>());
            }
        }
    }

    /**
     * 将剧种简称映射为完整的分类名。
     *
     * @param typeTitle 传入的类型名称
     * @return 映射后的名称，无对应项时原样返回
     */
    private String mapDramaRegion(String typeTitle) {
        // Example: "美剧" becomes "欧美剧".
        switch (typeTitle) {
            case "内地剧":
                return "国产剧";
            case "港剧":
                return "香港剧";
            case "台剧":
                return "台湾剧";
            case "韩剧":
                return "韩国剧";
            case "日剧":
                return "日本剧";
            case "美剧":
                return "欧美剧";
        }
        return typeTitle;
    }

    /**
     * 将中文分类名转换为站内 API 所需的英文代码，并同步更新大分类名称和请求字段。
     *
     * @param category 用户选择的中文分类名（如"電影"、"動漫"）
     */
    private void applyCategory(String category) {
        // The label shows the name as passed in, before it is turned into a code.
        categoryText.setText(getString(R.string.category_in, category));
        // The code depends on which host baseUrl equals. LINE1 gives movie/tv/Animation/Arts; the
        // other hosts give dy/dsj/Animation/Arts, except that LINE2 gives dm and arts for anime
        // and variety. A name that matches no case leaves this.category unchanged.
        if (InitApp.baseUrl.equals(InitApp.LINE1_HOST)) {
            switch (category) {
                case "電影":
                    this.category = "movie";
                    break;
                case "連續劇":
                    this.category = "tv";
                    break;
                case "動漫":
                    this.category = "Animation";
                    break;
                case "綜藝":
                    this.category = "Arts";
                    break;
            }
        } else {
            switch (category) {
                case "電影":
                    this.category = "dy";
                    break;
                case "連續劇":
                    this.category = "dsj";
                    break;
                case "動漫":
                    this.category = "Animation";
                    if (InitApp.baseUrl.equals(InitApp.LINE2_HOST)) {
                        this.category = "dm";
                    }
                    break;
                case "綜藝":
                    this.category = "Arts";
                    if (InitApp.baseUrl.equals(InitApp.LINE2_HOST)) {
                        this.category = "arts";
                    }
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked radio is found in the dialog's content view, and its text is used as the
        // category name, so the radio labels must match the cases in applyCategory for a new code
        // to be set.
        RadioButton rb = categoryDialog.getContentView().findViewById(group.getCheckedRadioButtonId());
        Logger.log("rb:" + rb.getText().toString());
        categoryText.setText(getString(R.string.category_in, rb.getText().toString()));
        applyCategory(rb.getText().toString());
        // Read after applyCategory, so categoryKey receives the new code.
        categoryKey = this.category;
        categoryDialog.dismiss();
        // Tags are requested for the new key, then resetFilters clears the chips and filters, and
        // loadData fetches page 1 of the new category.
        mPresenter.loadTags(categoryKey);
        resetFilters();
        loadData();
    }

    /**
     * 重置所有筛选条件为默认值（"全部"），用于切换大分类后清空之前的筛选选择。
     */
    private void resetFilters() {
        listAdapter.setNewData(new ArrayList<SearchMovieItem>());
        typeAdapter.clearItems();
        nationAdapter.clearItems();
        periodAdapter.clearItems();
        pointAdapter.clearItems();
        selectedType = "全部";
        typeTitle = selectedType;
        category = selectedType;
        selectedNation = "全部";
        nationTitle = selectedNation;
        nationParam = selectedNation;
        selectedPeriod = "全部";
        periodTitle = selectedPeriod;
        periodParam = selectedPeriod;
        // The sort goes back to the first chip, which showPoints marks chosen.
        selectedSort = "最新";
        sortParam = "addtime";
        // category ends up holding the category code, not "全部". Example: after switching to 電影 on
        // a host other than LINE1, categoryKey and category are both "dy", so loadData reaches its
        // last branch with "dy".
        category = categoryKey;
        // Restarts the pinned-title threshold and the paging for the emptied list.
        scrollOffset = 0;
        page = 1;
    }

    @Override
    protected SearchMoviePresenter getPresenter() {
        return new SearchMoviePresenter(mContext, this);
    }

    /**
     * 根据当前选中的筛选条件组合，调用对应的 Presenter API 加载影片列表数据。
     * 不同大分类使用不同的查询接口。
     */
    private void loadData() {
        // The branches are tested in order. dsj/tv use loadRankedMovies with categoryKey when the
        // type is "全部" and with the type label otherwise. Any other key with type "全部" uses
        // loadMoviesByAddress with categoryKey. Anime and variety codes use loadMoviesByRegion
        // with both values, dongman/zongyi use loadFilteredMovies, and the rest use
        // loadMoviesByAddress with the type value.
        if ("dsj".equals(categoryKey) || "tv".equals(categoryKey)) {
            if ("全部".equals(category)) {
                mPresenter.loadRankedMovies(categoryKey, page, nationParam, periodParam, sortParam);
            } else {
                mPresenter.loadRankedMovies(category, page, nationParam, periodParam, sortParam);
            }
        } else if ("全部".equals(category)) {
            // The presenter methods take the filters in different orders (nation, period, sort for
            // some; period, sort, nation for others), so check each call when adding a parameter.
            mPresenter.loadMoviesByAddress(categoryKey, page, periodParam, sortParam, nationParam);
        } else if ("Animation".equals(categoryKey) || "Arts".equals(categoryKey)
                || "dm".equals(categoryKey) || "arts".equals(categoryKey)) {
            mPresenter.loadMoviesByRegion(categoryKey, page, category, periodParam, sortParam, nationParam);
        } else if ("dongman".equals(categoryKey) || "zongyi".equals(categoryKey)) {
            mPresenter.loadFilteredMovies(category, page, nationParam, periodParam, sortParam);
        } else {
            mPresenter.loadMoviesByAddress(category, page, periodParam, sortParam, nationParam);
        }
    }

    @Override
    public void showContent() {
        // Stops the pull-to-refresh spinner and switches to content only if it is not already
        // showing.
        refreshLayout.setRefreshing(false);
        if (!progressLayout.isContentShown()) progressLayout.showContent();
    }

    @Override
    public void showError(String msg) {
        refreshLayout.setRefreshing(false);
        // Retrying reloads with the current page and filters.
        progressLayout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    @Override
    public void showLoading() {
        // The loading view is shown only before content first appears, so later pages and
        // refreshes do not cover the grid.
        if (!progressLayout.isContentShown()) progressLayout.showLoading();
    }

    @Override
    public void showMovies(List<SearchMovieItem> items) {
        // Example: on page 1, 24 items replace the grid and page becomes 2, with more allowed.
        // With 10 items page also becomes 2, but loadMoreEnd stops further paging because fewer
        // than 24 means the last page. An empty result only ends paging and leaves page unchanged.
        if (items.size() > 0) {
            if (page == 1) {
                listAdapter.replaceData(items);
            } else {
                listAdapter.addData(items);
            }
            listAdapter.loadMoreComplete();
            page++;
            if (items.size() < 24) {
                listAdapter.loadMoreEnd();
            }
        } else {
            listAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showTypes(List<MovieTypeBean.DataBean.TagListBean> result) {
        // A "全部" chip with id -1 always comes first, followed by one chip per tag name. A chip is
        // marked when its text equals typeTitle. Without a scheduler the chain runs while
        // subscribing, so typeList is complete before setItems.
        final List<BaseSingleChoiceBean> typeList = new ArrayList<>();
        BaseSingleChoiceBean all = new BaseSingleChoiceBean();
        all.id = -1;
        all.content = "全部";
        all.isSelect = typeTitle.equals(all.content);
        typeList.add(0, all);
        Observable.fromIterable(result)
                .map(new Function<MovieTypeBean.DataBean.TagListBean, BaseSingleChoiceBean>() {
                    @Override
                    public BaseSingleChoiceBean apply(MovieTypeBean.DataBean.TagListBean tagListBean) throws Exception {
                        BaseSingleChoiceBean bean = new BaseSingleChoiceBean();
                        bean.content = tagListBean.getTagName();
                        bean.isSelect = typeTitle.equals(bean.content);
                        return bean;
                    }
                })
                .toList()
                .subscribe(new Consumer<List<BaseSingleChoiceBean>>() {
                    @Override
                    public void accept(List<BaseSingleChoiceBean> beans) throws Exception {
                        typeList.addAll(beans);
                        typeAdapter.setItems(typeList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void showNations(List<MovieTypeBean.DataBean.TagListBean> result) {
        // Same shape as showTypes, with chips matched against nationTitle.
        final List<BaseSingleChoiceBean> nationList = new ArrayList<>();
        BaseSingleChoiceBean all = new BaseSingleChoiceBean();
        all.id = -1;
        all.content = "全部";
        all.isSelect = nationTitle.equals(all.content);
        nationList.add(0, all);
        Observable.fromIterable(result)
                .map(new Function<MovieTypeBean.DataBean.TagListBean, BaseSingleChoiceBean>() {
                    @Override
                    public BaseSingleChoiceBean apply(MovieTypeBean.DataBean.TagListBean tagListBean) throws Exception {
                        BaseSingleChoiceBean bean = new BaseSingleChoiceBean();
                        bean.content = tagListBean.getTagName();
                        bean.isSelect = nationTitle.equals(bean.content);
                        return bean;
                    }
                })
                .toList()
                .subscribe(new Consumer<List<BaseSingleChoiceBean>>() {
                    @Override
                    public void accept(List<BaseSingleChoiceBean> beans) throws Exception {
                        nationList.addAll(beans);
                        nationAdapter.setItems(nationList);
                    }
                });
    }

    @Override
    public void showPeriods(List<MovieTypeBean.DataBean.TagListBean> result) {
        // Same shape as showTypes, with chips matched against periodTitle.
        final List<BaseSingleChoiceBean> periodList = new ArrayList<>();
        BaseSingleChoiceBean all = new BaseSingleChoiceBean();
        all.id = -1;
        all.content = "全部";
        all.isSelect = periodTitle.equals(all.content);
        periodList.add(0, all);
        Observable.fromIterable(result)
                .map(new Function<MovieTypeBean.DataBean.TagListBean, BaseSingleChoiceBean>() {
                    @Override
                    public BaseSingleChoiceBean apply(MovieTypeBean.DataBean.TagListBean tagListBean) throws Exception {
                        BaseSingleChoiceBean bean = new BaseSingleChoiceBean();
                        bean.content = tagListBean.getTagName();
                        bean.isSelect = periodTitle.equals(bean.content);
                        return bean;
                    }
                })
                .toList()
                .subscribe(new Consumer<List<BaseSingleChoiceBean>>() {
                    @Override
                    public void accept(List<BaseSingleChoiceBean> beans) throws Exception {
                        periodList.addAll(beans);
                        periodAdapter.setItems(periodList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void showPoints(List<MovieTypeBean.DataBean.TagListBean> result) {
        final List<BaseSingleChoiceBean> pointList = new ArrayList<>();
        // Unlike the other rows, sort has no "全部" chip and ignores the current sort value; index 0
        // is always the marked chip.
        for (int i = 0; i < result.size(); i++) {
            BaseSingleChoiceBean bean = new BaseSingleChoiceBean();
            bean.content = result.get(i).getTagName();
            bean.isSelect = i == 0;
            pointList.add(bean);
        }
        pointAdapter.setItems(pointList);
    }

    /**
     * typeId travels as a string and is parsed as an integer in applyTypeFromIntent, so it must be
     * numeric, null or empty.
     */
    public static void startWithType(Context context, String typeTitle, String typeId) {
        Intent i = new Intent(context, SearchMovieActivity.class);
        i.putExtra(EXTRA_TYPE_TITLE, typeTitle);
        i.putExtra(EXTRA_TYPE_ID, typeId);
        context.startActivity(i);
    }

    /**
     * Only the nation extra is set, so type and period default to "全部" and the category stays on
     * "dy".
     */
    public static void startWithNation(Context context, String nationTitle) {
        Intent i = new Intent(context, SearchMovieActivity.class);
        i.putExtra(EXTRA_NATION_TITLE, nationTitle);
        context.startActivity(i);
    }

    /**
     * Only the period extra is set; the other filters start at "全部" on the default category.
     */
    public static void startWithPeriod(Context context, String periodTitle) {
        Intent i = new Intent(context, SearchMovieActivity.class);
        i.putExtra(EXTRA_PERIOD_TITLE, periodTitle);
        context.startActivity(i);
    }
}
