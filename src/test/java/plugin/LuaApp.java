/*
 * Gives tests a Robolectric CoronaActivity with its Lua state, and a thin bridge for calling
 * plug-in functions on it. require and call both work on that one LuaState's stack: require leaves
 * the module table there and returns its index, and call later uses that index to look functions
 * up. Callbacks land in recorder, which turns each call into a string in heard. Posted work runs
 * only when a test calls idle or await, so tests do that before reading heard or views.
 */
package plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The engine's part and a small Lua app's, for the tests and the example: a CoronaActivity, the
 * plug-ins loaded as `require` loads them, calls of their functions, and a Lua function that
 * records what it is called with.
 */
public class LuaApp {
    /**
     * setup takes the activity through create, start, resume and visible. Each LuaApp has its own
     * activity.
     */
    public final ActivityController<CoronaActivity> controller = Robolectric.buildActivity(CoronaActivity.class).setup();
    public final CoronaActivity activity = controller.get();
    /**
     * Every require and call pushes onto and pops from this one state.
     */
    public final LuaState L = activity.getRuntime().getLuaState();
    public final List<String> heard = new ArrayList<>();
    /** A Lua callback or listener: records its string argument, or the fields of its event. */
    public final JavaFunction recorder = new JavaFunction() {
        @Override
        public int invoke(LuaState L) {
            heard.add(L.type(1) == LuaType.TABLE ? event(L) : L.toString(1));
            return 0;
        }
    };

    /**
     * Reads fixed keys from the table at index 1, in this order. Each getField pushes one value
     * and pop(1) removes it, so the stack is unchanged afterwards. Booleans are handled apart
     * because Lua converts only strings and numbers to text.
     */
    private static String event(LuaState L) {
        StringBuilder fields = new StringBuilder();
        for (String key : new String[] {"name", "provider", "type", "isError", "placement"}) {
            L.getField(1, key);
            fields.append(fields.length() == 0 ? "" : " ").append(L.type(-1) == LuaType.BOOLEAN ? String.valueOf(L.toBoolean(-1)) : L.toString(-1));
            L.pop(1);
        }
        return fields.toString();
    }

    /** Runs the plug-in's LuaLoader as the engine does; returns the stack index of its table. */
    public int require(JavaFunction loader, String name) {
        L.pushJavaFunction(loader);
        L.pushString(name);
        // Calls the loader with the name as its only argument and keeps one result, the module
        // table. That table stays on the stack, and its index is the current top.
        L.call(1, 1);
        return L.getTop();
    }

    /** Calls module.function(args...) and returns its first result, as a string. */
    public String call(int module, String function, Object... args) {
        // Pushes the function from the module table, then each argument by its Java type. Anything
        // that is not a String, Boolean or Integer is cast to JavaFunction.
        L.getField(module, function);
        for (Object arg : args) {
            if (arg instanceof String) {
                L.pushString((String) arg);
            } else if (arg instanceof Boolean) {
                L.pushBoolean((Boolean) arg);
            } else if (arg instanceof Integer) {
                L.pushInteger((Integer) arg);
            } else {
                L.pushJavaFunction((JavaFunction) arg);
            }
        }
        // Exactly one result is kept. A function that returns nothing yields nil, which toString
        // gives as null.
        L.call(args.length, 1);
        String result = L.toString(-1);
        // Popping the result restores the stack to its height before the call, so stored module
        // indexes stay valid.
        L.pop(1);
        return result;
    }

    /** Installs an app whose activity takes ACTION_SEND of text/plain. */
    public void install(String packageName, String activityName) throws Exception {
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName component = new ComponentName(packageName, activityName);
        // The filter lets an ACTION_SEND text/plain query find this activity.
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** Runs calls on a thread of their own, as the engine runs Lua beside the UI thread, and waits for them. */
    public static void onLuaThread(Runnable calls) throws InterruptedException {
        // join makes the caller wait until all the calls have run. UI-thread work they posted
        // stays pending until idle.
        Thread lua = new Thread(calls);
        lua.start();
        lua.join();
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, for work that timer threads post; at most 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms give the 5 s cap. When the cap runs out, the method returns quietly
        // and the following assertion decides.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
