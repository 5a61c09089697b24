/*
 * Row click in the search dialog: discovery is stopped and the receiver unregistered before the
 * device at that row of discoveredDevices is passed to connectTo.
 */
package net.pelrovia.promo;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

class DeviceSelectListener implements DialogInterface.OnClickListener {
	final BluetoothController controller;

	DeviceSelectListener(BluetoothController controller) {
		this.controller = controller;
	}

	/** リストが選択されたとき */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.stopDiscovery();
		BluetoothDevice device = controller.discoveredDevices.getItem(which);
		controller.connectTo(device);
	}
}
