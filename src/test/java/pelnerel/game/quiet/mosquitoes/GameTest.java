package pelnerel.game.quiet.mosquitoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GameTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		TitleLayer._bolLoadOK = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void touch(float x, float y) {
		View view = ((ViewGroup) activity.findViewById(R.id.flCcontainer1)).getChildAt(0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void startsOnTheTitle() {
		assertEquals(480, CCDirector.sharedDirector().displaySize().width, 0);
		assertEquals(800, CCDirector.sharedDirector().displaySize().height, 0);
		assertEquals(1, CCDirector.sharedDirector().getRunningScene().getTag());
		TitleLayer title = (TitleLayer) CCDirector.sharedDirector().getRunningScene().getChildByTag(-1);
		assertEquals("Loading...", title._label1.getString());
		touch(100, 100);
		idle(250);
		assertEquals(activity.getString(R.string.title_message1), title._label1.getString());
		assertEquals(1, CCDirector.sharedDirector().getRunningScene().getTag());
		touch(100, 100);
		idle(20);
		assertEquals(3, CCDirector.sharedDirector().getRunningScene().getTag());
		idle(20000);
	}
}
