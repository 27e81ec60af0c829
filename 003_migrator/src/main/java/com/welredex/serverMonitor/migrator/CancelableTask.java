package com.welredex.serverMonitor.migrator;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

/******************************************************************************

A task that CancelableTaskRunner runs on a worker thread, and that the user
can cancel.

******************************************************************************/

public abstract class CancelableTask
{
    /**
     * The runner that runs this task.
     */
    public volatile CancelableTaskRunner	runner;

    /**
     * True once the user has cancelled the task.
     */
    public final AtomicBoolean	wasCancelled = new AtomicBoolean();

    /**
     * Does the work; called on the runner's worker thread.
     */
    public abstract void run() throws Exception;

    /**
     * Called once the user has cancelled the task.
     */
    public abstract void cancel();

    /**
     * Called with the exception that run() threw.
     *
     * @param parent  the window that error messages are shown over
     * @param throwable  the exception
     */
    public abstract void handleError( Window parent, Throwable throwable );
}
