/* Stand-in for the cocos2d-android engine, which no registry serves: a label keeps its
 * text, font and colour. Nothing is drawn. */
package org.cocos2d.nodes;

import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCNode {
	private String string;
	private final String fontName;
	private ccColor3B color;

	private CCLabel(String string, String fontName) {
		this.string = string;
		this.fontName = fontName;
	}

	public static CCLabel makeLabel(String string, String fontName, float fontSize) {
		return new CCLabel(string, fontName);
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}
}
