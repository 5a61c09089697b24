/*
 * Builds a volume bar whose kind is fixed by useSystemVolume, read once from the application's
 * Settings at construction. In system mode the bar is the music stream volume, and the activity's
 * volume keys drive that stream. Otherwise the bar runs from 0 to 200, and VolumeSeekListener
 * turns its position into a gain factor.
 */
package net.pelrovia.catchvoicetrial;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class VolumeControl extends Panel {
	private Settings settings;
	private Activity activity;
	public VolumeControl(PanelHost host, Activity activity, AppConfig setting) {
		super(host, activity.getApplicationContext());
		this.activity=activity;
		this.settings=setting.getSettings();
		if (settings.isUseSystemVolume()){
			// Makes the activity's hardware volume keys adjust the music stream.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	public void build(LinearLayout parent) {
		if (settings.isUseSystemVolume()){
			this.addSystemVolumeBar(parent);
		}else{
			this.addFixedVolumeBar(parent);
		}

	}

	private void addSystemVolumeBar(LinearLayout container) {
		TextView textView = new TextView(context);
		textView.setText(R.string.text_volume);
		net.pelrovia.promo.AdUtils.scaleText(textView);
		container.addView(textView);

		SeekBar seekBar = new SeekBar(context);
		seekBar.setLayoutParams(matchWidthParams());
		Drawable drawable = context.getResources().getDrawable(R.drawable.volume);
		// The new drawable copies the default one's bounds, so the bar keeps its size.
		drawable.setBounds(seekBar.getProgressDrawable().getBounds());
		seekBar.setProgressDrawable(drawable);

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

		// The bar's maximum equals the stream's maximum, so its position is a volume index.
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		seekBar.setMax(maxVolume);
		seekBar.setProgress(curVolume);
		seekBar.setOnSeekBarChangeListener(new SystemVolumeListener(this,audio));
		container.addView(seekBar);
	}
	
	private void addFixedVolumeBar(LinearLayout container) {
		TextView textView = new TextView(context);
		textView.setText(R.string.text_volume);
		container.addView(textView);

		SeekBar seekBar = new SeekBar(context);
		seekBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Drawable drawable = context.getResources().getDrawable(R.drawable.volume);
		drawable.setBounds(seekBar.getProgressDrawable().getBounds());
		seekBar.setProgressDrawable(drawable);

		// Starting at 100 on a 0 to 200 range gives a gain of 1.0.
		seekBar.setMax(200);
		seekBar.setProgress(100);
		seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		container.addView(seekBar);
	}
}
