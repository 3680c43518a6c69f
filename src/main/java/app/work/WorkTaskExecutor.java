/*
 * Supplies WorkManager's TaskExecutor. Background work goes to a SerialTaskExecutor that wraps the
 * executor passed in, the same wrapper is exposed as a coroutine dispatcher, and main-thread work
 * is posted to a Handler on the main Looper.
 */
package app.work;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

import dispatchers.ExecutorDispatchers;

import kotlinx.coroutines.CoroutineDispatcher;

import serial.SerialTaskExecutor;

public class WorkTaskExecutor implements TaskExecutor {
    final Handler mainHandler;
    private final Executor mainThreadExecutor;
    private final SerialTaskExecutor serialExecutor;
    private final CoroutineDispatcher taskDispatcher;

    public WorkTaskExecutor(Executor executor) {
        // Binding to Looper.getMainLooper() lets the constructor run on any thread while posted
        // runnables still run on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainThreadExecutor = new Executor() {
            @Override // java.util.concurrent.Executor
            public void execute(Runnable runnable) {
                WorkTaskExecutor.this.mainHandler.post(runnable);
            }
        };
        this.serialExecutor = new SerialTaskExecutor(executor);
        // This must come after the serialExecutor assignment, because the dispatcher is built from
        // it.
        this.taskDispatcher = ExecutorDispatchers.toDispatcher(this.serialExecutor);
    }

    @Override
    public SerialTaskExecutor getSerialTaskExecutor() {
        return this.serialExecutor;
    }

    @Override
    public Executor getMainThreadExecutor() {
        return this.mainThreadExecutor;
    }

    @Override
    public CoroutineDispatcher getTaskCoroutineDispatcher() {
        return this.taskDispatcher;
    }
}
