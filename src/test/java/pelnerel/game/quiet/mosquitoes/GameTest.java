/*
 * Drives the whole game through MainActivity under Robolectric: the director ticks on the paused
 * main looper, so each idle call moves the game clock on by a set number of milliseconds. Helpers
 * touch the game view in engine coordinates, press back, answer dialogs and read private state by
 * reflection, such as a node's children and running actions or the sound pool's played resources.
 * Each test starts from a new activity on the title scene, tag 1. startRound moves to the round
 * scene, tag 3, with a fixed random source so that every round starts the same way.
 */
package pelnerel.game.quiet.mosquitoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game as MainActivity joins it, on a 480x800 screen, so that design units are pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GameTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// TitleLayer._bolLoadOK is static, so it is reset before each activity is built; otherwise
		// a value left by an earlier test would carry into this one.
		TitleLayer._bolLoadOK = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		// Some tests destroy the activity themselves (highScoreIsKeptAcrossRounds,
		// pauseStopsTheClockAndDestroyEndsTheGame), so teardown skips it then.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private void idle(long millis) {
		// idleFor moves the looper's clock on and runs every task that falls due, including the
		// director's tick, which reposts itself every (long) (1000 / 60.0) = 16 ms; so idle(250)
		// plays 15 ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void until(BooleanSupplier done) {
		// Steps one 16 ms tick at a time, at most 3000 steps or 48 s of game clock, then fails
		// through the final assert if the condition never held.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			idle(16);
		}
		assertTrue(done.getAsBoolean());
	}

	private CCScene scene() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	/** A touch of the game view at a point of the engine's space (y up, centre 240,400). */
	private void touch(float x, float y) {
		// The game view is the container's first child; the engine's y axis points up and the
		// view's down, so y is mirrored on the 800-pixel height: touch(240, 300) lands at view y
		// 500.
		CCGLSurfaceView view = (CCGLSurfaceView) ((ViewGroup) activity.findViewById(R.id.flCcontainer1)).getChildAt(0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 800 - y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 800 - y, 0));
	}

	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private AlertDialog dialog(String message) {
		// Asserting that it is showing and carries the given text makes a stale earlier dialog
		// fail the check.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private void click(AlertDialog dialog, int button) {
		// The dialog hands the click to its listener through a message on the main looper, so
		// idle(0) runs the listener before the caller checks the result.
		dialog.getButton(button).performClick();
		idle(0);
	}

	private boolean played(int resId) throws ReflectiveOperationException {
		// soundPool is private to SoundEngine; the shadow records each resource ever played, so
		// played stays true for the rest of the test once a sound has played.
		Field pool = SoundEngine.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(SoundEngine.sharedEngine())).wasResourcePlayed(resId);
	}

	/** Loads the title, touches it and loads the round, whose mosquitoes all start at 32. */
	private PlayLayer startRound() {
		// 250 ms lets the title finish loading; startsOnTheTitle shows that a touch before then
		// leaves the title in place.
		idle(250);
		touch(1, 1);
		// replaceScene takes effect on the next tick, and 20 ms covers one 16 ms tick.
		idle(20);
		assertEquals(3, scene().getTag());
		// The layer was added without a tag, so it keeps the node's default tag -1.
		PlayLayer layer = (PlayLayer) scene().getChildByTag(-1);
		// nextInt gives 2 for bound 8 and 1 for any other bound; it is swapped in before the next
		// idle, so draws made while the clock runs use it.
		layer.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound == 8 ? 2 : 1;
			}
		};
		idle(250);
		return layer;
	}

	@Test
	public void startsOnTheTitle() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertFalse(activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue(((ViewGroup) activity.findViewById(R.id.layout_ad)).getChildAt(0) instanceof AdView);
		assertEquals(1, scene().getTag());
		TitleLayer title = (TitleLayer) scene().getChildByTag(-1);
		assertEquals("Loading...", title._label1.getString());
		// This touch comes while the label still reads "Loading...", so the scene stays at tag 1;
		// the touch after the messages moves it to tag 3.
		touch(1, 1);
		idle(250);
		assertEquals(1, scene().getTag());
		assertEquals(activity.getString(R.string.title_message1), title._label1.getString());
		assertEquals(activity.getString(R.string.title_message2), title._label2.getString());
		assertEquals(activity.getString(R.string.title_message3), title._label3.getString());
		touch(1, 1);
		idle(20);
		assertEquals(3, scene().getTag());
	}

	@Test
	public void roundSetsUp() throws Exception {
		// Committed before the round starts, so the round reads 7 when it fills its high-score
		// label.
		activity.getSharedPreferences("QuietMosquitoes", Context.MODE_PRIVATE).edit().putInt("HSCORE", 7).commit();
		PlayLayer layer = startRound();
		assertEquals("HIGH SCORE 7", layer._HscoreLabel.getString());
		assertEquals(24, layer._voiceID.size());
		// Keys have no leading zero while resources do: "m1" maps to m01.
		assertEquals(R.raw.m01, (int) layer._voiceID.get("m1"));
		assertEquals(R.raw.m82, (int) layer._voiceID.get("m82"));
		assertTrue(played(R.raw.akutou_21_boss_hineritubusite));
		// The child count after a further second must equal the count at 600 ms.
		idle(600);
		int drawn = children(layer).size();
		idle(1000);
		assertEquals(drawn, children(layer).size());
	}

	@Test
	public void touchesStrike() throws Exception {
		PlayLayer layer = startRound();
		assertEquals(-1, layer._EnemyP);
		touch(240, 400);
		// Life falls by 10 at once, before any tick runs.
		assertEquals(90, layer._myLife);
		idle(250);
		// The strike swaps the sprite's idle action for the attack action; 1100 ms later idle runs
		// again and a new strike can start.
		assertTrue(actions(layer._MySprite).containsKey(layer._rf_attack));
		assertFalse(actions(layer._MySprite).containsKey(layer._rf_idle));
		assertTrue(played(R.raw.akutou_12_boss_aitee));
		assertEquals(0, layer._totalScore);
		assertEquals(32, layer._EnemyP);
		idle(1100);
		assertFalse(actions(layer._MySprite).containsKey(layer._rf_attack));
		assertTrue(actions(layer._MySprite).containsKey(layer._rf_idle));
		touch(240, 400);
		idle(250);
		assertEquals(80, layer._myLife);
		assertEquals(activity.getString(R.string.fight_mes_jibaku), layer._mesLabel.getString());
		idle(1100);
		// (40, 400) picks strike 31 in ringsAndSectorsPickTheStrike, and here it hits.
		touch(40, 400);
		idle(250);
		assertEquals(1, layer._totalScore);
		assertEquals(activity.getString(R.string.fight_mes_hit), layer._mesLabel.getString());
		assertTrue(played(R.raw.hit003));
		// The score label catches up only on later ticks, so it is polled.
		until(() -> "SCORE 1".equals(layer._scoreLabel.getString()));
		// Waits until _EnemyP is back at 32 with no strike pending, so the touch at (360, 400)
		// misses: the message is kara and the score stays 1.
		until(() -> layer._EnemyP == 32 && layer._int_atack_flag == -1);
		touch(360, 400);
		idle(250);
		assertEquals(activity.getString(R.string.fight_mes_kara), layer._mesLabel.getString());
		assertTrue(played(R.raw.swing003));
		assertEquals(1, layer._totalScore);
	}

	@Test
	public void ringsAndSectorsPickTheStrike() {
		PlayLayer layer = startRound();
		// x, y, the strike it picks: the ring edges 80, 160 and 240 pick none, and a sector's
		// upper edge belongs to it.
		float[][] cases = { { 320, 400, -1 }, { 400, 400, -1 }, { 240, 160, -1 }, { 319, 400, 0 },
				{ 340, 500, 4 }, { 140, 400, 3 }, { 240, 300, 7 }, { 340, 300, 8 }, { 240, 200, 72 },
				{ 40, 400, 31 } };
		// Distances from the centre (240, 400): (320, 400) is 80, on the inner ring edge, so -1;
		// (319, 400) is 79 and picks 0; (400, 400) is 160; (240, 160) is 240; (40, 400) is 200 and
		// picks 31.
		for (float[] c : cases) {
			// Reset before each touch, so each case reads only its own pick.
			layer._int_atack_flag = -1;
			touch(c[0], c[1]);
			// The message names the point, so a failure shows which case broke.
			assertEquals(c[0] + "," + c[1], (int) c[2], layer._int_atack_flag);
		}
	}

	@Test
	public void mosquitoComesNearAndDrinks() throws Exception {
		PlayLayer layer = startRound();
		// Each until polls tick by tick, so the checks follow the order in which the round reaches
		// these counts.
		until(() -> layer._EnemyAtackCount == 44);
		assertTrue(played(R.raw.m32));
		assertFalse(played(R.raw.m03));
		until(() -> layer._EnemyAtackCount == 29);
		assertTrue(played(R.raw.m03));
		assertEquals(activity.getString(R.string.fight_mes_near), layer._mesLabel.getString());
		until(() -> layer._EnemyP == 0);
		assertTrue(played(R.raw.shoot003));
		// played remembers every sound, so eat000 being unplayed here shows that drinking comes
		// after _EnemyP reaches 0.
		assertFalse(played(R.raw.eat000));
		until(() -> layer._myLife == 80);
		assertTrue(played(R.raw.eat000));
		assertEquals("...!!", layer._mesLabel.getString());
		until(() -> hasChildOfWidth(layer, 40));
		until(() -> layer._EnemyAtackCount == 1);
		until(() -> layer._EnemyAtackCount == 0);
		// Life is still 80 when the count reaches 0 and falls to 60 only on a later tick.
		assertEquals(80, layer._myLife);
		until(() -> layer._myLife == 60);
	}

	@SuppressWarnings("unchecked")
	private static <T> T engineField(CCNode node, String name) {
		try {
			// Reads a private field declared on CCNode; any reflective failure becomes an
			// AssertionError, so the test fails with the cause, and the caller's type decides T
			// unchecked.
			Field field = CCNode.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(node);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static List<CCNode> children(CCNode node) {
		return engineField(node, "children");
	}

	private static Map<CCAction, float[]> actions(CCNode node) {
		return engineField(node, "actions");
	}

	private static boolean hasChildOfWidth(CCNode node, float width) {
		for (CCNode child : children(node)) {
			// The width is the content width times scaleX, compared exactly as a float.
			if (child.getBoundingBox().size.width == width) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void gameOverReturnsToTheTitle() {
		PlayLayer layer = startRound();
		touch(240, 400);
		until(() -> "GAME OVER".equals(layer._mesLabel.getString()));
		// Life reads -10 when "GAME OVER" first shows, then counts up to 0.
		assertEquals(-10, layer._myLife);
		until(() -> layer._myLife == 0);
		idle(1100);
		touch(240, 400);
		// After game over, a touch picks no strike.
		assertEquals(-1, layer._int_atack_flag);
		// The round scene still shows after 3 s, and the title shows 1 s later.
		idle(3000);
		assertEquals(3, scene().getTag());
		idle(1000);
		assertEquals(1, scene().getTag());
	}

	@Test
	public void highScoreIsKeptAcrossRounds() {
		PlayLayer layer = startRound();
		idle(250);
		touch(40, 400);
		idle(250);
		// With a score of 1, back asks through dialog2, and the positive button leaves the round.
		back();
		click(dialog(activity.getString(R.string.dialog2_mes)), DialogInterface.BUTTON_POSITIVE);
		until(() -> scene().getTag() == 1);
		assertEquals(1, activity.getSharedPreferences("QuietMosquitoes", Context.MODE_PRIVATE).getInt("HSCORE", 0));
		layer = startRound();
		assertEquals("HIGH SCORE 1", layer._HscoreLabel.getString());
		// Destroying the activity leaves the saved value at 1.
		controller.pause().stop().destroy();
		assertEquals(1, activity.getSharedPreferences("QuietMosquitoes", Context.MODE_PRIVATE).getInt("HSCORE", 0));
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		idle(250);
		back();
		// On the title, back shows dialog1, and the negative button keeps the activity.
		click(dialog(activity.getString(R.string.dialog1_mes)), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		touch(1, 1);
		idle(20);
		back();
		// In a round, the negative button keeps the round, checked again after 600 ms.
		click(dialog(activity.getString(R.string.dialog2_mes)), DialogInterface.BUTTON_NEGATIVE);
		idle(600);
		assertEquals(3, scene().getTag());
		back();
		click(dialog(activity.getString(R.string.dialog2_mes)), DialogInterface.BUTTON_POSITIVE);
		until(() -> scene().getTag() == 1);
		back();
		// On the title, the positive button finishes the activity.
		click(dialog(activity.getString(R.string.dialog1_mes)), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuShowsHelpAndLicenceAndExits() {
		shadowOf(activity).clickMenuItem(R.id.menu_dialog1);
		assertEquals(activity.getString(R.string.dialog_howto), shadowOf(dialog(activity.getString(R.string.dialog_howto_mes))).getTitle());
		shadowOf(activity).clickMenuItem(R.id.menu_dialog3);
		assertEquals(activity.getString(R.string.dialog_license), shadowOf(dialog(activity.getString(R.string.dialog_license_mes))).getTitle());
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.menu_dialog2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseStopsTheClockAndDestroyEndsTheGame() {
		TitleLayer title = (TitleLayer) scene().getChildByTag(-1);
		// pause removes the pending tick, so a second passes while the title still loads; resume
		// posts the tick again.
		controller.pause();
		idle(1000);
		assertEquals("Loading...", title._label1.getString());
		controller.resume();
		idle(250);
		assertEquals(activity.getString(R.string.title_message1), title._label1.getString());
		SoundEngine engine = SoundEngine.sharedEngine();
		// Destroy ends the director, leaving no running scene, and sharedEngine then returns a new
		// SoundEngine.
		controller.pause().stop().destroy();
		assertNull(scene());
		assertNotSame(engine, SoundEngine.sharedEngine());
	}
}
