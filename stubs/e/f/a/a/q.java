package e.f.a.a;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;

/** Stand-in for the async HTTP client's request handle: tells whether a request is over and cancels it. */
public class q {

    final Handler main = new Handler(Looper.getMainLooper());
    volatile boolean cancelled;
    volatile boolean finished;
    volatile HttpURLConnection connection;
    volatile Future<?> future;

    /** True once the request has finished or was cancelled. */
    public boolean b() {
        return finished || cancelled;
    }

    /**
     * Cancels the request: the connection is dropped and no further callback is delivered.
     * Returns false when it was already over.
     */
    public boolean a(boolean mayInterrupt) {
        if (b()) return false;
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
        Future<?> f = future;
        if (f != null) f.cancel(mayInterrupt);
        return true;
    }

    /** Runs the callback on the main thread unless the request is cancelled by then. */
    void post(final Runnable callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) callback.run();
            }
        });
    }
}
