package com.ixvafen.login.service;

/**
 * Shared no-op for listeners whose flows have no Google-code step.
 */
public abstract class LoginListenerHelper {

    // Default handling of the Google code step: nothing to do.
    public static void requireGoogleCode(LoginModel.ILoginListener listener) {
    }

}
