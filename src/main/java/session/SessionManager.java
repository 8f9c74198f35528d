/*
 * Singleton whose setStatus only acts on status 0, forwarding 0 to the router's
 * main_show_home_view endpoint; any other status is ignored, and nothing is stored.
 */
package session;

import router.AppRouter;

/** 登录会话的状态。置为 0（已退出）时回到启动页，由启动页按没有会话转到登录页。 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void setStatus(int status) {
        if (status == 0) AppRouter.getInstance().invoke("main_show_home_view", 0);
    }
}
