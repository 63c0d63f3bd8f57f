/*
 * Stand-in for JNLua's LuaRuntimeException: a Lua error, such as a missing or wrong argument.
 */
package com.naef.jnlua;

public class LuaRuntimeException extends RuntimeException {
    public LuaRuntimeException(String message) {
        super(message);
    }
}
