/*
 * Drives the login screen's network actions and the resend countdown for a verification code. Each
 * action calls the LoginModel singleton and routes its callback to the view, which is held weakly;
 * code 200 counts as success, and other codes usually hide the loading state and show the message.
 * The countdown is an RxJava stream whose ticks rewrite the code button on the main thread.
 * startTimer begins it, and it stops when cancelTimer is called, when it runs out, or in
 * onDestroy. When the view is a LifecycleOwner, onDestroy marks the presenter destroyed, disposes
 * the countdown and drops the view, so late callbacks find no view to update.
 */
package com.ixvafen.login.service;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ixvafen.base.entity.UserInfoEntity;
import com.ixvafen.login.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.ResourceObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class LoginPresenter implements LoginContract.LoginPresenter, DefaultLifecycleObserver {

    /**
     * Countdown length in seconds; the stream emits totalTime + 1 values, from 60 down to 0.
     */
    private final int totalTime = 60;
    /**
     * Held weakly so the presenter does not keep the view alive; callbacks re-read it and skip UI
     * work once it returns null.
     */
    private final WeakReference<LoginContract.LoginView> loginView;
    /**
     * The running countdown subscription, or null when none is active; disposing it stops ticks
     * without calling onComplete.
     */
    private Disposable countdown;
    private boolean countingDown;
    /**
     * Set only by onDestroy; it blocks startTimer and makes registerCode replies return early.
     */
    private boolean destroyed;
    /**
     * Bumped by each registerCode call and by cancelTimer, so only the reply to the latest request
     * reaches the view.
     */
    private int registerCodeGeneration;

    public LoginPresenter(LoginContract.LoginView loginView) {
        this.loginView = new WeakReference<>(loginView);
        // Only a LifecycleOwner view triggers onDestroy; for other views, destroyed stays false
        // and the countdown ends only by running out or through cancelTimer.
        if (loginView instanceof LifecycleOwner) {
            ((LifecycleOwner) loginView).getLifecycle().addObserver(this);
        }
    }

    public void cancelTimer() {
        // Bumping the generation here also discards any registerCode reply still in flight.
        registerCodeGeneration++;
        countingDown = false;
        if (countdown != null) {
            // Disposal ends the stream without onComplete, so the button and name field are
            // restored here instead.
            countdown.dispose();
        }
        countdown = null;
        if (loginView.get() != null) {
            loginView.get().getVerificationCodeBtn().setEnabled(true);
            loginView.get().getVerificationCodeBtn().setText(R.string.tx_auth_get_code);
            loginView.get().getNameEt().setEnabled(true);
        }
    }

    @Override
    public void checkLoginAuth(String phone, String verificationCode) {
        // The named listener passes the outcome, with this presenter, to
        // handleCheckLoginAuthResult.
        LoginModel.getInstance().checkLoginAuth(phone, verificationCode, new CheckLoginAuthListener(this));
    }

    /**
     * Called from CheckLoginAuthListener; on 200 only loginResult runs, while any other code hides
     * the loading state and shows the server message.
     */
    static void handleCheckLoginAuthResult(LoginPresenter presenter, int res, String msg,
                                           UserInfoEntity data) {
        if (res == 200) {
            if (presenter.loginView.get() != null) {
                presenter.loginView.get().loginResult(data);
            }
        } else {
            if (presenter.loginView.get() != null) {
                presenter.loginView.get().hideLoading();
                presenter.loginView.get().showError(msg);
            }
        }
    }

    @Override
    public void forgetPwd(String phone, String newPwd) {
        // Every reply, success or not, hides the loading state and passes the code and message to
        // setSendCodeResult for the view to judge.
        LoginModel.getInstance().forgetPwd(phone, newPwd, (res, msg, data) -> {
            if (loginView.get() != null) {
                loginView.get().hideLoading();
                if (loginView.get() != null) {
                    loginView.get().setSendCodeResult(res, msg);
                }
            }
        });
    }

    @Override
    public void getCountryCode() {
        // On 200 the country list goes to the view; the loading state is hidden only on failure.
        LoginModel.getInstance().getCountries((res, msg, data) -> {
            if (res == 200) {
                if (loginView.get() != null) {
                    loginView.get().setCountryCode(data);
                }
            } else {
                if (loginView.get() != null) {
                    loginView.get().hideLoading();
                    loginView.get().showError(msg);
                }
            }
        });
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    @Override
    public void login(String phone, String password) {
        // A null Google code makes this a plain password login through the same path.
        loginWithGoogleCode(phone, password, null);
    }

    @Override
    public void loginWithGoogleCode(String phone, String password, String googleCode) {
        // The anonymous listener handles two outcomes: a request for a Google code, passed to the
        // view after hiding the loading state, and a final result.
        LoginModel.getInstance().loginApp(phone, password, googleCode,
                new LoginModel.ILoginListener() {
                    @Override
                    public void onRequireGoogleCode() {
                        if (loginView.get() != null) {
                            loginView.get().hideLoading();
                            loginView.get().onRequireGoogleCode();
                        }
                    }

                    @Override
                    public void onResult(int res, String msg, UserInfoEntity data) {
                        if (res == 200) {
                            if (loginView.get() != null) {
                                loginView.get().loginResult(data);
                            }
                        } else {
                            if (loginView.get() != null) {
                                loginView.get().hideLoading();
                                // The STATUS_LOGIN_AUTH failure reads uid and phone from data and
                                // hands them to setLoginFail; any other failure code just shows
                                // the message.
                                if (res == LoginModel.STATUS_LOGIN_AUTH) {
                                    loginView.get().setLoginFail(res, data.uid, data.phone);
                                } else {
                                    loginView.get().showError(msg);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Does nothing; the loading state is shown by the view itself.
     */
    @Override
    public void showLoading() {
    }

    public void startTimer() {
        // No timer starts after onDestroy or once the view is gone.
        if (destroyed || loginView.get() == null) {
            return;
        }
        // A second call replaces the running countdown instead of leaving two streams writing to
        // the same button.
        if (countdown != null) {
            countdown.dispose();
        }
        countingDown = true;
        loginView.get().getVerificationCodeBtn().setEnabled(false);
        // interval emits at once and then every second; take(61) with map(60 - n) yields 60, 59,
        // ..., 0, so the last value arrives after 60 seconds, then onComplete runs, and observeOn
        // delivers every callback on the main thread.
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(totalTime + 1)
                .map(aLong -> (totalTime - aLong))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResourceObserver<Long>() {
                    // Natural end of the countdown: clears the flag and puts the button back to
                    // its enabled get-code state.
                    @Override
                    public void onComplete() {
                        countingDown = false;
                        if (loginView.get() != null) {
                            if (loginView.get().getVerificationCodeBtn() != null) {
                                loginView.get().getVerificationCodeBtn().setEnabled(true);
                                loginView.get().getVerificationCodeBtn().setAlpha(1f);
                                loginView.get().getVerificationCodeBtn().setText(R.string.tx_auth_get_code);
                                loginView.get().getNameEt().setEnabled(true);
                                loginView.get().getVerificationCodeBtn().setAlpha(1f);
                            }

                        }
                    }

                    // On a stream error only the flag is cleared; the button keeps its disabled
                    // countdown text.
                    @Override
                    public void onError(@NotNull Throwable e) {
                        countingDown = false;
                    }

                    // Each tick keeps the button disabled and shows the remaining seconds through
                    // the tx_auth_resend_in format string, e.g. 42 for the tick 18 seconds in.
                    @Override
                    public void onNext(@NotNull Long integer) {
                        if (loginView.get() != null) {
                            if (loginView.get().getVerificationCodeBtn() != null) {
                                loginView.get().getVerificationCodeBtn().setEnabled(false);
                                loginView.get().getVerificationCodeBtn().setAlpha(1f);
                                loginView.get().getNameEt().setEnabled(true);
                                loginView.get().getVerificationCodeBtn().setText(loginView.get().getContext().getString(R.string.tx_auth_resend_in, integer));
                            }
                        }
                    }
                });
    }

    @Override
    public void onCreate(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Setting the flag first makes any later startTimer call and registerCode reply bail out.
        this.destroyed = true;
        if (countdown != null) {
            countdown.dispose();
        }
        countdown = null;
        // Clearing the reference makes later get() calls return null, so pending model callbacks
        // skip the view.
        loginView.clear();
        // Unregisters so this presenter gets no further lifecycle calls from the owner.
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void onPause(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void registerApp(String phone, String password, String name, String email, String inviteCode, String verificationCode) {
        // RegisterAppListener passes the outcome to handleRegisterAppResult.
        LoginModel.getInstance().registerApp(phone, password, name, email, inviteCode, verificationCode, new RegisterAppListener(this));
    }

    /**
     * On 200 the new user's data goes to loginResult, as after a login; other codes hide loading
     * and show the message.
     */
    static void handleRegisterAppResult(LoginPresenter presenter, int res, String msg,
                                        UserInfoEntity data) {
        if (res == 200) { // 注册成功
            if (presenter.loginView.get() != null) {
                presenter.loginView.get().loginResult(data);
            }
        } else {
            if (presenter.loginView.get() != null) {
                presenter.loginView.get().hideLoading();
                presenter.loginView.get().showError(msg);
            }
        }
    }

    @Override
    public void registerCode(String invitationCode, String name) {
        // Capturing the new generation lets the reply tell whether it is still the latest request;
        // e.g. calls A and B take 1 and 2, and when A's reply arrives the counter is 2, so it is
        // dropped.
        final int requestGeneration = ++registerCodeGeneration;
        LoginModel.getInstance().registerCode(invitationCode, name, (res, msg, data) -> {
            if (destroyed || requestGeneration != registerCodeGeneration || loginView.get() == null) {
                return;
            }
            loginView.get().hideLoading();
            if (res == 200) { // 发送成功
                if (loginView.get() != null) {
                    loginView.get().setRegisterCodeSuccess(res, msg, data);
                }
            } else {
                if (loginView.get() != null) {
                    loginView.get().hideLoading();
                    loginView.get().showError(msg);
                }
            }
        });
    }

    @Override
    public void resetPwd(String newPassword, String oldPassword, String code, String account) {
        // This reply carries no data; 200 forwards code and message to setResetPwdResult, and
        // anything else hides loading and shows the message.
        LoginModel.getInstance().resetPwd(newPassword, oldPassword, code, account, (res, msg) -> {
            if (res == 200) { // 发送成功
                if (loginView.get() != null) {
                    loginView.get().setResetPwdResult(res, msg);
                }
            } else {
                if (loginView.get() != null) {
                    loginView.get().hideLoading();
                    loginView.get().showError(msg);
                }
            }
        });
    }

    @Override
    public void sendLoginAuthVerificationCode(String phone) {
        // The code and message go straight to setSendCodeResult, with no success check and no
        // loading change here.
        LoginModel.getInstance().sendLoginAuthVerifCode(phone, (res, msg) -> {
            if (loginView.get() != null) {
                loginView.get().setSendCodeResult(res, msg);
            }
        });
    }
}
