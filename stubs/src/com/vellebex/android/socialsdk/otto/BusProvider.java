package com.vellebex.android.socialsdk.otto;

import com.squareup.otto.Bus;

/**
 * Stand-in for the social sign-in and share SDK: the one event bus (Otto, main thread) its
 * results are posted on.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
