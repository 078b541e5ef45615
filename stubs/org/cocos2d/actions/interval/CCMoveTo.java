/* Stand-in for the cocos2d-android engine, which no registry serves: moves its target to
 * a point over its duration. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCAction {
	private final CGPoint end;
	private CGPoint start;

	private CCMoveTo(float duration, CGPoint end) {
		super(duration);
		this.end = end;
	}

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, position);
	}

	@Override
	protected void update(CCNode target, float from, float to) {
		if (from < 0) {
			start = target.getPositionRef();
		}
		float part = duration == 0 ? 1 : to / duration;
		target.setPosition(start.x + (end.x - start.x) * part, start.y + (end.y - start.y) * part);
	}
}
