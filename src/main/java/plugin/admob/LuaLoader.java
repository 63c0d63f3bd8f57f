/*
 * Builds the admob module table from four function objects, each registered under its getName, and
 * hands it back to require.
 */
package plugin.admob;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Created by the engine on `require "plugin.admob"`. It registers the plug-in's functions as one
 * Lua table under the module name at index 1 and returns it.
 */
public class LuaLoader implements JavaFunction {

    @Override
    public int invoke( LuaState L ) {
        // Index 1 holds the name given to require, for example "plugin.admob" in LuaApp.require.
        String libName = L.toString( 1 );
        // LoadFullscreen reports through the one registered InitFullscreen.
        InitFullscreen initFullscreen = new InitFullscreen();
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new ShowBanner(),
                initFullscreen,
                new LoadFullscreen( initFullscreen ),
                new ShowFullscreen(),
        };
        L.register( libName, luaFunctions );
        // One return value: the module table that register left on top of the stack.
        return 1;
    }
}
