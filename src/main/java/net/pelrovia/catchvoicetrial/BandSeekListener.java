/*
 * Turns slider positions into levels for one equalizer band: progress is an offset from minLevel,
 * so with minLevel -1500 a progress of 1500 sets level 0.
 */
package net.pelrovia.catchvoicetrial;

import android.widget.SeekBar;

class BandSeekListener implements SeekBar.OnSeekBarChangeListener {

	final EqualizerPanel owner;

    private final short band;

    private final short minLevel;

    BandSeekListener(EqualizerPanel owner, short band, short minLevel) {
        this.owner = owner;
        this.band = band;
        this.minLevel = minLevel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Reads the owner's current equalizer on every change, so moves made while it is released
        // change nothing.
        if (owner.equalizer != null) {
            try {
                owner.equalizer
                        .setBandLevel(band, (short) (minLevel + progress));
            } catch (RuntimeException e) {
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
