// Stand-in for Cocos2d-x's Cocos2dxActivity (the engine is not here): an Activity without a GL
// surface, so runOnGLThread runs the task at once on the calling thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
