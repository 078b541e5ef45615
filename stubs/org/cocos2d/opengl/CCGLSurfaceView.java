/* Stand-in for the cocos2d-android engine, which no registry serves: the game's view. It
 * draws nothing and hands its touches to the running scene. */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null) {
			scene.touch(event);
		}
		return true;
	}
}
