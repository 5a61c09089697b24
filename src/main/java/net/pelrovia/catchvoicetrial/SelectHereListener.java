/*
 * The "select here" button ends the browser with the directory now shown as the choice.
 */
package net.pelrovia.catchvoicetrial;

import android.content.DialogInterface;

final class SelectHereListener implements DialogInterface.OnClickListener {
	final FileBrowserDialog owner;
	SelectHereListener(FileBrowserDialog owner){
		this.owner=owner;
	}
	public void onClick(DialogInterface dialog, int which) {
		owner.selectFile(owner.getCurrentDir());
	}
}
