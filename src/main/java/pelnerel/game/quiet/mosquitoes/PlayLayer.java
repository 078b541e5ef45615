/*
 * Runs the play screen of a touch game. The constructor lays out a background, a player, a
 * mosquito, an HP bar and labels, all scaled from a 480x800 layout. onEnter schedules loading,
 * which preloads sounds and then starts three timers. A touch becomes a distance-and-direction
 * code in _int_atack_flag, and the checking timer compares it with the mosquito's code _EnemyP to
 * score hits while it moves the mosquito from distant buzzing to biting. checkplayer redraws the
 * lost part of the HP bar and the score, checkBackKey leaves for the title scene when the scene's
 * user data turns true, and the high score lives in SharedPreferences and is saved in onExit.
 */
package pelnerel.game.quiet.mosquitoes;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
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

public class PlayLayer extends CCLayer{
	private Context _context;
	/**
	 * Countdown of checking ticks for the current mosquito; it is set to 60 on each spawn, and
	 * checking walks it through the approach stages.
	 */
	protected int _EnemyAtackCount;
    protected CGPoint _atack_point;
    /**
     * ccTouchesBegan accepts a touch only while this is 0.
     */
    protected int _kara_atack_count=0;
    /**
     * -1 while no attack is being judged; checking sets it to 1 after a hit, which holds back the
     * next spawn, or to 2 after a miss, and fcTest puts it back to -1.
     */
    protected int _anime_count=-1;
    /**
     * Player HP out of 100; a centre tap costs 10, each bite costs 20, and checkplayer clamps it
     * at 0.
     */
    protected int _myLife=100;
    protected int _totalScore; 
    /**
     * Pending attack code: -1 is none and 0 is the centre; one digit names one of the inner ring's
     * eight 45° sectors, and two digits name one of the outer ring's sixteen half-sectors, whose
     * tens digit equals the inner code for the same direction.
     */
    protected int _int_atack_flag=-1;
    /**
     * Rotation in degrees that the player gets during the attack, the upper edge of the touched
     * sector cut to a whole number.
     */
    protected float _atack_kakudo=0;
    CGSize winSize;
	CCSprite _bgSprite;
	CCSprite _MySprite;
	CCRepeatForever _rf_attack;
	CCRepeatForever _rf_idle;
	/**
	 * Factors from the 480x800 layout to the display, set in the constructor and used for every
	 * sprite, label and position; being static, they are shared by all instances.
	 */
	static float _ScaleX,_ScaleY;
	static int _backGpSpriteId=0;
	static int _playerSheetId=1;
	static int _hpSheetId=2;
	static int _mozzySheetId=3;
	/**
	 * checkplayer removes and re-adds the lost-HP sprite under this tag, so only one copy exists
	 * at a time.
	 */
	static int _hpLostSpriteId=4;
	CCSprite _mozzySprite;
	CCAnimate _absorb_mozzy;
	CCRepeatForever _rf_mozzy;
	CCAnimate _dis_mozzy;
	CCSprite _hpSprite;
	protected boolean _bolLoadOK=false;
	CCLabel _scoreLabel;
	CCLabel _HscoreLabel;
    /**
     * Least accumulated time before a scheduled method does its work; it is read from the director
     * once, when the class loads.
     */
    protected static final float ANIMATION_INTERVAL =
    	(float) CCDirector.sharedDirector().getAnimationInterval();
	/**
	 * Time accumulators, one for each timed method; being static, they are shared across PlayLayer
	 * instances and carry leftover time into a new scene.
	 */
	private static float rdelta_loading=0;
	private static float rdelta_checkplayer=0;
	private static float rdelta_checking=0;
	/**
	 * Mosquito position code: -1 when absent, 11..82 while far, only the tens digit once near, and
	 * 0 when at the centre.
	 */
	protected int _EnemyP=-1;
	Random random;
	CCLabel _mesLabel;
	/**
	 * Maps "m" plus a position code to the voice sound for that position; loading fills it, so
	 * lookups before then find nothing.
	 */
	protected Map<String, Integer> _voiceID;
	/**
	 * Builds a scene with tag 3 and user data false; checkBackKey casts this user data to Boolean,
	 * so it must stay a Boolean.
	 */
	public static CCScene scene(Context context) {
		CCScene scene=CCScene.node();
		scene.setTag(3);
		scene.setUserData(false);
		CCLayer layer=new PlayLayer(context);
		scene.addChild(layer);
		return scene;
	}
	/**
	 * Builds every sprite and label but loads no sounds; touches are ignored until loading sets
	 * _bolLoadOK.
	 */
	public PlayLayer(Context context){
		_context=context;
        setIsTouchEnabled(true);
        _totalScore=0;
        _voiceID=new HashMap<String,Integer>();
		winSize=CCDirector.sharedDirector().displaySize();
		_bgSprite=new CCSprite();
		_bgSprite.setTexture(CCSprite.sprite("back.jpg").getTexture());
		// The background is cut to 480x800, so its unscaled bounding box sets the base layout; on
		// a 720x1280 display the scales come out as 1.5 and 1.6.
		CGRect bgrect=CGRect.make(0,0,480,800);
		_bgSprite.setTextureRect(bgrect);
		_ScaleX=winSize.width/_bgSprite.getBoundingBox().size.width;
		_ScaleY=winSize.height/_bgSprite.getBoundingBox().size.height;
		_bgSprite.setScaleX(_ScaleX);
		_bgSprite.setScaleY(_ScaleY);
		_bgSprite.setPosition(CGPoint.make(winSize.width/2,winSize.height/2));
		addChild(_bgSprite,0,_backGpSpriteId);
		
		CCSpriteSheet sheet=CCSpriteSheet.spriteSheet("player.png", 10);
		addChild(sheet,0,_playerSheetId);
		// The first idle frame, shown until _rf_idle takes over.
		CGRect rect=CGRect.make(480,0,160,160);
		_MySprite=new CCSprite();
		_MySprite.setTexture(sheet.getTexture());
		_MySprite.setTextureRect(rect);
		_MySprite.setPosition(CGPoint.make(winSize.width/2,winSize.height/2));
		_MySprite.setScaleX(_ScaleX);
		_MySprite.setScaleY(_ScaleY);
		addChild(_MySprite,1);
		{
			// Frames 0-2 (x 0..479) of player.png form the attack loop _rf_attack. Frames 3-5 (x
			// 480..959) form the idle loop _rf_idle, which starts here.
			CCSpriteFrame frame_1;
			CCSpriteFrame frame_2;
			CCSpriteFrame frame_3;
			frame_1=CCSpriteFrame.frame(sheet.getTexture(),
					CGRect.make(0, 0, 160, 160), 
					CGPoint.ccp(0, 0));
			frame_2=CCSpriteFrame.frame(sheet.getTexture(),
					CGRect.make(160, 0, 160, 160), 
					CGPoint.ccp(0, 0));
			frame_3=CCSpriteFrame.frame(sheet.getTexture(),
					CGRect.make(320, 0, 160, 160), 
					CGPoint.ccp(0, 0));

			// The attack loop shows each frame for 0.3 s, the idle loop below for 2.0 s.
			CCAnimation animation_player = CCAnimation.animation("animation_player1",
					0.3f);
			animation_player.addFrame(frame_1);
			animation_player.addFrame(frame_2);
			animation_player.addFrame(frame_3);
			_rf_attack = CCRepeatForever.action(CCAnimate.action(animation_player,true));
			frame_1=CCSpriteFrame.frame(sheet.getTexture(),
					CGRect.make(480, 0, 160, 160), 
					CGPoint.ccp(0, 0));
			frame_2=CCSpriteFrame.frame(sheet.getTexture(),
					CGRect.make(640, 0, 160, 160), 
					CGPoint.ccp(0, 0));
			frame_3=CCSpriteFrame.frame(sheet.getTexture(),
					CGRect.make(800, 0, 160, 160), 
					CGPoint.ccp(0, 0));

			animation_player = CCAnimation.animation("animation_player2",
					2.0f);
			animation_player.addFrame(frame_1);
			animation_player.addFrame(frame_2);
			animation_player.addFrame(frame_3);
			_rf_idle = CCRepeatForever.action(CCAnimate.action(animation_player,true));
			_MySprite.runAction(_rf_idle);
		}
		CCSpriteSheet sheet_mozzy=CCSpriteSheet.spriteSheet("mozzy.png", 10);
		addChild(sheet_mozzy,0,_mozzySheetId);
		// The mosquito starts on the last frame of the vanish animation _dis_mozzy; it never moves
		// and only animates at this spot above and right of centre.
		CGRect rect_mozzy=CGRect.make(320,0,80,80);
		_mozzySprite=new CCSprite();
		_mozzySprite.setTexture(sheet_mozzy.getTexture());
		_mozzySprite.setTextureRect(rect_mozzy);
		_mozzySprite.setPosition(
				CGPoint.make(winSize.width/2+_ScaleX*150, 
				winSize.height-_ScaleY*110));
		_mozzySprite.setScaleX(_ScaleX);
		_mozzySprite.setScaleY(_ScaleY);
		addChild(_mozzySprite,1);
		{
			CCSpriteFrame frame_m1;
			CCSpriteFrame frame_m2;
			CCSpriteFrame frame_m3;
			frame_m1=CCSpriteFrame.frame(sheet_mozzy.getTexture(),
					CGRect.make(0, 0, 80, 80), 
					CGPoint.ccp(0, 0));
			frame_m2=CCSpriteFrame.frame(sheet_mozzy.getTexture(),
					CGRect.make(80, 0, 80, 80), 
					CGPoint.ccp(0, 0));

			CCAnimation animation_m1 = CCAnimation.animation("animation_mozzy1",
					0.5f);
			animation_m1.addFrame(frame_m1);
			animation_m1.addFrame(frame_m2);
			// _absorb_mozzy (x 0 and 80) is run by checking on each bite; _dis_mozzy (x 160..320)
			// is run on a hit.
			_absorb_mozzy = CCAnimate.action(animation_m1,true);
			_rf_mozzy = CCRepeatForever.action(_absorb_mozzy);
			frame_m1=CCSpriteFrame.frame(sheet_mozzy.getTexture(),
					CGRect.make(160, 0, 80, 80), 
					CGPoint.ccp(0, 0));
			frame_m2=CCSpriteFrame.frame(sheet_mozzy.getTexture(),
					CGRect.make(240, 0, 80, 80), 
					CGPoint.ccp(0, 0));
			frame_m3=CCSpriteFrame.frame(sheet_mozzy.getTexture(),
					CGRect.make(320, 0, 80, 80), 
					CGPoint.ccp(0, 0));

			CCAnimation animation_m2 = CCAnimation.animation("animation_mozzy2",
					0.5f);
			animation_m2.addFrame(frame_m1);
			animation_m2.addFrame(frame_m2);
			animation_m2.addFrame(frame_m3);
			_dis_mozzy = CCAnimate.action(animation_m2,true);	
		}
		

		CCLabel HPLabel=CCLabel.makeLabel("HP", "DroidSans", 30);
		HPLabel.setColor(ccColor3B.ccBLACK);
		HPLabel.setPosition(CGPoint.make(_ScaleX*90,
				winSize.height-_ScaleY*110));
		HPLabel.setAnchorPoint(CGPoint.make(0, 0.5f));
		HPLabel.setScaleX(_ScaleX);
		HPLabel.setScaleY(_ScaleY);
		addChild(HPLabel,1);
		
		
		
		CCSpriteSheet sheethp=CCSpriteSheet.spriteSheet("hp.png", 10);
		// checkplayer finds this sheet through tag _hpSheetId, so the tag must stay unique
		// among the children.
		addChild(sheethp,0,_hpSheetId);
		// The full 200x40 bar at x 0 of hp.png; checkplayer draws the lost part over it, taken
		// from x 201.
		CGRect recthp=CGRect.make(0,0,200,40);
		_hpSprite=new CCSprite();
		_hpSprite.setTexture(sheethp.getTexture());
		_hpSprite.setTextureRect(recthp);
		_hpSprite.setPosition(
				CGPoint.make(winSize.width/2, 
				winSize.height-_ScaleY*110));
		_hpSprite.setScaleX(_ScaleX);
		_hpSprite.setScaleY(_ScaleY);
		addChild(_hpSprite,1);
		
		_scoreLabel=CCLabel.makeLabel("SCORE 0", "DroidSans", 30);
		_scoreLabel.setColor(ccColor3B.ccBLACK);
		_scoreLabel.setPosition(CGPoint.make(_ScaleX*90,
				winSize.height-_ScaleY*70));
		_scoreLabel.setAnchorPoint(CGPoint.make(0, 0.5f));
		_scoreLabel.setScaleX(_ScaleX);
		_scoreLabel.setScaleY(_ScaleY);
		addChild(_scoreLabel,1);
		
	
		_HscoreLabel=CCLabel.makeLabel("HIGH SCORE 0", "DroidSans", 30);
		_HscoreLabel.setColor(ccColor3B.ccBLACK);
		_HscoreLabel.setPosition(CGPoint.make(_ScaleX*10,
				winSize.height-_ScaleY*30));
		// Shows the stored high score, or 0 if none has been saved.
		_HscoreLabel.setString("HIGH SCORE "+getReadData());
		_HscoreLabel.setAnchorPoint(CGPoint.make(0, 0.5f));
		_HscoreLabel.setScaleX(_ScaleX);
		_HscoreLabel.setScaleY(_ScaleY);
		addChild(_HscoreLabel,1);
		random=new Random();
		// Shows Loading... until loading finishes and blanks it.
		_mesLabel=CCLabel.makeLabel("Loading...", "DroidSans", 32);
		_mesLabel.setColor(ccColor3B.ccBLACK);
		_mesLabel.setPosition(winSize.width/2,120*_ScaleY);
		_mesLabel.setScaleX(_ScaleX);
		_mesLabel.setScaleY(_ScaleY);
		addChild(_mesLabel);

	}
	 /**
	  * Only loading is scheduled here; the game timers start once loading has run.
	  */
	 public void onEnter() {
		 super.onEnter();
		 schedule("loading" ,0.2f);
	 }
	 @Override
	 	public void onExit() {
	 		super.onExit();
	 		unschedule("checkBackKey");
	 		unschedule("checking");
	 		unschedule("checkplayer");
			setSaveData(_totalScore);
		
	 	}
	 @Override
	    public boolean ccTouchesBegan(MotionEvent event) {
	        // Converts view coordinates (y down) to GL coordinates (y up), so the angle below
	        // matches the layer.
	        CGPoint point = CCDirector.sharedDirector().
	                                            convertToGL(CGPoint.make(event.getX(), event.getY()));
	        
	        // A touch is taken only after loading, with no attack pending and HP left; any other
	        // touch is consumed without effect.
	        if(_bolLoadOK && _int_atack_flag==-1 && _kara_atack_count==0 && _myLife>0){
	        	_atack_point=point;
				_mesLabel.setString(" ");
	        	double dfr=0;
	        	double kakudo=0;
	        	// dfr is the touch's distance from the screen centre and kakudo its angle; atan2's
	        	// -180..180 degrees is shifted into 0..360.
	        	dfr=Math.sqrt(
	        			Math.abs(point.x-winSize.width/2)*Math.abs(point.x-winSize.width/2)+
	        			Math.abs(point.y-winSize.height/2)*Math.abs(point.y-winSize.height/2)
	        			);
	        	double ddx=point.x-winSize.width/2;
	        	double ddy=point.y-winSize.height/2;
	        	
	        	if(
	        			Math.toDegrees(
	        					Math.atan2(ddy, ddx)
	        			)<0
	        	
	        	){
	        		kakudo=360+Math.toDegrees(
	        			Math.atan2(ddy, ddx)
	        				);
	        	}else{
	        		kakudo=Math.toDegrees(
	        			Math.atan2(ddy, ddx)
	        		);
	        	}

	        	
	        	// Rings are layout units times _ScaleX: under 80 is the centre, 80..160 the inner
	        	// ring, 160..240 the outer. A distance of exactly 80 or 160 leaves the flag at -1.
	        	// Example at scale 1: a touch 100 right and 100 up gives dfr 141.4 and 45°, so
	        	// flag 4 and rotation 45.
	        	if(dfr<80*_ScaleX){
	        		_int_atack_flag=0;
	        		// The centre tap costs 10 HP at once, whether or not it hits later.
	        		_myLife-=10;
	        	}else if(dfr>80*_ScaleX && dfr <160*_ScaleX)
	        	{
	        		if(kakudo>=0 && kakudo <=45){
	        			_int_atack_flag=4;
	        			_atack_kakudo=45;
	        		}else if(kakudo>45 && kakudo <=90){
	        			_int_atack_flag=2;
	        			_atack_kakudo=90;
	        		}else if(kakudo>90 && kakudo <=135){
	        			_int_atack_flag=1;
	        			_atack_kakudo=135;
	        		}else if(kakudo>135 && kakudo <=180){
	        			_int_atack_flag=3;
	        			_atack_kakudo=180;
	        		}else if(kakudo>180 && kakudo <=225){
	        			_int_atack_flag=5;
	        			_atack_kakudo=225;
	        		}else if(kakudo>225 && kakudo <=270){
	        			_int_atack_flag=7;
	        			_atack_kakudo=270;
	        		}else if(kakudo>270 && kakudo <=315){
	        			_int_atack_flag=8;
	        			_atack_kakudo=315;
	        		}else if(kakudo>315 && kakudo <=360){
	        			_int_atack_flag=6;
	        			_atack_kakudo=360;
	        		}
	        	}else if(dfr>160*_ScaleX && dfr <240*_ScaleX){
	         		if(kakudo>=0 && kakudo <=22.5){
	        			_int_atack_flag=41;
	        			_atack_kakudo=22;
	        		}else if(kakudo>22.5 && kakudo <=45){
	        			_int_atack_flag=42;
	        			_atack_kakudo=45;
	        		}else if(kakudo>45 && kakudo <=67.5){
	        			_int_atack_flag=22;
	        			_atack_kakudo=67;
	        		}else if(kakudo>67.5 && kakudo <=90){
	        			_int_atack_flag=21;
	        			_atack_kakudo=90;
	        		}else if(kakudo>90 && kakudo <=112.5){
	        			_int_atack_flag=12;
	        			_atack_kakudo=112;
	        		}else if(kakudo>112.5 && kakudo <=135){
	        			_int_atack_flag=11;
	        			_atack_kakudo=135;
	        		}else if(kakudo>135 && kakudo <=157.5){
	        			_int_atack_flag=32;
	        			_atack_kakudo=157;
	        		}else if(kakudo>157.5 && kakudo <=180){
	        			_int_atack_flag=31;
	        			_atack_kakudo=180;
	        		}
	        		else if(kakudo>180 && kakudo <=202.5){
	        			_int_atack_flag=51;
	        			_atack_kakudo=202;
	        		}else if(kakudo>202.5 && kakudo <=225){
	        			_int_atack_flag=52;
	        			_atack_kakudo=225;
	        		}
	        		else if(kakudo>225 && kakudo <=247.5){
	        			_int_atack_flag=71;
	        			_atack_kakudo=247;
	        		}else if(kakudo>247.5 && kakudo <=270){
	        			_int_atack_flag=72;
	        			_atack_kakudo=270;
	        		}
	        		else if(kakudo>270 && kakudo <=292.5){
	        			_int_atack_flag=82;
	        			_atack_kakudo=292;
	        		}else if(kakudo>292.5 && kakudo <=315){
	        			_int_atack_flag=81;
	        			_atack_kakudo=315;
	        		}
	        		else if(kakudo>315 && kakudo <=337.5){
	        			_int_atack_flag=62;
	        			_atack_kakudo=337;
	        		}else if(kakudo>337.5 && kakudo <=360){
	        			_int_atack_flag=61;
	        			_atack_kakudo=360;
	        		}
	        	}else{
		        		// Too far out, so there is no attack, though _atack_point was still set
		        		// and the message cleared.
		        		_int_atack_flag=-1;
	        	}
	        	
	        }
	        // Returns true for every touch, ignored ones included, so the event always counts as
	        // handled.
	        return true;
	    }
	 public boolean ccTouchesMoved(MotionEvent event) {
	        return true;
	  }

