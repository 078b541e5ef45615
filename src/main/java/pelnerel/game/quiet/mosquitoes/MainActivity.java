/*
 * Hosts the game: it builds a full-screen portrait window, places a cocos2d GL surface and a
 * banner ad in the layout, and starts the shared director at 60 frames per second on the title
 * scene. It then passes Android lifecycle calls on to the director, the ad and the sound engine.
 * The back key and the dialog buttons reach the running scene only through its tag and its user
 * data, setting the user data to true for that scene to act on. The static context holds the
 * strings that the menu and the dialogs read.
 */
package pelnerel.game.quiet.mosquitoes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

public class MainActivity extends Activity {
	private CCGLSurfaceView mGLSurfaceView;
	public static final String TAG = "myTag";
	static TextView _tv1;
	static boolean _notFirst = false;
	static Context _context;

	AdView adView;
	FrameLayout layout_ad;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_main);

		// The GL surface goes into its own container, so the ad frame filled below keeps its own
		// place in the layout.
		FrameLayout flcontainer = findViewById(R.id.flCcontainer1);
		mGLSurfaceView = new CCGLSurfaceView(this);
		flcontainer.addView(mGLSurfaceView);

		// ad
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		layout_ad = findViewById(R.id.layout_ad);
		layout_ad.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// The director must be attached to the surface before it can run a scene. The 1/60 s
		// interval set here is the value TitleLayer reads for its loading check.
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		CCDirector.sharedDirector().setDisplayFPS(false);
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);

		// Static, so the menu, the dialogs and the title scene all read strings from this one
		// context.
		_context = CCDirector.sharedDirector().getActivity();

		CCDirector.sharedDirector().runWithScene(TitleLayer.scene(_context));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The how-to and license items show a one-button dialog with no action. menu_dialog2
		// closes the activity. Every item counts as handled.
		if (item.getItemId() == R.id.menu_dialog1) {
			new AlertDialog.Builder(this)
			.setTitle(_context.getString(R.string.dialog_howto))
			.setMessage(_context.getString(R.string.dialog_howto_mes))
			.setPositiveButton("OK", null)
			.show();

		} else if (item.getItemId() == R.id.menu_dialog3) {
			new AlertDialog.Builder(this)
			.setTitle(_context.getString(R.string.dialog_license))
			.setMessage(_context.getString(R.string.dialog_license_mes))
			.setPositiveButton("OK", null)
			.show();

		} else if (item.getItemId() == R.id.menu_dialog2) {
			finish();
		}


		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. The running scene's tag decides the effect: the title
		// scene (1) asks to quit, scenes 2 and 7 get user data true, and scene 3 asks to retry.
		// Other tags do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (CCDirector.sharedDirector().getRunningScene().getTag()) {
			case TitleLayer._SCENE_TAG_TITLE_:
				showDialog(TitleLayer._QUIT_DIALOG_);
				break;
			case 2:
				CCDirector.sharedDirector().getRunningScene()
				.setUserData(true);
				break;
			case 7:
				CCDirector.sharedDirector().getRunningScene()
				.setUserData(true);
				break;
			case 3:
				showDialog(TitleLayer._RETRY_DIALOG_);
				break;
			default:
				break;
			}
			return true;
		} else {
			return false;
		}

	}

	@Override
	public Dialog onCreateDialog(int id) {

		// The activity builds each dialog id once through this method and reuses it. An id not
		// matched below returns null.
		AlertDialog dialog = null;

		switch (id) {
		case TitleLayer._QUIT_DIALOG_:
			dialog = new AlertDialog.Builder(this)
			.setMessage(_context.getString(R.string.dialog1_mes))
			.setCancelable(false)
			.setPositiveButton(_context.getString(R.string.dialog1_yes),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			})
			.setNegativeButton(_context.getString(R.string.dialog1_no),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			}).create();
			break;
		case TitleLayer._RETRY_DIALOG_:
			dialog = new AlertDialog.Builder(this)
			.setMessage(_context.getString(R.string.dialog2_mes))
			.setCancelable(false)
			.setPositiveButton(_context.getString(R.string.dialog2_yes),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Sets true on whichever scene is running when the button is pressed, in the
					// same way as the back key for scenes 2 and 7.
					CCDirector.sharedDirector().getRunningScene()
					.setUserData(true);
				}
			})
			.setNegativeButton(_context.getString(R.string.dialog2_no),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			}).create();
			break;
		}
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The first resume after creation only records that creation is done. Every later resume
		// goes straight on to resuming the director and the ad.
		if (_notFirst) {
			CCDirector.sharedDirector().getRunningScene().getTag();
		} else {
			_notFirst = true;
		}
		CCDirector.sharedDirector().resume();

		adView.resume();
	}

	@Override
	public void onPause() {
		// The ad is paused before the activity is paused, and the director pauses last.
		adView.pause();
		super.onPause();
		if (_notFirst) {
			CCDirector.sharedDirector().getRunningScene().getTag();
		}
		CCDirector.sharedDirector().pause();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
		// Reset so that an activity created later treats its first resume as the first again.
		_notFirst = false;

		// Effects and sounds are released before the shared engine is purged, then the director is
		// ended so its scene stops.
		SoundEngine.sharedEngine().realesAllSounds();
		SoundEngine.sharedEngine().realesAllEffects();

		SoundEngine.purgeSharedEngine();
		CCDirector.sharedDirector().end();
	}

}
