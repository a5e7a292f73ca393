// Stand-in for cocos2d-x's Cocos2dxActivity (org.cocos2dx.lib), an engine: it lays out a ResizeLayout holding a
// GLSurfaceView (which holds the focus, as the engine's view takes the keys) and loads no native library, so
// nothing is rendered on the surface.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;
    private GLSurfaceView glSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        ResizeLayout layout = new ResizeLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        glSurfaceView = new GLSurfaceView(this) {
            // no engine renders here: the surface's comings and goings need no GL thread
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        };
        glSurfaceView.setFocusableInTouchMode(true);
        layout.addView(glSurfaceView, new ResizeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        glSurfaceView.requestFocus();
    }
}
