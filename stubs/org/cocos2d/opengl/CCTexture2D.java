/* Stand-in for the cocos2d-android engine, which no registry serves: a texture is an
 * image of the app's assets, opened by name; a missing one fails, as on a device. Nothing is drawn. */
package org.cocos2d.opengl;

import java.io.IOException;

import org.cocos2d.nodes.CCDirector;

public class CCTexture2D {
	private CCTexture2D() {
	}

	public static CCTexture2D open(String name) {
		try {
			CCDirector.sharedDirector().getActivity().getAssets().open(name).close();
		} catch (IOException e) {
			throw new RuntimeException("no texture " + name, e);
		}
		return new CCTexture2D();
	}
}
