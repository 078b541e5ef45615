/* Stand-in for the cocos2d-android engine, which no registry serves: a sheet holds the
 * texture that its sprites are cut from. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCSpriteSheet extends CCNode {
	private CCTexture2D texture;

	public static CCSpriteSheet spriteSheet(String filepath, int capacity) {
		CCSpriteSheet sheet = new CCSpriteSheet();
		sheet.texture = CCTexture2D.open(filepath);
		return sheet;
	}

	public CCTexture2D getTexture() {
		return texture;
	}
}
