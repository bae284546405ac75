/*
 * Hands runtest.runAllChecks to a plain Thread, so one activity's checks run off the UI thread.
 */
package exam.namespace;

/**
 * The environment test's worker thread: runs all checks off the UI thread.
 */
class TestRunnable implements Runnable {
    final runtest activity;

    TestRunnable(runtest activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runAllChecks();
    }
}
