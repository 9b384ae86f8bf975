/*
 * Keeps a socket client on its own background thread, which has its own message loop, for as long
 * as the service is started. onStartCommand calls start(), which launches a worker thread. The
 * worker prepares a Looper, publishes a Handler, creates the client, calls CallSocket.connect()
 * and then loops. onDestroy calls stop(), which clears running and posts a task to that Handler to
 * disconnect and quit the loop. The running flag and the handler are written on one thread and
 * read on another, so both are volatile. Binding is not offered.
 */
package com.britevan.tiacare_covid.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import app.socket.CallSocket;

public class SocketService extends Service {
    private volatile boolean running;
    private Thread workerThread;
    /**
     * Null until the worker thread has prepared its Looper, and read by stop() on the caller's
     * thread.
     */
    private volatile Handler handler;
    private CallSocket client;

    /**
     * The CallSocket instance is made only once and kept for later starts, while connect is called
     * statically on each run. A failed connect is only printed, so the worker still goes on to its
     * loop.
     */
    private void initClient() {
        if (client == null) {
            client = new CallSocket();
        }
        try {
            CallSocket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnection and loop shutdown happen through stop(), which posts them to the worker
        // thread.
        stop();
    }

    @Override
    public void onLowMemory() {
        Log.e("TiaMD ", "TASK onLowMemory");

        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("TiaMD ", "TASK onTrimMemory " + level);
        super.onTrimMemory(level);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        start();
        // START_NOT_STICKY, so the system does not recreate the service after killing it
        // unless it is started again.
        return START_NOT_STICKY;
    }

    public void start() {
        Log.d("TiaMD ", "Start Service");
        // Repeated start commands while already running return here without spawning a second
        // worker.
        if (!running) {
            running = true;
            // A worker whose loop has already quit is replaced with a fresh thread.
            if (workerThread == null || !workerThread.isAlive()) {
                workerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The no-argument Handler binds to the current thread's Looper, so
                        // prepare() must come first or the constructor throws.
                        Looper.prepare();
                        handler = new Handler();
                        initClient();
                        // stop() may have run before the handler existed, so disconnect here.
                        if (!running) {
                            if (client != null) {
                                CallSocket.disconnect();
                            }
                            return;
                        }
                        // Blocks and runs posted tasks until the task posted by stop() quits this
                        // Looper.
                        Looper.loop();
                    }
                });
                workerThread.start();
            }
        }
    }

    public void stop() {
        Log.d("starhealthsocket", "Stop Service");
        running = false;
        // The handler only exists once the worker thread has started its looper
        if (handler == null) {
            // No handler means the worker has not reached its loop yet, and its own running check
            // will disconnect instead.
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    CallSocket.disconnect();
                }
                // This runs on the worker thread, so myLooper() is the worker's Looper, and
                // quitting it lets the thread end.
                Looper.myLooper().quit();
            }
        });
    }
}
