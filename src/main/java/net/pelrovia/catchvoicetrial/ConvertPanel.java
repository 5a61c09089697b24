package net.pelrovia.catchvoicetrial;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import net.pelrovia.promo.AdUtils;

/**
 * Tab page for converting: an audio file chosen with the file browser is written, normalized, as
 * a WAV file into the data folder.
 */
public class ConvertPanel extends TabPage implements View.OnClickListener, FileChosenListener {

	private Button selectButton;
	private Button convertButton;
	private TextView sourceText;
	private TextView statusText;
	private File source = null;
	private AudioProcessThread thread = null;

	public ConvertPanel(BaseActivity activity, AppConfig settings) {
		super(activity, settings);
	}

	@Override
	public void buildView(LinearLayout container) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(matchWidthParams());
		container.addView(layout);

		selectButton = new Button(context);
		selectButton.setText(R.string.button_FileSelect);
		selectButton.setOnClickListener(this);
		layout.addView(selectButton, wrapContentParams());

		sourceText = new TextView(context);
		layout.addView(sourceText, matchWidthParams());

		convertButton = new Button(context);
		convertButton.setText(R.string.text_mode_convert);
		convertButton.setOnClickListener(this);
		convertButton.setEnabled(false);
		layout.addView(convertButton, wrapContentParams());

		statusText = new TextView(context);
		layout.addView(statusText, matchWidthParams());

		if (AdUtils.getTextScale() > 1.0f) {
			AdUtils.scaleViews(layout);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == selectButton) {
			// Folder only false: audio files can be chosen.
			FileBrowserDialog dialog = new FileBrowserDialog(settings, false);
			dialog.setListener(this);
			dialog.show();
		} else if (view == convertButton && source != null && (thread == null || !thread.isAlive())) {
			thread = new AudioProcessThread(this, settings, source);
			updateDisplay();
			thread.start();
		}
	}

	/**
	 * A folder picked with "Select here" is not a source.
	 */
	@Override
	public void onFileChosen(File file) {
		if (file != null && file.isFile()) {
			source = file;
			sourceText.setText(file.getAbsolutePath());
			convertButton.setEnabled(true);
		}
	}

	/**
	 * Shows the progress of the conversion, then the path written or the error.
	 */
	void updateDisplay() {
		if (thread.error != null) {
			statusText.setText(activity.getResourceString(R.string.error_title) + thread.error);
		} else if (thread.result != null) {
			statusText.setText(activity.getResourceString(R.string.status_converted) + thread.result.getAbsolutePath());
		} else {
			statusText.setText(activity.getResourceString(R.string.status_converting) + " " + thread.percent + "%");
		}
	}

	@Override
	public void release() {
		if (thread != null) {
			thread.cancel();
		}
	}
}
