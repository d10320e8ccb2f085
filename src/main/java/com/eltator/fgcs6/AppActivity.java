/*
 * Base Cocos activity that forwards each lifecycle, result, intent, configuration and focus
 * callback to the TwAPI singleton after calling the superclass, and places the Cocos SurfaceView
 * inside a FrameLayout. onCreate publishes the instance and its saved state in static fields, so
 * that static code in the subclass can reach them. initSdk and login are empty hooks that
 * MainActivity overrides, and that subclass also fills the static login and channel fields.
 */
package com.eltator.fgcs6;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.JsbBridgeWrapper;
import com.eltator.gamesdk.TwAPI;

public class AppActivity extends CocosActivity {
    /**
     * Set in onCreate, so it points at the most recently created instance. Static code such as
     * MainActivity.pay and the script handlers goes through it.
     */
    public static Activity activity;
    public static String TAG ="BaseActivity";
    protected static Bundle savedInstanceState;
    protected boolean isLogout = false;
    /**
     * userID, userToke and isLogon are written by the SDK login callback in MainActivity, and pay
     * falls back to userID when no uid is given.
     */
    public static  int userID ;
    public static  String userToke;
    public static Boolean isLogon  = false;
    private Button btn_login;
    FrameLayout frameLayout;
    protected static  String webUrl = "";
    /**
     * Channel id taken from manifest metadata each time the script asks for the game URL.
     */
    protected static  String qudao = "";
    /**
     * Set by MainActivity.start to the bridge singleton before any handler uses it.
     */
    public JsbBridgeWrapper jbw;
    private int reStartTime = 500;
    //初始化SDK
    protected void initSdk(){

    };
    //登陆
    protected void login(){

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TwAPI.getInstance().exit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a static field so that initEltaTorSDK can later hand it to TwAPI.initSDK.
        this.savedInstanceState = savedInstanceState;
        activity = this;
        //放开主线程的 StrictMode 限制
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    protected void onCreateSurfaceView() {
        mSurfaceView = new SurfaceView(this);
        frameLayout = new FrameLayout(this);
        // A generated id gives the container a unique view id, kept in contentViewId.
        contentViewId = View.generateViewId();
        frameLayout.setId(contentViewId);
        frameLayout.addView(mSurfaceView);
        setContentView(frameLayout);
        frameLayout.requestFocus();
        // Registering this activity as the holder callback lets it learn when the surface is
        // created, changed or destroyed.
        mSurfaceView.getHolder().addCallback(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TwAPI.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key asks TwAPI to run its exit flow, and returning false reports the key as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TwAPI.getInstance().exit(this);
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}
