/*
 * Drives BaseListFragment's list handling through a minimal subclass whose adapter shows strings
 * and the end marker as text rows. setUp hosts the fragment and fills three rows. The tests then
 * call showLoadEnd and loadData and check that the rows stay and an end marker is appended. They
 * also check that showLoadEnd on a removed fragment does not throw.
 */
package com.welvenex.fvideo.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenex.fvideo.bean.LoadingEndBean;

import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A list screen fills its own list, as the app's five list fragments do; the presenter then reports
 * the end of the list or a failed page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {
    private ListFragment fragment;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setItems(Arrays.asList("a", "b", "c"));
    }

    @Test
    public void emptyNextPageKeepsRowsAndAddsEndMarker() {
        fragment.showLoadEnd();
        // Idling the main looper runs any work the call posted before the adapter's items are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<?> shown = fragment.adapter.getItems();
        assertEquals(Arrays.asList("a", "b", "c"), shown.subList(0, 3));
        // Three rows plus one end marker give a size of 4, with the marker at index 3.
        assertEquals(4, shown.size());
        assertTrue(shown.get(3) instanceof LoadingEndBean);
    }

    @Test
    public void endOfListAfterTheScreenClosedIsIgnored() {
        // After removal the fragment has no view; the test passes if showLoadEnd returns without
        // throwing.
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();

        fragment.showLoadEnd();
    }

    @Test
    public void failedNextPageKeepsRows() {
        fragment.loadData();
        shadowOf(Looper.getMainLooper()).idle();

        // The adapter must still hold exactly the three rows from setUp, with nothing added or
        // removed.
        assertEquals(Arrays.asList("a", "b", "c"), fragment.adapter.getItems());
    }

    /**
     * Builds its own MultiTypeAdapter over rows; initData and setPresenter are empty, so nothing
     * loads on its own.
     */
    public static class ListFragment extends BaseListFragment<BasePresenter> {
        private final Items rows = new Items();

        @Override protected void initViews(View view) {
            // super.initViews runs first, since recyclerView is used below and is never assigned
            // in this class.
            super.initViews(view);
            adapter = new MultiTypeAdapter(rows);
            adapter.register(String.class, new RowBinder());
            // A binder for LoadingEndBean lets the adapter bind the marker that showLoadEnd
            // appends.
            adapter.register(LoadingEndBean.class, new RowBinder());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }

        @Override protected void initData() {
        }

        @Override public void setPresenter(BasePresenter presenter) {
        }

        /**
         * Clears and refills rows in place, hands the same list back to the adapter and redraws
         * every row.
         */
        @Override public void setItems(Object items) {
            rows.clear();
            rows.addAll((List<?>) items);
            adapter.setItems(rows);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds any item as a plain TextView showing String.valueOf(item), so strings and the end
     * marker share one binder.
     */
    static class RowBinder extends ItemViewBinder<Object, RecyclerView.ViewHolder> {
        @NonNull @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
            ((TextView) holder.itemView).setText(String.valueOf(item));
        }
    }
}
