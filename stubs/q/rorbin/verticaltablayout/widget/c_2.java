/*
 * Stand-in for VerticalTabLayout's tab icon (q.rorbin.verticaltablayout, not served), under the
 * short name the code uses; the code only ever gives none (null).
 */
package q.rorbin.verticaltablayout.widget;

public class c_2 {
}
