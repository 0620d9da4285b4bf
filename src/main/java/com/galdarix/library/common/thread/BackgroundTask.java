/*
 * Runs doInBackground on a ThreadManager worker thread, then hands its result to onPostExecute on
 * the main thread through MainThreadExecutor. Each execute call starts one independent run.
 */
package com.galdarix.library.common.thread;

/**
 * 后台任务：doInBackground在工作线程执行，结果在主线程交给onPostExecute。
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here ends the worker runnable before anything is posted, so
                // onPostExecute is not called.
                final Result result = doInBackground(params);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
