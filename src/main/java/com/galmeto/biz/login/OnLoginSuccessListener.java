/*
 * Defines the callback contract for a Facebook login attempt: success with a LoginResult,
 * cancellation, or a FacebookException.
 */
package com.galmeto.biz.login;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public interface OnLoginSuccessListener {

    void onSuccess(LoginResult loginResult);

    void onCancel();

    void onError(FacebookException error);
}
