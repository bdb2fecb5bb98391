/*
 * Drives one target in a 3D scene, which can be a human billboard, a power-up billboard or an
 * armored vehicle with several shootable parts, through its per-frame behaviour and its HUD
 * overlays. initShootableObject derives the enemy flag and part count from the type, sizes the
 * per-part arrays and resets the flags. Later, initTimes or initWeaponsTimes draws the random
 * timers and sets validTimes. Each frame, updateShootableObject runs either the dying blink or the
 * enemy or non-enemy timing, returning true only when an enemy shot hits. renderWarningMarks draws
 * tracking marks, arrows and rings from the same timing fields, and desactivate clears parts in
 * active[] until none remain and alive goes false.
 */
package z;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public class ShootableObject extends AdvanceSceneObject
{
	//AI constants
	
	/* Accuracies to shoot success */
	private static final int ACCURACY_TERRORIST1 = 10;
	/**
	 * Hit chances out of 10. goodHit passes when a draw from getRandNumber(1,10) is at most this
	 * value, so 10 passes any draw in that range and 1 passes only a draw of 1.
	 */
	private static final int ACCURACY_TERRORIST2 = 10;
	private static final int ACCURACY_TERRORIST3 = 10;
	private static final int ACCURACY_PRIMARY_WEAPON = 10;
	private static final int ACCURACY_SECONDARY_WEAPON = 1;

	/* Rendering time to keep the impact of the player for a weapon */	
	private static final int t_RenderWeaponLife = 1500;
	
	/* Element discover time */
	private static final int t_TrackingTime = 1400;
	
	/* Min and Max times to discover the player */
	private static final int[][] t_MinTimeToDiscoverPlayer = {{7000,7000,7000},{6000,6000,6000},{6000,6000,6000},{5000,5000,5000}};
	/**
	 * Rows are indexed by GameEngine.stage and columns by game.substage in initTimes, so stage
	 * must be 0 to 3 and substage 0 to 2; each max row pairs with the min row of the same index.
	 */
	private static final int[][] t_MaxTimeToDiscoverPlayer = {{11000,11000,10000},{10000,10000,10000},{10000,10000,10000},{9000,9000,9000}};
	
	/* Min and Max wait times to shot the player */
	private static final int[][] t_MinWaitTimeToShoot = {{10000,10000,9000},{9000,8000,8000},{7000,7000,7000},{7000,6000,6000}};
	/**
	 * Same stage and substage indexing; at stage 0, substage 0 an enemy part waits between 10000
	 * and 18000 between shots.
	 */
	private static final int[][] t_MaxWaitTimeToShoot = {{18000,17000,16000},{15000,15000,14000},{14000,12000,10000},{10000,10000,10000}};
	
	/* Min and Max wait times for no enemy */
	private static final int t_MinLiveTime = 11000;
	/**
	 * Range for the lifetime drawn for non-enemy objects; once it has passed, updateNoEnemy
	 * deactivates the object.
	 */
	private static final int t_MaxLiveTime = 12000;
	
	/* Min and Max wait times to shot player, per weapon type */
	private static final int t_MinWaitTimeToShootHW = 11800;
	/**
	 * Vehicle shot intervals drawn by initWeaponsTimes, chosen by the weapon's extremity type:
	 * heavy weapons 11800 to 17000, light weapons 5800 to 8000.
	 */
	private static final int t_MaxWaitTimeToShootHW = 17000;
	private static final int t_MinWaitTimeToShootLW = 5800;
	private static final int t_MaxWaitTimeToShootLW = 8000;
	
	/*
	************************************************
	*
	*
	*	Terrorists animations
	*
	*/
	private static final int _Firts_Valid_Animation_State_ = 0;
	private static final int _AS_Patrol_ = 0;
	private static final int _AS_Shooting_ = 1;
	private static final int _AS_Dying_ = 2;
	private static final int _Last_valid_Animation_State_ = 2;
	
	/* Weapon life bar */
	private static final int _Life_Width_ = 12;
	/**
	 * Weapon life bar size in pixels: a 12 by 5 black box whose fill grows up to 10 pixels wide.
	 */
	private static final int _Life_Height_ = 5;
	private static final int _Life_Color_ = 0xFF3CFF00;//-12779776
	
	//HUD constants
	public static final int MIN_R1 = 30;
	/**
	 * Outer ring radii for getRadiusToUse: zoomed humans shrink from MAX_R1 to MAX_R2, unzoomed
	 * targets from MIN_R1 to MIN_R2.
	 */
	public static final int MAX_R1 = 90;
	public static final int MIN_R2 = 5;
	public static final int MAX_R2 = 30;
	/**
	 * Distance between the outer ring and the inner ring whose axis ticks are drawn in zoom view.
	 */
	public static final int R2_GAP = 4;
	public static final int GOOD_HUD_COLOR = 0xFF0000FF;
	
	//TARGETS constants
	/* Animations for shootable objects */
	public static final int _AnimationState_PATROL_ = 0;
	/**
	 * initImpactAnimation and initDyingAnimation store these values, while patrol and shooting
	 * store _AS_Patrol_ and _AS_Shooting_. Both sets agree on 0 and 1, so getAnimationState
	 * reports dying as 3 and impact as 2.
	 */
	public static final int _AnimationState_SHOOTING_ = 1;
	public static final int _AnimationState_IMPACT_ = 2;
	public static final int _AnimationState_DYING_ = 3;
	
	//Components
	private byte shootableParts;
	
	/* Used to control the animation state */
	private int animationState;
	
	/* Blink toggle for a non enemy object
	 * whose life time is about to expire */
	private byte visible;
	
	/**
	 * Index of the vehicle part whose life bar is shown; set by enableRenderWeaponLife and matched
	 * against the part loop in renderWarningMarksForEnemies.
	 */
	private int side;
	
	/* Applied to both rendering effects */
	private short angle;
	/**
	 * angle turns the tracking marks by 18 degrees per frame; arrowAngle steps by 22 degrees per
	 * hovered frame to bob the arrow.
	 */
	private short arrowAngle;
	
	/* Control booleans */
	private boolean hostageAlive;
	/**
	 * Only Terrorist3 starts with a hostage; this flag picks which shooting frame and dying
	 * animation that type uses.
	 */
	private boolean alive;
	private boolean enemy;
	/**
	 * Set once the cursor first covers the object, or when an enemy spots the player; it starts
	 * the tracking marks and the arrow.
	 */
	private boolean discovered;
	/**
	 * False until initTimes or initWeaponsTimes has drawn the random timers; until then, the
	 * update and render paths skip all timer logic.
	 */
	private boolean validTimes;
	private boolean dying = false;
	/**
	 * Refreshed by every amITheActualTarget call; it makes renderArrow bob.
	 */
	private boolean animateArrow;
	/**
	 * Switches an enemy from waiting out timeToDiscoverPlayer to the repeating per-part shot
	 * timers.
	 */
	private boolean hasSeenPlayer;
	/**
	 * Set once tracking has run for t_TrackingTime. It stops the tracking marks and, for
	 * non-enemies, makes initTimes run exactly once.
	 */
	private boolean endTracking;
	private boolean renderWeaponLife;
	
	/* Used to controls if any part of the object is alive or not */
	private boolean active[];
	
	/* Dectect times */
	private long initRenderWeaponLife;
	private long initTrackingTime;
	/**
	 * Reference time set by initTimes or initWeaponsTimes; lifeTime and timeToDiscoverPlayer are
	 * measured from it.
	 */
	private long initLifeTime;
	private long lifeTime;
	private long timeToDiscoverPlayer;
	/**
	 * Per part: the interval between shots, and the time of that part's last shot or of the moment
	 * the player was seen.
	 */
	private long timeToShoot[];
	private long finalCount[];
	
	/* Candidate index position */
	private int positionIndex;
	
	/**
	 * One fire billboard per part, created only for human enemies and added to the world.
	 */
	private AdvanceBB shotSequence[];
	
	GameEngine game;
	
	/**
	 * Counts update calls while dying; it drives the blink and ends the dying phase after 20
	 * calls.
	 */
	public int dyingBlink;
	
	//==============================================================
	
	public ShootableObject(int id,GameEngine game)
	{
		super(id);
		this.game = game;
	}
	
	/**
	 * Sets up the object for a given type and spot. Order matters here. determineIfIsAnEnemy sets
	 * shootableParts and enemy, and allocateMemoryForArrays uses both to size the arrays.
	 * initVariables then fills active[] and may start the patrol animation on the billboard.
	 */
	public final void initShootableObject(int category,int subCategory,float positionX,float positionY,float positionZ,
		float scale,float initialHeading,Group camGroup,World worldRef,int posIndex)
	{
		// Restarts the non-enemy blink phase.
		visible=0;
		
		// Arrays are reused when the type is unchanged. A new type drops them so they are rebuilt
		// with its part count, because allocation only happens for null arrays.
		if(category!=this.category || subCategory!=this.subCategory)
			freeMemory();
		
		initSceneObject(category,subCategory,positionX,positionY,positionZ,scale,initialHeading,camGroup,worldRef);
		
		determineIfIsAnEnemy();
		
		allocateMemoryForArrays();
		
		initVariables();
		
		positionIndex = posIndex;
	}
	
	/**
	 * Takes the index of a vehicle part and shows its life bar for t_RenderWeaponLife from now;
	 * the bar is drawn only in zoom view and only for that part.
	 */
	public final void enableRenderWeaponLife(int side)
	{
		renderWeaponLife = true;
		initRenderWeaponLife = GameEngine.getGameTime();
		this.side = side;
	}
	
	public final boolean isAnEnemy()
	{
		return enemy;
	}
	
	public final int getAnimationState()
	{
		return animationState;
	}
	
	/**
	 * Restarts the visible state of non-enemies only: innocents go back to their still frame and
	 * power-ups become visible. Other types are untouched, and millis is not read.
	 */
	public final void activateAnimation(long millis)
	{
		switch( category )
		{
			//animated billboards	
			case _Human_Category_:
				switch( subCategory )
				{
					//not enemies
					case _Human_Innocent_Type_:
						initPatrolAnimation();
					break;
				}
				
				break;
				
			//static billboards	
			case _PowerUp_Category_:
				billboard.setVisible(true);
				break;
		}
	}
	
	/**
	 * Derives enemy and the part count from the type. Humans and power-ups have one part; vehicles
	 * have 3 for A, 4 for B to D and 2 for the rest. A category outside these three leaves both
	 * fields as they were.
	 */
	private final void determineIfIsAnEnemy()
	{
		switch(category)
		{
			//animated billboards
			case _Human_Category_:
				switch( subCategory )
				{
					//TERRORISTS
					case _Human_Terrorist1_Type_:
					case _Human_Terrorist2_Type_:
					case _Human_Terrorist3_Type_:
					case _Human_FinalBoss_Type_:
						enemy = true;
						break;
					
					//not enemies	
					case _Human_Innocent_Type_:							
						enemy = false;
						break;
				}
				
				shootableParts = 1;
				
				break;
				
			//static billboards	
			case _PowerUp_Category_:
				shootableParts = 1;
				enemy = false;
				break;
				
			//static with meshes
			case _ArmoredVehicle_Category_:

				enemy = true;
				
				switch(subCategory)
				{
					case _AV_A_Type_:
						shootableParts = 3;
						break;
						
					case _AV_B_Type_:
						shootableParts = 4;
						break;
					
					case _AV_C_Type_:
						shootableParts = 4;
						break;
						
					case _AV_D_Type_:
						shootableParts = 4;
						break;
					
					//other tanks
					default:
						shootableParts = 2;
						break;
				}	

				break;
		}
	}
	
	public final boolean isAlive()
	{
		return alive;
	}
	
	/**
	 * Deactivating each part in turn ends with alive false, since desactivate clears it once no
	 * part is active.
	 */
	public final void kill()
	{
		for(int i = 0;i < shootableParts;++i)
			desactivate(i);
	}
	
	/**
	 * Starts the object's clock. Enemies draw one discovery delay and one shot interval per part
	 * from the stage tables; at stage 0, substage 0 the discovery delay falls between 7000 and
	 * 11000. Non-enemies draw a lifetime instead. Setting validTimes last enables the timed logic
	 * in the update and render paths.
	 */
	public final void initTimes(long actualMillis)
	{
		initLifeTime = actualMillis;
		
		if(enemy)
		{
			timeToDiscoverPlayer = Math3D.getRandNumber(t_MinTimeToDiscoverPlayer[GameEngine.stage][game.substage],
													t_MaxTimeToDiscoverPlayer[GameEngine.stage][game.substage]);
			for(int i = 0;i < shootableParts;++i)
				timeToShoot[i] = Math3D.getRandNumber(t_MinWaitTimeToShoot[GameEngine.stage][game.substage],
														t_MaxWaitTimeToShoot[GameEngine.stage][game.substage]);
		}
		else
			lifeTime = Math3D.getRandNumber(t_MinLiveTime,t_MaxLiveTime);
		
		validTimes = true;
	}
	
	/**
	 * Vehicle counterpart of initTimes. Every mesh must carry an AVPartInfo, and each one whose
	 * weapon index is not -1 gets a shot interval for that index by extremity type; the index must
	 * be below shootableParts. Other extremity types keep their previous interval, and
	 * timeToDiscoverPlayer is not drawn here.
	 */
	public final void initWeaponsTimes(long actualMillis)
	{
		initLifeTime = actualMillis;
		
		for(int i = 0;i < objectMeshes.length;++i)
		{
			AVPartInfo partInfo = (AVPartInfo) objectMeshes[i].getUserObject();
			
			int index = partInfo.getWeaponIndex();
			
			if(index != -1)
			{
				int extType = partInfo.getExtremityType();
				
				switch(extType)
				{
					case _AVExtremity_HeavyWeapon_Type_:
						timeToShoot[index] = Math3D.getRandNumber(t_MinWaitTimeToShootHW,t_MaxWaitTimeToShootHW);
						break;
						
					case _AVExtremity_LightWeapon_Type_:
						timeToShoot[index] = Math3D.getRandNumber(t_MinWaitTimeToShootLW,t_MaxWaitTimeToShootLW);
						break;
				}
			}
		}
		
		validTimes = true;
	}
	
	/* Resets the state flags of the object */
	private final void initVariables()
	{
		// Everything starts undiscovered and untimed; initTimes or initWeaponsTimes must follow
		// before any timer acts.
		alive = true;
		discovered = false;
		dying = false;
		validTimes = false;
		animateArrow = false;
		hasSeenPlayer = false;
		endTracking = false;
		
		if(category == _Human_Category_ && subCategory == _Human_Terrorist3_Type_)
			hostageAlive = true;
		else
			hostageAlive = false;
		
		for(int i = 0;i < shootableParts;++i)
			active[i] = true;
		
		// Humans start in the patrol pose; other categories keep whatever display state they had.
		if(category == _Human_Category_)
			initPatrolAnimation();
	}
	
	/* Inits the animation to run, depending
	 * the object sub category */
	private final void initPatrolAnimation()
	{
		animationState = _AS_Patrol_;
		
		switch(subCategory)
		{
			// Innocents show a single still frame, while each enemy subtype gets the same
			// animation calls.
			case _Human_Innocent_Type_:
				billboard.setFrameToShow(0);
				billboard.setVisible(true);
				break;
			
			case _Human_Terrorist1_Type_:
				billboard.setAnimationToPlay(0,3,true,100);
				billboard.setVisible(true);
				billboard.validateAnimation(true);
				break;
				
			case _Human_Terrorist2_Type_:
				billboard.setAnimationToPlay(0,3,true,100);
				billboard.setVisible(true);
				billboard.validateAnimation(true);
				break;
				
			case _Human_Terrorist3_Type_:
				billboard.setAnimationToPlay(0,3,true,100);
				billboard.setVisible(true);
				billboard.validateAnimation(true);
				break;
		
			case _Human_FinalBoss_Type_:
				billboard.setAnimationToPlay(0,3,true,100);
				billboard.setVisible(true);
				billboard.validateAnimation(true);
				break;
		}
	}
	
	//inits the dying animation
	public final void initDyingAnimation()
	{
		animationState = _AnimationState_DYING_;
		
		// Each subtype starts its death run at its own frame. Terrorist3 uses a different run
		// depending on whether its hostage is still alive.
		switch(subCategory)
		{
			case _Human_Innocent_Type_:
				billboard.setAnimationToPlay(0,4,false,100);
				billboard.validateAnimation(true);
				break;
			
			case _Human_Terrorist1_Type_:
				billboard.setAnimationToPlay(6,3,false,200);
				billboard.validateAnimation(true);
				break;
				
			case _Human_Terrorist2_Type_:
				billboard.setAnimationToPlay(5,3,false,200);
				billboard.validateAnimation(true);
				break;
				
			case _Human_Terrorist3_Type_:
				
				if(hostageAlive)
				{
					billboard.setAnimationToPlay(5,4,false,200);
					billboard.validateAnimation(true);
				}
				else
				{
					billboard.setAnimationToPlay(10,2,false,200);
					billboard.validateAnimation(true);
				}
				
				break;
		
			case _Human_FinalBoss_Type_:
				billboard.setAnimationToPlay(5,3,false,200);
				billboard.validateAnimation(true);
				break;
		}
	}
	
	//inits the animation when is hitten
	public final void initImpactAnimation()
	{
		// Only Terrorist2 has an impact animation; the other types just change animationState.
		animationState = _AnimationState_IMPACT_;
		
		switch(subCategory)
		{
			case _Human_Terrorist2_Type_:
				billboard.setAnimationToPlay(3,2,false,100);
				billboard.validateAnimation(true);
				break;
		}
	}
	
	public final void initShootingAnimation()
	{
		// The shooting pose is a single fixed frame per subtype; innocents get the state change
		// but keep their frame.
		animationState = _AS_Shooting_;
		
		switch(subCategory)
		{
			case _Human_Terrorist1_Type_:
				billboard.setFrameToShow(5);
				break;
				
			case _Human_Terrorist2_Type_:
				billboard.setFrameToShow(4);
				break;
				
			case _Human_Terrorist3_Type_:
				
				if(hostageAlive)
					billboard.setFrameToShow(2);
				else
					billboard.setFrameToShow(4);
				
				break;
		
			case _Human_FinalBoss_Type_:
				billboard.setFrameToShow(4);
				break;
		}
	}
	
	public final void setHostageAlive(boolean b)
	{
		hostageAlive = b;
	}
	
	public final boolean isHostageAlive()
	{
		return hostageAlive;
	}
	
	public final void setDyingValue(boolean dying)
	{
		this.dying = dying;
	}
	
	public final boolean isDying()
	{
		return dying;
	}
	
	/**
	 * Allocates only missing arrays, so a reused object of the same type keeps its arrays. Timers
	 * go to enemies only, and fire billboards only to human enemies. active[] goes to every type,
	 * because desactivate and the render paths read it.
	 */
	private final void allocateMemoryForArrays()
	{
		if(shootableParts > 0)
		{
			if(enemy)
			{
				if(timeToShoot == null)
					timeToShoot = new long[shootableParts];

				if(finalCount == null)
					finalCount = new long[shootableParts];
				
				if(category == _Human_Category_)
					if(shotSequence == null)
						initShotSequenceBillBoard();
			}

			if(active == null)
				active = new boolean[shootableParts];
		}
	}
	
	/**
	 * Creates one hidden fire billboard per part with a one-shot animation. Its mesh is added to
	 * the world so that it is drawn with the scene once initShotSequence shows it.
	 */
	private final void initShotSequenceBillBoard()
	{
		shotSequence = new AdvanceBB[shootableParts];
		
		for(int ind = 0;ind < shootableParts;++ind)
		{
			shotSequence[ind] = new AdvanceBB(GameEngine.textureUnits[GameEngine._TxtUnt_EnemyFire_],camGroup,0.03f,1,false);
			shotSequence[ind].setVisible(false);
			shotSequence[ind].setAnimationToPlay(0,3,false,50);
			worldRef.addChild(shotSequence[ind].getAdvanceBBMesh());
		}
	}
	
	/**
	 * Advances every fire billboard to the current game time and hides it once its animation ends;
	 * called from the enemy render path for humans.
	 */
	private final void updateShotSequence()
	{
		for(int c = 0;c < shootableParts;++c)
		{
			if(shotSequence != null)
			{
				shotSequence[c].update(GameEngine.getGameTime());
				
				if(shotSequence[c].animationEnd() )
					shotSequence[c].setVisible(false);
			}
		}
	}
	
	/* Frees the allocated memory for the arrays */
	private final void freeMemory()
	{
		// Dropping the arrays lets allocateMemoryForArrays rebuild them for the new part count;
		// System.gc only requests a collection.
		timeToShoot = null;
		finalCount = null;
		active = null;
		
		shotSequence = null;
		
		System.gc();
	}
	
	/**
	 * Returns the y of a circle point at offset x. With h and k at 0, as the only caller passes,
	 * value is r*r - x*x, so r 33 and x 0 give 33, and x equal to r gives 0.
	 */
	private final int calculateYValue(int x,int r,int h,int k)
	{	
		int kq = (k * k);
		int hq = (h * h);
		int xq = (x * x);
		int rq = (r * r);
	
		int value = (rq + (2 * h) + (2 * k) - hq - kq - xq);
	
		return (int)Math3D.sqrt(value);
	}
	
	/* Returns the radius determined by
	 * the terrorist distance */
	private final int getRadiusToUse(float coef,boolean renderZoom)
	{
		// Returns the first bound when coef is 0 or less and the second at 1 or more,
		// interpolating in between. With zoom, a human ring goes from 90 to 30 and a vehicle ring
		// from 50 to 10; without zoom it goes from 30 to 5. Since coef grows with elapsed time,
		// the ring shrinks as a shot or expiry nears.
		int min,max;
		
		if(renderZoom)
		{
			if(category == _ArmoredVehicle_Category_)
			{
				min = 50;
				max = 10;
			}
			else
			{
				min = MAX_R1;
				max = MAX_R2;
			}
		}
		else
		{
			min = MIN_R1;
			max = MIN_R2;
		}
		
		if( coef <= 0 )
			return min;
	
		if( coef >= 1 )
			return max;
	
		return Math3D.linearInterpolation(min,max,coef);
	}
	
	private final void getPoint(int partInd)
	{
		Transform t = new Transform();
		t.setIdentity();
	}
	
	/**
	 * Returns the aim point used for projection. Humans and power-ups use the stored center of
	 * bboxes[0]. Vehicles move a box center by the object's position and heading, with parts 0 to
	 * 3 mapped to bboxes 2 to 5 and any other index, such as -1, mapped to bboxes[0]. Other
	 * categories return null.
	 */
	public final Vector3D getCenterPoint(int partInd)
	{
		Transform t;
		
		try
		{
			t = new Transform();
			t.postTranslate(position.getX(),position.getY(),position.getZ());
			t.postRotate(actHeading,0.0f,1.0f,0.0f);
		}
		catch(Exception e)
		{
			// If building the transform throws, the identity is used, which leaves the box centers
			// untransformed.
			t = new Transform();
			t.setIdentity();
		}
		
		switch(category)
		{
			//billboards animated
			case _Human_Category_:
				return bboxes[0].getCenter();
				
			//no enemies
			case _PowerUp_Category_:
				return bboxes[0].getCenter();
				
			//vehicles	
			case _ArmoredVehicle_Category_:
			
				switch(subCategory)
				{
					case _AV_A_Type_:
					
						switch(partInd)
						{
							case 0: return bboxes[2].getNewCenter(t); 
							case 1: return bboxes[3].getNewCenter(t); 
							case 2: return bboxes[4].getNewCenter(t); 
							case 3: return bboxes[5].getNewCenter(t); 
							default: return bboxes[0].getNewCenter(t);
						}
						
					case _AV_B_Type_:
									
						switch(partInd)
						{
							case 0: return bboxes[2].getNewCenter(t); 
							case 1: return bboxes[3].getNewCenter(t); 
							case 2: return bboxes[4].getNewCenter(t); 
							case 3: return bboxes[5].getNewCenter(t); 
							default: return bboxes[0].getNewCenter(t);
						}	
						
					case _AV_C_Type_:
				
						switch(partInd)
						{
							case 0: return bboxes[2].getNewCenter(t); 
							case 1: return bboxes[3].getNewCenter(t); 
							case 2: return bboxes[4].getNewCenter(t); 
							case 3: return bboxes[5].getNewCenter(t); 
							default: return bboxes[0].getNewCenter(t);
						}	
						
					case _AV_D_Type_:
						
						switch(partInd)
						{
							case 0: return bboxes[2].getNewCenter(t); 
							case 1: return bboxes[3].getNewCenter(t); 
							case 2: return bboxes[4].getNewCenter(t); 
							case 3: return bboxes[5].getNewCenter(t); 
							default: return bboxes[0].getNewCenter(t);
						}	
					
					default:
						return bboxes[0].getNewCenter(t);
				}
		}
		
		return null;
	}
	
	/* Determines whether the cursor is over
	 * the center point of this object.
	 */
	private final boolean amITheActualTarget(Camera worldCam,Transform worldCameraTransforms)
	{
		float invVertex[] = new float[4];
		// Index -1 gives the whole-object center.
		Vector3D v = getCenterPoint(-1);	
		
		invVertex[0] = v.getX();
		invVertex[1] = v.getY();
		invVertex[2] = v.getZ();
		invVertex[3] = 1;
		
		// The projected center counts as a 2 by 2 box, tested against the 32 by 32 cursor box.
		int pos[] = Math3D.point3Dto2D(invVertex,worldCam,worldCameraTransforms);
	
		//cursor rectangle, shifted by half its size and by the clipping area offset
		int px1 = SniperGunCamera.getCursorXPosition() - 16;
		int py1 = SniperGunCamera.getCursorYPosition() - 16 - 48;
		int ph1 = 32;
		int pw1 = 32;
	
		int px2 = pos[0];
		int py2 = pos[1];
		int pw2 = 2;
		int ph2 = 2;
	
		if( GameEngine.isIntersectingRec(px1,py1,pw1,ph1,px2,py2,pw2,ph2) )
		{
			// animateArrow follows the latest hover test, so renderArrow bobs only while the
			// cursor is on the object.
			animateArrow = true;
			return true;
		}
		else
		{
			animateArrow = false;
			return false;
		}
	}
	
	/**
	 * Per-frame entry point. It returns true only when an enemy part fires and goodHit succeeds,
	 * and false in every other case, including every dying frame.
	 */
	public final boolean updateShootableObject(Camera worldCam,Transform worldCameraTransforms)
	{
		//dying blink animation
		if(dying)
		{
			// After 10 frames the billboard alternates two frames on and two off: frames 11 and 14
			// show it, frames 12 and 13 hide it.
			dyingBlink++;
			
			if(dyingBlink > 10)
			{
				if(dyingBlink % 4 > 1)
					billboard.setRenderable(true);
				else
					billboard.setRenderable(false);
			}

			// Enemies finish dying after the 21st frame; non-enemies finish on the first frame,
			// before any blinking. Part 0 is deactivated, which kills single-part objects.
			if(dyingBlink > 20 || !isAnEnemy())
			{
				dyingBlink = 0;
				dying = false;
				desactivate(0);
				
				// When the murder count reaches the terrorist count, the engine's wait flag and
				// wait start time are set.
				if(game.murders == game.terroristNumber)
				{
					game.wait = true;
					game.initWaitTime = GameEngine.gameTime;
				}
			}
			
			return false;
		}
		
		if(enemy)
			return updateEnemy(worldCam,worldCameraTransforms);
		else
		{
			updateNoEnemy(worldCam,worldCameraTransforms);
			return false;
		}
	}
	
	/**
	 * Non-enemy cycle: hovering starts tracking. Once tracking runs past t_TrackingTime, initTimes
	 * draws the lifetime, and the object is deactivated when that lifetime passes.
	 */
	private final void updateNoEnemy(Camera worldCam,Transform worldCameraTransforms)
	{
		if(alive)
		{	
			long actualMillis = GameEngine.getGameTime();
			
			if(amITheActualTarget(worldCam,worldCameraTransforms) && !discovered)
			{
				initTrackingTime = actualMillis;
				discovered = true;
			}
			
			if(discovered)
			{
				long trackDelay = actualMillis - initTrackingTime;

				// The test is strictly greater here, while the enemy path uses >=; endTracking
				// keeps initTimes from running twice.
				if(trackDelay > t_TrackingTime && !endTracking)
				{
					initTimes(actualMillis);
					endTracking = true;
				}
			}
			
			if(validTimes)
			{
				long delay = actualMillis - initLifeTime;

				if( delay > lifeTime )
				{
					desactivate(0);
				}
				else
				{
					// In the last 2000 of its lifetime the billboard blinks: visible toggles on
					// every update, so the billboard is shown on one frame and hidden on the next.
					// With a lifetime of 11500, blinking starts once delay passes 9500.
					if(lifeTime - delay < 2000)
					{
						switch(visible)
						{
							case 0:
								billboard.setVisible(true);
								break;
								
							default:
								billboard.setVisible(false);
								break;
						}
					}
				}
				
				visible = (byte)((visible + 1) % 2);
			}
		}
	}
	
	/**
	 * Clears one part's flag. For vehicles it also passes the mesh at partInd + 2 to
	 * setOtherAttributes, since part meshes start at index 2. An index out of range changes no
	 * part but still runs the check below, which sets alive false once no part remains active.
	 */
	public final void desactivate(int partInd)
	{
		if(partInd >= 0 && partInd < shootableParts)
		{
			active[partInd] = false;
		
			if(category == _ArmoredVehicle_Category_)
				SniperMIDlet.setOtherAttributes(false,false,objectMeshes[partInd + 2]);
		}
		
		for(int i = 0;i < shootableParts;++i)
		{
			if(active[i])
				return;
		}
		
		//rest in peace
		alive = false;
	}
	
	/**
	 * Enemy cycle: hovering starts tracking. After timeToDiscoverPlayer, the enemy takes its
	 * shooting pose, is marked discovered and starts every part's shot clock at the same instant.
	 * From then on, each active part fires when its interval has passed.
	 */
	private final boolean updateEnemy(Camera worldCam,Transform worldCameraTransforms)
	{
		if(alive)
		{	
			long actualMillis = GameEngine.getGameTime();
			
			if(renderWeaponLife)
			{
				// The weapon life bar expires t_RenderWeaponLife after it was enabled.
				if(actualMillis - initRenderWeaponLife > t_RenderWeaponLife)
					renderWeaponLife = false;
			}
			
			if(amITheActualTarget(worldCam,worldCameraTransforms) && !discovered)
			{
				initTrackingTime = actualMillis;
				discovered = true;
			}
			
			if(discovered)
			{
				long track_delay = actualMillis - initTrackingTime;

				if(track_delay >= t_TrackingTime && !endTracking)
					endTracking = true;
			}
			
			if(validTimes)
			{
				if(!hasSeenPlayer)
				{
					long delay = actualMillis - initLifeTime;

					if(delay >= timeToDiscoverPlayer)
					{
						//show alert mark

						initShootingAnimation();

						// Spotting the player also starts tracking if the cursor never did.
						if(!discovered)
						{
							initTrackingTime = actualMillis;
							discovered = true;
						}

						hasSeenPlayer = true;
						
						// All part clocks share this start, so parts with shorter intervals fire
						// first.
						for(int z = 0;z < shootableParts;++z)
							finalCount[z] = actualMillis;
					}
				}
				else
				{
					// Only the first due part fires in a frame. The method returns at once, so any
					// other due part waits for a later frame.
					for(int r = 0;r < shootableParts;++r)
					{
						if(active[r])
						{
							long delay = actualMillis - finalCount[r];

							if(delay >= timeToShoot[r])
							{
								// Human shots show the fire billboard at the center of bboxes[0].
								if(category == _Human_Category_)
									initShotSequence(r,bboxes[0].getCenter().getX(),bboxes[0].getCenter().getY(),bboxes[0].getCenter().getZ());

								// The clock restarts with the same interval, so each part fires at
								// a fixed period, for example every 12000 if that value was drawn.
								finalCount[r] = actualMillis;
								
								if(goodHit(r))
									return true;
								
								return false;
							}
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Places, shows and restarts the part's fire billboard. shotSequence exists only for human
	 * enemies, so vehicles never reach this method.
	 */
	private final void initShotSequence(int ind,float x,float y,float z)
	{
		shotSequence[ind].setPosition(x,y,z);
		shotSequence[ind].setVisible(true);
		shotSequence[ind].validateAnimation(true);
	}
	
	/* Determines if the attack deals damage or not */
	private final boolean goodHit(int partIndex)
	{
		// Chooses a hit chance out of 10. Humans use their subtype, with the boss and unknown
		// subtypes using ACCURACY_TERRORIST1; vehicles use the extremity of mesh partIndex + 2.
		// Categories outside those two always hit.
		int p;
		
		switch(category)
		{
			case _Human_Category_:
				
				switch(subCategory)
				{
					case _Human_Terrorist1_Type_:
						p = ACCURACY_TERRORIST1;
						break;
						
					case _Human_Terrorist2_Type_:
						p = ACCURACY_TERRORIST2;
						break;
						
					case _Human_Terrorist3_Type_:
						p = ACCURACY_TERRORIST3;
						break;
						
					default:
						p = ACCURACY_TERRORIST1;
						break;
				}
				
				if(Math3D.getRandNumber(1,10) <= p)
					return true;
				
				return false;
				
			case _ArmoredVehicle_Category_:
			
				AVPartInfo partInfo = (AVPartInfo) objectMeshes[partIndex + 2].getUserObject();
			
				int wType = partInfo.getExtremityType();
			
				switch(wType)
				{
					case _AVExtremity_HeavyWeapon_Type_:
						p = ACCURACY_PRIMARY_WEAPON;
						break;
						
					case _AVExtremity_LightWeapon_Type_:
						p = ACCURACY_SECONDARY_WEAPON;
						break;
						
					default:
						p = ACCURACY_SECONDARY_WEAPON;
						break;
				}
				
				if(Math3D.getRandNumber(1,10) <= p)
					return true;
				
				return false;

		}
		
		return true;
	}
	
	/* Render the arrows over the terrorist also to animate
	 * them.
	 * */
	public final void renderArrow(Graphics g,int x,int y,boolean renderZoom)
	{
		// Draws a small downward-pointing triangle at (x, y + tempY), 6 wide and 6 tall. While
		// hovered, arrowAngle steps 22 degrees per call so tempY swings between -4 and 4. The
		// triangle is then lifted 40 in zoom view or 10 otherwise.
		int tempY = 0;
		
		if(animateArrow)
		{
			arrowAngle += 22;
			
			tempY = (int) (4 * Math.sin(Math.toRadians(arrowAngle)));
		}
		
		if(renderZoom)
			tempY += -40;
		else
			tempY += -10;
			
		g.fillTriangle(x,y + tempY,x - 3,y - 6 + tempY,x + 3,y - 6 + tempY);
	}
	
	public final void renderWeaponLife(Graphics g,int x,int y,int side)
	{
		// The bar reads the life coefficient of the mesh at 2 + side, the same part-to-mesh offset
		// used elsewhere.
		AVPartInfo meshlInfo = (AVPartInfo) objectMeshes[2 + side].getUserObject();

		float coef = meshlInfo.getCoef();

		// Fill width runs from 0 to 10 pixels, leaving a 1 pixel border inside the 12 pixel box.
		int xOffset = Math3D.linearInterpolation(0,_Life_Width_ - 2,coef);
		int yOffset = y - _Life_Height_ * 2;
		int xOffset2 = 0;
		
		// Sides 0 and 2 place the bar to the right of the point, and sides 1 and 3 to the left.
		// Each draws a line back to the point and a 6 pixel circle on it. For x 100, side 0 starts
		// the box at 110 and side 1 at 78, where the line leaves from the box's right end at 89.
		switch(side)
		{
			case 0:
				xOffset2 = x + _Life_Width_ - 2;
				g.setColor(0xFF000000);
				g.fillRect(xOffset2,yOffset,_Life_Width_,_Life_Height_);
				g.setColor(_Life_Color_);
				g.fillRect(xOffset2 + 1,yOffset + 1,xOffset,_Life_Height_ - 2);
				g.drawLine(xOffset2,yOffset + _Life_Height_,x,y);
				g.drawArc(x - 3,y - 3,6,6,0,360);
				break;
				
			case 1:
				xOffset2 = x - _Life_Width_ - (_Life_Width_ - 2);
				g.setColor(0xFF000000);
				g.fillRect(xOffset2,yOffset,_Life_Width_,_Life_Height_);
				g.setColor(_Life_Color_);
				g.fillRect(xOffset2 + 1,yOffset + 1,xOffset,_Life_Height_ - 2);
				g.drawLine(xOffset2 + _Life_Width_ - 1,yOffset + _Life_Height_,x,y);
				g.drawArc(x - 3,y - 3,6,6,0,360);
				break;
				
			case 2:
				xOffset2 = x + _Life_Width_ - 2;
				g.setColor(0xFF000000);
				g.fillRect(xOffset2,yOffset,_Life_Width_,_Life_Height_);
				g.setColor(_Life_Color_);
				g.fillRect(xOffset2 + 1,yOffset + 1,xOffset,_Life_Height_ - 2);
				g.drawLine(xOffset2,yOffset + _Life_Height_,x,y);
				g.drawArc(x - 3,y - 3,6,6,0,360);
				break;
				
			case 3:
				xOffset2 = x - _Life_Width_ - (_Life_Width_ - 2);
				g.setColor(0xFF000000);
				g.fillRect(xOffset2,yOffset,_Life_Width_,_Life_Height_);
				g.setColor(_Life_Color_);
				g.fillRect(xOffset2 + 1,yOffset + 1,xOffset,_Life_Height_ - 2);
				g.drawLine(xOffset2 + _Life_Width_ - 1,yOffset + _Life_Height_,x,y);
				g.drawArc(x - 3,y - 3,6,6,0,360);
				break;
		}
	}
	
	public final void renderTrackingMarks(Graphics g,int centerXCord,int centerYCord)
	{
		long actualTime = GameEngine.getGameTime();
		// c is the share of t_TrackingTime elapsed, so the marks close in from radius 60 to 10; at
		// 700 into tracking, c is 0.5.
		long trackDelay = actualTime - initTrackingTime;
		float c = (float)trackDelay * 1.0f / (float)t_TrackingTime;


		int r = Math3D.linearInterpolation(60,10,c);
		// Rotates 18 degrees per call, a full turn every 20 frames.
		angle += 18;
		angle %= 360;

		// Three marks 120 degrees apart, each spanning 5 degrees on either side.
		float angleA = angle % 360;
		float angleB = (angleA + 120) % 360;
		float angleC = (angleB + 120) % 360;

		float angleA1 = (float)Math.toRadians(angleA - 5);
		float angleA2 = (float)Math.toRadians(angleA + 5);
		float angleB1 = (float)Math.toRadians(angleB - 5);
		float angleB2 = (float)Math.toRadians(angleB + 5);
		float angleC1 = (float)Math.toRadians(angleC - 5);
		float angleC2 = (float)Math.toRadians(angleC + 5);

		int p1x = (int)((Math.cos(angleA1)) * r + centerXCord);
		int p1y = (int)((Math.sin(angleA1)) * r + centerYCord);
		int p2x = (int)((Math.cos(angleA2)) * r + centerXCord);
		int p2y = (int)((Math.sin(angleA2)) * r + centerYCord);
		int p3x = (int)((Math.cos(angleB1)) * r + centerXCord);
		int p3y = (int)((Math.sin(angleB1)) * r + centerYCord);
		int p4x = (int)((Math.cos(angleB2)) * r + centerXCord);
		int p4y = (int)((Math.sin(angleB2)) * r + centerYCord);
		int p5x = (int)((Math.cos(angleC1)) * r + centerXCord);
		int p5y = (int)((Math.sin(angleC1)) * r + centerYCord);
		int p6x = (int)((Math.cos(angleC2)) * r + centerXCord);
		int p6y = (int)((Math.sin(angleC2)) * r + centerYCord);

		g.setColor(0xFFFFFFFF);
		// Each line joins the end of one mark to the start of the next, giving a rotating triangle
		// of chords with gaps at its corners.
		g.drawLine(p2x,p2y,p3x,p3y);
		g.drawLine(p4x,p4y,p5x,p5y);
		g.drawLine(p6x,p6y,p1x,p1y);
	}
	
	//rendering methods
	
	private final void renderUbicationArrow(Graphics g,int tX,int tY)
	{
		// For an off-screen point, draws a triangle 60 from (120,112) in the direction of the
		// point, found with atanCordic and the quadrant tests on dX and dY below. Its base corners
		// sit 10 back from the tip, at 15 degrees on either side.
		float angle;
		int dY = tY - 112;
		int dX = tX - 120;
		
		angle = (float)Cordic.atanCordic((float)(dY) * 1.0f / (float)(dX));
		
		if(dY > 0)
		{
			if(dX > 0)
			{
				if(angle < 0.0f)
					angle += 90.0f + 0.0f;
				else
					angle += 0.0f;
			}
			else
			{
				if(angle < 0.0f)
					angle += 180.0f;
				else
					angle += 90.0f;
			}
		}
		else
		{
			if(dX > 0)
			{
				if(angle < 0.0f)
					angle += 360.0f;
				else
					angle += 270.0f;
			}
			else
			{
				if(angle < 0.0f)
					angle += 270.0f;
				else
					angle += 180.0f;
			}
		}
		float rightAngle = (angle + 180.0f + 15.0f);
		float leftAngle = (angle + 180.0f - 15.0f);
		
		int rightX = (int)((Math.cos(Math.toRadians(angle)) * 60.0f) + 120.0f);
		int rightY = (int)((Math.sin(Math.toRadians(angle)) * 60.0f) + 112.0f);
		int leftX = (int)((Math.cos(Math.toRadians(rightAngle)) * 10.0f) + rightX);
		int leftY = (int)((Math.sin(Math.toRadians(rightAngle)) * 10.0f) + rightY);
		int upX = (int)((Math.cos(Math.toRadians(leftAngle)) * 10.0f) + rightX);
		int upY = (int)((Math.sin(Math.toRadians(leftAngle)) * 10.0f) + rightY);
		
		g.drawLine(rightX,rightY,leftX,leftY);
		g.drawLine(rightX,rightY,upX,upY);
		g.drawLine(leftX,leftY,upX,upY);
	}
	
	/* Renders concentric circules which has an
	 * intrinsc animation to merge in a particular
	 * point.
	 */
	private final void renderAnimatedConcentricCircles(Graphics g,float coef,int centerXCord,int centerYCord,boolean renderZoom)
	{
		// coef sets the outer radius through getRadiusToUse, and the inner ring sits R2_GAP inside
		// it.
		int r1 = getRadiusToUse(coef,renderZoom);//outer circle radius
		int r2 = r1 - R2_GAP;//inner circle radius
		
		int d1 = 2 * r1;
		
		int p1x = centerXCord - r1;
		int p1y = centerYCord - r1;
		
		//outside marks
		g.drawArc(p1x,p1y,d1,d1,50,80);
		// Four 80 degree arcs, starting at 50, 140, 230 and 320, leave 10 degree gaps centered on
		// 45, 135, 225 and 315 degrees.
		g.drawArc(p1x,p1y,d1,d1,140,80);
		g.drawArc(p1x,p1y,d1,d1,230,80);
		g.drawArc(p1x,p1y,d1,d1,320,80);
		
		if(renderZoom)
		{
			//inside marks
			int l = 3;
			// Short ticks on the four axes, running from the inner ring 3 pixels inward.
			int r2Ext = r2 - l;
			g.drawLine(centerXCord - r2,centerYCord,centerXCord - r2Ext,centerYCord);
			g.drawLine(centerXCord + r2,centerYCord,centerXCord + r2Ext,centerYCord);
			g.drawLine(centerXCord,centerYCord - r2,centerXCord,centerYCord - r2Ext);
			g.drawLine(centerXCord,centerYCord + r2,centerXCord,centerYCord + r2Ext);

			//corner marks
			int rQ1 = Math3D.linearInterpolation(r1 + l,0,coef);
			int y1 = calculateYValue(rQ1,r1 + l,0,0);
			int rQ2 = Math3D.linearInterpolation(r2 - l,0,coef);
			int y2 = calculateYValue(rQ2,r2 - l,0,0);

			//quad 1
			g.drawLine(centerXCord - rQ1,centerYCord - y1,centerXCord - rQ2,centerYCord - y2);

			//quad 2
			g.drawLine(centerXCord - rQ1,centerYCord + y1,centerXCord - rQ2,centerYCord + y2);

			//quad 4
			g.drawLine(centerXCord + rQ1,centerYCord - y1,centerXCord + rQ2,centerYCord - y2);

			//quad 3
			g.drawLine(centerXCord + rQ1,centerYCord + y1,centerXCord + rQ2,centerYCord + y2);
		}
		
		// Debug mode labels the mark with positionIndex, 15 pixels above its center.
		if(SniperMIDlet.drawDebug)
		{
			g.setColor(0x0000FFFF);
			g.drawString(positionIndex + "",centerXCord,centerYCord - 15,Graphics.HCENTER|Graphics.BOTTOM);
		}
	}

	private final void renderWarningMarksForEnemies(Graphics g,Camera worldCam,Transform worldCameraTransforms,boolean renderZoom)
	{
		// Draws marks for every active part; this vertex buffer is reused across parts.
		float invVertex[] = new float[4];
		
		for(int actualPart = 0;actualPart < shootableParts;++actualPart)
		{
			if(active[actualPart])
			{
				Vector3D v = getCenterPoint(actualPart);
				invVertex[0] = v.getX();
				invVertex[1] = v.getY();
				invVertex[2] = v.getZ();
				invVertex[3] = 1;

				int pos[] = Math3D.point3Dto2D(invVertex,worldCam,worldCameraTransforms);

				int centerXCord = pos[0];
				int centerYCord = pos[1];

				//set render color depending on the coefficient
				float coef = 0;
				// White is kept until the enemy has seen the player.
				int finalColor = 0xFFFFFFFF;

				if(discovered && !endTracking)
					renderTrackingMarks(g,centerXCord,centerYCord);

				if(validTimes)
				{
					if(hasSeenPlayer)
					{
						long actualTime = GameEngine.getGameTime();
						long fireTime = actualTime - finalCount[actualPart];
						// After spotting, coef is the share of this part's shot interval elapsed.
						// redC rises in the first half and greenC falls in the second, so the
						// color moves from green through yellow toward red as the next shot nears.
						coef = (float)fireTime * 1.0f / (float)timeToShoot[actualPart];

						int redC = 255;
						int greenC = 255;
						
						if(coef < 0.5f)
							redC = Math3D.linearInterpolation(0,255,2 * coef);
						else
							greenC = Math3D.linearInterpolation(255,0,(coef - 0.5f) * 2);
						
						finalColor = 0xFF000000 | (redC << 16) | (greenC << 8);
					}
					else
					{
						long actualTime = GameEngine.getGameTime();
						long startDelay = (actualTime - initLifeTime);
						// Before spotting, coef is the share of the discovery delay elapsed; it
						// drives the ring size while the color stays white.
						coef = (float)startDelay * 1.0f / (float)timeToDiscoverPlayer;
					}

					g.setColor(finalColor);
					
					if(discovered)
					{
						renderArrow(g,centerXCord,centerYCord,renderZoom);
						
						// The life bar appears only for vehicles in zoom view, for the part stored
						// in side. It changes the color, hence the reset.
						if(category == _ArmoredVehicle_Category_ && renderZoom && renderWeaponLife && actualPart == side)
						{
							renderWeaponLife(g,centerXCord,centerYCord,actualPart);
							g.setColor(finalColor);
						}
					}
					
					//if is at the screen
					if( SniperCanvas.isInsideScreenCoordinates(centerXCord,centerYCord) )
					{
						// On screen the shrinking rings are drawn, off screen the direction arrow,
						// both only in zoom view.
						if(renderZoom)
							renderAnimatedConcentricCircles(g,coef,centerXCord,centerYCord,renderZoom);
					}
					else
					{
						if(renderZoom)
							renderUbicationArrow(g,centerXCord,centerYCord);
					}
				}
			}
		}
		
		// The fire billboards advance here, once per render call, not in the update path.
		if(category == _Human_Category_)
			updateShotSequence();
	}
	
	private final void renderWarningMarksForNoEnemies(Graphics g,Camera worldCam,Transform worldCameraTransforms,boolean renderZoom)
	{
		// Non-enemies have one part, so only active[0] is checked; the null test covers an object
		// whose arrays were never allocated.
		if(active != null && active[0])
		{
			float invVertex[] = new float[4];
			Vector3D v = getCenterPoint(-1);

			invVertex[0] = v.getX();
			invVertex[1] = v.getY();
			invVertex[2] = v.getZ();
			invVertex[3] = 1;
			
			int pos[] = Math3D.point3Dto2D(invVertex,worldCam,worldCameraTransforms);
			int centerXCord = pos[0];
			int centerYCord = pos[1];

			//set render color depending on the coefficient
			float coef = 0;
			
			// Innocent humans draw in white, power-ups in GOOD_HUD_COLOR.
			if(category == _Human_Category_)
				g.setColor(0xFFFFFFFF);
			else
				g.setColor(GOOD_HUD_COLOR);

			if(discovered)
			{
				if(!endTracking)
					renderTrackingMarks(g,centerXCord,centerYCord);
				
				renderArrow(g,centerXCord,centerYCord,renderZoom);
			}
			
			if(validTimes)
			{
				long actualTime = GameEngine.getGameTime();
				long startDelay = (actualTime - initLifeTime);
				// coef is the share of the lifetime elapsed, so the ring closes as expiry nears.
				coef = (float)startDelay * 1.0f / (float)lifeTime;

				//if is at the screen
				if( SniperCanvas.isInsideScreenCoordinates(centerXCord,centerYCord) )
				{
					if(renderZoom)
						renderAnimatedConcentricCircles(g,coef,centerXCord,centerYCord,renderZoom);
				}
				else
				{
					if(renderZoom)
						renderUbicationArrow(g,centerXCord,centerYCord);
				}
			}
		}
	}
	
	/* Render the rectangles which indicates
	 * which is the aim point of every enemy.
	 */
	public final void renderWarningMarks(Graphics g,Camera worldCam,Transform worldCameraTransforms,boolean renderZoom)
	{
		// Dispatches by type: innocents and power-ups use the non-enemy marks, other humans and
		// vehicles the enemy marks. Only the human enemy call is wrapped, so an exception there is
		// printed instead of propagated.
		switch(category)
		{
			case _PowerUp_Category_:
				renderWarningMarksForNoEnemies(g,worldCam,worldCameraTransforms,renderZoom);
				break;

			case _Human_Category_:
				switch(subCategory)
				{
					case _Human_Innocent_Type_:
						renderWarningMarksForNoEnemies(g,worldCam,worldCameraTransforms,renderZoom);
						break;
						
					default:
						try{
							renderWarningMarksForEnemies(g,worldCam,worldCameraTransforms,renderZoom);
						}catch(Exception e){e.printStackTrace();}
						break;
				}
				
				break;
				
			case _ArmoredVehicle_Category_:
				renderWarningMarksForEnemies(g,worldCam,worldCameraTransforms,renderZoom);
				break;
		}
	}
}
