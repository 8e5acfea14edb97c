package com.hpplay.task;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.callback.ExecuteResultCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the casting SDK's request task. Constructing one starts it: runTask runs on the
 * SDK's single worker thread, one task after another in the order made, and its result reaches
 * the callback (if any) on the main thread with the request id.
 */
public abstract class ResultTask implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final ExecuteResultCallBack callBack;
    private final int requestId;

    protected ResultTask(ExecuteResultCallBack callBack, int requestId) {
        this.callBack = callBack;
        this.requestId = requestId;
        // The subclass sets its fields after this constructor returns, so the task is queued on
        // the next turn of the main loop.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                WORKER.execute(ResultTask.this);
            }
        });
    }

    public abstract Object runTask();

    @Override
    public void run() {
        final Object result = runTask();
        if (callBack != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onResult(requestId, result);
                }
            });
        }
    }
}
