/*
 * Stand-in for the engine's CoronaLua helpers: listener checks, registry references, and events as
 * tables with a "name" field, dispatched to a function listener as f(event) or to a table listener
 * as t[event.name](t, event).
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

public class CoronaLua {
    /** True for a function, or for a table whose field eventName is a function. */
    public static boolean isListener(LuaState L, int index, String eventName) {
        if (L.type(index) == LuaType.TABLE) {
            L.getField(index, eventName);
            boolean isFunction = L.type(-1) == LuaType.FUNCTION;
            L.pop(1);
            return isFunction;
        }
        return L.type(index) == LuaType.FUNCTION;
    }

    public static int newRef(LuaState L, int index) {
        L.pushValue(index);
        return L.ref(LuaState.REGISTRYINDEX);
    }

    public static void deleteRef(LuaState L, int ref) {
        L.unref(LuaState.REGISTRYINDEX, ref);
    }

    /** Pushes a new event table named eventName. */
    public static void newEvent(LuaState L, String eventName) {
        L.newTable();
        L.pushString(eventName);
        L.setField(-2, "name");
    }

    /**
     * Pops the event on top and calls the listener that listenerRef holds with it, leaving
     * nresults results. Without a listener the event is dropped.
     */
    public static void dispatchEvent(LuaState L, int listenerRef, int nresults) {
        L.rawGet(LuaState.REGISTRYINDEX, listenerRef);
        int selfCount = 0;
        if (L.type(-1) == LuaType.TABLE) {
            L.getField(-2, "name");
            L.getField(-2, L.toString(-1));
            L.remove(-2);
            L.pushValue(-2);
            L.remove(-3);
            selfCount = 1;
        } else if (L.type(-1) != LuaType.FUNCTION) {
            L.pop(2);
            return;
        }
        L.pushValue(-selfCount - 2);
        L.call(selfCount + 1, nresults);
        L.remove(-nresults - 1);
    }
}
