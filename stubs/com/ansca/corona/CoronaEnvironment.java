/*
 * Stand-in for the engine's CoronaEnvironment: the current CoronaActivity and the runtime
 * listeners that it tells of its life cycle.
 */
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment {
    static CoronaActivity coronaActivity;
    static final List<CoronaRuntimeListener> runtimeListeners = new ArrayList<>();

    public static CoronaActivity getCoronaActivity() {
        return coronaActivity;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        runtimeListeners.add(listener);
    }
}
