/*
 * Stand-in for the Cocos engine's CocosActivity (the engine and its renderer are not rebuilt):
 * a plain Activity whose onCreate lets the subclass build the surface view, as the engine does.
 */
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CocosActivity extends Activity implements SurfaceHolder.Callback {
    protected SurfaceView mSurfaceView;
    protected int contentViewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateSurfaceView();
    }

    protected void onCreateSurfaceView() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
