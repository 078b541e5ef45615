/* Stand-in for the cocos2d-android engine, which no registry serves: an action plays
 * on its target over its duration, a step each tick of the director's clock. */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected final float duration;

	protected CCAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	/** Plays the span (from, to] of this action's own time; from is negative at its start. */
	protected abstract void update(CCNode target, float from, float to);

	/** Plays the part of the span (from, to] that falls on this action when it starts at offset. */
	public void run(CCNode target, float offset, float from, float to) {
		from -= offset;
		to -= offset;
		if ((from < 0 || from < duration) && to >= 0) {
			update(target, from, Math.min(to, duration));
		}
	}
}
