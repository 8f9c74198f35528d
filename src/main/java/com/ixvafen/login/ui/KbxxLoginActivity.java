/*
 * Phone and password login screen. The login button checks both fields and the consent box,
 * prefixes the chosen zone to the number to form the account, and calls presenter.login. Success
 * goes to afterLogin, verification status 110 opens LoginAuthActivity through continueLauncher,
 * and a Google code request opens a dialog that retries with the stored account and password.
 * afterLogin and connectThenShowHome are static so other screens and the login_menus entry can
 * reuse them. They reconnect IM with the saved session and route home only once the connection
 * reaches SYNCING.
 */
package com.ixvafen.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.kongbai.KbxxIMApplication;
import com.ixvafen.kongbai.manager.ConnectionManager;
import com.ixvafen.login.CountryCodeDisplay;
import com.ixvafen.login.R;
import com.ixvafen.login.databinding.ActLoginLayoutBinding;
import com.ixvafen.login.entity.CountryCodeEntity;
import com.ixvafen.login.entity.VerfiCodeResult;
import com.ixvafen.login.service.LoginContract;
import com.ixvafen.login.service.LoginPresenter;
import com.ixvafen.push.service.PushModel;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import router.AppRouter;

/**
 * 登录页：区号 + 手机号 + 密码。需要登录验证（110）时打开 LoginAuthActivity，需要谷歌验证码时弹出
 * LoginGoogleCodeDialog；登录成功后按 MainActivity 的启动路由继续。
 */
public class KbxxLoginActivity extends KbxxBaseActivity<ActLoginLayoutBinding> implements LoginContract.LoginView {
    /**
     * The zone used until the user picks one; how it is shown comes from
     * CountryCodeDisplay.digits.
     */
    static final String DEFAULT_ZONE = "0086";
    private LoginPresenter presenter;
    private LoginGoogleCodeDialog googleCodeDialog;
    private String zone = DEFAULT_ZONE;
    /**
     * account and password are kept from the last login attempt so the Google code retry can
     * resend them unchanged.
     */
    private String account;
    private String password;

