/*
 * Stand-in for Flexbox's FlexWrap (com.google.android.flexbox 1.0.0, not served for the support
 * library): WRAP starts a new line when a child no longer fits.
 */
package com.google.android.flexbox;

public interface FlexWrap {
    int WRAP = 1;
}
