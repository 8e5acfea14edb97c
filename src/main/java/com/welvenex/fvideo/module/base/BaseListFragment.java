/*
 * Base for pull-to-refresh lists. It finds the RecyclerView and SwipeRefreshLayout in
 * fragment_list, tints the refresh spinner with the theme colour when created and on resume, and
 * implements the list view calls a presenter makes, running adapter changes on the UI thread. Its
 * lazy load subscribes to the BaseListFragment RxBus channel and redraws the adapter on each
 * event, and onDestroy unregisters it. The adapter is not created here, so subclasses must assign
 * it before any of these calls arrive.
 */
package com.welvenex.fvideo.module.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvenex.fvideo.RxBus;
import com.welvenex.fvideo.bean.LoadingBean;
import com.welvenex.fvideo.bean.LoadingEndBean;
import com.welvenex.fvideo.util.ThemeManager;
import com.welvenex.fvideo.util.ToastUtils;
import com.kkkkmao.kankan.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 下拉刷新
 */
public abstract class BaseListFragment<T extends BasePresenter> extends LazyLoadFragment<T> implements BaseListView<T>, SwipeRefreshLayout.OnRefreshListener {
    protected MultiTypeAdapter adapter;
    protected Items items = new Items();
    protected Observable<Integer> busObservable;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Cleared on the UI thread by both loadData and showLoadEnd.
     */
    protected boolean isLoading = false;

    @Override protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // A fixed size lets the RecyclerView skip laying itself out again when only its contents
        // change.
        recyclerView.setHasFixedSize(true);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance()
                .getPrimaryColor());
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Shows the network-error toast and clears isLoading; the rows on screen stay. The reset is
     * skipped when detached.
     */
    @Override public void loadData() {
        ToastUtils.showToast(R.string.network_error);
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                }
            });
    }

    /**
     * With rows on screen (the adapter's list, which the subclass fills), a copy drops its
     * footer (a loading or end marker) and gets a LoadingEndBean; the shown list itself is
     * unchanged. For example, [a, b, loading] and [a, b] both show as [a, b, end]. With no rows,
     * items becomes the end marker alone, however often the view is made again. Nothing changes
     * when detached.
     */
    @Override public void showLoadEnd() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                List<?> shown = adapter.getItems();
                if (shown.size() > 0) {
                    Items itemsNew = new Items(shown);
                    Object last = itemsNew.get(itemsNew.size() - 1);
                    if (last instanceof LoadingBean || last instanceof LoadingEndBean)
                        itemsNew.remove(itemsNew.size() - 1);
                    itemsNew.add(new LoadingEndBean());
                    adapter.setItems(itemsNew);
                    adapter.notifyDataSetChanged();
                } else if (shown.size() == 0) {
                    items.clear();
                    items.add(new LoadingEndBean());
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
                isLoading = false;
            }
        });
    }

    @Override public void hideRefreshing() {
        // Posting to the layout runs the change on its UI thread, so these calls may come from any
        // thread.
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    /**
     * 注册RxEvent
     */
    @Override public void lazyLoad() {
        busObservable = RxBus.getInstance()
                .register("BaseListFragment");
        // Only the arrival of an event matters, and its Integer value is ignored.
        busObservable.subscribe(new Consumer<Integer>() {
            @Override public void accept(Integer integer) throws Exception {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void showRefreshing() {
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override public void onDestroy() {
        RxBus.getInstance()
                .unregister("BaseListFragment", busObservable);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (recyclerView != null) {
            // Expects a LinearLayoutManager or a subclass of it; any other manager type throws
            // ClassCastException.
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = lm.findFirstVisibleItemPosition();
            // At the top of the list, a pull reloads through the presenter. Otherwise the list
            // jumps to position 5 and then smooth-scrolls to 0, so the animation covers at most
            // five rows rather than the whole list, and no reload happens.
            if (firstVisibleItemPosition == 0) {
                presenter.loadData();
            } else {
                recyclerView.scrollToPosition(5);
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tints the spinner again on resume so a theme change made elsewhere appears when
        // returning.
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance()
                .getPrimaryColor());
    }
}
