package net.pelrovia.catchvoicetrial;

/**
 * Told when another sub panel has changed, so it can reset itself.
 */
public interface PanelChangeListener {

	public void onPanelChanged(Panel panel);

}
