/*
 * Checks that the single-choice adapter, after its rows are replaced by a shorter list with
 * nothing selected, reports a tap on a row to its listener and marks that row selected. Both tests
 * share one helper that builds a RecyclerView in a Robolectric activity, swaps the two lists, lays
 * the view out by hand and taps the text view of the given row.
 */
package com.welvenex.fvideo.module.findmovie.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvenex.fvideo.module.findmovie.bean.BaseSingleChoiceBean;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSingleChoiceAdapterTest {

    /**
     * Builds count beans with contents tag0, tag1 and so on, and only the one at index selected
     * marked; a selected of -1, or any index outside 0 to count-1, leaves every bean unselected.
     */
    private static List<BaseSingleChoiceBean> beans(int count, int selected) {
        List<BaseSingleChoiceBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BaseSingleChoiceBean bean = new BaseSingleChoiceBean();
            bean.content = "tag" + i;
            bean.isSelect = i == selected;
            list.add(bean);
        }
        return list;
    }

    @Test
    public void clickAfterShorterListWithoutSelectionSelectsTheRow() {
        clickRowOfShorterListWithoutSelection(1);
    }

    @Test
    public void firstRowOfAListWithoutSelectionCanBeChosen() {
        clickRowOfShorterListWithoutSelection(0);
    }

    private static void clickRowOfShorterListWithoutSelection(int row) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        BaseSingleChoiceAdapter adapter = new BaseSingleChoiceAdapter();
        recyclerView.setAdapter(adapter);
        final List<BaseSingleChoiceBean> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseSingleChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseSingleChoiceBean item) {
                clicked.add(item);
            }
        });

        // The first list has its last row, index 4, selected, and the two-row list that replaces
        // it has no index 4, so the tap runs after a selection that points past the new end.
        adapter.setItems(beans(5, 4));
        List<BaseSingleChoiceBean> shorter = beans(2, -1);
        adapter.setItems(shorter);
        // The view is not in a window, so nothing lays it out; without this measure and layout,
        // findViewHolderForAdapterPosition returns null for every row.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);

        // The click goes to the row's tv_movie_type view, not to the row itself.
        recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_movie_type).performClick();

        assertEquals(1, clicked.size());
        assertEquals("tag" + row, clicked.get(0).content);
        // Reads the caller's own bean objects, so it passes only if the adapter marks the beans it
        // was handed.
        assertTrue(shorter.get(row).isSelect);
    }
}
