/*
 * Singleton that runs the Bluetooth receive flow for one Activity. start stores the Activity and
 * callback and asks the user to enable Bluetooth; the answer returns through the static
 * onActivityResult, and on success, with useBonded as initialised, a paired-device dialog opens.
 * Choosing a device starts a ConnectThread, which on success hands its socket to a
 * ConnectedThread; both report through handler, which calls the stored BluetoothCallback. An
 * optional search button opens a second dialog filled by DeviceFoundReceiver while discovery runs,
 * and choosing or cancelling there calls stopDiscovery.
 */
package net.pelrovia.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import net.pelrovia.catchvoicetrial.R;

/**
 * Bluetoothの受信処理をまとめる <br>
 *
 */
public class BluetoothController {

	/** シリアルポートプロファイル(SPP)のUUID */
	static final UUID sppUuid = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** シングルトン用のstatic変数 */
	private static final BluetoothController instance = new BluetoothController();

	/** 実際に通信制御を行う部品 */
	BluetoothAdapter adapter;

	/** Bluetoothの有無等、状態変化を教えてくれるユーザー(Activity)のコールバック */
	BluetoothCallback listener;

	/** 相手からのバイト情報を受けるスレッド */
	private ConnectedThread connectedThread;

	/** 相手と接続するための準備を行うスレッド */
	private ConnectThread connectThread;

	/** 検索で見つかったデバイスのリスト */
	DeviceListAdapter discoveredDevices;

	/** アクティビティ */
	private Activity activity;

	/** ペアリング済みデバイスから選ぶ場合true */
	private boolean useBonded = true;

	/** Bluetoothが有効か？ */
	private boolean enabled = false;

	/**
	 * One receiver object is kept so stopDiscovery unregisters the same instance startDiscovery
	 * registered.
	 */
	private BroadcastReceiver discoveryReceiver = new DeviceFoundReceiver(this);

	/** メッセージ定義 */
	final Handler handler = new BluetoothHandler(this);

	/**
	 * Private, so getInstance is the only way to reach the controller.
	 */
	private BluetoothController() {
	}

	public static BluetoothController getInstance() {
		return instance;
	}

	/** 開始: Bluetooth有効化をユーザーに求める。結果は onActivityResult(11, ...) へ */
	public void start(Activity activity, BluetoothCallback callback) {
		this.activity = activity;
		this.listener = callback;
		adapter = BluetoothAdapter.getDefaultAdapter();
		// Request code 11 is what handleActivityResult checks; the two must stay equal.
		activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 11);
	}

	/**
	 * The Activity must forward its onActivityResult here; any request code other than 11 is
	 * ignored.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		getInstance().handleActivityResult(requestCode, resultCode, data);

	}

	/** 指定したデバイスに対して接続を試みるスレッドを開始 */
	void connectTo(BluetoothDevice device) {
		// A new thread per call; the field holds only the latest one.
		connectThread = new ConnectThread(this, device);
		connectThread.start();
	}

	/** 接続できていれば、そのソケットを元にタスクを開始する */
	void startConnected(BluetoothSocket socket) {
		connectedThread = new ConnectedThread(this, socket);
		connectedThread.start();
	}

	private void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11) {// Bluetooth有効化の要求
			// If the user declines, enabled becomes false and no device dialog opens; the listener
			// hears the outcome either way.
			if (resultCode == Activity.RESULT_OK) {
				enabled = true;
				onBluetoothReady();
			} else {
				enabled = false;
			}
			// listener is null until start has stored a callback.
			if (listener != null) listener.onEnabledChanged(this.enabled);
		}
	}

	/** Bluetooth可能になったら */
	private void onBluetoothReady() {
		if (useBonded)
			showPairedDevices();
		else requestDiscoverable();
	}

	/** 既定のペアリングしたデバイス一覧を表示 */
	private void showPairedDevices() {
		Set<BluetoothDevice> pairedSet = adapter.getBondedDevices();
		// With no paired devices nothing is shown and the listener is not told.
		if (pairedSet.size() > 0) {
			ArrayList<BluetoothDevice> devList = new ArrayList<BluetoothDevice>();
			for (BluetoothDevice device : pairedSet) {
				devList.add(device);
			}
			DeviceListAdapter pairedDevices = new DeviceListAdapter(activity,
					devList);

			// デバイス選択ダイアログ
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.BT_pairedDevice);
			// The listener gets the same adapter, so the clicked row index maps to that device.
			builder.setAdapter(pairedDevices, new PairedDeviceListener(this, pairedDevices));
			builder.setNegativeButton(android.R.string.cancel, null);

			Context context = activity.getApplicationContext();
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			// The search button is offered only when BLUETOOTH_ADMIN is granted, which device
			// discovery requires.
			int perm = pm.checkPermission(
					"android.permission.BLUETOOTH_ADMIN", packageName);
			if (perm == PackageManager.PERMISSION_GRANTED) {
				builder.setPositiveButton(R.string.BT_searchDevice,
						new ScanButtonListener(this));
			}

			builder.show();
		}
	}

	/** 未決デバイスを検索するダイアログを表示 */
	final void startDeviceSearch() {
		// ダイアログ作成
		// A fresh empty list is made for each search, and DeviceFoundReceiver fills it as devices
		// are found. It must be assigned before the receiver is registered.
		discoveredDevices = new DeviceListAdapter(
				activity, new ArrayList<BluetoothDevice>());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setAdapter(discoveredDevices, new DeviceSelectListener(this));
		builder.setNegativeButton(android.R.string.cancel,
				new CancelDiscoveryListener(this));
		builder.setOnCancelListener(new CancelDiscoveryListener(this));
		builder.show();
		// Discovery runs while the dialog is open, and found devices are added to its list; its
		// cancel paths stop discovery again.
		startDiscovery();
	}

	/** デバイス検索を開始 */
	private void startDiscovery() {
		// BroadcastReceiverを登録。ACTION_FOUND -> デバイスを発見した
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// Each register here needs one matching unregister in stopDiscovery.
		activity.registerReceiver(discoveryReceiver, filter);
		// 受け取った時にdiscoveryReceiverの中が呼び出される。
		adapter.startDiscovery();
	}

	/** デバイス検索を終了 */
	final void stopDiscovery() {
		adapter.cancelDiscovery();
		activity.unregisterReceiver(discoveryReceiver);
	}

	/** Bluetooth接続を許可するダイアログを表示 */
	private void requestDiscoverable() {
		// Skipped when the adapter is already connectable and discoverable.
		if (adapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
					60);// 秒単位
			activity.startActivity(discoverableIntent);
		}
	}

}
