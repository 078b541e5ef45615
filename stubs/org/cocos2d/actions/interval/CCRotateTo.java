/* Stand-in for the cocos2d-android engine, which no registry serves: turns its target to
 * an angle over its duration. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCAction {
	private final float end;
	private float start;

	private CCRotateTo(float duration, float angle) {
		super(duration);
		end = angle;
	}

	public static CCRotateTo action(float duration, float angle) {
		return new CCRotateTo(duration, angle);
	}

	@Override
	protected void update(CCNode target, float from, float to) {
		if (from < 0) {
			start = target.getRotation();
		}
		float part = duration == 0 ? 1 : to / duration;
		target.setRotation(start + (end - start) * part);
	}
}
