/*
 * Builds the record tab's buttons and status line and keeps them in step with the
 * RecorderController. ControlClickListener calls updateButtons after each action. The record and
 * pause buttons share the first slot of the button row and are swapped there, stop and save are
 * enabled once hasRecording is set, and the status text names the state and the input source. The
 * save button also opens showSaveDialog, whose OK button hands the chosen name to
 * SaveClickListener.
 */
package net.pelrovia.catchvoicetrial;

import android.app.AlertDialog;
import android.media.MediaRecorder;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.pelrovia.promo.AdUtils;
import net.pelrovia.promo.DialogDismissListener;

public class RecordControls extends BaseSection {

	private BaseActivity activity;
	private RecordSection section;
	private TextView statusText;
	private LinearLayout buttonRow;
	/**
	 * Package-visible so ControlClickListener can compare clicked views against these buttons and
	 * reach the controller.
	 */
	ImageButton recordButton;
	ImageButton pauseButton;
	ImageButton stopButton;
	Button saveButton;
	/**
	 * Set by a successful record click and cleared again only when attachTo rebuilds the views.
	 */
	boolean hasRecording = false;
	private AppConfig host;

	public RecordControls(RecorderController controller,
			BaseActivity activity, AppConfig settings, RecordSection section) {
		super(controller, settings.getContext());
		this.activity = activity;
		host = settings;
		this.section = section;
	}

	/**
	 * Updating buttons
	 * 
	 * @param isPause
	 *            boolean
	 */
	void updateButtons(boolean isPause) {
		// true shows the paused or stopped state, false the recording state.
		if (isPause) {
			pauseButton.setEnabled(false);
			// Only one of the record and pause buttons is in the row at a time; the parent check
			// makes the swap happen once, and index 0 keeps it left of the stop button.
			if (recordButton.getParent() == null) {
				buttonRow.removeView(pauseButton);
				recordButton.setEnabled(true);
				buttonRow.addView(recordButton, 0);
			}
			StringBuffer msg = new StringBuffer();
			// A paused recording keeps its thread alive, so the status names the input source;
			// after stop the thread is gone and the stopped text is shown.
			if (controller.isRunning()) {
				msg.append(activity.getResourceString(R.string.status_pause)
						+ "(");
				if (controller.getInputSource() == MediaRecorder.AudioSource.VOICE_CALL) {
					msg.append(activity.getResourceString(R.string.status_input_call));
				} else {
					msg.append(activity.getResourceString(R.string.status_input_mic));
				}
				msg.append(")");
			} else {
				msg.append(activity.getResourceString(R.string.status_stop));
			}
			statusText.setText(msg);
			// Every pause or stop rebuilds the pause list, which then shows the range just closed.
			section.refreshPauseList();

		} else {
			recordButton.setEnabled(false);
			if (pauseButton.getParent() == null) {
				buttonRow.removeView(recordButton);
				pauseButton.setEnabled(true);
				buttonRow.addView(pauseButton, 0);
			}
			StringBuffer msg = new StringBuffer();
			msg.append(activity.getResourceString(R.string.status_rec) + "(");
			if (controller.getInputSource() == MediaRecorder.AudioSource.VOICE_CALL) {
				msg.append(activity.getResourceString(R.string.status_input_call));
			} else {
				msg.append(activity.getResourceString(R.string.status_input_mic));
			}
			msg.append(")");
			statusText.setText(msg);
		}
		if (hasRecording) {
			stopButton.setEnabled(true);
			saveButton.setEnabled(true);
		} else {
			stopButton.setEnabled(false);
			saveButton.setEnabled(false);
		}
	}

