/*
 * Shows six voice effect buttons in a scrolling three-row table and tracks which one is on.
 * VoiceClickListener reads voiceButtons, voiceChecked and changeListener and drives the host
 * through clearVoice and the listener. When another sub panel changes, onPanelChanged switches
 * every effect off and unchecks all buttons.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import net.pelrovia.promo.AdUtils;

public class VoicePanel extends Panel implements PanelChangeListener {

    /**
     * Indexed by button id; the click listener uses getId() as the index into both arrays.
     */
    RadioButton[] voiceButtons = new RadioButton[6];

    /**
     * Whether each button was on before its latest click, kept beside the buttons because a user
     * click cannot uncheck a RadioButton.
     */
    boolean[] voiceChecked = new boolean[6];

    PanelChangeListener changeListener;

    protected VoicePanel(PanelHost host, Context context, PanelChangeListener changeListener) {
        super(host, context);
        this.changeListener = changeListener;
    }

    /**
     * Resets pitch to 0 and turns off big hall, chorus, robot and aged. A listener must be set first.
     */
    final void clearVoice() {
        listener.onPitchChanged(0);
        host.setBigHall(false);
        host.setChorus(false);
        host.setRobot(false);
        host.setAged(false);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void build(LinearLayout layout) {

        TableLayout voiceTable = new TableLayout(context);
        // The same params object, with a scaled top margin, is set on both the table and the
        // scroll view.
        LayoutParams params = matchWidthParams();
        int margin = (int) (10 * AdUtils.getTextScale());
        params.setMargins(0, margin, 0, 0);
        voiceTable.setLayoutParams(params);
        ScrollView voiceScroll = new ScrollView(context);
        voiceScroll.setLayoutParams(params);
        voiceScroll.addView(voiceTable);
        layout.addView(voiceScroll);

        params = matchWidthParams();
        TableRow row = new TableRow(context);
        row.setLayoutParams(params);
        voiceTable.addView(row);

        VoiceClickListener clickListener = new VoiceClickListener(this);

        // Button ids are the indices into voiceButtons
        RadioButton button = new RadioButton(context);
        button.setText(R.string.button_male);
        button.setId(0);
        voiceButtons[0] = button;
        row.addView(button);

        button = new RadioButton(context);
        button.setText(R.string.button_female);
        button.setId(1);
        voiceButtons[1] = button;
        row.addView(button);

        row = new TableRow(context);
        row.setLayoutParams(params);
        voiceTable.addView(row);

        // Ids are not in row order: this row holds 2 and 4, the next 3 and 5, so indices and
        // screen positions differ.
        button = new RadioButton(context);
        button.setText(R.string.button_bigHall);
        button.setId(2);
        voiceButtons[2] = button;
        row.addView(button);

        button = new RadioButton(context);
        button.setText(R.string.button_chorus);
        button.setId(4);
        voiceButtons[4] = button;
        row.addView(button);

        row = new TableRow(context);
        row.setLayoutParams(params);
        voiceTable.addView(row);

        button = new RadioButton(context);
        button.setText(R.string.button_robot);
        button.setId(3);
        voiceButtons[3] = button;
        row.addView(button);

        button = new RadioButton(context);
        button.setText(R.string.button_aged);
        button.setId(5);
        voiceButtons[5] = button;
        row.addView(button);

        // Width 0 with weight 1 splits each row evenly between its two buttons; one params object
        // is shared by all six.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        // Every slot from 0 to 5 must be filled above, or this loop throws.
        for (int i = 0; i < voiceButtons.length; i++) {
            voiceButtons[i].setLayoutParams(lp);
            voiceButtons[i].setOnClickListener(clickListener);
            voiceButtons[i].setChecked(false);
            voiceChecked[i] = false;
        }

        if (AdUtils.getTextScale() > 1) {
            AdUtils.scaleViews(voiceTable);
        }
    }

    @Override
    public void onPanelChanged(Panel sender) {
        // setChecked does not go through VoiceClickListener, so only clearVoice reaches the host
        // and the listener.
        clearVoice();
        for (int i = 0; i < voiceButtons.length; i++) {
            voiceButtons[i].setChecked(false);
            voiceChecked[i] = false;
        }
    }
}
