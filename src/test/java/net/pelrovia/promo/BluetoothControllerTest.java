/*
 * Drives the BluetoothController singleton under Robolectric through enabling, choosing a device
 * and receiving data. Setup starts the controller with a callback that records each event as a
 * string, and checks that it asked for Bluetooth to be enabled with request code 11. Each test
 * then feeds onActivityResult itself. After RESULT_OK a dialog lists the paired device, and its
 * positive button starts a search. Picking a row connects over an RFCOMM socket for the
 * controller's SPP UUID, and bytes fed into that socket's input come back as data events. Tests
 * wait for those results with await, which also runs the main looper.
 */
package net.pelrovia.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Bluetooth receiving: enable, pick a paired or found device, connect over SPP and receive bytes. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothControllerTest {
	/**
	 * Synchronized because callbacks may add events on a thread other than the one polling in
	 * await.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private Activity activity;
	private BluetoothAdapter adapter;
	private BluetoothDevice paired;

	@Before
	public void startController() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		adapter = BluetoothAdapter.getDefaultAdapter();
		// The single bonded device, so the first dialog lists one row.
		paired = device("00:11:22:33:44:55", "Paired peer");
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		BluetoothController.getInstance().start(activity, new BluetoothCallback() {
			public void onEnabledChanged(boolean enabled) { events.add("enabled " + enabled); }
			public void onConnectResult(boolean success) { events.add("result " + success); }
			public void onConnected() { events.add("connected"); }
			public void onDataReceived(int size, byte[] data) { events.add("data " + new String(data, 0, size)); }
		});
		// start must have launched the enable request; code 11 is the one onActivityResult answers
		// in the tests.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		assertEquals(11, request.requestCode);
	}

	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		return device;
	}

	/** Runs the main looper until the callback has heard event (at most about 5 s). */
	private void await(String event) throws InterruptedException {
		// 500 rounds of 10 ms give the 5-second limit; idling the main looper each round runs
		// callbacks the controller posted there.
		for (int i = 0; i < 500 && !events.contains(event); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(events + " has " + event, events.contains(event));
	}

	private static String row(AlertDialog dialog, int position) {
		// Each row's view is a TextView holding the device name and address on two lines.
		return ((TextView) dialog.getListView().getAdapter().getView(position, null, dialog.getListView())).getText().toString();
	}

	@Test
	public void enabledPairedDevicePickedConnectsAndReceivesBytes() throws Exception {
		// Simulates the user accepting the enable request.
		BluetoothController.onActivityResult(11, Activity.RESULT_OK, null);
		assertEquals("enabled true", events.get(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		assertEquals("Paired peer\n00:11:22:33:44:55", row(dialog, 0));
		// Clicking the paired row starts the connect; both a success result and connected are
		// expected.
		shadowOf(dialog).clickOnItem(0);
		await("connected");
		assertTrue(events.contains("result true"));
		// A socket for the same UUID is expected to be the one the controller connected, so bytes
		// from its feeder reach the controller's reader.
		BluetoothSocket socket = paired.createRfcommSocketToServiceRecord(BluetoothController.sppUuid);
		java.io.PipedOutputStream peer = shadowOf(socket).getInputStreamFeeder();
		peer.write("hello".getBytes());
		peer.flush();
		await("data hello");
		// Two reads before the main thread runs each keep their own bytes.
		for (String s : new String[] { "one", "two" }) {
			peer.write(s.getBytes());
			peer.flush();
			while (socket.getInputStream().available() > 0) Thread.sleep(1);
			Thread.sleep(50);
		}
		await("data two");
		// This fails if the second read's bytes overwrote those handed to the first event.
		assertTrue(events.toString(), events.contains("data one"));
	}

	@Test
	public void enableRefusedTellsFalseAndOpensNoDialog() {
		// Code 12 is not the enable request, so the controller ignores it.
		BluetoothController.onActivityResult(12, Activity.RESULT_OK, null);
		assertTrue("another request's result is not ours", events.isEmpty());
		BluetoothController.onActivityResult(11, Activity.RESULT_CANCELED, null);
		assertEquals("[enabled false]", events.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void searchListsFoundDeviceAndPickingItConnects() throws Exception {
		BluetoothController.onActivityResult(11, Activity.RESULT_OK, null);
		// The positive button starts a device search, shown in a new dialog once the looper runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(adapter.isDiscovering());
		BluetoothDevice found = device("66:77:88:99:AA:BB", "Found peer");
		// A found broadcast carrying the device adds it to the search list.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, search.getListView().getAdapter().getCount());
		assertEquals("Found peer\n66:77:88:99:AA:BB", row(search, 0));
		shadowOf(search).clickOnItem(0);
		// Picking a found device ends discovery as well as starting the connect.
		assertFalse(adapter.isDiscovering());
		await("connected");
	}

	@Test
	public void failedConnectReportsFalseAndNeverConnected() throws Exception {
		// The host's connect fails only on a closed socket.
		paired.createRfcommSocketToServiceRecord(BluetoothController.sppUuid).close();
		BluetoothController.onActivityResult(11, Activity.RESULT_OK, null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		await("result false");
		assertFalse(events.contains("connected"));
	}

	@Test
	public void searchButtonOnlyWithBluetoothAdmin() {
		// The manifest requests BLUETOOTH_ADMIN, which grants it to the app; this app requests none.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = new String[0];
		BluetoothController.onActivityResult(11, Activity.RESULT_OK, null);
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
	}
}
