/*
 * Shows a video's description text below a small ad banner. The description is passed in through
 * the fragment's arguments by newInstance and read back each time the view is built.
 */
package com.welvenex.fvideo.module.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.log.core.Logger;

import com.welvenex.fvideo.util.AdUtils;
import com.kkkkmao.kankan.R;

import kr.docs.smartad.SmartAdBanner;

public class VideoDesFragment extends Fragment {
    private String desc;
    private TextView descText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The instance is kept across configuration changes, but the view is still rebuilt here
        // and bindDes reads the arguments again.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.frg_video_des,container,false);
        descText = view.findViewById(R.id.video_des_tv);
        SmartAdBanner adBanner = view.findViewById(R.id.adSmall);
        AdUtils.showBanner(adBanner);
        bindDes();
        return view;
    }

    public static VideoDesFragment newInstance(String description) {
        VideoDesFragment fragment = new VideoDesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("des", description);
        Logger.log("des:" + description);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindDes() {
        desc  = getArguments().getString("des");
        // Swaps the source site's name for this app's name and strips its domain text; the
        // parenthesised form is removed first so that no empty brackets are left behind.
        descText.setText(desc.replace("看看屋", getString(R.string.app_name)).replace("(www.kankanwu.com)", "")
            .replace("www.kankanwu.com","").replace("(www.kankanwu.com)","").replace("m.kankanwu.com",""));
    }
}
