/*
 * Base for the app's panels: each holds the host, a context and a playback listener, fills a
 * layout in build and updates it in refresh, while the lifecycle hooks do nothing unless
 * overridden.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class Panel extends LayoutParamsFactory {

    protected PlaybackListener listener;
    protected Context context;
    protected PanelHost host;

    protected Panel(PanelHost host, Context context) {
        this.host = host;
        this.context = context;
    }

    public abstract void refresh();

    public abstract void build(LinearLayout layout);

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void onResume(){
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
