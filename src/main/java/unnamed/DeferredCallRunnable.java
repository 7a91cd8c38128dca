package unnamed;

/**
 * Wraps the owner's runDeferred as a Runnable, always passing null, -1 and 0.
 */
class DeferredCallRunnable implements Runnable {
    final ActionController owner;

    DeferredCallRunnable(final ActionController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.runDeferred(this.owner.host.handler, null, -1, 0);
    }
}