	final void showSaveDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				host.getActivity());

		alertDialog.setTitle(R.string.button_save);
		alertDialog.setIcon(host.getIconResId());

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		TextView info = new TextView(context);
		info.setText(host.getSettings()
				.getDataFolder().getAbsolutePath());

		EditText nameInput = new EditText(context);
		nameInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		StringBuffer nameBuf = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		nameBuf.append(cal.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based: index 8 gets a leading zero and prints 9, index 9 prints
		// 10, so each field after the year has two digits and the name reads year, month, day,
		// underscore, hour, minute, second.
		nameBuf.append(cal.get(Calendar.MONTH) < 9 ? "0" : "");
		nameBuf.append(cal.get(Calendar.MONTH) + 1);
		nameBuf.append(cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "");
		nameBuf.append(cal.get(Calendar.DAY_OF_MONTH));
		nameBuf.append("_");
		nameBuf.append(cal.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "");
		nameBuf.append(cal.get(Calendar.HOUR_OF_DAY));
		nameBuf.append(cal.get(Calendar.MINUTE) < 10 ? "0" : "");
		nameBuf.append(cal.get(Calendar.MINUTE));
		nameBuf.append(cal.get(Calendar.SECOND) < 10 ? "0" : "");
		nameBuf.append(cal.get(Calendar.SECOND));
		nameBuf.append(".wav");
		nameInput.setText(nameBuf.toString());

		container.addView(info);
		container.addView(nameInput);
		// Views are scaled only when the text scale is above 1.
		if (AdUtils.getTextScale() > 1.0F) {
			AdUtils.scaleViews(container);
		}
		alertDialog.setView(container);
		alertDialog.setPositiveButton(R.string.button_ok,
				new SaveClickListener(host, controller, nameInput));
		alertDialog.setNegativeButton(R.string.button_cancel, new DialogDismissListener());
		alertDialog.show();
	}

	@Override
	public void attachTo(LinearLayout container) {
		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setGravity(Gravity.CENTER_VERTICAL);
		// Weights 2 and 1 give the record or pause button twice the stop button's weight in the
		// row.
		LinearLayout.LayoutParams smallButtonParams = weightedWidthParams();
		smallButtonParams.weight = 1f;
		LinearLayout.LayoutParams bigButtonParams = weightedWidthParams();
		bigButtonParams.weight = 2f;
		ControlClickListener listener = new ControlClickListener(this);

		recordButton = new ImageButton(context);
		recordButton.setImageResource(R.drawable.record);
		recordButton.setBackgroundResource(R.drawable.opbutton);
		recordButton.setOnClickListener(listener);
		recordButton.setLayoutParams(bigButtonParams);
		// Only the record button is added now; pauseButton is created but joins the row only when
		// updateButtons swaps it in.
		buttonRow.addView(recordButton, 0);

		pauseButton = new ImageButton(context);
		pauseButton.setImageResource(R.drawable.pause);
		pauseButton.setBackgroundResource(R.drawable.opbutton);
		pauseButton.setOnClickListener(listener);
		pauseButton.setLayoutParams(bigButtonParams);
		hasRecording = false;

		stopButton = new ImageButton(context);
		stopButton.setImageResource(R.drawable.stopr);
		stopButton.setBackgroundResource(R.drawable.opbutton);
		stopButton.setOnClickListener(listener);
		stopButton.setLayoutParams(smallButtonParams);
		stopButton.setEnabled(false);

		buttonRow.addView(stopButton);
		container.addView(buttonRow);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(row);

		ImageView spacer = new ImageView(context);
		LinearLayout.LayoutParams spacerParams = wrapContentParams();
		// The spacer takes the row's spare width, pushing the unweighted save button to the right.
		spacerParams.weight = 4;
		spacer.setLayoutParams(spacerParams);
		row.addView(spacer);

		saveButton = new Button(context);
		saveButton.setText(R.string.button_save);
		AdUtils.scaleText(saveButton);
		saveButton.setOnClickListener(listener);
		saveButton.setLayoutParams(wrapContentParams());
		saveButton.setEnabled(false);
		row.addView(saveButton);

		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(row);

		statusText = new TextView(context);
		statusText.setLayoutParams(matchWidthParams());
		statusText.setGravity(Gravity.CENTER_HORIZONTAL);
		row.addView(statusText);

		if (AdUtils.getTextScale() > 1.0F) {
			AdUtils.scaleViews(buttonRow);
			AdUtils.scaleText(statusText);
		}

	}

	@Override
	public void onDeactivate() {
		// Leaving the tab pauses recording, which can insert the configured silence, and shows the
		// paused state.
		controller.pause();
		updateButtons(true);
	}

}