    /**
     * Launchers are created as field initialisers because registerForActivityResult must be called
     * before the activity is started.
     */
    private final ActivityResultLauncher<Intent> areaCodeLauncher = areaCodeLauncher(this, z -> zone = z);
    // 登录验证返回后，会话已保存即继续；第三方登录页不回传结果，由 login_menus 继续。
    private final ActivityResultLauncher<Intent> continueLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Goes on only when the screen returned RESULT_OK and a token is saved. Backing
                // out of verification leaves the user on this page.
                if (result.getResultCode() == RESULT_OK && !TextUtils.isEmpty(KbxxConfig.getInstance().getToken())) {
                    afterLogin(this);
                }
            });

    @Override
    public ActLoginLayoutBinding getViewBinding() {
        return ActLoginLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        TravelAuthAppearance.applyWindow(this);
        imVBinding.loginTitleTv.setText(String.format(getString(R.string.login_title), getString(com.ixvafen.base.ui.R.string.app_name)));
        imVBinding.nameEt.setHint(R.string.login_phone_hint);
        imVBinding.pwdEt.setHint(R.string.login_pwd_hint);
        imVBinding.loginBtn.setText(R.string.login_btn);
        imVBinding.registerTv.setText(R.string.login_register);
        imVBinding.forgetPwdTv.setText(R.string.login_forget_pwd);
        imVBinding.myTv.setText(R.string.login_consent);
        showZone(imVBinding.codeTv, zone);
    }

    @Override
    public void initPresenter() {
        presenter = new LoginPresenter(this);
        // Submitting a code shows loading and retries with the stored account and password. The
        // cancel callback does nothing, so the user stays on this page.
        googleCodeDialog = new LoginGoogleCodeDialog(this,
                code -> {
                    loadingPopup.show();
                    presenter.loginWithGoogleCode(account, password, code);
                }, () -> {
                });
    }

    @Override
    public void initListener() {
        TravelAuthAppearance.bindConsent(imVBinding.authConsentRow, imVBinding.checkbox, imVBinding.myTv);
        imVBinding.backIv.setOnClickListener(v -> finish());
        imVBinding.chooseCodeTv.setOnClickListener(v -> areaCodeLauncher.launch(new Intent(this, ChooseAreaCodeActivity.class)));
        imVBinding.registerTv.setOnClickListener(v -> startActivity(new Intent(this, KbxxRegisterActivity.class)));
        imVBinding.forgetPwdTv.setOnClickListener(v -> startActivity(new Intent(this, ResetLoginPwdActivity.class)));
        // Both links open the same reset screen.
        imVBinding.resetTv.setOnClickListener(v -> startActivity(new Intent(this, ResetLoginPwdActivity.class)));
        imVBinding.otherView.setOnClickListener(v -> continueLauncher.launch(new Intent(this, ThirdLoginActivity.class)));
        imVBinding.loginBtn.setOnClickListener(v -> {
            if (checkEditInputIsEmpty(imVBinding.nameEt, R.string.login_phone_hint)
                    || checkEditInputIsEmpty(imVBinding.pwdEt, R.string.login_pwd_hint)) {
                return;
            }
            // Consent is checked after the field checks, so empty fields are reported first.
            if (!imVBinding.checkbox.isChecked()) {
                showToast(R.string.login_consent_required);
                return;
            }
            // The zone is prefixed without a separator; for example, zone "0086" and number
            // "123456" give the account "0086123456".
            account = zone + Objects.requireNonNull(imVBinding.nameEt.getText()).toString();
            password = Objects.requireNonNull(imVBinding.pwdEt.getText()).toString();
            loadingPopup.show();
            presenter.login(account, password);
        });
    }

    static void showZone(TextView codeTv, String zone) {
        String digits = CountryCodeDisplay.digits(zone);
        // When there are no digits the view is left blank instead of showing a bare "+".
        codeTv.setText(digits == null ? "" : "+" + digits);
    }

    /** 选区号（ChooseAreaCodeActivity）的结果：交给 setZone 并显示在本页的 codeTv。 */
    static ActivityResultLauncher<Intent> areaCodeLauncher(ComponentActivity activity, Consumer<String> setZone) {
        // Must be called while the activity is being constructed, for the same reason as the field
        // launchers.
        return activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                String zone = result.getData().getStringExtra(ChooseAreaCodeActivity.EXTRA_CODE);
                setZone.accept(zone);
                // Looks up R.id.codeTv in the calling activity, so any screen using this launcher
                // needs a view with that id.
                showZone(activity.findViewById(R.id.codeTv), zone);
            }
        });
    }

    /**
     * 会话已由 LoginModel 保存。回到启动页（main_show_home_view），由 MainActivity.routeAfterStartup 决定
     * 先完善资料还是进入首页。
     */
    static void afterLogin(Activity activity) {
        // The "from" extra defaults to 0 and is forwarded to main_show_home_view. finish runs only
        // after the connection succeeds, so a refused connection keeps this page open.
        connectThenShowHome(activity, activity.getIntent().getIntExtra("from", 0), activity::finish);
    }

    /**
     * 断开旧身份的连接，用会话里的 uid 与 IM token 连上 IM，服务端确认（下发公钥）后补登登录前收到的推送 token，回启动页并执行 onHome；
     * 被拒绝时提示并留在当前页。
     */
    public static void connectThenShowHome(Context context, int from, Runnable onHome) {
        // The previous identity is disconnected before init so the new uid and IM token are used
        // for the fresh connection.
        IIMServiceHolder.get().disconnect(false);
        KbxxIMApplication.getInstance().init(context, KbxxConfig.getInstance().getUid(), KbxxConfig.getInstance().getImToken());
        IIMServiceHolder.get().addOnConnectionStatusListener("afterLogin", (status, reason) -> {
            // Intermediate statuses are ignored. The listener removes itself on the first SYNCING
            // or KICKED, so the routing runs at most once per call.
            if (status != ConnectionManager.SYNCING && status != ConnectionManager.KICKED) return;
            IIMServiceHolder.get().removeOnConnectionStatusListener("afterLogin");
            if (status == ConnectionManager.KICKED) {
                // A rejection with an empty reason falls back to the generic refused message.
                Toast.makeText(context, TextUtils.isEmpty(reason) ? context.getString(R.string.tx_im_connect_refused) : reason, Toast.LENGTH_SHORT).show();
                return;
            }
            PushModel.getInstance().retryPendingRegistrations();
            AppRouter.getInstance().invoke("main_show_home_view", from);
            if (onHome != null) onHome.run();
        });
        // The connection starts only after the listener is registered, so an early SYNCING status
        // is not missed.
        ConnectionManager.getInstance().connection();
    }

    @Override
    public void loginResult(UserInfoEntity userInfoEntity) {
        hideLoading();
        afterLogin(this);
    }

    @Override
    public void setLoginFail(int code, String uid, String phone) {
        // The uid and phone from the 110 result go to LoginAuthActivity as extras, and
        // continueLauncher decides what happens when it returns.
        Intent intent = new Intent(this, LoginAuthActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("phone", phone);
        continueLauncher.launch(intent);
    }

    @Override
    public void onRequireGoogleCode() {
        googleCodeDialog.request();
    }

    @Override
    public void hideLoading() {
        loadingPopup.dismiss();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public TextView getVerificationCodeBtn() {
        return null;
    }

    @Override
    public EditText getNameEt() {
        return imVBinding.nameEt;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
