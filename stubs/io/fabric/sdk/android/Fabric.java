// Stand-in for Fabric: remembers that it was started and with which kits; no kit reports anything.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static volatile Fabric started;

    private final List<Kit> kits;

    private Fabric(Kit[] kits) {
        this.kits = Collections.unmodifiableList(Arrays.asList(kits.clone()));
    }

    /**
     * A later start replaces the earlier one.
     */
    public static Fabric with(Context context, Kit... kits) {
        started = new Fabric(kits);
        return started;
    }

    /**
     * @return the last start, or null if Fabric was not started
     */
    public static Fabric getStarted() {
        return started;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
