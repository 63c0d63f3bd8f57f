/*
 * Builds the systemshare module table from Share and DoStuff and returns it to require. The tests
 * call these functions as share and dostuff.
 */
package plugin.systemshare;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Created by the engine on `require "plugin.systemshare"`. It registers the plug-in's functions as
 * one Lua table under the module name at index 1 and returns it.
 */
public class LuaLoader implements JavaFunction {

    @Override
    public int invoke(LuaState L) {
        String libName = L.toString(1);
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new Share(),
                new DoStuff(),
        };
        L.register(libName, luaFunctions);
        // One result: the module table.
        return 1;
    }
}
