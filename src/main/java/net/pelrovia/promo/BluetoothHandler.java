/*
 * Turns thread messages into listener calls: what 3 is connected, 1 carries arg1 valid bytes in
 * the obj buffer, 2 a Boolean connect result in obj; other codes are ignored.
 */
package net.pelrovia.promo;

import android.os.Handler;
import android.os.Message;

class BluetoothHandler extends Handler {
	final BluetoothController controller;

	/** メッセージを受け取った処理は、このクラスの listener を呼び出す */
	BluetoothHandler(BluetoothController controller) {
		this.controller = controller;
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:// 接続された
			controller.listener.onConnected();
			break;
		case 1:// 新しいメッセージが届いた
			int size = msg.arg1;
			byte[] data = (byte[]) msg.obj;
			// リスナーにコールバック
			controller.listener.onDataReceived(size, data);
			break;
		case 2:// 接続結果
			boolean isConnected = (Boolean) msg.obj;
			// リスナーにコールバック
			controller.listener.onConnectResult(isConnected);
			break;
		}
	}
}
