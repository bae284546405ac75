package exam.namespace;

/**
 * The environment test's worker thread: runs all checks off the UI thread.
 */
class TestRunnable implements Runnable {
    final runtest activity;

    TestRunnable(runtest runtest1) {
        activity = runtest1;
    }

    @Override
    public void run() {
        activity.runAllChecks();
    }
}
