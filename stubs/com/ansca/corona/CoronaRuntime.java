/*
 * Stand-in for the engine's CoronaRuntime: the running Lua app, owned by CoronaActivity; alive
 * from the activity's creation until it is destroyed.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private final LuaState luaState;
    boolean alive = true;

    CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
