/* Stand-in for the cocos2d-android engine, which no registry serves: a sprite keeps its
 * texture; its size is the rectangle cut from it. Nothing is drawn. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCSprite extends CCNode {
	private CCTexture2D texture;

	public static CCSprite sprite(String filepath) {
		CCSprite sprite = new CCSprite();
		sprite.setTexture(CCTexture2D.open(filepath));
		return sprite;
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
	}

	public void setTextureRect(CGRect rect) {
		contentSize = rect.size;
	}
}
