package net.pelrovia.catchvoicetrial;

/**
 * Receives the Panel that was attached.
 */
public interface ViewAttachListener {

	public void onAttach(Panel panel);

}
