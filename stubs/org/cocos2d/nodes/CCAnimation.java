/* Stand-in for the cocos2d-android engine, which no registry serves: frames shown one
 * after another, each for the same delay. */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

public class CCAnimation {
	private final List<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
	private final float delay;

	private CCAnimation(float delay) {
		this.delay = delay;
	}

	public static CCAnimation animation(String name, float delay) {
		return new CCAnimation(delay);
	}

	public void addFrame(CCSpriteFrame frame) {
		frames.add(frame);
	}

	public float duration() {
		return frames.size() * delay;
	}

	/** Gives the sprite the frame that shows at this time of the animation. */
	public void show(CCSprite sprite, float time) {
		CCSpriteFrame frame = frames.get(Math.min((int) (time / delay), frames.size() - 1));
		sprite.setTexture(frame.texture);
		sprite.setTextureRect(frame.rect);
	}
}
