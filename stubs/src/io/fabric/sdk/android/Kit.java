package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric crash kit: the common type of the kits Fabric keeps.
 */
public abstract class Kit {

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
