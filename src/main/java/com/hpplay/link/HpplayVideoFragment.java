/*
 * Shows the cast device list for the video push type, in the same layout as the mirror list: a
 * local-device header named by Build.MODEL above the DeviceAdapter rows. The list and header are
 * built in onViewCreated. The owner then updates them through setNotifyDataSetChanged and
 * setNotifyConnectState, which touch the adapter only while a view exists. Header and row clicks
 * go to VideoHeaderClickListener and VideoDeviceItemClickListener with this fragment. The callback
 * and selected flag are static and shared by all instances of this class until onDestroy clears
 * them.
 */
package com.hpplay.link;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.callback.HpplayListDeviceCallBack;
import com.hpplay.common.DeviceManager;
import com.hpplay.common.LogUtil;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.List;

public class HpplayVideoFragment extends Fragment {
    DeviceAdapter adapter;
    /**
     * Survives view recreation; it is filled from DeviceManager only when still empty.
     */
    List<CastDeviceInfo> deviceList = new ArrayList<CastDeviceInfo>();
    /**
     * Index given to the adapter; setNotifyDataSetChanged clears it to -1 unless a video push is
     * pending.
     */
    int selectedPosition=-1;
    private ListView listView;
     /**
      * Shared by every instance, and cleared by whichever instance is destroyed.
      */
     static HpplayListDeviceCallBack deviceCallBack;
    private static boolean isSelected;

    /**
     * Header row icon; null until the view exists.
     */
    ImageView selectIcon;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("HpplayVideoFragment","--onActivityResult---");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {



        return View.inflate(getActivity(), R.layout.hpplay_device_list,null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("HpplayVideoFragment","-----onDestroy---");
        // Clearing the adapter turns the notify methods into no-ops until onViewCreated runs
        // again.
        adapter=null;
        listView=null;
        deviceCallBack=null;isSelected=false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.log("HpplayVideoFragment",deviceList.size()+"---onViewCreated---");

        listView = (ListView) view.findViewById(R.id.hpplay_device_list_view);
        adapter= new DeviceAdapter(getActivity());
        listView.setAdapter(adapter);
        // Keeps any list delivered earlier by setNotifyDataSetChanged rather than reloading it.
        if (deviceList.size()==0){
            deviceList.addAll(DeviceManager.getInstance().getDeviceList());
        }
        LogUtil.log("HpplayVideoFragment",deviceList.size()+"--1-onViewCreated---"+(deviceCallBack==null));
        adapter.updateList(deviceList, selectedPosition);
        View headView=View.inflate(getActivity(),R.layout.hpplay_device_item, null);
        TextView textName = (TextView) headView.findViewById(R.id.hpplay_device_name);
        ImageView imageView = (ImageView) headView.findViewById(R.id.hpplay_device_icon);
        imageView.setImageResource(R.drawable.hpplay_local_device);
        textName.setText(Build.MODEL + "");
        // Only the select icon, never the loading bar, is shown on the local-device header.
        headView.findViewById(R.id.hpplay_loading_bar).setVisibility(View.GONE);
        selectIcon = (ImageView)headView.findViewById(R.id.hpplay_select_icon);
        headView.setOnClickListener(new VideoHeaderClickListener(this));

        // The header icon follows the static flag only at build time; later changes to the flag do
        // not redraw it.
        if (isSelected){
            selectIcon.setSelected(true);
            selectIcon.setVisibility(View.VISIBLE);
        }

        // As a header this row is position 0, so click positions from the ListView are one higher
        // than adapter indexes.
        listView.addHeaderView(headView);

        listView.setOnItemClickListener(new VideoDeviceItemClickListener(this));


    }



    public void setHpplayDeviceCallBack(HpplayListDeviceCallBack deviceCallBack,boolean hasSelected) {
        // Instance syntax but static targets, so the callback and flag are shared across
        // instances.
        this.deviceCallBack = deviceCallBack;
        LogUtil.log("HpplayVideoFragment",(deviceCallBack==null)+"---setHpplayDeviceCallBack---");
        this.isSelected=hasSelected;
    }

    public void setNotifyConnectState(int connectState) {
        LogUtil.log("HpplayVideoFragment","---setNotifyConnectState---");
        if (adapter != null) {
            adapter.setConnectState(connectState);
        }
    }

    /**
     * Copies tempList, so later edits to the caller's list are not reflected.
     */
    public void setNotifyDataSetChanged(List<CastDeviceInfo> tempList,boolean changeMirrorSelect) {
        deviceList.clear();
        deviceList.addAll(tempList);
        if (changeMirrorSelect) {
            if (selectIcon!=null){
                // Once video push is the current type, the local-device icon is hidden.
                if (DeviceManager.currentPushType== HpplayLinkControl.ONY_PUSH_VIDEO)
                selectIcon.setVisibility(View.GONE);
            }

        }
        LogUtil.log("HpplayVideoFragment",(adapter != null)+"--setnotifyDataSetChanged---"+(selectIcon!=null));
        if (adapter != null) {
            // the selection is kept only while push type 1 is requested and not yet the current one
            if (HpplayLinkControl.getInstance().getPushType() != HpplayLinkControl.ONY_PUSH_VIDEO || DeviceManager.currentPushType == HpplayLinkControl.ONY_PUSH_VIDEO) {
                selectedPosition=-1;
            }
            // Rows are reloaded from DeviceManager and drawn with the selection chosen above.
            adapter.updateList(deviceList, selectedPosition);
        }

    }



}
