/* Stand-in for the cocos2d-android engine, which no registry serves: a layer, which takes
 * the game view's touches once touches are enabled. */
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	private boolean isTouchEnabled;

	public void setIsTouchEnabled(boolean enabled) {
		isTouchEnabled = enabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	@Override
	public void touch(MotionEvent event) {
		if (isTouchEnabled) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
				ccTouchesEnded(event);
				break;
			default:
				break;
			}
		}
		super.touch(event);
	}
}
