/*
 * Shows the cast device list for the mirror push type. A header row for the local device, named by
 * Build.MODEL, sits above the DeviceAdapter rows. onViewCreated builds the list, and the owner
 * then feeds it through setNotifyDataSetChanged and setNotifyConnectState, which reach the adapter
 * only while one exists. Clicks go to MirrorHeaderClickListener and MirrorDeviceItemClickListener
 * along with this fragment. The callback and the header-selected flag are static, so every
 * instance of this class shares them, and any instance's onDestroy clears them.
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

public class HpplayMirrorFragment extends Fragment {
    DeviceAdapter adapter;
    /**
     * Kept across view recreation; onViewCreated loads it from DeviceManager only when it is
     * empty.
     */
    List<CastDeviceInfo> deviceList = new ArrayList<CastDeviceInfo>();
    /**
     * Handed to the adapter, and dropped back to -1 by setNotifyDataSetChanged unless a mirror
     * push is pending.
     */
    int selectedPosition=-1;
    private ListView listView;
    /**
     * Static, so setting it on any instance replaces it for all of them.
     */
    static HpplayListDeviceCallBack deviceCallBack;
    private static boolean isSelected;
    /**
     * The header row's icon, null until onViewCreated runs.
     */
    ImageView selectIcon;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("HpplayMirrorFragment","--onActivityResult---");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.hpplay_device_list,null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("HpplayMirrorFragment","-----onDestroy---");
        // With the adapter gone, both notify methods do nothing until a new view is created.
        adapter=null;
        listView=null;
        deviceCallBack=null;isSelected=false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.log("HpplayMirrorFragment",deviceList.size()+"---onViewCreated---");

        listView = (ListView) view.findViewById(R.id.hpplay_device_list_view);
        adapter= new DeviceAdapter(getActivity());
        listView.setAdapter(adapter);
        // A list already supplied through setNotifyDataSetChanged is kept instead of being
        // reloaded.
        if (deviceList.size()==0){
            deviceList.addAll(DeviceManager.getInstance().getDeviceList());
        }
        LogUtil.log("HpplayMirrorFragment",deviceList.size()+"--1-onViewCreated---"+(deviceCallBack==null));
        adapter.updateList(deviceList, selectedPosition);
        View headView=View.inflate(getActivity(),R.layout.hpplay_device_item, null);
        TextView textName = (TextView) headView.findViewById(R.id.hpplay_device_name);
        ImageView imageView = (ImageView) headView.findViewById(R.id.hpplay_device_icon);
        imageView.setImageResource(R.drawable.hpplay_local_device);
        textName.setText(Build.MODEL + "");
        // The header never shows a progress bar; only its select icon marks the local device.
        headView.findViewById(R.id.hpplay_loading_bar).setVisibility(View.GONE);
        selectIcon = (ImageView)headView.findViewById(R.id.hpplay_select_icon);
        headView.setOnClickListener(new MirrorHeaderClickListener(this));

        // The flag is read only here, so it must be set through setHpplayDeviceCallBack before the
        // view is built to affect the header.
        if (isSelected){
            selectIcon.setSelected(true);
            selectIcon.setVisibility(View.VISIBLE);
        }

        // The header takes list position 0, so ListView click positions run one ahead of the
        // adapter's row indexes.
        listView.addHeaderView(headView);

        listView.setOnItemClickListener(new MirrorDeviceItemClickListener(this));


    }



    public void setHpplayDeviceCallBack(HpplayListDeviceCallBack deviceCallBack,boolean hasSelected) {
        // Writes static fields through the instance, so the values reach every
        // HpplayMirrorFragment.
        this.deviceCallBack = deviceCallBack;
        LogUtil.log("HpplayMirrorFragment",(deviceCallBack==null)+"---setHpplayDeviceCallBack---");
        this.isSelected=hasSelected;
    }

    public void setNotifyConnectState(int connectState) {
        LogUtil.log("HpplayMirrorFragment","---setNotifyConnectState---");
        if (adapter != null) {
            adapter.setConnectState(connectState);
        }
    }

    /**
     * The caller's list is copied element by element, so later changes to it are not seen here.
     */
    public void setNotifyDataSetChanged(List<CastDeviceInfo> tempList,boolean changeMirrorSelect) {
        deviceList.clear();
        deviceList.addAll(tempList);
        // The header icon is hidden once mirroring is the current push type, and left as it is
        // otherwise.
        if (changeMirrorSelect) {
            if (selectIcon!=null){
                if (DeviceManager.currentPushType== HpplayLinkControl.ONLY_MIRROR)
                selectIcon.setVisibility(View.GONE);
            }

        }
        LogUtil.log("HpplayMirrorFragment",deviceList.size()+"--setnotifyDataSetChanged---"+HpplayLinkControl.getInstance().getPushType());
        if (adapter != null) {
            // the selection is kept only while push type 2 is requested and not yet the current one
            if (HpplayLinkControl.getInstance().getPushType() != HpplayLinkControl.ONLY_MIRROR || DeviceManager.currentPushType == HpplayLinkControl.ONLY_MIRROR) {
                selectedPosition=-1;
            }
            // The adapter reloads from DeviceManager and uses the selection decided above.
            adapter.updateList(deviceList, selectedPosition);
        }

    }



}
