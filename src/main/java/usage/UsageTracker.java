package usage;

import teenmode.TeenModeManager;

/**
 * The usage-time side of teen mode that TSApplication drives: time is counted while teen mode is
 * on, and isTeenMode reports that today's limit has been used up.
 */
public final class UsageTracker {
    private static final UsageTracker INSTANCE = new UsageTracker();

    private UsageTracker() {
    }

    public static UsageTracker getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return TeenModeManager.getInstance().isTeenMode();
    }

    public boolean isTeenMode() {
        TeenModeManager manager = TeenModeManager.getInstance();
        return manager.isTeenMode() && manager.getUsedMinutes() >= manager.getLimitMinutes();
    }

    public void addUsage(int seconds) {
        TeenModeManager.getInstance().addUsage(seconds);
    }

    public int limitMinutes() {
        return TeenModeManager.getInstance().getLimitMinutes();
    }
}
