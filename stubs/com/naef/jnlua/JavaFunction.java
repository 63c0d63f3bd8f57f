/*
 * Stand-in for JNLua's JavaFunction, the Lua bridge of the engine that loads these plug-ins: a Java
 * function that Lua calls with its arguments in its own stack frame.
 */
package com.naef.jnlua;

public interface JavaFunction {
    /** Returns how many values on top of the frame are its results. */
    int invoke(LuaState L);
}
