/* Stand-in for the cocos2d-android engine, which no registry serves: a scene, the root
 * of a tree of nodes. */
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
	public static CCScene node() {
		return new CCScene();
	}
}
