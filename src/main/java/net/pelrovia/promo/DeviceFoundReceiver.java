/*
 * Registered only during a device search; each ACTION_FOUND broadcast adds the device in
 * EXTRA_DEVICE to the list startDeviceSearch created, which must exist before registration.
 */
package net.pelrovia.promo;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceFoundReceiver extends BroadcastReceiver {
	final BluetoothController controller;

	/** このリスナーが捕まえた情報の受け先 */
	DeviceFoundReceiver(BluetoothController controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {// デバイス発見したら
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			controller.discoveredDevices.add(device);
		}
	}
}
