/*
 * Draws the title screen: a white layer that scales a 480x800 background to the display, animates
 * a small face sprite, and after a short loading step shows three message lines, then lets a touch
 * switch to the play scene. The constructor builds the sprites, actions and labels. onEnter
 * schedules loading every 0.2 s. loading preloads the sound effect, fills the labels, starts the
 * animations and sets _bolLoadOK, and only then does ccTouchesEnded start the game. The scale
 * factors, loading time and load flag are static, so they outlive any one layer.
 */
package pelnerel.game.quiet.mosquitoes;

import android.content.Context;
import android.view.MotionEvent;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class TitleLayer extends CCColorLayer {
	/**
	 * Read when the class loads, which happens after MainActivity sets the interval, so this is
	 * 1/60 s (about 0.0167).
	 */
	protected static final float ANIMATION_INTERVAL = (float) CCDirector
			.sharedDirector().getAnimationInterval();
	/**
	 * Seconds gathered by loading since its last reset. Static, so it is shared by every
	 * TitleLayer.
	 */
	private static float rdelta = 0;
	/**
	 * The scene tag MainActivity switches on when the back key is pressed.
	 */
	public static final int _SCENE_TAG_TITLE_ = 1;
	static int _backGpSpriteId = 0;
	static int _faceSheetId = 1;
	static boolean _bolLoadOK = false;
	static float _ScaleX, _ScaleY;
	private Context _context;
	// label
	protected CCLabel _label1;
	protected CCLabel _label2;
	protected CCLabel _label3;
	// dialog
	public static final int _QUIT_DIALOG_ = 0;
	public static final int _RETRY_DIALOG_ = 3;

	CCSprite _bgSprite, _faceSprite;

	CCRepeatForever _rf;
	CCAnimate _faceAnimate;
	CCSpawn _faceAnimate_spa;
	CCSequence _faceAnimate_seq;

	public static CCScene scene(Context context) {
		CCScene scene = CCScene.node();
		scene.setTag(_SCENE_TAG_TITLE_);
		TitleLayer layer = new TitleLayer(ccColor4B.ccc4(255, 255, 255, 255),
				context);
		scene.addChild(layer);
		return scene;
	}

	protected TitleLayer(ccColor4B color, Context context) {
		super(color);
		this.setIsTouchEnabled(true);
		_context = context;


		CGSize winSize = CCDirector.sharedDirector().displaySize();

		_bgSprite = new CCSprite();
		_bgSprite.setTexture(CCSprite.sprite("title.png").getTexture());
		CGRect bgrect = CGRect.make(0, 0, 480, 800);
		_bgSprite.setTextureRect(bgrect);
		// The scale maps the 480x800 design size to the display. For example, a 720x1280 display
		// gives 1.5 on x and 1.6 on y. Every other position and scale on this screen is multiplied
		// by these factors.
		_ScaleX = winSize.width / _bgSprite.getBoundingBox().size.width;
		_ScaleY = winSize.height / _bgSprite.getBoundingBox().size.height;
		_bgSprite.setScaleX(_ScaleX);
		_bgSprite.setScaleY(_ScaleY);
		_bgSprite.setPosition(CGPoint.make(winSize.width / 2, winSize.height / 2));

		this.addChild(_bgSprite, 0, _backGpSpriteId);

		// spriteSheet
		
		CCSpriteSheet spriteSheet = CCSpriteSheet.spriteSheet("mozzy_title.png", 10);
		// Frames are cut from this sheet's texture as 23x23 squares side by side at x 0, 23 and
		// 46.
		addChild(spriteSheet, 0, _faceSheetId);

		// ----animation----

		CGRect rect = CGRect.make(0, 0, 23, 23);

		_faceSprite = new CCSprite();
		_faceSprite.setTexture(spriteSheet.getTexture());
		_faceSprite.setTextureRect(rect);
		// Design point (238, 638) scaled to the display, giving 357 and about 1021 on the 720x1280
		// example.
		_faceSprite.setPosition(CGPoint.make(238 * _ScaleX, 638 * _ScaleY));

		_faceSprite.setScaleX(_ScaleX);
		_faceSprite.setScaleY(_ScaleY);
		this.addChild(_faceSprite, 1);

		// spriteFrame
		CCSpriteFrame spriteFrame_1 = CCSpriteFrame
				.frame(spriteSheet.getTexture(), CGRect.make(0, 0, 23, 23),
						CGPoint.ccp(0, 0));

		CCSpriteFrame spriteFrame_2 = CCSpriteFrame.frame(
				spriteSheet.getTexture(), CGRect.make(23, 0, 23, 23),
				CGPoint.ccp(0, 0));

		CCSpriteFrame spriteFrame_3 = CCSpriteFrame.frame(
				spriteSheet.getTexture(), CGRect.make(46, 0, 23, 23),
				CGPoint.ccp(0, 0));

		// animation
		CCAnimation animation_star2 = CCAnimation.animation(
				"animation_star2", 0.3f);
		animation_star2.addFrame(spriteFrame_1);
		animation_star2.addFrame(spriteFrame_2);
		animation_star2.addFrame(spriteFrame_3);
		// Four frames at 0.3 s give a 1.2 s cycle that ends on the first frame again.
		animation_star2.addFrame(spriteFrame_1);

		// "action " used in animation.
		CCAnimate faceAnimate = CCAnimate.action(animation_star2, true);
		// _rf loops the face frames for as long as it runs, separately from the frame pass inside
		// each spawn below.
		_rf = CCRepeatForever.action(CCAnimate.action(animation_star2, true));

		// moving
		CCMoveTo mt = CCMoveTo.action(2.0f, CGPoint.ccp(0, 0));
		CCMoveTo mt_1 = CCMoveTo.action(2.0f,
				CGPoint.ccp(winSize.width, winSize.height / 2));
		// The third move returns the sprite to the position it was built at.
		CCMoveTo mt_2 = CCMoveTo.action(2.0f, _faceSprite.getPositionRef());
		//Rotation
		CCRotateTo rt = CCRotateTo.action(2.0f, 45f);
		CCRotateTo rt_1 = CCRotateTo.action(2.0f, 0f);

		// star moving and animation
		_faceAnimate_spa = CCSpawn.actions(faceAnimate, mt, rt);//Concurrent execution
		// Each spawn lasts as long as its longest part, the 2 s move, so the three spawns take
		// about 6 s. They go to the bottom-left corner tilting to 45 degrees, then to the right
		// edge at mid-height turning back to 0, then back to the start.
		CCSpawn fA_spa1 = CCSpawn.actions(faceAnimate, mt_1, rt_1);
		CCSpawn fA_spa2 = CCSpawn.actions(faceAnimate, mt_2, rt_1);

		// Runs fcTest once the three moves finish, which stops the looping frames.
		CCCallFunc fc = CCCallFunc.action(this, "fcTest");
		//Sequence execution
		_faceAnimate_seq = CCSequence.actions(_faceAnimate_spa,
				fA_spa1, fA_spa2, fc);


		// label
		_label1 = CCLabel.makeLabel("Loading...", //string
				"DroidSans", //font name
				24);		//font size
		_label1.setColor(ccColor3B.ccBLACK);
		// The three lines sit 190, 220 and 250 design units below the centre, each scaled by
		// _ScaleY.
		_label1.setPosition(winSize.width / 2, winSize.height / 2 - 190 * _ScaleY);
		_label1.setScaleX(_ScaleX);
		_label1.setScaleY(_ScaleY);
		addChild(_label1);
		_label2 = CCLabel.makeLabel(" ", "DroidSans", 24);
		_label2.setColor(ccColor3B.ccBLACK);
		_label2.setPosition(winSize.width / 2, winSize.height / 2 - 220 * _ScaleY);
		_label2.setScaleX(_ScaleX);
		_label2.setScaleY(_ScaleY);
		addChild(_label2);
		_label3 = CCLabel.makeLabel(" ", "DroidSans", 22);
		_label3.setColor(ccColor3B.ccYELLOW);
		_label3.setPosition(winSize.width / 2, winSize.height / 2 - 250 * _ScaleY);
		_label3.setScaleX(_ScaleX);
		_label3.setScaleY(_ScaleY);
		addChild(_label3);	

	}

	// emit method after animation.
	public void fcTest() {
		_faceSprite.stopAction(_rf);
	}

	public void gameStartDone() {	
		// The actions start on the face sprite just before the play scene replaces this one.
		_faceSprite.runAction(_rf);
		_faceSprite.runAction(_faceAnimate_seq);		
		CCDirector.sharedDirector().replaceScene(
				PlayLayer.scene(_context));
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Touches before loading has finished are consumed but ignored.
		if(_bolLoadOK){
			gameStartDone();
		}
		return true;
	}

	@Override
	public void onEnter() {
		super.onEnter();

		// onExit unschedules this again, so a pending tick can't run after the layer leaves the
		// scene.
		this.schedule("loading", 0.2f);
	}

	@Override
	public void onExit() {
		super.onExit();
		unschedule("loading");
	}

	public void loading(float dt) {
		rdelta += dt;
		// With ticks every 0.2 s and ANIMATION_INTERVAL near 0.0167, the first tick already passes
		// this check.
		if (rdelta < ANIMATION_INTERVAL) {
			return;
		}
		// From here on everything runs once: the selector is removed before the labels change, the
		// animations start and touches are allowed.
		rdelta = 0;
		unschedule("loading");
		SoundEngine.sharedEngine().preloadEffect(_context, R.raw.sample);
		_label1.setString(_context.getString(R.string.title_message1));
		_label2.setString(_context.getString(R.string.title_message2));
		_label3.setString(_context.getString(R.string.title_message3));
		//start moving
		_faceSprite.runAction(_rf);
		_faceSprite.runAction(_faceAnimate_seq);

		// Set last, so a touch can only start the game after the labels and animations are in
		// place.
		_bolLoadOK = true;
	}
}
