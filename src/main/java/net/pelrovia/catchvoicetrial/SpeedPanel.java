package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import net.pelrovia.promo.AdUtils;

/**
 * Speed control with down and up buttons around the current value, from x0.5 to x2.0 in steps of
 * 0.1. The speed is sent to the listener through onSpeedChanged.
 */
public class SpeedPanel extends Panel implements PanelChangeListener, View.OnClickListener {

    ImageButton downButton;

    ImageButton upButton;

    private TextView valueLabel;

    /**
     * Speed in tenths, 5 to 20, so repeated steps do not drift; 10 is normal speed.
     */
    int speed = 10;

    /**
     * Told whenever a click changes the speed.
     */
    PanelChangeListener observer;

    protected SpeedPanel(PanelHost host, Context context, PanelChangeListener observer) {
        super(host, context);
        this.observer = observer;
    }

    /**
     * 5 gives "x0.5", 10 gives "x1.0" and 20 gives "x2.0".
     */
    final void updateLabel() {
        valueLabel.setText("x" + (speed / 10) + "." + (speed % 10));
    }

    @Override
    public void refresh() {
    }

    @Override
    public void build(LinearLayout layout) {

        TextView label = new TextView(context);
        label.setText(R.string.text_speed);
        label.setGravity(Gravity.CENTER);
        AdUtils.scaleText(label);

        LayoutParams params = matchWidthParams();
        // Same margins as the pitch header, scaled with the text.
        int margin = (int) (10 * AdUtils.getTextScale());
        params.setMargins(0, margin, 0, margin);
        params.gravity = Gravity.CENTER;
        layout.addView(label, params);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams pictParams = wrapContentParams();
        pictParams.weight = 1;
        pictParams.gravity = Gravity.CENTER;

        downButton = new ImageButton(context);
        downButton.setImageResource(R.drawable.down);
        downButton.setBackgroundResource(R.drawable.opbutton);
        downButton.setOnClickListener(this);
        container.addView(downButton, pictParams);

        valueLabel = new TextView(context);
        valueLabel.setGravity(Gravity.CENTER);
        AdUtils.scaleText(valueLabel);
        container.addView(valueLabel, pictParams);

        upButton = new ImageButton(context);
        upButton.setImageResource(R.drawable.up);
        upButton.setBackgroundResource(R.drawable.opbutton);
        upButton.setOnClickListener(this);
        container.addView(upButton, pictParams);

        layout.addView(container);
        updateLabel();
    }

    /**
     * Steps the speed by 0.1 within 0.5..2.0 and disables the button at a limit. As with pitch,
     * the observer resets the other panels before the new speed is sent.
     */
    @Override
    public void onClick(View view) {
        if (view == downButton && speed > 5) {
            speed--;
        } else if (view == upButton && speed < 20) {
            speed++;
        }
        downButton.setEnabled(speed > 5);
        upButton.setEnabled(speed < 20);

        observer.onPanelChanged(this);

        if (null != listener) {
            listener.onSpeedChanged(speed / 10f);
        }

        updateLabel();
    }

    /**
     * Called when another sub panel changes: speed returns to x1.0 and both buttons are enabled
     * again. build must have run first.
     */
    @Override
    public void onPanelChanged(Panel sender) {
        speed = 10;
        if (null != listener) {
            listener.onSpeedChanged(1.0f);
        }
        updateLabel();
        upButton.setEnabled(true);
        downButton.setEnabled(true);
    }
}
