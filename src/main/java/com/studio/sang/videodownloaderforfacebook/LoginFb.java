/*
 * Facebook login screen that registers a LoginButton with read permissions and, on success, saves
 * the user id, token, app id and granted permissions to MyPrefs before opening the menu. Results
 * from the login flow reach LoginResultCallback only because onActivityResult forwards them to the
 * callback manager. At start, an existing SDK token sends the user to the menu after half a
 * second; without one a "Logged Out" toast appears and the button stays.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

public class LoginFb extends AppCompatActivity {

    private TextView statusText;
    private LoginButton loginButton;
    private CallbackManager callbackManager;
    Context context;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the login button's result never reaches LoginResultCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the SDK is ready when the LoginButton is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.loginfb);
        context = this;
        prefs = context.getSharedPreferences("MyPrefs", context.MODE_PRIVATE);
        statusText = (TextView) findViewById(R.id.textViewfb);
        loginButton = (LoginButton) findViewById(R.id.login_buttonfb);
        loginButton
                .setReadPermissions(Arrays.asList("user_friends", "email", "user_videos", "user_likes", "user_posts",
                        "user_managed_groups"));
        loginButton.registerCallback(callbackManager,
                new LoginResultCallback());
        // Null when the SDK has no cached login.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        handleStoredToken(accessToken);

    }


    class LoginResultCallback implements FacebookCallback<LoginResult> {
        @Override
        public void onSuccess(LoginResult result) {

            String text = "User ID:  " + result.getAccessToken().getUserId() + "\n" +
                    "Auth Token: " + result.getAccessToken().getToken();
            statusText.setText(text);
            editor = prefs.edit();
            editor.putString("user_id", result.getAccessToken().getUserId());
            // Groups_Video_show reads the "token" and "user_id" keys back, and MainActivity reads
            // "token".
            editor.putString("token", result.getAccessToken().getToken());
            Log.e("LoginFB", "token received");
            editor.putString("app_id", result.getAccessToken().getApplicationId());
            // Stores the permissions granted in this login as a string set.
            editor.putStringSet("ee", result.getRecentlyGrantedPermissions());

            // apply queues an asynchronous write, and commit then writes synchronously, so the
            // values are on disk before the menu starts.
            editor.apply();
            editor.commit();

            Intent i = new Intent(LoginFb.this, ListView_Recycler.class);
            startActivity(i);
            // Finishing keeps Back from reopening the login screen.
            LoginFb.this.finish();

        }

        @Override
        public void onCancel() {
            statusText.setText("Login attempt cancelled.");
        }

        @Override
        public void onError(FacebookException error) {
            statusText.setText("Login attempt failed.");
        }
    }

    private void handleStoredToken(AccessToken accessToken) {


        if (accessToken != null) {
            // The 500 ms delay is posted to a Handler for the main thread, since onCreate runs
            // there.
            new Handler().postDelayed(new LoginRedirectRunnable(), 500);
        } else {
            new Handler().postDelayed(new LogoutRunnable(), 500);
        }

    }


    class LoginRedirectRunnable implements Runnable {
        @Override
        public void run() {
            Intent i = new Intent(LoginFb.this, ListView_Recycler.class);
            startActivity(i);
            LoginFb.this.finish();
        }
    }

    class LogoutRunnable implements Runnable {
        @Override
        public void run() {
            Toast.makeText(LoginFb.this, "Logged Out", Toast.LENGTH_LONG).show();
        }
    }
}
