/*
 * Stand-in for VerticalTabLayout's tab adapter (q.rorbin.verticaltablayout, not served): the count
 * of tabs and, for each tab, its title, icon, background resource and badge; null icon or badge
 * shows none.
 */
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    int getCount();

    ITabView.TabTitle getTitle(int position);

    ITabView.TabIcon getIcon(int position);

    int getBackground(int position);

    ITabView.TabBadge getBadge(int position);
}
