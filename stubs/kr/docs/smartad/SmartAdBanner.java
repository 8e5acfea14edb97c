/*
 * Stand-in for kr.docs.smartad's SmartAdBanner (an ad service, not served): a banner view that
 * shows nothing. loadBanner reports the banner loaded to the listener (onAdFailed is never
 * reported) on the main thread, passing the position given to loadBanner.
 */
package kr.docs.smartad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import lib.log.core.Logger;

public class SmartAdBanner extends FrameLayout {
    private OnSmartAdBannerListener listener;

    public interface OnSmartAdBannerListener {
        void onAdLoaded(int position);

        void onAdFailed(int position);
    }

    public SmartAdBanner(Context context) {
        this(context, null);
    }

    public SmartAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmartAdBannerListener(OnSmartAdBannerListener listener) {
        this.listener = listener;
    }

    public void loadBanner(final int position, int type, String gId, String fId) {
        Logger.log("SmartAdBanner", "load G:" + gId + " F:" + fId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(position);
                }
            }
        });
    }
}
