/*
 * Stand-in for VerticalTabLayout's tab badge (q.rorbin.verticaltablayout, not served), under the
 * short name the code uses; the code only ever gives none (null).
 */
package q.rorbin.verticaltablayout.widget;

public class b_2 {
}
