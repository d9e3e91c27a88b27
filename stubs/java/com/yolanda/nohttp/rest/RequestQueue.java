/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.RequestQueue (the NoHttp HTTP library is not served
 * here): runs requests on its own threads and reports to the listener on the main thread.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestQueue {
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Up to threadPoolSize requests run at once; idle threads end after 30 s.
     */
    public RequestQueue(int threadPoolSize) {
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NoHttp-request");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the request; what is handed back to every callback. After stop() nothing more runs.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (executor.isShutdown()) {
            return; // stopped: as in NoHttp, the request is never run
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = request.execute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response.isFailed()) {
                                listener.onFailed(what, response);
                            } else {
                                listener.onSucceed(what, response);
                            }
                        } finally {
                            listener.onFinish(what);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the requests still waiting; a running one finishes.
     */
    public void cancelAll() {
        executor.getQueue().clear();
    }

    /**
     * Takes no more requests and ends the threads once the running ones are done.
     */
    public void stop() {
        executor.shutdown();
    }
}
