/*
 * Stand-in for the engine's CoronaRuntimeTask: work that a CoronaRuntimeTaskDispatcher runs with
 * the runtime.
 */
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
