/* Stand-in for the cocos2d-android engine, which no registry serves: actions together,
 * lasting as long as the longest. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCAction {
	private final CCAction[] actions;

	private CCSpawn(float duration, CCAction[] actions) {
		super(duration);
		this.actions = actions;
	}

	public static CCSpawn actions(CCAction... actions) {
		float duration = 0;
		for (CCAction action : actions) {
			duration = Math.max(duration, action.getDuration());
		}
		return new CCSpawn(duration, actions);
	}

	@Override
	protected void update(CCNode target, float from, float to) {
		for (CCAction action : actions) {
			action.run(target, 0, from, to);
		}
	}
}
