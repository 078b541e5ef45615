/* Stand-in for the cocos2d-android engine, which no registry serves: sound effects on Android's
 * own SoundPool. */
package org.cocos2d.sound;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundEngine {
	private static SoundEngine sharedEngine;
	private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(8).build();
	/** Raw resource id -> SoundPool's sound id. */
	private final Map<Integer, Integer> effects = new HashMap<Integer, Integer>();

	public static SoundEngine sharedEngine() {
		if (sharedEngine == null) {
			sharedEngine = new SoundEngine();
		}
		return sharedEngine;
	}

	public static void purgeSharedEngine() {
		sharedEngine = null;
	}

	public void preloadEffect(Context context, int resId) {
		if (!effects.containsKey(resId)) {
			effects.put(resId, soundPool.load(context, resId, 1));
		}
	}

	public void playEffect(Context context, int resId) {
		preloadEffect(context, resId);
		soundPool.play(effects.get(resId), 1, 1, 0, 0, 1);
	}

	/** Unloads every sound. */
	public void realesAllSounds() {
		for (int soundId : effects.values()) {
			soundPool.unload(soundId);
		}
		effects.clear();
	}

	/** Ends the effect player. */
	public void realesAllEffects() {
		soundPool.release();
	}
}
