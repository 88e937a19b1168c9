/*
 * Runs onBackground on the ThreadPoolManager pool through a BackgroundTask, then onPost on the
 * main thread. Neither callback is null-checked.
 */
package app.threads.async;

import app.threads.callback.VoidCallback;

public class AsyncRunner {
    static public void executeWithCallbacks(final VoidCallback onBackground, final VoidCallback onPost) {
        BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void params) {
                onBackground.invoke();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                onPost.invoke();
            }
        };
        task.execute();
    }
}
