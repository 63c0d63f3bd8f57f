/*
 * Stand-in for JNLua's LuaState, the engine's Lua bridge: a Java value stack holding nil (null),
 * booleans, numbers, strings, tables (maps) and JavaFunctions, with a registry table, ref/unref,
 * register, and calls of JavaFunctions in their own frame, where index 1 is the first argument.
 */
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaState {
    public static final int REGISTRYINDEX = -10000;
    public static final int REFNIL = -1;

    private final List<Object> stack = new ArrayList<>();
    private final Map<Object, Object> registry = new HashMap<>();
    private int base = 0;
    private int nextRef = 1;

    private int absolute(int index) {
        return index > 0 ? base + index - 1 : stack.size() + index;
    }

    private Object get(int index) {
        if (index == REGISTRYINDEX) {
            return registry;
        }
        int i = absolute(index);
        return i >= base && i < stack.size() ? stack.get(i) : null;
    }

    @SuppressWarnings("unchecked")
    private Map<Object, Object> table(int index) {
        Object value = get(index);
        if (!(value instanceof Map)) {
            throw new LuaRuntimeException("attempt to index a " + typeName(value) + " value");
        }
        return (Map<Object, Object>) value;
    }

    private static LuaType typeOf(Object value) {
        if (value == null) return LuaType.NIL;
        if (value instanceof Boolean) return LuaType.BOOLEAN;
        if (value instanceof Number) return LuaType.NUMBER;
        if (value instanceof String) return LuaType.STRING;
        if (value instanceof Map) return LuaType.TABLE;
        return LuaType.FUNCTION;
    }

    private static String typeName(Object value) {
        return typeOf(value).name().toLowerCase();
    }

    private LuaRuntimeException badArgument(int index, LuaType expected) {
        return new LuaRuntimeException("bad argument #" + index + " (" + expected.name().toLowerCase()
                + " expected, got " + typeName(get(index)) + ")");
    }

    public int getTop() {
        return stack.size() - base;
    }

    public LuaType type(int index) {
        return typeOf(get(index));
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    public void remove(int index) {
        stack.remove(absolute(index));
    }

    public void pushValue(int index) {
        stack.add(get(index));
    }

    public void pushBoolean(boolean b) {
        stack.add(b);
    }

    public void pushInteger(int n) {
        stack.add(n);
    }

    public void pushString(String s) {
        stack.add(s);
    }

    public void pushJavaFunction(JavaFunction f) {
        stack.add(f);
    }

    public void newTable() {
        stack.add(new HashMap<Object, Object>());
    }

    public boolean toBoolean(int index) {
        Object value = get(index);
        return value != null && !Boolean.FALSE.equals(value);
    }

    /** The string at index, a number converted to one, or null for any other value. */
    public String toString(int index) {
        Object value = get(index);
        // Unlike JNLua, this stub does not convert a number to a string in place on the stack.
        return value instanceof String || value instanceof Number ? value.toString() : null;
    }

    /** Pushes t[key], where t is the table at index. */
    public void getField(int index, String key) {
        stack.add(table(index).get(key));
    }

    /** Pops a value and sets it as t[key], where t is the table at index. */
    public void setField(int index, String key) {
        Map<Object, Object> t = table(index);
        t.put(key, stack.remove(stack.size() - 1));
    }

    public void rawGet(int index, int key) {
        stack.add(table(index).get(key));
    }

    /** Pops a value and keeps it in the table at index under a new key, which it returns; REFNIL for nil. */
    public int ref(int index) {
        Map<Object, Object> t = table(index);
        Object value = stack.remove(stack.size() - 1);
        if (value == null) {
            return REFNIL;
        }
        // Refs are never reused here, unlike JNLua, which hands freed refs out again in later
        // calls.
        int ref = nextRef++;
        t.put(ref, value);
        return ref;
    }

    public void unref(int index, int ref) {
        table(index).remove(ref);
    }

    /** Pushes a table of the functions, each under its name. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        // The table is not put in package.loaded here, unlike JNLua, which registers the module
        // there as well as pushing it.
        Map<Object, Object> module = new HashMap<>();
        for (NamedJavaFunction f : functions) {
            module.put(f.getName(), f);
        }
        stack.add(module);
    }

    /**
     * Calls the function below the argCount arguments on top, in a frame of its own. Function and
     * arguments are replaced by returnCount results (all of them when returnCount is negative). A
     * Lua error unwinds the frame and is thrown on.
     */
    public void call(int argCount, int returnCount) {
        int functionIndex = stack.size() - argCount - 1;
        Object function = stack.get(functionIndex);
        // Only JavaFunctions can be called here, while JNLua also calls Lua functions and values
        // with a __call metamethod.
        if (!(function instanceof JavaFunction)) {
            throw new LuaRuntimeException("attempt to call a " + typeName(function) + " value");
        }
        int callerBase = base;
        base = functionIndex + 1;
        int resultCount;
        try {
            resultCount = ((JavaFunction) function).invoke(this);
        } catch (RuntimeException e) {
            stack.subList(functionIndex, stack.size()).clear();
            throw e;
        } finally {
            base = callerBase;
        }
        List<Object> results = new ArrayList<>(stack.subList(stack.size() - resultCount, stack.size()));
        stack.subList(functionIndex, stack.size()).clear();
        int count = returnCount < 0 ? resultCount : returnCount;
        for (int i = 0; i < count; i++) {
            stack.add(i < resultCount ? results.get(i) : null);
        }
    }

    public void checkType(int index, LuaType type) {
        if (type(index) != type) {
            throw badArgument(index, type);
        }
    }

    public String checkString(int index) {
        // Only a string passes here, while JNLua's checkString also accepts a number and returns
        // it converted.
        checkType(index, LuaType.STRING);
        return (String) get(index);
    }

    public String checkString(int index, String defaultValue) {
        return get(index) == null ? defaultValue : checkString(index);
    }

    public boolean checkBoolean(int index) {
        checkType(index, LuaType.BOOLEAN);
        return (Boolean) get(index);
    }

    public int checkInteger(int index, int defaultValue) {
        if (get(index) == null) {
            return defaultValue;
        }
        // Only a number passes here, unlike JNLua, which also accepts a string that converts to a
        // number.
        checkType(index, LuaType.NUMBER);
        return ((Number) get(index)).intValue();
    }
}
