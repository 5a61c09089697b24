package net.pelrovia.promo;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ペアリング済み・検索ダイアログのデバイス一覧 <br>
 * One row per device: its name, then its address on a second line.
 */
class DeviceListAdapter extends ArrayAdapter<BluetoothDevice> {

	DeviceListAdapter(Activity activity, ArrayList<BluetoothDevice> devices) {
		super(activity, android.R.layout.simple_list_item_1, devices);
	}

	/** 行の表示 (名前＋アドレス) */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The stock row is a single TextView, so its text is simply replaced.
		TextView row = (TextView) super.getView(position, convertView, parent);
		BluetoothDevice device = getItem(position);
		row.setText(device.getName() + "\n" + device.getAddress());
		return row;
	}
}
