/*
 * Stand-in for VerticalTabLayout's tab adapter (q.rorbin.verticaltablayout, not served), under the
 * short names the code uses: the count of tabs and, for each tab, its title (b), icon (c),
 * background resource (a) and badge (d); null icon or badge shows none.
 */
package q.rorbin.verticaltablayout.c;

import q.rorbin.verticaltablayout.widget.b_2;
import q.rorbin.verticaltablayout.widget.c_2;
import q.rorbin.verticaltablayout.widget.d_2;

public interface a_2 {
    int getCount();

    d_2 b(int position);

    c_2 c(int position);

    int a(int position);

    b_2 d(int position);
}
