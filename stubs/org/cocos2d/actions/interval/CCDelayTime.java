/* Stand-in for the cocos2d-android engine, which no registry serves: waits. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCDelayTime extends CCAction {
	private CCDelayTime(float duration) {
		super(duration);
	}

	public static CCDelayTime action(float duration) {
		return new CCDelayTime(duration);
	}

	@Override
	protected void update(CCNode target, float from, float to) {
	}
}
