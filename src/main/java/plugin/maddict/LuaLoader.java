/*
 * Builds the maddict module table from the fullscreen functions, banner show and hide, and Pause
 * and Resume. Each function object is registered under its getName, and the table is the single
 * result of require.
 */
package plugin.maddict;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Created by the engine on `require "plugin.maddict"`. It registers the plug-in's functions as one
 * Lua table under the module name at index 1 and returns it.
 */
public class LuaLoader implements JavaFunction {

    @Override
    public int invoke(LuaState L) {
        // Module name passed to require, at stack index 1.
        String libName = L.toString(1);
        // The fullscreen functions share one InitFullscreen, which holds the listener and the
        // interstitial object.
        InitFullscreen initFullscreen = new InitFullscreen();
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                initFullscreen,
                new LoadFullscreen(initFullscreen),
                new ShowFullscreen(initFullscreen),
                new ShowBanner(),
                new HideBanner(),
                new Pause(),
                new Resume(),
        };
        L.register(libName, luaFunctions);
        // The registered table, left on the stack, is the only return value.
        return 1;
    }
}
