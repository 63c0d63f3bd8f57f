/*
 * Stores the Lua listener and a dispatcher when Lua calls initFullscreen, and later turns
 * interstitial events into Lua "adsRequest" events. callLuaCallBack does not touch Lua itself. It
 * wraps the event in a task and sends it through the dispatcher; when the runtime runs the task,
 * the task fills an event table and hands it to the listener. initFullscreen must run before any
 * event can be delivered. A later call replaces the dispatcher and, when a listener is given, the
 * listener reference.
 */
package plugin.admob;

import android.util.Log;

import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua entry "initFullscreen". It holds the Lua listener and the dispatcher through which
 * LoadFullscreen reports the admob interstitial events.
 */
public class InitFullscreen implements NamedJavaFunction {
    protected static final String TAG = "CoronaAdmob";

    /**
     * Null until initFullscreen runs, which is why callLuaCallBack checks it before sending.
     */
    private CoronaRuntimeTaskDispatcher taskDispatcher;
    /**
     * Registry reference to the Lua listener, or -1 when none was given.
     */
    int luaListener = -1;

    @Override
    public String getName() {
        return "initFullscreen";
    }

    @Override
    public int invoke( LuaState L ) {
        Log.i( TAG, "initFullscreen called" );
        // Argument 1 is the listener: a function, or a table listener for "adsRequest". Anything
        // else leaves the key at -1.
        if ( CoronaLua.isListener( L, 1, "adsRequest" ) ) {
            luaListener = CoronaLua.newRef( L, 1 );
        }
        // Bound to the LuaState of this call; each initFullscreen call creates a new dispatcher.
        taskDispatcher = new CoronaRuntimeTaskDispatcher( L );
        return 0;
    }

    /**
     * Sends an "adsRequest" event with provider "admob", isError, type and placement to the Lua
     * listener. Before initFullscreen there is no dispatcher, and the event is dropped.
     */
    public void callLuaCallBack( final String placement, final String type, final boolean isError )
    {
        Log.i( TAG, "call back called: " + placement + "  event:" + type );
        CoronaRuntimeTask task = new CoronaRuntimeTask() {
            @Override
            public void executeUsing( CoronaRuntime coronaRuntime )
            {
                try
                {
                    LuaState L = coronaRuntime.getLuaState();
                    // newEvent pushes a table whose name field is "adsRequest". Each push puts a
                    // value on top, so the table sits at -2 and setField stores the value into it.
                    CoronaLua.newEvent( L, "adsRequest" );
                    L.pushString( "admob" );
                    L.setField( -2, "provider" );
                    L.pushBoolean( isError );
                    L.setField( -2, "isError" );
                    L.pushString( type );
                    L.setField( -2, "type" );
                    L.pushString( placement );
                    L.setField( -2, "placement" );
                    // Passes the event table on the stack to the referenced listener and keeps no
                    // results.
                    CoronaLua.dispatchEvent( L, luaListener, 0 );
                }
                catch ( Exception ex )
                {
                    // Any exception while building or dispatching the event is logged here and
                    // never leaves executeUsing.
                    Log.e( TAG, "Unable to dispatch event " + type, ex );
                }
            }
        };
        if ( taskDispatcher != null )
        {
            taskDispatcher.send( task );
        }
    }
}
