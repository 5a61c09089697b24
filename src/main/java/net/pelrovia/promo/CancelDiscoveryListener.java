package net.pelrovia.promo;

import android.content.DialogInterface;

/**
 * The cancel button of the search dialog. It ends discovery and unregisters the receiver.
 */
class CancelDiscoveryListener implements DialogInterface.OnClickListener {
	final BluetoothController controller;

	CancelDiscoveryListener(BluetoothController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.stopDiscovery();
	}
}
