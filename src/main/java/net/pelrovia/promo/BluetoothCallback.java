package net.pelrovia.promo;

/** このライブラリの使用者に処理の状態を通知するコールバック定義 */
public interface BluetoothCallback {
	/** Bluetoothの有効無効が切り替わったとき */
	void onEnabledChanged(boolean enabled);
	/** 接続結果が通知されたとき */
	void onConnectResult(boolean success);
	/** 接続が完了したとき */
	void onConnected();
	/** データが届いたとき */
	void onDataReceived(int size, byte[] data);
}
