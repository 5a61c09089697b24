/*
 * Receives progress as a position and a total, both doubles.
 */
package net.pelrovia.catchvoicetrial;

public interface ProgressListener {
	public void onProgress(double seconds, double total);

}
