/*
 * Stand-in for Flexbox's FlexDirection (com.google.android.flexbox 1.0.0, not served for the
 * support library): the main axis of a FlexboxLayout; ROW lays children out left to right.
 */
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}
