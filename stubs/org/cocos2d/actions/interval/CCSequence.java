/* Stand-in for the cocos2d-android engine, which no registry serves: actions one after
 * another. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCAction {
	private final CCAction[] actions;

	private CCSequence(float duration, CCAction[] actions) {
		super(duration);
		this.actions = actions;
	}

	public static CCSequence actions(CCAction... actions) {
		float duration = 0;
		for (CCAction action : actions) {
			duration += action.getDuration();
		}
		return new CCSequence(duration, actions);
	}

	@Override
	protected void update(CCNode target, float from, float to) {
		float offset = 0;
		for (CCAction action : actions) {
			action.run(target, offset, from, to);
			offset += action.getDuration();
		}
	}
}
