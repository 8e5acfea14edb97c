/*
 * Stand-in for q.rorbin.verticaltablayout.VerticalTabLayout (not served): a scrolling column of
 * tabs joined to a ViewPager. A tab tap turns the pager to its page and a page change selects its
 * tab. setupWithViewPager makes a tab per page titled by the pager adapter; setTabAdapter sets each
 * tab's title, colours and background from the tab adapter.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

public class VerticalTabLayout extends ScrollView {
    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private TabAdapter tabAdapter;
    private int selected;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selected = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        tabStrip.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = addTab(i);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
        }
        selectTab(selected);
    }

    public void setTabAdapter(TabAdapter adapter) {
        this.tabAdapter = adapter;
        tabStrip.removeAllViews();
        // Only the title and background are read from the adapter: getIcon and getBadge are never
        // called, so no tab shows an icon or badge, unlike VerticalTabLayout, which draws both on
        // each tab.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = addTab(i);
            ITabView.TabTitle title = adapter.getTitle(i);
            if (title != null) {
                tab.setText(title.getContent());
            }
            int background = adapter.getBackground(i);
            if (background != 0) {
                tab.setBackgroundResource(background);
            }
        }
        selectTab(selected);
    }

    private TextView addTab(final int position) {
        TextView tab = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, padding, padding, padding);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return tab;
    }

    /**
     * Selecting only sets each tab's selected state and its title colour; no indicator bar is
     * drawn, unlike VerticalTabLayout, which draws one beside the selected tab.
     */
    private void selectTab(int position) {
        selected = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            ITabView.TabTitle title = tabAdapter == null ? null : tabAdapter.getTitle(i);
            if (title != null) {
                tab.setTextColor(title.getColor(i == position));
            }
        }
    }
}
