/* Stand-in for the cocos2d-android engine, which no registry serves: the director runs
 * the scenes on a clock of the main thread. Nothing is drawn. */
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static CCDirector sharedDirector;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private CGSize displaySize;
	private double animationInterval = 1 / 60.0;
	private CCScene runningScene, nextScene;
	private long lastTick;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastTick) / 1000f;
			lastTick = now;
			handler.postDelayed(this, (long) (animationInterval * 1000));
			if (nextScene != null) {
				runningScene.onExit();
				runningScene = nextScene;
				nextScene = null;
				runningScene.onEnter();
			}
			((CCNode) runningScene).visit(dt);
		}
	};

	public static CCDirector sharedDirector() {
		if (sharedDirector == null) {
			sharedDirector = new CCDirector();
		}
		return sharedDirector;
	}

	/**
	 * Here it only keeps the view's activity and the display's pixel size; the engine's director
	 * also takes the view as its GL surface and renders into it.
	 */
	public void attachInView(View view) {
		activity = (Activity) view.getContext();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		displaySize = CGSize.make(metrics.widthPixels, metrics.heightPixels);
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Ignores its argument, whereas the engine's director draws a frame-rate counter when it is
	 * true.
	 */
	public void setDisplayFPS(boolean show) {
	}

	public double getAnimationInterval() {
		return animationInterval;
	}

	public void setAnimationInterval(double seconds) {
		animationInterval = seconds;
	}

	public CGSize displaySize() {
		return displaySize;
	}

	public CGPoint convertToGL(CGPoint point) {
		return CGPoint.make(point.x, displaySize.height - point.y);
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		runningScene = scene;
		scene.onEnter();
	}

	/** Takes effect on the next tick. */
	public void replaceScene(CCScene scene) {
		nextScene = scene;
	}

	public void pause() {
		handler.removeCallbacks(tick);
	}

	public void resume() {
		pause();
		if (runningScene != null) {
			lastTick = SystemClock.uptimeMillis();
			handler.postDelayed(tick, (long) (animationInterval * 1000));
		}
	}

	public void end() {
		pause();
		if (runningScene != null) {
			runningScene.onExit();
		}
		runningScene = nextScene = null;
	}
}
