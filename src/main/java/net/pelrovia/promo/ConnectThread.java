/*
 * Worker thread that opens an RFCOMM socket to one device for the SPP UUID, blocking in connect
 * off the main thread. It reports the outcome as message 2 with a Boolean and, only on success,
 * passes the open socket to startConnected.
 */
package net.pelrovia.promo;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Message;

import java.io.IOException;

class ConnectThread extends Thread {
	final BluetoothController controller;
	/** 接続先のソケット */
	private final BluetoothSocket socket;

	/** 指定のデバイスと接続を試みるクラス */
	public ConnectThread(BluetoothController controller, BluetoothDevice device) {
		this.controller = controller;
		// sppUuidと紐づくデバイスに対してソケット取得。
		// そのソケットを使って接続しようとする
		BluetoothSocket tmp = null;
		try {
			tmp = device.createRfcommSocketToServiceRecord(BluetoothController.sppUuid);
		} catch (IOException e) {
		}
		// socket is null when creating it threw; run then reports failure without connecting.
		socket = tmp;
	}

	@Override
	public void run() {
		// デバイス検索中ならキャンセルしておく
		if (controller.adapter.isDiscovering()) controller.adapter.cancelDiscovery();
		// Without a socket the connect fails at once.
		if (socket == null) {
			controller.handler.sendMessage(controller.handler.obtainMessage(2, false));
			return;
		}

		try {
			// 接続(ブロックされるので、別スレッドにしている)
			socket.connect();
			// obtainMessage(2, true) boxes true into obj, which BluetoothHandler casts back to
			// Boolean.
			Message message = controller.handler.obtainMessage(
					2, true);
			controller.handler.sendMessage(message);// 接続成功を伝える
		} catch (IOException e) {
			try {
				socket.close();// 接続に失敗すれば、ソケットを閉じる
			} catch (IOException e2) {
			}
			Message message = controller.handler.obtainMessage(
					2, false);
			controller.handler.sendMessage(message);// 失敗したことを伝える
			return;
		}

		// 通信開始
		controller.startConnected(socket);
	}
}
