/*
 * Shows a pitch offset between a down and an up button and keeps the label in step with it.
 * PitchClickListener keeps pitch within -12 to 12 and reads the package-visible buttons and
 * observer. SettingsPanel, passed in as observer, calls onPanelChanged here when another sub panel
 * changes, which puts pitch back to 0.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import net.pelrovia.promo.AdUtils;

public class PitchPanel extends Panel implements PanelChangeListener {

    ImageButton downButton;

    ImageButton upButton;

    private TextView valueLabel;

    int pitch = 0;

    PanelChangeListener observer;

    protected PitchPanel(PanelHost host, Context context, PanelChangeListener observer) {
        super(host, context);
        this.observer = observer;
    }

    /**
     * Single digits are padded so the label width stays close for every value: 5 shows "+  5", 12
     * shows "+12", -3 shows "-  3", -10 shows "-10". Needs valueLabel, so it works only after
     * build.
     */
    final void updateLabel() {

        String text;
        if(pitch == 0) {
            text = "  0  ";
        } else if(pitch > 9) {
            text = "+"+pitch;
        } else if(pitch > 0) {
            text = "+  "+pitch;
        } else if(pitch < -9) {
            text = "-"+Math.abs(pitch);
        } else {
            text = "-  "+Math.abs(pitch);
        }
        valueLabel.setText(text);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void build(LinearLayout layout) {

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        TextView label = new TextView(context);
        label.setText(R.string.text_pitch);
        label.setGravity(Gravity.CENTER);
        AdUtils.scaleText(label);
        LayoutParams params = wrapContentParams();
        params.gravity = Gravity.CENTER;
        container.addView(label, params);

        // Both buttons and the value label share pictParams with weight 1, so they split the row's
        // spare width equally.
        LayoutParams pictParams = wrapContentParams();
        pictParams.weight = 1;
        pictParams.gravity = Gravity.CENTER;

        PitchClickListener clickListener = new PitchClickListener(this);

        downButton = new ImageButton(context);
        downButton.setImageResource(R.drawable.down);
        downButton.setBackgroundResource(R.drawable.opbutton);
        downButton.setOnClickListener(clickListener);
        container.addView(downButton, pictParams);

        valueLabel = new TextView(context);
        valueLabel.setGravity(Gravity.CENTER);
        AdUtils.scaleText(valueLabel);
        container.addView(valueLabel, pictParams);

        upButton = new ImageButton(context);
        upButton.setImageResource(R.drawable.up);
        upButton.setBackgroundResource(R.drawable.opbutton);
        upButton.setOnClickListener(clickListener);
        container.addView(upButton, pictParams);

        label = new TextView(context);
        label.setText(R.string.text_voiceChange);
        label.setGravity(Gravity.CENTER);
        AdUtils.scaleText(label);

        // The caption goes into the outer layout above the button row, with margins scaled by the
        // text scale, for example 15 pixels at scale 1.5.
        params = matchWidthParams();
        int margin = (int) (10 * AdUtils.getTextScale());
        params.setMargins(0, margin, 0, margin);
        params.gravity = Gravity.CENTER;
        layout.addView(label, params);

        layout.addView(container);
        updateLabel();
    }

    @Override
    public void onPanelChanged(Panel sender) {
        // Calls listener without a null check, so setListener must run before any other sub panel
        // changes. Both buttons are enabled because 0 lies inside the range.
        pitch = 0;
        listener.onPitchChanged(pitch);
        updateLabel();
        upButton.setEnabled(true);
        downButton.setEnabled(true);
    }
}
