/*
 * Supplies ListView rows for the cast devices held by DeviceManager, and marks one selected row
 * with a connection status. updateList copies DeviceManager's device list and sets the selected
 * position, setSelectedItem moves the selection and puts it back into the connecting state, and
 * setConnectState changes only the status. All three then call notifyDataSetChanged. getView then
 * draws the selected row as connecting (progress bar), failed (icon not selected) or connected
 * (icon selected), and leaves every other row plain.
 */
package com.hpplay.link;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.common.DeviceManager;
import com.hpplay.common.LogUtil;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    //共享列表数据源
    private List<CastDeviceInfo> deviceList;
    /**
     * -1 matches no row, so no status is drawn until a position is set.
     */
    private int selectedPosition = -1;// 选中的位置
    private Activity activity;
    /**
     * Read only for the selected row in getView; it starts at -1, and setSelectedItem resets it to
     * -1.
     */
    private int connectState = -1;


    public DeviceAdapter(Activity activity) {
        deviceList = new ArrayList<CastDeviceInfo>();
        this.activity = activity;
        selectedPosition = -1;

    }

    /**
     * Replaces the rows with a snapshot of DeviceManager's device list. connectState is left as it
     * was, so an earlier status now applies to whatever row sits at the new position.
     */
    public void updateList(List<CastDeviceInfo> itemList, int selectedPosition) {

        try {
            this.selectedPosition = selectedPosition;
            deviceList.clear();
            deviceList.addAll(DeviceManager.getInstance().getDeviceList());
            LogUtil.debug("DeviceAdapter",this.selectedPosition + "-----setListNotify " + connectState);
            this.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectedItem(int index) {
        try {

            LogUtil.log("DeviceAdapter","---setSelectItem---");
            // A new selection starts as connecting, so its row shows the progress bar until
            // setConnectState reports a result.
            this.connectState = -1;
            this.selectedPosition = index;
            this.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // Rows are reused through the ViewHolder stored as the view's tag, which saves
            // repeated findViewById lookups on scroll.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.hpplay_device_item, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.hpplay_device_name);
                holder.loadingBar = (ProgressBar) convertView
                        .findViewById(R.id.hpplay_loading_bar);
                holder.selectIcon = (ImageView) convertView
                        .findViewById(R.id.hpplay_select_icon);
                convertView.setTag(holder);
            } else {
                holder = (DeviceAdapter.ViewHolder) convertView.getTag();
            }

            holder.nameText
                    .setText(deviceList.get(position).getHpplayLinkName());

            // Both widgets are set on every branch because a recycled row keeps whatever
            // visibility an earlier row left on it.
            if (selectedPosition == position) {
                if (connectState == 0) { // 连接错误
                    holder.selectIcon.setSelected(false);
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.selectIcon.setVisibility(View.VISIBLE);
                } else if (connectState == 1) { // 连接成功
                    holder.selectIcon.setSelected(true);
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.selectIcon.setVisibility(View.VISIBLE);
                } else if (connectState == -1) {// 连接中
                    holder.selectIcon.setVisibility(View.GONE);
                    holder.loadingBar.setVisibility(View.VISIBLE);
                } else {
                    holder.selectIcon.setVisibility(View.GONE);
                    holder.loadingBar.setVisibility(View.GONE);
                }
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Errors such as an out-of-range position are printed, and the view is returned as far
            // as it was filled.
            e.printStackTrace();
        }
        return convertView;
    }

    public void setConnectState(int connectState) {
        LogUtil.log("DeviceAdapter",connectState+"---setNotifyConnectState---");
        try {
            this.connectState = connectState;
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static class ViewHolder {
        TextView nameText;
        ProgressBar loadingBar;
        ImageView selectIcon;
    }

}
