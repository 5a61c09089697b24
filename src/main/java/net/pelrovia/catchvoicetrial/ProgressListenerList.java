/*
 * Forwards each onProgress to every registered listener in the order they were added. A listener
 * added twice is called twice, and getListeners returns the live list.
 */
package net.pelrovia.catchvoicetrial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgressListenerList implements ProgressListener {

	public List getListeners() {
		return listeners;
	}

	private List listeners = new ArrayList();

	public void onProgress(double seconds, double total) {
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			ProgressListener listener = (ProgressListener) it.next();
			listener.onProgress(seconds, total);
		}
	}

	public void addListener(ProgressListener listener) {
		listeners.add(listener);
	}

}
