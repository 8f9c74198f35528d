/*
 * Checks BaseObserver's handling of an HTTP 401. The subclass's onFail receives code 401 and the
 * server's msg while the token is still saved. After that the saved token is cleared and the
 * router's main_show_home_view endpoint receives 0.
 */
package com.ixvafen.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;
import retrofit2.Response;
import router.AppRouter;

@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    @Test
    public void a401ReportsTheFailureThenClosesTheSessionAndGoesHome() {
        UserInfoEntity info = new UserInfoEntity();
        info.uid = "u1";
        info.token = "t1";
        // A saved session with token t1 is needed so that clearing it can be observed.
        KbxxConfig.getInstance().saveUserInfo(info);
        List<Object> home = new ArrayList<>();
        // The endpoint only records each parameter it receives, so the test can count the
        // navigations and see their argument.
        AppRouter.getInstance().registerEndpoint("main_show_home_view", param -> home.add(param));
        List<String> failures = new ArrayList<>();
        BaseObserver<Object> observer = new BaseObserver<Object>() {
            @Override public void onSuccess(Object o) { }
            @Override public void onFail(int code, String msg, String errJson) {
                // Reading the token inside onFail shows whether the session was still open when
                // the failure was reported.
                failures.add(code + " " + msg + " " + KbxxConfig.getInstance().getToken());
            }
        };

        // A Retrofit error response whose JSON msg field becomes the message passed to onFail.
        observer.onError(new HttpException(Response.error(401,
                ResponseBody.create("{\"msg\":\"登录已失效\"}", MediaType.get("application/json")))));

        // Seeing t1 here proves onFail ran before the session was closed.
        assertEquals("401 登录已失效 t1", failures.get(0));
        assertTrue(KbxxConfig.getInstance().getToken() == null || KbxxConfig.getInstance().getToken().isEmpty());
        // Exactly one navigation with argument 0, the same call SessionManager.setStatus(0) makes.
        assertEquals(List.of(0), home);
    }
}
