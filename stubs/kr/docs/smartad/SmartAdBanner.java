/*
 * Stand-in for kr.docs.smartad's SmartAdBanner (an ad service, not served): a banner view that
 * shows nothing. loadBanner reports the banner loaded to the listener (c_2, the short name the
 * code uses: a = loaded, b = failed, which the stand-in never reports) on the main thread, passing
 * the position given to loadBanner.
 */
package kr.docs.smartad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import lib.log.core.Logger;

public class SmartAdBanner extends FrameLayout {
    private c_2 listener;

    public interface c_2 {
        void a(int position);

        void b(int position);
    }

    public SmartAdBanner(Context context) {
        this(context, null);
    }

    public SmartAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmartAdBannerListener(c_2 listener) {
        this.listener = listener;
    }

    public void loadBanner(final int position, int type, String gId, String fId) {
        Logger.log("SmartAdBanner", "load G:" + gId + " F:" + fId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(position);
                }
            }
        });
    }
}
