/*
 * Search button of the paired-device dialog; it opens the device search dialog and starts
 * discovery.
 */
package net.pelrovia.promo;

import android.content.DialogInterface;

class ScanButtonListener implements DialogInterface.OnClickListener {
	final BluetoothController controller;

	ScanButtonListener(BluetoothController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.startDeviceSearch();
	}
}
