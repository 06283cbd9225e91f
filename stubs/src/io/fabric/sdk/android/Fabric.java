package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the Fabric crash kit: keeps the kits it is given and logs "with [kits]" under the
 * tag "Fabric"; nothing is sent.
 */
public class Fabric {

    private static Kit[] kits = new Kit[0];

    /**
     * Returns nothing here, while the library's Fabric.with returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
        Fabric.kits = kits;
        Log.i("Fabric", "with " + Arrays.toString(kits));
    }
}
