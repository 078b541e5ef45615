/* Stand-in for the cocos2d-android engine, which no registry serves: calls the public
 * method that a selector names on its target. */
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCCallFunc extends CCAction {
	private final Object target;
	private final String selector;

	private CCCallFunc(Object target, String selector) {
		super(0);
		this.target = target;
		this.selector = selector;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	protected void update(CCNode node, float from, float to) {
		CCNode.perform(target, selector, new Class<?>[0]);
	}
}
