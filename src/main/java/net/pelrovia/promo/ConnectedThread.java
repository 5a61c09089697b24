package net.pelrovia.promo;

import android.bluetooth.BluetoothSocket;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Owns the connected socket. The constructor sends message 3 once, and run() forwards every read
 * as message 1.
 */
class ConnectedThread extends Thread {
	final BluetoothController controller;
	/** 接続済みのソケット */
	private final BluetoothSocket socket;
	/** socketが繋がってるInputStream(送信元デバイスのアウトプットストリーム) */
	private final InputStream inputStream;
	/** socketが繋がってるOutputStream(送信先デバイスのインプットストリーム) */
	private final OutputStream outputStream;

	/**
	 * 指定デバイスと接続が完了したので、ストリームを準備し、メッセージ受信を開始するクラス
	 */
	public ConnectedThread(BluetoothController controller, BluetoothSocket socket) {
		this.controller = controller;

		this.socket = socket;
		InputStream tmpIn = null;
		OutputStream tmpOut = null;

		// BluetoothSocketのInputStreamとOutputStreamを取得
		try {
			// Message 3 is sent only when both stream getters succeed.
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
			// 接続完了を通知
			Message message = controller.handler
					.obtainMessage(3);
			controller.handler.sendMessage(message);
		} catch (IOException e) {
		}

		inputStream = tmpIn;
		outputStream = tmpOut;
	}

	@Override
	public void run() {
		while (true) {
			// Each read gets its own buffer, since the message hands it to the main thread.
			byte[] buffer = new byte[1024];
			try {
				// read blocks until data arrives, and arg1 is the count of valid bytes in buffer,
				// at most 1024. An IOException, as on disconnect, closes the socket and ends the loop
				// and the thread.
				int size = inputStream.read(buffer);
				Message message = controller.handler.obtainMessage(
						1, size, -1, buffer);
				controller.handler.sendMessage(message);
			} catch (IOException e) {
				try {
					socket.close();
				} catch (IOException e2) {
				}
				break;// 切断された
			}
		}
	}
}
