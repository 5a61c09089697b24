/*
 * Turns clicks on the playback row into host calls: play and stop update the row, time seeks need
 * an enabled stop button, and file skips call play only while the stop button shows.
 */
package net.pelrovia.catchvoicetrial;

import android.view.View;

class PlaybackControlsClickListener implements View.OnClickListener {

	final PlaybackControls owner;

    PlaybackControlsClickListener(PlaybackControls owner) {
        this.owner = owner;
    }

    @Override
	public void onClick(View view) {
		if(view == owner.playButton) {
			if (owner.host.play()) {
				owner.setPlayState(false);
			}
		} else if(view == owner.stopButton) {
			owner.host.stop();
            owner.setPlayState(true);
		} else if(view == owner.backTimeButton) {
			if (owner.stopButton.isEnabled()) {
				owner.host.seekBack();
			}
		} else if(view == owner.skipTimeButton) {
			if (owner.stopButton.isEnabled()) {
				owner.host.seekForward();
			}
		} else if(view == owner.skipFileButton) {
			boolean lastFile = owner.host.isLastFile();
			// Skipping on the last file plays again only with repeat audio on; going back on the
			// first file never plays.
			if (owner.isStopButtonShown() && !(lastFile && !owner.settings.isRepeatAudio())) {
                owner.host.play();
            }
		} else if(view == owner.backFileButton) {
			boolean firstFile = owner.host.isFirstFile();
			if (owner.isStopButtonShown() && !firstFile) {
                owner.host.play();
            }
		}
		
		// onReset runs for every file-button click, whether or not play was called.
		if (null != owner.listener && (view == owner.backFileButton || view == owner.skipFileButton)) {
			owner.listener.onReset();
		}
	}
}
