/*
 * The profile page: a set of menu rows whose clicks all go through one onClick switch on the view
 * id. The rows open the history screen with argument 1 or 2, share text, the line dialog, about,
 * the update check, downloads, a messaging link and purchase. The purchase row is wired only for
 * non-VIP users and hidden for VIP users. onResume hides it again if the user has become VIP since
 * the view was built. getInstance hands out one shared instance kept in a static field.
 */
package com.welvenex.fvideo.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenex.fvideo.MainActivity;
import com.welvenex.fvideo.module.history.PlayHistoryActivity;
import com.welvenex.fvideo.module.pay.PayActivity;
import com.welvenex.fvideo.util.ClipboardUtil;
import com.welvenex.fvideo.util.ConfigPrefs;
import com.welvenex.fvideo.util.LinkOpener;
import com.welvenex.fvideo.video.activity.DownListActvity;
import com.kkkkmao.kankan.R;

public class MineFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    private TextView lineNameTv;
    /**
     * Holds the single instance returned by getInstance for as long as the class stays loaded.
     */
    private static MineFragment instance;

    private void initViews(View rootView) {
        lineNameTv = rootView.findViewById(R.id.line_name);
        // An empty stored hostname shows a default line label instead.
        lineNameTv.setText(ConfigPrefs.getHostname().equals("") ? "線路1" : ConfigPrefs.getHostname());

        rootView.findViewById(R.id.nav_history_ll).setOnClickListener(this);
        rootView.findViewById(R.id.nav_collect_ll).setOnClickListener(this);
        rootView.findViewById(R.id.nav_share_ll).setOnClickListener(this);
        rootView.findViewById(R.id.nav_adress_ll).setOnClickListener(this);
        rootView.findViewById(R.id.about_ll).setOnClickListener(this);
        rootView.findViewById(R.id.check_update_ll).setOnClickListener(this);
        rootView.findViewById(R.id.nav_down_ll).setOnClickListener(this);
        // A VIP user gets the row hidden and no listener, so the vip_ll case in onClick is reached
        // only by non-VIP users.
        if (!ClipboardUtil.isVip()) {
            rootView.findViewById(R.id.vip_ll).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.vip_ll).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.nav_wx_ll).setOnClickListener(this);

        TextView versionText = rootView.findViewById(R.id.tv_version);
        versionText.setText(ClipboardUtil.getVersionName(getActivity()));
    }

    public static MineFragment getInstance() {
        if (instance == null)
            instance = new MineFragment();
        return instance;
    }

    private void shareText() {
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.download_position));
        textIntent.setType("text/plain");
        startActivity(textIntent);
    }

    @Override
    public void onAttach(Context context) {
        // The host context is kept cast to Activity before the superclass call runs.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_history_ll:
                PlayHistoryActivity.start(1);
                break;
            case R.id.nav_collect_ll:
                PlayHistoryActivity.start(2);
                break;
            case R.id.nav_share_ll:
                shareText();
                break;
            case R.id.nav_adress_ll:
                ((MainActivity) getActivity()).showLineDialog();
                break;
            case R.id.about_ll:
                AboutActivity.start();
                break;
            case R.id.check_update_ll:
                ((MainActivity) getActivity()).checkUpdate(true);
                break;
            case R.id.nav_down_ll:
                DownListActvity.start();
                break;
            case R.id.nav_wx_ll:
                LinkOpener.openWechat(getActivity());
                break;
            case R.id.vip_ll:
                PayActivity.start();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so that onResume can reach the purchase row later.
        rootView = inflater.inflate(R.layout.frag_mine, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 已是 VIP 时隐藏购买入口
        if (ClipboardUtil.isVip()) {
            // This only hides the row and never shows it again, so once hidden it stays hidden for
            // this view.
            rootView.findViewById(R.id.vip_ll).setVisibility(View.GONE);
        }
    }
}
