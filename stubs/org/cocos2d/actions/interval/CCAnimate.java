/* Stand-in for the cocos2d-android engine, which no registry serves: shows an animation's
 * frames on a sprite. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCAnimate extends CCAction {
	private final CCAnimation animation;

	private CCAnimate(CCAnimation animation) {
		super(animation.duration());
		this.animation = animation;
	}

	public static CCAnimate action(CCAnimation animation, boolean restoreOriginalFrame) {
		return new CCAnimate(animation);
	}

	@Override
	protected void update(CCNode target, float from, float to) {
		animation.show((CCSprite) target, to);
	}
}
