/*
 * Exposes a Lua function "dostuff" that returns the SIM's country ISO code from the telephony
 * service.
 */
package plugin.systemshare;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the `dostuff()` method in Lua, returning the SIM country ISO code. */
public class DoStuff implements NamedJavaFunction {
    private static final String TAG = "CoronaShare";

    @Override
    public String getName() {
        return "dostuff";
    }

    @Override
    public int invoke(LuaState L) {
        // This stays zero unless the code string is pushed, so Lua gets no values when there is no
        // activity, no telephony manager or an exception.
        int numReturnValues = 0;

        try {
            //Get the Corona activity.
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity != null) {
                TelephonyManager teleMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (teleMgr != null) {
                    L.pushString(teleMgr.getSimCountryIso());
                    numReturnValues = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return numReturnValues;
    }
}
