/*
 * Row click in the paired-device dialog: which indexes the same DeviceListAdapter the dialog
 * shows, and that device goes to connectTo, which starts a new ConnectThread.
 */
package net.pelrovia.promo;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

class PairedDeviceListener implements DialogInterface.OnClickListener {
	final BluetoothController controller;
	/** リストをもっているアダプタ */
	private final DeviceListAdapter adapter;


	/** リスト(ペアリング済みデバイス選択ダイアログ)の行がクリックされたときに呼び出されるリスナー */
	PairedDeviceListener(BluetoothController controller,
			DeviceListAdapter adapter) {
		this.controller = controller;
		this.adapter = adapter;
	}

	/** リストが選択されたとき */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BluetoothDevice device = adapter.getItem(which);
		controller.connectTo(device);
	}
}
