/*
 * Runs LINE login in two steps. startLineLogin launches the SDK login intent for a result under
 * LINE_LOGIN_REQUEST_CODE. The host activity must then pass its onActivityResult arguments to
 * handleLoginResult. That method ignores other request codes, fills a LoginBean from the profile
 * and credential on success, and reports a cancel or any other outcome to the Listener as an error
 * string.
 */
package com.galmeto.biz.arecode;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.galmeto.base.bean.LoginBean;

import java.util.Arrays;

public class LineLoginUitls {
    public static final int LINE_LOGIN_REQUEST_CODE = 12312;

    public static void startLineLogin(Activity activity){

        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    activity,
                    "YOUR_LINE_CHANNEL_ID",
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            // Any exception while building or launching the intent is only printed, so in that
            // case no result comes back and the listener is never called.
            activity.startActivityForResult(loginIntent, LINE_LOGIN_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public interface Listener{

        void onLoginSuccess(LoginBean loginBean);

        void onLoginError(String errorInfo);

    }

    /**
     * resultCode is not read; the outcome comes entirely from the result parsed out of data.
     */
    public static  void handleLoginResult(int requestCode, int resultCode, Intent data,Listener listener) {
        if(requestCode ==LINE_LOGIN_REQUEST_CODE){
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:

                    LineProfile mProfile = result.getLineProfile();
                    LineCredential mLineCredential = result.getLineCredential();


                    final String mUserDisplayName = mProfile.getDisplayName();
                    mProfile.getStatusMessage();
                     final String uid =mProfile.getUserId();
                    // A null picture value becomes an empty string, so headimgurl is never null on
                    // this path.
                    final String mUserPictureUrl = (mProfile.getPictureUrl() != null) ? mProfile.getPictureUrl().toString() : "";
                    final String mUserAccessToken = mLineCredential.getAccessToken().getTokenString();
                    LoginBean bean =new LoginBean();
                    bean.headimgurl =mUserPictureUrl;
                    bean.accessToken =mUserAccessToken;
                    bean.uid =uid;
                    bean.name =mUserDisplayName;
                    // The listener is optional in every branch; when it is null, the outcome is
                    // dropped.
                    if(listener!=null) listener.onLoginSuccess(bean);

                    break;
                case CANCEL:
                   // A cancel goes through onLoginError with a fixed message, so callers can tell
                   // it from a failure only by its text.
                   if(listener!=null) listener.onLoginError("取消登录");

                    break;
                default:
                    result.getErrorData().toString();
                    // Every outcome other than success or cancel reaches the listener only as the
                    // fixed text "error".
                    if(listener!=null) listener.onLoginError("error");

                    break;
            }

        }

    }
}
