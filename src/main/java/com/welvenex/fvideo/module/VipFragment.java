/*
 * Shows a screen of seven buttons, and each button opens one fixed mobile web address in
 * VipH5Activity. onCreateView inflates the layout and registers the fragment itself as the one
 * click listener for all the buttons. onClick then picks the address from the id of the clicked
 * view.
 */
package com.welvenex.fvideo.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvenex.fvideo.module.h5webview.VipH5Activity;
import com.kkkkmao.kankan.R;

public class VipFragment extends Fragment implements View.OnClickListener {

    /**
     * Every button id wired here needs a matching case in onClick; a button without a case can
     * still be clicked but does nothing.
     */
    private void setupClickListeners(View view) {
        view.findViewById(R.id.free_see_aiqiyi_btn).setOnClickListener(this);
        view.findViewById(R.id.free_see_youku_btn).setOnClickListener(this);
        view.findViewById(R.id.free_see_pptv_btn).setOnClickListener(this);
        view.findViewById(R.id.free_see_tenxun_btn).setOnClickListener(this);
        view.findViewById(R.id.free_see_leshi_btn).setOnClickListener(this);
        view.findViewById(R.id.free_see_mgtv_btn).setOnClickListener(this);
        view.findViewById(R.id.free_see_souhu_btn).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // Chooses the address by view id, and any id outside the seven cases leaves the switch
        // without action. The cases are in a different order from the registration, which has no
        // effect.
        switch (v.getId()) {
            case R.id.free_see_aiqiyi_btn:
                VipH5Activity.start("http://m.iqiyi.com/");
                break;
            case R.id.free_see_youku_btn:
                VipH5Activity.start("http://www.youku.com/");
                break;
            case R.id.free_see_tenxun_btn:
                VipH5Activity.start("http://v.qq.com/");
                break;
            case R.id.free_see_leshi_btn:
                VipH5Activity.start("http://m.le.com/");
                break;
            case R.id.free_see_pptv_btn:
                VipH5Activity.start("http://www.pptv.com/");
                break;
            case R.id.free_see_mgtv_btn:
                VipH5Activity.start("http://m.mgtv.com/#/channel/home");
                break;
            case R.id.free_see_souhu_btn:
                VipH5Activity.start("http://tv.sohu.com/");
                break;
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_vip, container, false);
        setupClickListeners(view);
        return view;
    }
}
