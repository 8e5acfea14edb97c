/*
 * The loading and error views are created on first use and added as extra children after the
 * layout's own ones. show() then walks every child and keeps visible either the one chosen state
 * view or, for content, every child that is not a state view. contentShown records which mode is
 * active.
 */
package com.welvenex.fvideo.module.findmovie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kkkkmao.kankan.R;

/**
 * Wraps content views and shows one of three states over them: loading (a spinner), content (the
 * children from the layout) or error (a message that retries on tap).
 */
public class ProgressLayout extends FrameLayout {
    private ProgressBar loadingView;
    private TextView errorView;
    /**
     * Starts true because the layout's own children stay visible until a show call hides them.
     */
    private boolean contentShown = true;

    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        show(loadingView());
    }

    public void showContent() {
        show(null);
    }

    public void showError(OnClickListener retryListener) {
        show(errorView());
        // The listener is set again on each call, so the latest retry action replaces any earlier
        // one.
        errorView.setOnClickListener(retryListener);
    }

    public boolean isContentShown() {
        return contentShown;
    }

    /** Shows only the given state view, or only the content views when it is null. */
    private void show(View stateView) {
        contentShown = stateView == null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == errorView;
            // Example: after showLoading, the spinner is VISIBLE while the error view and all
            // content children are GONE. After showContent, both state views are GONE because null
            // matches neither.
            child.setVisibility((isState ? child == stateView : contentShown) ? VISIBLE : GONE);
        }
    }

    private View loadingView() {
        // Created once and then reused; later calls only change its visibility.
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return loadingView;
    }

    private View errorView() {
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setText(R.string.load_error_retry);
            errorView.setGravity(Gravity.CENTER);
            // MATCH_PARENT makes the whole area tappable for retry, with the text centred in it.
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return errorView;
    }
}
