package unnamed;

class ActionRunnable implements Runnable {

    final ActionController owner;
    final String name;
    final int retries;

    ActionRunnable(ActionController owner, String currentAppName,
            int retryCounter) {
        this.owner = owner;
        name = currentAppName;
        retries = retryCounter;
    }

    @Override
    public void run() {
        // Reads owner.settings.current when it runs, not when it is constructed, and passes -1
        // with the retry count.
        owner.process(owner.settings.current, name, -1, retries);
    }
}
