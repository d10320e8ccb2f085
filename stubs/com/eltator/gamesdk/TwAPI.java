/*
 * Stand-in for the game SDK TwAPI. Sign-in, billing, reporting to the game's server and the SDK's
 * own screens are not rebuilt: the user accepts the agreement, login signs in a guest, pay answers
 * unpaid, reported data is kept where a test can read it, and each call is logged under "TwAPI".
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.net.model.TwUser;

import java.util.UUID;

public class TwAPI {
    private static final String TAG = "TwAPI";
    private static final int SUCCESS = 1;
    private static final int PAY_FAIL = 11;
    private static final TwAPI instance = new TwAPI();

    private Activity activity;
    private TwSDKCallBack callBack;
    private int lastUserId;
    private int nextPayResult = PAY_FAIL;
    private TWPayParams payParams;
    private TWUserExtraData extraData;

    public static TwAPI getInstance() {
        return instance;
    }

    public void setScreenOrientation(int orientation) {
        Log.d(TAG, "setScreenOrientation " + orientation);
    }

    public void showAgreement(Activity activity, TwSDKAgreementCallBack agreementCallBack) {
        this.activity = activity;
        agreementCallBack.onAccept();
    }

    public void showAgreementDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("User agreement (stand-in: the SDK's agreement text is not rebuilt)")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        callBack.onInitResult(SUCCESS);
    }

    /** Signs in a new guest. */
    public void login(Activity activity) {
        Log.d(TAG, "login");
        if (callBack != null) {
            callBack.onLoginResult(new TwUser(++lastUserId, UUID.randomUUID().toString()));
        }
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        if (callBack != null) {
            callBack.onLogoutResult(SUCCESS);
        }
    }

    public void deleteAccount(Activity activity) {
        Log.d(TAG, "deleteAccount");
        if (callBack != null) {
            callBack.onDeleteAccountResult(true);
        }
    }

    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        if (callBack != null) {
            callBack.onExitResult(true);
        }
    }

    /** Billing is not rebuilt: every pay fails (11) unless a test asked for another code. */
    public void payV2(Activity activity, TWPayParams params) {
        Log.d(TAG, "payV2");
        payParams = params;
        int statusCode = nextPayResult;
        nextPayResult = PAY_FAIL;
        if (callBack != null) {
            callBack.onPayResult(statusCode);
        }
    }

    /** For tests only: the next payV2 answers this code (10 success, 33 cancel). */
    public void setNextPayResult(int statusCode) {
        nextPayResult = statusCode;
    }

    public TWPayParams getPayParams() {
        return payParams;
    }

    public void submitExtendData(Activity activity, TWUserExtraData data) {
        Log.d(TAG, "submitExtendData");
        extraData = data;
    }

    public TWUserExtraData getExtraData() {
        return extraData;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged " + hasFocus);
    }
}
