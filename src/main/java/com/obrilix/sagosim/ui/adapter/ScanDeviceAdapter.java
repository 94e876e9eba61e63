/*
 * Lists scanned Bluetooth devices by name, one row per device in list. addDevice appends a device
 * only if it is not already present and has a non-null name and address. setCompareDevices stores
 * a reference list and prunes list down to the devices it contains. Each removal sends message 1
 * to the handler, which refreshes the list on the thread whose looper built it.
 */
package com.obrilix.sagosim.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilix.tencent.sagosim.R;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceAdapter extends BaseAdapter {
    private List<String> names;
    List<BluetoothDevice> tempList = new ArrayList<>();
    /**
     * Created without a looper argument, so handleMessage runs on the thread that built the
     * adapter; message 1 triggers notifyDataSetChanged there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        }
    };
    List<BluetoothDevice> list = new ArrayList<>();

    public List<BluetoothDevice> getList() {
        return list;
    }

    public void addDevice(BluetoothDevice device) {
        if (!list.contains(device) && device != null && device.getName() != null && device.getAddress() != null) {
            list.add(device);
            notifyDataSetChanged();
        }
    }

    private List<BluetoothDevice> compareDevices = new ArrayList<>();

    public List<BluetoothDevice> getCompareDevices() {
        return compareDevices;
    }

    /**
     * The caller's list is kept as given, not copied, and pruning runs against it at once.
     */
    public void setCompareDevices(List<BluetoothDevice> compareDevices) {
        this.compareDevices = compareDevices;
        for (int i = 0; i < compareDevices.size(); i++) {
            Log.i("remove", "setCompareDevices: " + compareDevices.get(i).getName());
        }
        compareList();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated for every position; the recycled view is not reused.
        View itemView = View.inflate(viewGroup.getContext(), R.layout.scan_list_item, null);
        TextView name = itemView.findViewById(R.id.list_name);
        name.setText(list.get(i).getName());

        return itemView;
    }

    public void compareList() {
        if (list.size() == 0) {
            return;
        }
        // tempList refers to the same list, so its size shrinks as devices are removed and the
        // loop bound follows.
        tempList = list;
        for (int i = 0; i < tempList.size(); i++) {
            BluetoothDevice bluetoothDevice = list.get(i);
            if (!compareDevices.contains(bluetoothDevice)) {
                list.remove(bluetoothDevice);
                // the next device moved into this index
                i--;
                int tid = android.os.Process.myTid();
                Log.i("tid", "compareList: " + tid);
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }

    public void removeDevice(int i) {
        // Out-of-range positions are ignored.
        if (i > -1 && i < list.size()) {
            list.remove(i);
            notifyDataSetChanged();
        }
    }
}
