/*
 * Finds the clicked button in tabButtons by identity and shows the tab at that index; other views
 * are ignored.
 */
package net.pelrovia.catchvoicetrial;

import android.view.View;

class TabbedPanelClickListener implements View.OnClickListener {

    final TabbedPanel owner;

    TabbedPanelClickListener(TabbedPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        for (int i = 0; i < owner.tabButtons.length; i++) {
            if (v == owner.tabButtons[i]) {
                owner.showTab(i);
                return;
            }
        }
    }
}
