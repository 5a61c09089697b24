/*
 * Fills the panel's container with a scrollable table about the host's current WavFile. If a
 * sidecar XML file with pauses is found, the table gets clickable pause rows, and a SegmentTracker
 * is attached to the config's play listener so playback highlights the current pause. It then
 * inserts rows for the path and duration above those, followed by the title, album, artist and
 * cover from the MP3 tags. build only stores the container. refresh replaces the container's first
 * child by calling populate again.
 */
package net.pelrovia.catchvoicetrial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.pelrovia.catchvoicetrial.audio.Mp3Info;
import net.pelrovia.promo.AdUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class InfoPanel extends Panel {

	/**
	 * Set only by build, so refresh must not run before build.
	 */
	private LinearLayout container;
	private AppConfig config;
	
	protected InfoPanel(PanelHost host, Activity activity, TabbedPanel pager,
			AppConfig config) {
		super(host, activity.getApplicationContext());
		
		this.config = config;
	}
	
	private TableRow createRow(Context context, LinearLayout.LayoutParams params) {
		TableRow row = new TableRow(context);
		row.setLayoutParams(params);
		return row;
	}
	
	private TextView createTextView(Context context, TableRow.LayoutParams params) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(params);
		return textView;
	}
	
	/**
	 * A null or empty encoding returns the tag text unchanged. Otherwise MediaUtils.convertCharset
	 * reinterprets it.
	 */
	private String decodeTagText(String s, String encoding) {
		return (encoding == null || encoding.length() == 0) ? s : MediaUtils.convertCharset(s, encoding);
	}
	
	private ImageView createImageView(Context context, TableRow.LayoutParams params) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(params);
		return imageView;
	}
	
	private void populate(LinearLayout container) {
		
		WavFile wav = host.getCurrentWav();
		
		// With no current file nothing is added, so a refresh leaves the container empty.
		if (wav != null) {
			TableLayout tableLayout = new TableLayout(context);
			LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			tableLayout.setLayoutParams(scrollViewParams);
			
			LinearLayout.LayoutParams rowParams = matchWidthParams();
			// A zero width with weight 1 makes each cell span the full row width.
			TableRow.LayoutParams textParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
			textParams.weight = 1.0f;
			
			ScrollView scrollView = new ScrollView(context);
			scrollView.setLayoutParams(scrollViewParams);
			
			scrollView.addView(tableLayout);
			
			File f = wav.getFile();
			
			String sidecarName = f.getName() + ".xml";
			File sidecarFile = new File(f.getParentFile(), sidecarName);
			
			// Falls back to the URL-encoded sidecar name, for example "a b.wav.xml" becomes
			// "a+b.wav.xml". If encoding throws, the plain name is kept and its exists check below
			// fails again.
			if (! sidecarFile.exists()) {
				try {
					sidecarName = URLEncoder.encode(sidecarFile.getName(), "UTF-8");
					sidecarFile = new File(f.getParentFile(), sidecarName);
				}
				catch (UnsupportedEncodingException e) { }
			}
			
			PauseStore pauseStore = null;
			
			if (sidecarFile.exists()) {
				pauseStore = new PauseStore(context);
				pauseStore.load(sidecarFile);
				List<PauseRange> ranges = pauseStore.getPauses();
				// A sidecar with no pauses counts as no sidecar, so no tracker is installed below.
				if (ranges != null && ranges.size() > 0) {
					RowClickListener listener = new RowClickListener(this, tableLayout, ranges);
					PauseListView.populate(tableLayout, context, pauseStore, listener);
				}
				else {
					pauseStore = null;
				}
			}

			// The play listener is wrapped once in a ProgressListenerList with the original
			// listener at index 0 and a tracker appended after it. Removing index 1 drops the
			// tracker of an earlier populate, so repeated refreshes do not stack trackers.
			ProgressListener playListener = config.getPlayListener();
			
			if (pauseStore != null) {
				ProgressListenerList listenerList;
				
				if (playListener instanceof ProgressListenerList) {
					listenerList = (ProgressListenerList)playListener;
					List<ProgressListener> listeners = listenerList.getListeners();
					if (listeners != null && listeners.size() > 1) {
						listeners.remove(1);
					}
				}
				else {
					listenerList = new ProgressListenerList();
					listenerList.addListener(playListener);
					config.setPlayListener(listenerList);
				}

				// The tracker posts its highlight work on the config's handler and matches rows by
				// their tags.
				SegmentTracker segmentTracker = new SegmentTracker(config.getHandler(), tableLayout, scrollView, pauseStore);
				listenerList.addListener(segmentTracker);
			}
			else {	
				// Without pauses, only the tracker from an earlier populate is removed, and the
				// wrapper list stays installed.
				if (playListener instanceof ProgressListenerList) {
					ProgressListenerList listenerList;
					listenerList = (ProgressListenerList)playListener;
					List<ProgressListener> listeners = listenerList.getListeners();
					if (listeners != null && listeners.size() > 1) {
						listeners.remove(1);
					}
				}
			}
			
			TableRow tr;
			TextView tv;
			
			// These rows are inserted at positions 0, 1, 2 and onward, so they appear above the
			// pause rows added earlier. Pause rows are found by their tags, not by position, so
			// the shift does not affect highlighting.
			int row = 0;
			
			tr = createRow(context, rowParams);
			
			tv = createTextView(context, textParams);
			tv.setGravity(Gravity.LEFT);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setText(R.string.text_file);
			AdUtils.scaleText(tv);
			tr.addView(tv);
			
			tableLayout.addView(tr, row++);

			tr = createRow(context, rowParams);
			
			tv = createTextView(context, textParams);
			tv.setGravity(Gravity.LEFT);
			tv.setText(wav.getFile().getAbsolutePath());
			AdUtils.scaleText(tv);
			tr.addView(tv);
			
			tableLayout.addView(tr, row++);
			
			tr = createRow(context, rowParams);
			
			tv = createTextView(context, textParams);
			tv.setGravity(Gravity.RIGHT);
			// A negative duration shows a dash placeholder instead of a formatted time.
			if (wav.getDuration() < 0) {
				tv.setText("  -  ");
			}
			else {
				tv.setText(MediaUtils.formatTime(wav.getDuration()));
			}
			AdUtils.scaleText(tv);
			tr.addView(tv);
			
			tableLayout.addView(tr, row++);

			File file = wav.getFile();
			
			if (file.exists()) {
				
				try {
					
					Mp3Info mp3Info = new Mp3Info(file.getAbsolutePath());
					
					if (mp3Info != null) {
						
						// The tag encoding setting serves as the charset for tag text.
						String charset = config.getSettings().getTagEncoding();
						
						String tagText = mp3Info.getTitle();
						if (tagText != null && tagText.length() > 0) {
							tr = createRow(context, rowParams);
							
							tv = createTextView(context, textParams);
							tv.setGravity(Gravity.LEFT);
							tv.setText(decodeTagText(tagText, charset));
							AdUtils.scaleText(tv);
							tr.addView(tv);
							
							tableLayout.addView(tr, row++);
						}
						tagText = mp3Info.getAlbum();
						if (tagText != null && tagText.length() > 0) {
							tr = createRow(context, rowParams);
							
							tv = createTextView(context, textParams);
							tv.setGravity(Gravity.LEFT);
							tv.setText(decodeTagText(tagText, charset));
							AdUtils.scaleText(tv);
							tr.addView(tv);
							
							tableLayout.addView(tr, row++);
						}
						tagText = mp3Info.getArtist();
						if (tagText != null && tagText.length() > 0) {
							tr = createRow(context, rowParams);
							
							tv = createTextView(context, textParams);
							tv.setGravity(Gravity.LEFT);
							tv.setText(decodeTagText(tagText, charset));
							AdUtils.scaleText(tv);
							tr.addView(tv);
							
							tableLayout.addView(tr, row++);
						}
						
						Bitmap bmap = mp3Info.getCover();
						if (bmap != null) {
							tr = createRow(context, rowParams);
							
							// The cover reuses the weighted text params, so the image cell spans
							// the row width.
							ImageView iv = createImageView(context, textParams);
							iv.setImageBitmap(bmap);
							
							tr.addView(iv);
							
							tableLayout.addView(tr, row++);
						}
						
						// An IOException skips release and any remaining tag rows, but rows
						// already inserted stay.
						mp3Info.release();
					}
				}
				catch (IOException e) {
					
				}
			}

			// The scroll view becomes the container's child 0, which the next refresh removes.
			container.addView(scrollView);
			onDestroy();
		}
	}

	@Override
	public void refresh() {
		LinearLayout container = this.container;
		
		// Only child 0 is removed, which is the scroll view from the previous populate.
		if (container.getChildCount() != 0) {
			container.removeViewAt(0);
		}
		
		populate(container);
	}

	@Override
	public void build(LinearLayout container) {
		this.container = container;
	}
	
	@Override
	public void onPause() {
		this.onResume();
	}
	
	@Override
	public void onResume() {
		
	}
}
