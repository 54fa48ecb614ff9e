// Stand-in for the Baidu ad SDK's banner view: no ad service is reached; it is an empty view that can sit in a layout.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdViewListener listener;

    /**
     * adPlaceId is ignored here, while the SDK's view loads ads for it.
     */
    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
