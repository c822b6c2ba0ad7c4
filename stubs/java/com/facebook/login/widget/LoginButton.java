// Stand-in for the Facebook SDK's login button: sign-in is a service that cannot be reached here.
// A tap asks the host for the sign-in with startActivityForResult; the host's answer comes back
// through the activity's onActivityResult and the CallbackManager. An OK answer carries the
// extras "token", "user_id", "application_id" and "permissions" (a string list).
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LoginButton extends Button {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 0xface;

    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text never changes to a log-out label here, unlike the SDK's button once a token is
        // current.
        setText("Log in with Facebook");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always asks for sign-in, even with a current token, where the SDK's button
                // offers to log out.
                Intent login = new Intent(ACTION_LOGIN)
                        .putStringArrayListExtra("permissions", new ArrayList<>(readPermissions));
                ((Activity) getContext()).startActivityForResult(login, REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        this.readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("token")) {
                    ArrayList<String> granted = data.getStringArrayListExtra("permissions");
                    AccessToken token = new AccessToken(data.getStringExtra("token"),
                            data.getStringExtra("application_id"), data.getStringExtra("user_id"),
                            granted, null, null, null, null);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token, new HashSet<>(token.getPermissions())));
                } else {
                    callback.onError(new FacebookException("Sign-in failed"));
                }
            }
        });
    }
}
