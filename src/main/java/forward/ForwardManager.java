package forward;

/**
 * Called when the app comes to the front (resume) and when it goes to the background (flush). The
 * tree holds no queue of pending forwards yet (MsgForwarder sends at once), so both do nothing.
 */
public final class ForwardManager {
    private static final ForwardManager INSTANCE = new ForwardManager();

    private ForwardManager() {
    }

    public static ForwardManager getInstance() {
        return INSTANCE;
    }

    public void resume() {
    }

    public void flush() {
    }
}
