/*
 * Closes the dialog whose button was pressed; it holds no state.
 */
package net.pelrovia.promo;

import android.content.DialogInterface;

public final class DialogDismissListener implements
		DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
