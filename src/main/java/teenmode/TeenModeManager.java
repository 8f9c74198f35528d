package teenmode;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvafen.base.config.AppContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Teen mode as TeenModeSettingActivity stores it in the "teen_mode_pref" preferences (enabled flag,
 * daily limit in minutes, password), plus today's usage time, which starts again at 0 each day.
 */
public final class TeenModeManager {
    private static final TeenModeManager INSTANCE = new TeenModeManager();

    private TeenModeManager() {
    }

    public static TeenModeManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.get().getSharedPreferences("teen_mode_pref", Context.MODE_PRIVATE);
    }

    public boolean isTeenMode() {
        return prefs().getBoolean("teen_mode_enabled", false);
    }

    public boolean isPasswordSet() {
        return !prefs().getString("teen_mode_password", "").isEmpty();
    }

    public void setPassword(String pwd) {
        prefs().edit().putString("teen_mode_password", pwd).apply();
    }

    public boolean verifyPassword(String pwd) {
        return pwd != null && pwd.equals(prefs().getString("teen_mode_password", ""));
    }

    /** The same 40-minute default the settings page shows until a limit is chosen. */
    public int getLimitMinutes() {
        return prefs().getInt("time_limit", 40);
    }

    public int getUsedMinutes() {
        return (int) (usedSeconds() / 60);
    }

    public void addUsage(int seconds) {
        prefs().edit().putString("usage_day", today()).putLong("usage_seconds", usedSeconds() + seconds).apply();
    }

    /** Drops today's usage time. */
    public void clearSession() {
        prefs().edit().putString("usage_day", today()).putLong("usage_seconds", 0L).apply();
    }

    private long usedSeconds() {
        SharedPreferences prefs = prefs();
        return today().equals(prefs.getString("usage_day", "")) ? prefs.getLong("usage_seconds", 0L) : 0L;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
