/*
 * Runs a Runnable repeatedly on a java.util.Timer thread, at once and then every repeatTime
 * milliseconds, with pause, resume and cancel controls. It starts PAUSED, so resume must be called
 * before anything runs, and each resume creates a new Timer.
 */
package plugin.maddict;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class AutoRefresher {

    private static final String TAG = "CoronaMaddict";

    private final Runnable toRun;
    private final long repeatTime;

    private enum State { CANCELED, PAUSED, RUNNING };
    private State state;
    private Timer requestIntervalTimer;


    public AutoRefresher (Runnable toRun, long repeatTime) {
        this.toRun = toRun;
        this.repeatTime = repeatTime;
        this.state = State.PAUSED;
    }

    public void pause ()
    {
        // Acts only while RUNNING: cancel stops the timer and marks CANCELED, then the state is
        // put back to PAUSED so resume can restart it.
        if (state == State.RUNNING)
        {
            cancel();
            state = State.PAUSED;
            Log.i(TAG, "paused");
        }
    }

    public void resume ()
    {
        // Only PAUSED can restart; after cancel the state is CANCELED and resume does nothing.
        if (state == State.PAUSED)
        {
            requestIntervalTimer = new Timer();
            final TimerTask refreshTask = new TimerTask() {
                @Override
                public void run() {
                    toRun.run();
                }
            };
            // Delay 0 runs toRun immediately, then with a fixed delay of repeatTime ms between
            // runs, on the timer's own thread.
            requestIntervalTimer.schedule(refreshTask, 0, repeatTime);
            state = State.RUNNING;
            Log.i(TAG, "resumed");
        }
    }

    public void cancel()
    {
        if (requestIntervalTimer != null)
        {
            requestIntervalTimer.cancel();
            requestIntervalTimer.purge();
            requestIntervalTimer = null;
        }
        if (state != State.CANCELED)
        {
            state = State.CANCELED;
            Log.i(TAG, "canceled");
        }
    }
}
