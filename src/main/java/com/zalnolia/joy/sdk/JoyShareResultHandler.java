/*
 * Shows the outcome of a social share by listening on the shared Otto bus for ShareBusEvent posts.
 * The owner calls onCreate to register and onDestroy to unregister, and onShareResult receives
 * events only between those two calls. The Context is held weakly, so this handler does not keep a
 * screen alive after it has gone.
 */
package com.zalnolia.joy.sdk;

import android.content.Context;
import android.widget.Toast;

import com.zalnolia.joy.utils.L;
import com.vellebex.android.socialsdk.otto.BusProvider;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class JoyShareResultHandler {

    WeakReference<Context> context;

    public JoyShareResultHandler(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void onCreate() {
        // Each register needs a matching unregister in onDestroy, or the bus keeps this object and
        // goes on delivering events to it.
        BusProvider.getInstance().register(this);
    }

    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
    }


    /**
     * Otto calls this for each ShareBusEvent posted while this object is registered.
     */
    @Subscribe
    public void onShareResult(ShareBusEvent event) {

        // Only success shows a toast; failure and cancel are logged only, and unknown types are
        // ignored.
        switch (event.getType()) {
            case ShareBusEvent.TYPE_SUCCESS:
                L.d("onShareResult#ShareBusEvent.TYPE_SUCCESS " + event.getId());
                Toast.makeText(context.get(), "分享成功", Toast.LENGTH_LONG).show();
                break;
            case ShareBusEvent.TYPE_FAILURE:
                Exception e = event.getException();
                L.d("onShareResult#ShareBusEvent.TYPE_FAILURE " + e.toString());

                break;
            case ShareBusEvent.TYPE_CANCEL:
                L.d("onShareResult#ShareBusEvent.TYPE_CANCEL");
                break;
            default:
                break;
        }
    }
}
