/*
 * Loads the awards list once the screen is set up and shows it in a three-column grid inside a
 * ProgressLayout, which switches between a spinner, the grid and a tap-to-retry message.
 * initEventAndData must create and attach the adapter before loadData runs, because the success
 * callback writes into it. The one current subscription is kept in a field and disposed in
 * onDestroy, so a late answer no longer reaches the views.
 */
package com.welvenex.fvideo.module.findmovie.awards_movie.awards_list;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welvenex.fvideo.module.findmovie.FindMovieRepository;
import com.welvenex.fvideo.module.findmovie.adapter.AwardsMovieAdapter;
import com.welvenex.fvideo.module.findmovie.base.BaseMVPActivity;
import com.welvenex.fvideo.module.findmovie.base.MvpPresenter;
import com.welvenex.fvideo.module.findmovie.bean.AwardsMovieBean;
import com.welvenex.fvideo.module.findmovie.view.ProgressLayout;
import com.welvenex.fvideo.network.RxSchedulers;
import com.kkkkmao.kankan.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The whole awards list, three covers a row.
 */
public class AwardsListActivity extends BaseMVPActivity<MvpPresenter> {
    /**
     * Intent extra key read in initEventAndData; when the extra is missing it reads as false.
     */
    private static final String EXTRA_IS_HOME = "is_home";

    private ProgressLayout progressLayout;
    private AwardsMovieAdapter adapter;
    private Disposable disposable;

    /**
     * isHome shows the toolbar's up arrow.
     */
    public static void start(Activity activity, boolean isHome) {
        activity.startActivity(new Intent(activity, AwardsListActivity.class).putExtra(EXTRA_IS_HOME, isHome));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_awards_list;
    }

    @Override
    protected void initEventAndData() {
        initToolBar((Toolbar) findViewById(R.id.toolbar), getIntent().getBooleanExtra(EXTRA_IS_HOME, false),
                getString(R.string.awards_movie));
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_awards_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AwardsMovieAdapter();
        list.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The spinner shows first. Each outcome replaces it: the grid on success, or the error
        // view on failure.
        progressLayout.showLoading();
        // The returned Disposable overwrites the field on every call, including each retry started
        // from the error view.
        disposable = new FindMovieRepository().getAwardsMovies()
                .compose(RxSchedulers.<AwardsMovieBean>applySchedulers())
                .subscribe(new Consumer<AwardsMovieBean>() {
                    @Override
                    public void accept(AwardsMovieBean bean) {
                        adapter.setNewData(bean.getData());
                        progressLayout.showContent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A tap on the error text calls loadData again, which shows the spinner
                        // and subscribes anew. Retries have no limit.
                        progressLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the current load so its callbacks no longer touch views after the activity is
        // destroyed.
        disposable.dispose();
    }
}
