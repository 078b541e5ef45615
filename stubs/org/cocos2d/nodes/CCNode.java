/* Stand-in for the cocos2d-android engine, which no registry serves: a node of the scene
 * tree, with its timers and running actions, which the director ticks. Nothing is drawn. */
package org.cocos2d.nodes;

import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	private final List<CCNode> children = new ArrayList<CCNode>();
	private int zOrder;
	private int tag = -1;
	private Object userData;
	private CGPoint position = CGPoint.make(0, 0);
	private CGPoint anchorPoint = CGPoint.make(0.5f, 0.5f);
	private float scaleX = 1, scaleY = 1, rotation;
	protected CGSize contentSize = CGSize.make(0, 0);
	/** Scheduled selector name -> {interval, time passed since it last fired}. */
	private final Map<String, float[]> timers = new LinkedHashMap<String, float[]>();
	/** Running action -> its own time, negative until its first step. */
	private final Map<CCAction, float[]> actions = new LinkedHashMap<CCAction, float[]>();

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	public void addChild(CCNode child, int z) {
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z) {
			i--;
		}
		child.zOrder = z;
		children.add(i, child);
	}

	public void addChild(CCNode child, int z, int tag) {
		child.tag = tag;
		addChild(child, z);
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode child : children) {
			if (child.tag == tag) {
				return child;
			}
		}
		return null;
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		CCNode child = getChildByTag(tag);
		if (child != null) {
			children.remove(child);
			if (cleanup) {
				child.onExit();
			}
		}
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	public CGPoint getPositionRef() {
		return position;
	}

	public void setPosition(CGPoint position) {
		this.position = position;
	}

	public void setPosition(float x, float y) {
		position = CGPoint.make(x, y);
	}

	public void setAnchorPoint(CGPoint anchorPoint) {
		this.anchorPoint = anchorPoint;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public CGRect getBoundingBox() {
		float w = contentSize.width * scaleX, h = contentSize.height * scaleY;
		return CGRect.make(position.x - anchorPoint.x * w, position.y - anchorPoint.y * h, w, h);
	}

	public void onEnter() {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onEnter();
		}
	}

	public void onExit() {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onExit();
		}
		timers.clear();
		actions.clear();
	}

	/** From the next tick on, calls the public method name(float) each time interval has passed. */
	public void schedule(String name, float interval) {
		timers.put(name, new float[] { interval, 0 });
	}

	public void unschedule(String name) {
		timers.remove(name);
	}

	public void runAction(CCAction action) {
		actions.put(action, new float[] { -1 });
	}

	public void stopAction(CCAction action) {
		actions.remove(action);
	}

	/** Passes a touch of the game view on to the layers below. */
	public void touch(MotionEvent event) {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.touch(event);
		}
	}

	/** One tick of the director's clock, dt seconds long, for this node and those below it. */
	void visit(float dt) {
		for (Map.Entry<String, float[]> e : new ArrayList<Map.Entry<String, float[]>>(timers.entrySet())) {
			float[] timer = e.getValue();
			timer[1] += dt;
			if (timer[1] >= timer[0] && timers.get(e.getKey()) == timer) {
				float passed = timer[1];
				timer[1] = 0;
				perform(this, e.getKey(), new Class<?>[] { float.class }, passed);
			}
		}
		for (Map.Entry<CCAction, float[]> e : new ArrayList<Map.Entry<CCAction, float[]>>(actions.entrySet())) {
			CCAction action = e.getKey();
			float[] time = e.getValue();
			if (actions.get(action) != time) {
				continue;
			}
			float from = time[0], to = Math.max(from, 0) + dt;
			time[0] = to;
			action.run(this, 0, from, to);
			if (to >= action.getDuration() && actions.get(action) == time) {
				actions.remove(action);
			}
		}
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.visit(dt);
		}
	}

	/** Calls the public method that a selector names on its target, as the engine does. */
	public static void perform(Object target, String selector, Class<?>[] types, Object... args) {
		try {
			target.getClass().getMethod(selector, types).invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
