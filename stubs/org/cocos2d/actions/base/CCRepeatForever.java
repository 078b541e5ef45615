/* Stand-in for the cocos2d-android engine, which no registry serves: plays an action again
 * and again. */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCAction action;

	private CCRepeatForever(CCAction action) {
		super(Float.POSITIVE_INFINITY);
		this.action = action;
	}

	public static CCRepeatForever action(CCAction action) {
		return new CCRepeatForever(action);
	}

	@Override
	protected void update(CCNode target, float from, float to) {
		float d = action.getDuration();
		for (int i = from < 0 ? 0 : (int) (from / d); i * d <= to; i++) {
			action.run(target, i * d, from, to);
		}
	}
}
