package net.pelrovia.promo;

import android.content.DialogInterface;

/**
 * The cancel button of the search dialog, and its cancel by Back. It ends discovery and
 * unregisters the receiver.
 */
class CancelDiscoveryListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	final BluetoothController controller;

	CancelDiscoveryListener(BluetoothController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.stopDiscovery();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		controller.stopDiscovery();
	}
}