	/**
	 * One-time setup: preloads every effect, maps voice keys to sounds, then starts the game
	 * timers. The accumulator skips calls until the total time reaches ANIMATION_INTERVAL.
	 */
	public void loading(float dt){
		rdelta_loading += dt;
		if(rdelta_loading < ANIMATION_INTERVAL){
				return;
		}
		rdelta_loading = 0;
		// Unscheduled first so the preloading runs only once.
		unschedule("loading");
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.akutou_21_boss_hineritubusite);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.swing003);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.eat000);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.hit003);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.akutou_12_boss_aitee);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.shoot003);

        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.m01);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.m02);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.m03);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.m04);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.m05);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.m06);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.m07);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.m08);
        SoundEngine.sharedEngine().preloadEffect(_context,
                R.raw.m11);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m12);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m21);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m22);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m31);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m32);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m41);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m42);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m51);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m52);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m61);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m62);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m71);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m72);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m81);
        SoundEngine.sharedEngine().preloadEffect(_context,
        		R.raw.m82);

        // Keys follow "m" plus _EnemyP: two-digit keys serve far positions and m1..m8 serve the
        // one-digit near positions.
        _voiceID.put("m1", R.raw.m01);
        _voiceID.put("m2", R.raw.m02);
        _voiceID.put("m3", R.raw.m03);
        _voiceID.put("m4", R.raw.m04);
        _voiceID.put("m5", R.raw.m05);
        _voiceID.put("m6", R.raw.m06);
        _voiceID.put("m7", R.raw.m07);
        _voiceID.put("m8", R.raw.m08);
        _voiceID.put("m11", R.raw.m11);
        _voiceID.put("m12", R.raw.m12);
        _voiceID.put("m21", R.raw.m21);
        _voiceID.put("m22", R.raw.m22);
        _voiceID.put("m31", R.raw.m31);
        _voiceID.put("m32", R.raw.m32);
        _voiceID.put("m41", R.raw.m41);
        _voiceID.put("m42", R.raw.m42);
        _voiceID.put("m51", R.raw.m51);
        _voiceID.put("m52", R.raw.m52);
        _voiceID.put("m61", R.raw.m61);
        _voiceID.put("m62", R.raw.m62);
        _voiceID.put("m71", R.raw.m71);
        _voiceID.put("m72", R.raw.m72);
        _voiceID.put("m81", R.raw.m81);
        _voiceID.put("m82", R.raw.m82);



        // From this point ccTouchesBegan accepts touches.
        _bolLoadOK=true;
        SoundEngine.sharedEngine().playEffect(_context,
                R.raw.akutou_21_boss_hineritubusite);

		_mesLabel.setString(" ");
        // checking runs the fight every 0.2 s; checkplayer redraws HP and score every 0.5 s.
        schedule("checking" ,0.2f);
        schedule("checkplayer",0.5f);
        schedule("checkBackKey" ,0.5f);
	}

	public void checkBackKey(float dt){
		CCScene scene=CCDirector.sharedDirector().getRunningScene();
		// scene() sets this to false; once it reads true, the game returns to the title scene.
		if((Boolean)scene.getUserData()){
			CCDirector.sharedDirector().replaceScene(TitleLayer.scene(_context));			
		}
	}
	public void checkplayer(float dt){
		rdelta_checkplayer += dt;
		if(rdelta_checkplayer < ANIMATION_INTERVAL){
				return;
		}
		rdelta_checkplayer = 0;
		if(_myLife<0){
			_myLife=0;
		}
		// After the clamp lifeLost is 0..100, and twice that is its width in the 200-wide bar.
		int lifeLost=100-_myLife;
		CCSpriteSheet sheet=(CCSpriteSheet)getChildByTag(_hpSheetId);
		CGRect rect=CGRect.make(201,0,lifeLost*2,40);
		CCSprite hpb=new CCSprite();
		hpb.setTexture(sheet.getTexture());
		hpb.setTextureRect(rect);
		// Centres the lost segment so its right edge meets the bar's right end at centre+100.
		// Example: HP 70 gives lifeLost 30, a 60-wide rect centred at centre+70, covering
		// centre+40..centre+100 (times _ScaleX).
		float hpX=winSize.width/2+100*_ScaleX-lifeLost*_ScaleX;
		hpb.setPosition(
				CGPoint.make(hpX, 
				winSize.height-_ScaleY*110));
		hpb.setScaleX(_ScaleX);
		hpb.setScaleY(_ScaleY);
		// Removes the previous segment before adding the new one, so segments never pile up.
		removeChildByTag(_hpLostSpriteId,true);
		addChild(hpb,1,_hpLostSpriteId);
		_scoreLabel.setString("SCORE "+_totalScore);

	}
	/**
	 * Called by the CCCallFunc at the end of the attack sequence; it returns the player to idle
	 * and clears the attack state, which lets new touches and the next spawn through.
	 */
	public void fcTest(){
		if(_myLife>0){
			_mesLabel.setString("　");
		}
		_MySprite.stopAction(_rf_attack);
        _MySprite.runAction(_rf_idle);
        _int_atack_flag=-1;
        _anime_count=-1;
	}

	/**
	 * Each tick first judges a new attack, then moves the mosquito along, then checks for game
	 * over.
	 */
	public void checking(float dt) {
		rdelta_checking += dt;
		if(rdelta_checking < ANIMATION_INTERVAL){
				return;
		}
		rdelta_checking = 0;
        // A pending attack is judged only once, because _anime_count becomes 1 or 2 below and
        // stays so until fcTest.
        if(_int_atack_flag!=-1 && _anime_count==-1){
        	// The player snaps to the touch point turned to the sector angle, then resets its
        	// rotation and glides back to centre over 1 s before fcTest runs.
        	CCMoveTo mt=CCMoveTo.action(0,_atack_point);
        	CCMoveTo mt2=CCMoveTo.action(1, CGPoint.make(winSize.width/2, winSize.height/2));
        	CCRotateTo rt=CCRotateTo.action(0,_atack_kakudo);
        	CCRotateTo rt2=CCRotateTo.action(0,0);
        	CCSequence _Animate_seq = CCSequence.actions(rt,mt);
        	CCSequence _Animate_seq2= CCSequence.actions(rt2,mt2);
        	CCCallFunc cf = CCCallFunc.action(this, "fcTest");
        	_Animate_seq= CCSequence.actions(_Animate_seq ,_Animate_seq2,cf);
    		_MySprite.stopAction(_rf_idle);
    		_MySprite.runAction(_rf_attack);
			_MySprite.runAction(_Animate_seq);
			boolean bolHit=false;
			int tmpEnemy;
			int tmpAtack;
			// While the mosquito is far, only tens digits are compared, so either outer half in
			// its direction hits and inner or centre codes (tens 0) miss. Near or at the centre,
			// the whole codes must match. Example: enemy 52 against attack 51 gives 5 and 5, a
			// hit; against attack 5 it gives 5 and 0, a miss.
			if(_EnemyP>10){
				tmpEnemy=_EnemyP/10;
				tmpAtack=_int_atack_flag/10;
			}else{
				tmpEnemy=_EnemyP;
				tmpAtack=_int_atack_flag; 
			}
			if(tmpEnemy==tmpAtack){
				bolHit=true;
				_totalScore+=1;
				SoundEngine.sharedEngine().playEffect(_context,
			              R.raw.hit003);
				if(_int_atack_flag==0){	
					_mesLabel.setString(_context.getString(R.string.fight_mes_itai));
					SoundEngine.sharedEngine().playEffect(_context,
			                R.raw.akutou_12_boss_aitee);
				}
				else{
					_mesLabel.setString(_context.getString(R.string.fight_mes_hit));
				}
				_mozzySprite.runAction(_dis_mozzy);
				// With _anime_count at 1, the spawn below waits until fcTest runs.
				_EnemyP=-1;
			}
			if(_int_atack_flag==0 && !bolHit){
				_mesLabel.setString(_context.getString(R.string.fight_mes_jibaku));
				SoundEngine.sharedEngine().playEffect(_context,
		                R.raw.hit003);
				SoundEngine.sharedEngine().playEffect(_context,
		                R.raw.akutou_12_boss_aitee);
				// A miss sets 2, so the mosquito keeps advancing during the attack animation.
				_anime_count=2;
			}else if(_int_atack_flag!=-1 && !bolHit){
				_mesLabel.setString(_context.getString(R.string.fight_mes_kara));
				SoundEngine.sharedEngine().playEffect(_context,
		                R.raw.swing003);
				_anime_count=2;
			}else{
				// Reached only on a hit, because the flag is not -1 inside this block.
				_anime_count=1;
			}
        }
        // Spawns a mosquito at a random far position when none is present and no hit animation is
        // running; the first tick lands here too.
        if(_EnemyP==-1 && _anime_count != 1){
        	_EnemyAtackCount=60;
			_EnemyP=getAnotherPoint();
			_mesLabel.setString(" ");
        }else if(_EnemyP !=-1){
        	if(_EnemyAtackCount==0){
        		SoundEngine.sharedEngine().playEffect(_context,
		                R.raw.eat000);
        		_mozzySprite.runAction(_absorb_mozzy);
        		_mesLabel.setString("...!!");
        		_myLife-=20;
        		_EnemyAtackCount=2;
        	}else if(_EnemyAtackCount >50){
	        	_EnemyAtackCount--;
        	}else if(_EnemyAtackCount >30){
        		if(_EnemyAtackCount%15==0){
	        		SoundEngine.sharedEngine().playEffect(_context,
			                _voiceID.get("m"+_EnemyP));
    			}
	        	_EnemyAtackCount--;
        	}else if(_EnemyAtackCount==30){
        		// For example 41 becomes 4, so the voice key becomes m4 and a hit now needs inner
        		// code 4.
        		_EnemyP=_EnemyP/10;
        		SoundEngine.sharedEngine().playEffect(_context,
		                _voiceID.get("m"+_EnemyP));
	        	_mesLabel.setString(_context.getString(R.string.fight_mes_near));
	        	_EnemyAtackCount--;
        	}else if(_EnemyAtackCount >10){
        		if(_EnemyAtackCount%10==0){
	        		_EnemyAtackCount=12;
    			}
	        	_EnemyAtackCount--;
        	}else if(_EnemyAtackCount==10){
        		SoundEngine.sharedEngine().playEffect(_context,
		                 R.raw.shoot003);
	        	// Code 0 puts the mosquito at the centre, where only the centre tap (flag 0) can
	        	// hit it.
	        	_EnemyP=0;
        		_EnemyAtackCount=3;
        	}else{
	        	_EnemyP=0;
	        	_EnemyAtackCount--;
    		}
        }
        // Unscheduling checking ends bites and attacks; after 5 s gameOverDone changes scene, and
        // onExit then saves the score.
        if(_myLife<=0){
        	unschedule("checking");
			_mesLabel.setString("GAME OVER");
        	CCSequence _Animate_seq = CCSequence.actions(
        			CCDelayTime.action(5),
        			CCCallFunc.action(this, "gameOverDone")		
        			);
        	runAction(_Animate_seq);
        }
	}
	public void gameOverDone(){
		CCDirector.sharedDirector().replaceScene(TitleLayer.scene(_context));	
	}
	/**
	 * The tens digit 1..8 picks the direction and the units 1..2 the half-sector, giving one of 16
	 * codes from 11 to 82 that match the outer-ring touch codes.
	 */
	private int getAnotherPoint() {
		return (random.nextInt(8)+1)*10+random.nextInt(2)+1;
	}
	/**
	 * Writes when the stored value is lower or equal, so a lower score never replaces it; commit
	 * writes at once, before returning.
	 */
	public void setSaveData(Integer score){
		int readData=getReadData();
		if(readData<=score){
			SharedPreferences pref=_context.getSharedPreferences("QuietMosquitoes",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=pref.edit();
			editor.putInt("HSCORE",score);     
			editor.commit();
		}
	}
	/**
	 * Returns 0 when no high score has been stored yet.
	 */
	public int getReadData(){
		SharedPreferences pref=_context.getSharedPreferences("QuietMosquitoes",Context.MODE_PRIVATE);
		return pref.getInt("HSCORE", 0);
	}
}
