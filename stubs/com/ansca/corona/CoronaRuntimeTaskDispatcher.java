/*
 * Stand-in for the engine's CoronaRuntimeTaskDispatcher: runs tasks with the runtime whose Lua
 * state it was given, on the main looper, while that runtime is alive.
 */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
    private CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null && activity.getRuntime().getLuaState() == luaState) {
            runtime = activity.getRuntime();
        }
    }

    public boolean isRuntimeAvailable() {
        return runtime != null && runtime.alive;
    }

    public void send(final CoronaRuntimeTask task) {
        // Tasks run on the main looper here, while Corona runs them on its own Lua thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isRuntimeAvailable()) {
                    task.executeUsing(runtime);
                }
            }
        });
    }
}
