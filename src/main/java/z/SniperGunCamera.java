/*
 * Steers an M3G camera for a sniper view; the camera sits inside a Group whose transform carries
 * its position, heading and pitch. While finalPositionReached is false, updateCamera moves the
 * camera along timed waypoints by linear interpolation. Once it is true, the player drives an
 * on-screen cursor, and switchZoomSate turns the view toward that cursor and narrows the field of
 * view over ZOOM_TIME. A duck, cover and rise sequence and a short recoil shock change the same
 * position and angle fields, and every path writes those fields back into the group transform.
 * resetTravellingAttributes must run before a journey, because the constructor starts in the
 * arrived state.
 */
package z;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public class SniperGunCamera
{
/*-----------------------------*
	private attributes
*------------------------------*/
	private CameraWaypoint[][][] CAMERAPATHS = new CameraWaypoint[][][]{//STAGE-SUBSTAGE-POINT (X.Y,Z, PH,PY,time)
		//stage 1
		{{new CameraWaypoint(-104.574f, -138.219f, -100.942f, -152, -17.404f, 0),//substage 1
		  new CameraWaypoint( 44.613f,  -151.918f, -105.991f,  153.399f, -3.0039978f, 3000 )
		 },
		 {new CameraWaypoint( 44.613f,  -151.918f, -105.991f,  153.399f, -3.0039978f, 0 ),//substage 2
		  new CameraWaypoint( 68.994f,  -111.085f,  15.870f,  66.499f, -18.403f,	3000 )
		 },
		 {new CameraWaypoint( 68.994f,  -111.085f,  15.870f,  66.499f, -18.403f, 0 ),//substage 3
		  new CameraWaypoint( 68.994f,  -111.085f,  15.870f,  66.499f, -18.403f, 3000 )
		 },
		 {new CameraWaypoint( 68.994f,  -111.085f,  15.870f,  66.499f, -18.403f, 0 ),//substage 4
		  new CameraWaypoint( 68.994f,  -111.085f,  15.870f,  66.499f, -18.403f, 3000 )
		 }
		},
		//stage 2
		{{new CameraWaypoint( 73.667f,   -150.204f,  122.051f, 26, 		  0.69999695f, 0),//substage 1
		  new CameraWaypoint( -52.292f,  -132.234f, -102.683f, -162.1f,  -19.099998f, 3000 )
		 },
		 {new CameraWaypoint( -52.292f,  -132.234f, -102.683f, -162.1f,   -19.099998f, 0 ),//substage 2
		  new CameraWaypoint( -123.903f,  -111.317f,  86.363f, -51.1f,   -42.1f, 3000 )
		 }
		},
		//stage 3
		{{new CameraWaypoint( 146.238f,  23.811f,  121.721f, 45.0f,  -13.900002f, 0),//substage 1
		  new CameraWaypoint( 129.343f,  94.080f, -121.731f, 144.2f,   -46.6f, 3000 )
		 },
		 {new CameraWaypoint( 129.343f,  94.080f, -121.731f, 144.2f,   -46.6f, 0 ),//substage 2
		  new CameraWaypoint( -100.891f, 59.619f,  119.250f, -38.2f,   -29.7f, 3000 )
		 }
		},
		//stage 4
		{{new CameraWaypoint( 100.863f,  74.992f, -93.380f, 145.5f,    -13.600998f, 0),//substage 1
		  new CameraWaypoint( -91.633f,  100.843f, -10.166f, -144.8f,  -18.101997f, 3000 )
		 },
		 {new CameraWaypoint( -91.633f,  100.843f, -10.166f, -144.8f, -18.101997f, 0 ),//substage 2
		  new CameraWaypoint( -80.388f,  24.855f,	165.250f, -19.999f, 17.297997f, 3000 )
		 }
		}
	};

	/**
	 * One demo path of 14 waypoints, that is 13 legs; its last point repeats the first, so the
	 * tour ends where it began.
	 */
	private CameraWaypoint[][] DEMOPATH = new CameraWaypoint[][]{//PATH-POINT (X.Y,Z, PH,PY,time)
		{new CameraWaypoint( 2.64f,  0.08f,  0.40f, 66.00f, 3.00f, 0 ),
		  new CameraWaypoint( 2.64f,  1.14f,  0.40f, 66.00f, 28.00f, 2200 ),
		  new CameraWaypoint( 2.11f,  1.50f,  0.20f, 39.00f, 38.00f, 2000 ),
		  new CameraWaypoint( 1.64f,  1.66f,  0.28f, 4.00f, 10.00f, 2000 ),
		  new CameraWaypoint( 0.92f,  1.66f,  0.08f, -45.00f, -34.00f, 2000 ),
		  new CameraWaypoint( 1.32f,  0.58f,  -0.27f, 49.00f, -38.00f, 5000 ),
		  new CameraWaypoint( 0.56f,  0.39f,  -1.51f, 120.00f, 4.00f, 2000 ),
		  new CameraWaypoint( -0.32f,  0.35f,  -1.39f, 59.00f, 6.00f, 2000 ),
		  new CameraWaypoint( -1.36f,  0.36f,  -0.84f, -81.00f, 7.00f, 2000 ),
		  new CameraWaypoint( -1.46f,  0.33f,  0.39f, -59.00f, 0.00f, 2000 ),
		  new CameraWaypoint( -0.77f,  0.56f,  0.66f, -53.00f, 51.00f, 2000 ),
		  new CameraWaypoint( 0.43f,  2.77f,  1.29f, 17.00f, -33.00f, 2000 ),
		  new CameraWaypoint( 2.55f,  0.78f,  0.70f, 57.00f, -49.00f, 2000 ),
		  new CameraWaypoint( 2.64f,  0.08f,  0.40f, 66.00f, 3.00f, 2000 ),
		 }
	};




	private static final float ANGLE_INCR = 1.0f;
	private static final float MOVE_INCR = 0.5f;
	/**
	 * Per-frame rotation step for both heading and pitch while ZOOM_ON; in every other state
	 * ANGLE_INCR applies.
	 */
	private static final float SNIPER_ANGLE_INCR = 0.33200002f;
	private static final float HEAD_INCREMENT = 0.9f;
	private static final float NEAR_CLIP= 1.0f, FAR_CLIP= 900.0f, MAX_PITCH= 90.0f, MIN_PITCH= -90.0f,  MAX_HEADING= 360.0f, MIN_HEADING= -360.0f;
	private static final long ZOOM_TIME= 800;
	private static final float ZOOM_OUT_FOV= 90.0f, ZOOM_IN_FOV = 13.0f;
	private static final float CORRECTION_FACTOR_X = 0.24f, CORRECTION_FACTOR_Y  = 0.0f;

	/**
	 * E is A over the tangent of 45 degrees, which is about A itself, so the ratio passed to the
	 * arctangent is about 1. BETHA_MED, half of BETHA, is the heading swing for a cursor 120
	 * pixels off centre. ALPHA_MED, 45, is the pitch swing for a cursor 112 pixels off centre
	 * vertically.
	 */
	private final static double A       = 0.9333333373069763;
	private final static double E       = A / Math.tan( Math.toRadians( 45 ) );
	private final static double BETHA   = 2 * Cordic.atanCordic( A / E );

	private final static double ALPHA_MED = 45;
	private final static double BETHA_MED =  BETHA / 2;

	private final static float ACCELERATION = 2.0f;

	private float speedX, speedY;

	/**
	 * Zoom states advance in the cycle OFF, ACTIVATING, ON, DESACTIVATING and back to OFF; the two
	 * middle states are timed animations of the field of view.
	 */
	public static final int ZOOM_OFF = 0, ACTIVATING_ZOOM = 1, ZOOM_ON = 2,
							DESACTIVATING_ZOOM = 3;

	/**
	 * Game-time durations of the reload sequence; RELOAD_SEQ_TIME totals 800 + 1500 + 500 = 2800.
	 */
	private final static float DUCK_TIME = 800.0f, COVERED_TIME = 1500.0f, RISE_TIME = 500.0f;

public 	static final float RELOAD_SEQ_TIME =   DUCK_TIME + COVERED_TIME + RISE_TIME;

public  static final long TRAVELLING_TIME = 1500;

	/**
	 * Reused scratch transform for the group's full transform; rotTrans holds rotation only and
	 * feeds getDirection.
	 */
	private Transform trans = new Transform();
	private float[] transMat = new float[16];
	private float xCoord, yCoord, zCoord, initX, initY, initZ, initHeadingAngle, initPitchingAngle;
	private float yAngle, xAngle, breathePhase;
	private float cameraFov, aspectRatio, wallCoef;
	private Transform rotTrans = new Transform();
	private Group transGroup;
	private Camera cam;
	private float zoom_In;
	private long zoomTime;
	private int zoomState;
	private boolean duck = false, rise = false, covered = false;
	private float duckYPos;
	private long duckInitTime, initCoveredTime, riseInitTime;
	private long initAccTime[] = {0, 0}, initDecTime[] = {0,0}, initPressedTime;
	/**
	 * These are static, so all instances share one cursor; the constructor resets it to the centre
	 * 120,160 of the area bounded by checkAimTargetPositionLimitations.
	 */
	private static float cursorXPos, cursorYPos, lastXPos, lastYPos;

	public boolean changeCameraPath = false;

	/**
	 * actualWP and nextWP index the current leg in waypoints; travellingTime is that leg's
	 * duration and initTravellingTime is when it started.
	 */
	private short actualWP, nextWP;
	private boolean finalPositionReached;
	private static boolean renderSniperCrossHair;
	private long travellingTime, initTravellingTime;
	private CameraWaypoint[] waypoints;

/*---------------------------------*
 	constructor
*---------------------------------*/
	public SniperGunCamera( int displayWidth, int displayHeight, int actualStage, int actualSubStep, boolean demo)
	{
			cam = new Camera();
			transGroup = new Group();

			aspectRatio = (float)displayWidth/(float)displayHeight;
			cameraFov = ZOOM_OUT_FOV;
			zoom_In = ZOOM_IN_FOV;

			cam.setPerspective( cameraFov, aspectRatio, NEAR_CLIP, FAR_CLIP );
			cam.postRotate(0.0f, 0.0f, 1.0f, 0.0f);
			cam.postRotate(0.0f, 1.0f, 0.0f, 0.0f);

			breathePhase = 0.0f;

			// Without the demo flag, stage and substage index CAMERAPATHS directly and must be in
			// its bounds; for example, stage index 1 allows only substages 0 and 1.
			if ( demo  )
			{
				xCoord = DEMOPATH[0][0].getX();
				yCoord = DEMOPATH[0][0].getY();
				zCoord = DEMOPATH[0][0].getZ();
				yAngle = DEMOPATH[0][0].getHeadingAngle();
				xAngle = DEMOPATH[0][0].getPitchingAngle();
				waypoints = DEMOPATH[0];

			}
			else
			{
				xCoord = CAMERAPATHS[actualStage][actualSubStep][0].getX();
				yCoord = CAMERAPATHS[actualStage][actualSubStep][0].getY();
				zCoord = CAMERAPATHS[actualStage][actualSubStep][0].getZ();
				yAngle = CAMERAPATHS[actualStage][actualSubStep][0].getHeadingAngle();
				xAngle = CAMERAPATHS[actualStage][actualSubStep][0].getPitchingAngle();
				waypoints = CAMERAPATHS[actualStage][actualSubStep];
			}




			lastXPos = 120;
			lastYPos = 112;
			// The starting angles and position become the rest pose that zoom-out, the cursor
			// remapping and the duck height are measured from.
			initHeadingAngle = yAngle;
			initPitchingAngle = xAngle;

			initX = xCoord;
			initY = yCoord;
			initZ = zCoord;



			transGroup.addChild( cam );

			updateRotationTransformation();

			transGroup.getTransform( trans );
			trans.setIdentity();
			trans.postTranslate( xCoord, yCoord, zCoord );
			trans.postRotate( yAngle, 0.0f, 1.0f, 0.0f );
			trans.postRotate( xAngle, 1.0f, 0.0f, 0.0f);
			transGroup.setTransform( trans );

			cursorXPos = 120;
			cursorYPos = 160;

			// Starts in the arrived state, so updateCamera handles aiming until
			// resetTravellingAttributes begins a journey.
			finalPositionReached = true;
			renderSniperCrossHair = false;

			zoomState = ZOOM_OFF;

	}

	/**
	 * Sets the narrow field of view used by the next zoom; ZOOM_IN_FOV, 13, is only the default.
	 */
	public final void setZoomIn( float newZoomValue )
	{
		zoom_In = newZoomValue;
	}

	public final static int getCursorXPosition()
	{
		return (int)cursorXPos;
	}

	public final static int getCursorYPosition()
	{
		return (int)cursorYPos;
	}

	public final void applyCameraTransformation()
	{
		updateRotationTransformation();

		transGroup.getTransform( trans );
		trans.setIdentity();
		trans.postTranslate( xCoord, yCoord, zCoord );
		// The shock offset is added to both angles here but never stored in them, so the recoil
		// disappears once shockOffset returns to 0.
		trans.postRotate( yAngle + shockOffset * shockCoefY, 0.0f, 1.0f, 0.0f );
		trans.postRotate( xAngle + shockOffset * shockCoefX, 1.0f, 0.0f, 0.0f);
		transGroup.setTransform( trans );
	}

	public final void disableAllign()
	{
		transGroup.setAlignment( null, Node.NONE, null, Node.NONE );
	}

	public final void chageCameraUbication()
	{
		// Each leg lasts the end waypoint's time, and coef is the fraction of it elapsed; for
		// example, 1500 into a 3000 leg gives 0.5 and places the camera midway.
		long actualT = GameEngine.getGameTime();
		long elapsedTime = actualT - initTravellingTime;

		float coef = ( elapsedTime * 1.0f ) / ( travellingTime * 1.0f );



		if ( coef >= 1.0f )
		{
			// On the last leg the journey ends. The camera keeps the position it had on the
			// previous frame, and the final waypoint's coordinates plus the current angles become
			// the new rest pose for aiming, ducking and zoom-out.
			if ( actualWP == waypoints.length - 2)
			{
				changeCameraPath = true;
				finalPositionReached = true;

				initHeadingAngle = yAngle;
		        initPitchingAngle = xAngle;

		        initX = waypoints[nextWP].getX();
			    initY = waypoints[nextWP].getY();
			    initZ = waypoints[nextWP].getZ();


				return;
			}
			else
			{
				// Otherwise the next leg starts now, from its first point; time that ran past the
				// old leg's end is not carried over.
				actualWP = nextWP;
				nextWP++;
				initTravellingTime = actualT;
				travellingTime = waypoints[ nextWP ].getTime();
				coef = 0.0f;
			}
		}

		xCoord = Math3D.linearInterpolation( waypoints[actualWP].getX(), waypoints[nextWP].getX(), coef);
		yCoord = Math3D.linearInterpolation( waypoints[actualWP].getY(), waypoints[nextWP].getY(), coef);
		zCoord = Math3D.linearInterpolation( waypoints[actualWP].getZ(), waypoints[nextWP].getZ(), coef);
		yAngle = Math3D.linearInterpolation( waypoints[actualWP].getHeadingAngle(), waypoints[nextWP].getHeadingAngle(), coef);
		xAngle = Math3D.linearInterpolation( waypoints[actualWP].getPitchingAngle(), waypoints[nextWP].getPitchingAngle(), coef);

		applyCameraTransformation();
	}

	/* methods */
	public final boolean weReachFinalPosition()
	{
		return finalPositionReached;
	}

	public final void setFinalPositionReachedValue( boolean value )
	{
		finalPositionReached = value;
	}

	public final float[] getPos()
	{
		float[] pos = new float[3];
		pos[ 0 ] = xCoord;
		pos[ 1 ] = yCoord;
		pos[ 2 ] = zCoord;

		return pos;
	}

	public final float getCameraXPos()
	{
		return xCoord;
	}

	public final float getCameraYPos()
	{
		return yCoord;
	}

	public final float getCameraZPos()
	{
		return zCoord;
	}

	public final float getCameraHeadingAngle()
	{
		return yAngle;
	}

	public final float getCameraPitchingAngle()
	{
		return xAngle;
	}

	public final float[] getAngles()
	{
		float[] angles = new float[3];
		angles[ 0 ] = xAngle;
		angles[ 1 ] = yAngle;
		angles[ 2 ] = 0.0f;

		return angles;
	}


    public final float getActualFOV()
    {
        return cameraFov;
    }

	/**
	 * Only swaps the waypoint array; resetTravellingAttributes must follow to restart from the
	 * first leg.
	 */
	public final void setCameraPath(int stage, int substage)
	{
		waypoints = CAMERAPATHS[ stage ][ substage ];
	}

	public final void activeDemoTravelling()
	{
		waypoints = DEMOPATH[ 0 ];
	}

	/**
	 * Maps the current angles back to a cursor position before the speed is cleared, so it must
	 * run while the zoomed angles are still in place.
	 */
	private final void resetCursor()
	{
		calculateNewCursorPos();

		speedY = 0;
		speedX = 0;

	}

	/**
	 * Returns a new Transform copied from the group, holding the translation as well as the
	 * rotation.
	 */
	public final Transform getRotationMatrix()
	{
		Transform trans = new Transform();

		transGroup.getTransform( trans );

		return trans;
	}

	public final int getCursorXPos()
	{
		return (int)cursorXPos;
	}

	public final int getCursorYPos()
	{
		return (int)cursorYPos;
	}


	public Group getCameraGroup()
	{
		return transGroup;
	}

	public Camera getCamera()
	{
		return cam;
	}

    public final int getZoomState()
    {
        return zoomState;
    }

	/**
	 * True while zooming in or zoomed; false while zooming out or off.
	 */
	public final boolean isZoomActive()
	{
		 switch( zoomState )
		 {
		 	case ZOOM_OFF:

		 		return false;

		 	case ACTIVATING_ZOOM:

		 		return true;

		 	case ZOOM_ON:

		 		return true;

		 	case DESACTIVATING_ZOOM:

		 		return false;

		 	default:
		 		return false;
		 }


	}


	// left/right move the cursor horizontally, up/down vertically
	private final void updateCursorPosition()
	{
		float acc;
		// Left gives a negative acceleration, and below, up does too, matching screen coordinates
		// where y grows downward.
		if ( Input.IsKeyHold( Input.GK_LEFT ) || Input.IsKeyHold( Input.GK_RIGHT ) )
		{
			acc = ACCELERATION;

			if ( Input.IsKeyHold( Input.GK_LEFT ) )
			{
				acc = -acc;
			}

			// Reversing direction first zeroes the speed, so the cursor turns at once instead of
			// coasting back. Speed grows by 2 px per frame while a key is held. If both keys are
			// held, left and up win.
			if ( (speedX * acc) < 0 )
			{
				speedX = 0.0f;
			}

			speedX += acc;
			cursorXPos += speedX;

			checkAimTargetPositionLimitations();
		}
		else
		{
			// Releasing both keys of an axis stops it at once, with no coasting.
			speedX = 0.0f;

		}


		if ( Input.IsKeyHold( Input.GK_UP ) || Input.IsKeyHold( Input.GK_DOWN ) )
		{
			acc = ACCELERATION;

			if ( Input.IsKeyHold( Input.GK_UP ) )
			{
				acc = -acc;
			}

			if ( (speedY * acc) < 0 )
			{
				speedY= 0.0f;
			}

			speedY += acc;
			cursorYPos += speedY;

			checkAimTargetPositionLimitations();
		}
		else
		{
			speedY = 0.0f;
		}
	}

	/**
	 * Clamps the cursor to x 0..240 and y 48..272, and zeroes the speed on the clamped axis so
	 * that holding a key against an edge restarts motion from rest.
	 */
	private final void checkAimTargetPositionLimitations()
	{
		if ( cursorYPos <= 48 )
		{
			speedY = 0.0f;
			cursorYPos = 48;
		}

		if ( cursorYPos >= 272 )
		{
			speedY = 0.0f;
			cursorYPos = 272;
		}

		if ( cursorXPos <= 0 )
		{
			speedX = 0.0f;
			cursorXPos = 0;
		}

		if ( cursorXPos >= 240 )
		{
			speedX = 0.0f;
			cursorXPos = 240;
		}

	}

	/**
	 * Starts the reload sequence; updateCamera then calls duckCamera, coveredCamera and riseCamera
	 * in turn, as each sets the flag for the next.
	 */
	public void isTimeToDuck()
	{
		duck = true;
		rise = false;
		duckInitTime = GameEngine.getGameTime();
	}

	public void duckCamera()
	{
		float newY;
		// The duck target is always 20 below the rest height initY, not below the current yCoord.
		// wallCoef is elapsed time over 800; for example, 400 gives 0.5 and a height of initY
		// minus 10.
		duckYPos = initY - 20.0f;

		long elapsedTime = GameEngine.getGameTime() - duckInitTime;
		wallCoef = elapsedTime / DUCK_TIME;

		// Past 1 the camera snaps to the lowered height and the covered phase starts timing.
		if ( wallCoef > 1.0f )
		{
			newY = duckYPos;
			duck = false;
			covered = true;
			initCoveredTime = GameEngine.getGameTime();
		}
		else
		{
			newY = initY + wallCoef * ( duckYPos - initY );

		}

		yCoord = newY;

		transGroup.getTransform( trans );
		trans.setIdentity();
		trans.postTranslate( xCoord, yCoord, zCoord );
		trans.postRotate( yAngle, 0.0f, 1.0f, 0.0f );
		trans.postRotate( xAngle, 1.0f, 0.0f, 0.0f);
		transGroup.setTransform( trans );
	}

	/**
	 * Holds the lowered height for more than 1500, then starts the rise.
	 */
	public void coveredCamera()
	{
		long elapsedTime = GameEngine.getGameTime() - initCoveredTime;

		if ( elapsedTime > COVERED_TIME )
		{
			covered = false;
			rise = true;
			riseInitTime = GameEngine.getGameTime();
		}
	}

	public void riseCamera()
	{
		float newY;
		duckYPos = initY - 20.0f;

		long elapsedTime = GameEngine.getGameTime() - riseInitTime;
		// The same interpolation in reverse over 500; for example, 250 in gives 0.5 and initY
		// minus 10, and past 1 the camera returns exactly to initY.
		wallCoef = elapsedTime / RISE_TIME;

		if ( wallCoef > 1.0f )
		{
			newY = initY;
			rise = false;
		}
		else
		{
			newY = duckYPos + wallCoef * ( initY - duckYPos );

		}

		yCoord = newY;

		transGroup.getTransform( trans );
		trans.setIdentity();
		trans.postTranslate( xCoord, yCoord, zCoord );
		trans.postRotate( yAngle, 0.0f, 1.0f, 0.0f );
		trans.postRotate( xAngle, 1.0f, 0.0f, 0.0f);
		transGroup.setTransform( trans );
	}


	/**
	 * Fraction of the current duck or rise phase; it can be above 1 on the frame a phase ends.
	 */
	public final float getWallCoef()
	{
		return wallCoef;
	}

	/**
	 * True through all three phases of the reload sequence.
	 */
	public final boolean areWeChangingTheMagazine()
	{
		if ( duck || rise || covered )
		{
			return true;
		}

		return false;
	}

	public final boolean areWeDucking()
	{
		return duck;
	}

	public final boolean areWeRising()
	{
		return rise;
	}

	public final boolean areWeCovered()
	{
		return covered;
	}

	/**
	 * Weights that turn shockOffset into pitch and heading offsets. beginShock replaces them with
	 * getRandNumber values from 10..25 and 7..15 scaled by 0.01, with the heading weight negated.
	 */
	private float shockCoefX = 0.35f;
	private float shockCoefY = -0.2f;

	public void processShock( )
	{
		final int shockFrame = 5;

		// Trace after beginShock: the offset goes 4, 3, 2, 1, 0 over five calls, each reapplied
		// through updateXRotation. The sixth call passes shockFrame, ends the shock and zeroes the
		// offset.
		shockOffset += shockDir;
		if( ++shockTick > shockFrame )
		{
			isShocking = false;
			shockTick = 0;
			this.shockOffset = 0;
			return;
		}

		updateXRotation();
	}

	private int shockTick;
	private int shockDir;
	private float shockOffset;
	private boolean isShocking = false;
	public void beginShock( )
	{
		shockCoefX = (float)Math3D.getRandNumber( 10, 25) * 0.01f;
		shockCoefY = -(float)Math3D.getRandNumber( 7, 15) * 0.01f;
		shockOffset = 5;
		shockTick = 0;
		shockDir = -1;
		isShocking = true;

	}

	/**
	 * Per-frame entry point; the shock is processed first so its offset is in whatever transform
	 * this frame writes.
	 */
	public final void updateCamera()
	{
		if ( isShocking )
		{
			processShock();
		}

		if ( finalPositionReached )
		{
			updateCursorPosition();

			// Rotation follows the cursor keys only when ZOOM_ON, and vertical keys take
			// precedence, so holding up and left together pitches but does not turn.
			if ( Input.IsKeyHold( Input.GK_UP ) || Input.IsKeyHold( Input.GK_DOWN ) )
			{
				if ( zoomState == ZOOM_ON )
				{
					updateXRotation();
				}

			}
			else
			{
				if ( ( Input.IsKeyHold( Input.GK_LEFT ) || Input.IsKeyHold( Input.GK_RIGHT ) ) && zoomState == ZOOM_ON )
				{
					updateYRotation();
				}
			}

			// Only the two animated states need a per-frame field-of-view update.
			switch ( zoomState )
			{
				case ACTIVATING_ZOOM:
				case DESACTIVATING_ZOOM:

					updateFieldOfView();
					break;
				default:

					break;

			}

			// These are separate ifs rather than else-ifs, so a phase that ends this frame lets
			// the next one run in the same frame.
			if ( duck )
			{
				duckCamera();
			}
			if ( covered )
			{
				coveredCamera();
			}
			if ( rise )
			{
				riseCamera();
			}
		}
		else
		{
			// While travelling, a zoom transition still animates and the waypoint interpolation
			// moves the camera.
			updateFieldOfView();
			chageCameraUbication();
		}


	}

	/**
	 * healthCte[1] is the phase step added on each call.
	 */
	public final void breathe(float[] healthCte)
	{
		breathePhase += healthCte[1];

        // breathePhase is passed to Math.sin as radians. healthCte[0] divides the amplitude, so it
        // must be nonzero. The sway is added to yCoord rather than replacing it.
        float yDesp = (float)Math.sin( breathePhase ) / healthCte[ 0 ];

        yCoord += yDesp;
        applyCameraTransformation();
	}

	/**
	 * waypoints must hold at least two points, since the first leg ends at index 1; that point's
	 * time becomes the leg length.
	 */
	public void resetTravellingAttributes()
	{
		finalPositionReached = false;

		actualWP = 0;
		nextWP = 1;

		travellingTime = waypoints[ nextWP ].getTime();
		initTravellingTime = GameEngine.getGameTime();
	}


	/**
	 * Used for pitch as well as heading.
	 */
	private float getYAngleIncrement()
	{
		switch ( zoomState )
		{
		    case ZOOM_ON:

		        return SNIPER_ANGLE_INCR;

		    default:

		         return ANGLE_INCR;
		}
	}


	private final void updateYRotation()
	{
		float incr = getYAngleIncrement();

		if ( Input.IsKeyHold( Input.GK_LEFT ) )
		{
			yAngle += incr;
		}
		else if( Input.IsKeyHold( Input.GK_RIGHT ) )
		{
			yAngle -= incr;
		}

		updateRotationTransformation();

		// Keeps the heading inside -360..360 by shifting a full turn, which leaves the rotation
		// unchanged; for example, 360.5 becomes 0.5.
		if ( yAngle >= MAX_HEADING )
		{
			yAngle -= MAX_HEADING;
		}
		else if ( yAngle <= MIN_HEADING )
		{
			yAngle += MAX_HEADING;
		}

		// Refreshes xCoord..zCoord from the group's current composite translation before the
		// transform is rebuilt from them.
		storePosition();

		trans.setIdentity();
		trans.postTranslate( xCoord, yCoord, zCoord );
		trans.postRotate( yAngle + shockOffset * shockCoefY, 0.0f, 1.0f, 0.0f );
		trans.postRotate( xAngle + shockOffset * shockCoefX, 1.0f, 0.0f, 0.0f);
		transGroup.setTransform( trans );
	}

	private final void updateXRotation()
	{
		float incr = getYAngleIncrement();

		if ( Input.IsKeyHold( Input.GK_UP ) )
		{
			xAngle += incr;
		}
		else if( Input.IsKeyHold( Input.GK_DOWN ) )
		{
			xAngle -= incr;
		}

		updateRotationTransformation();

		// Pitch is clamped to -90..90 instead of wrapped.
		if ( xAngle > MAX_PITCH )
		{
			xAngle = MAX_PITCH;
		}
		else if ( xAngle < MIN_PITCH )
		{
			xAngle = MIN_PITCH;
		}

		storePosition();

		trans.setIdentity();
		trans.postTranslate( xCoord, yCoord, zCoord );
		trans.postRotate( yAngle + shockOffset * shockCoefY, 0.0f, 1.0f, 0.0f );
		trans.postRotate( xAngle + shockOffset * shockCoefX, 1.0f, 0.0f, 0.0f);
		transGroup.setTransform( trans );
	}

	/**
	 * Rotation without translation, with the shock offsets included; getDirection reads it.
	 */
	private final void updateRotationTransformation()
	{
		rotTrans.setIdentity();
		rotTrans.postRotate( yAngle + shockOffset * shockCoefY, 0.0f, 1.0f, 0.0f );
		rotTrans.postRotate( xAngle + shockOffset * shockCoefX, 1.0f, 0.0f, 0.0f );
	}

	/**
	 * Turns the cursor's offset from the centre 120,160 into heading and pitch changes. Horizontal
	 * offsets are widened by 24 percent of their size; the vertical factor is 0, so vertical
	 * offsets stay as they are. Example: cursor x 180 gives difX 60, widened to 74.4, so coefX is
	 * 0.62 and the heading drops by 0.62 of BETHA_MED, turning right. At the left edge, x 0 gives
	 * -148.8 and coefX -1.24, beyond the full swing.
	 */
	private final void calculateAngles()
	{
		float difX, gapx, difY, gapy, coefX, coefY, angleDifX, angleDifY;

		difX = cursorXPos - 120.0f;

		gapx = Math.abs( difX ) * CORRECTION_FACTOR_X;

		if ( difX < 0 )
		{
			difX -= gapx;
		}
		else
		{
			difX += gapx;
		}

		difY = cursorYPos - 160.0f;

		gapy = Math.abs( difY ) * CORRECTION_FACTOR_Y;

		if ( difY < 0 )
		{
			difY -= gapy;
		}
		else
		{
			difY += gapy;
		}


		coefX = ( difX * 1.0f ) / 120.0f;
		coefY = ( difY * 1.0f ) / 112.0f;

		angleDifX = Math3D.linearInterpolation( 0.0f, (float)BETHA_MED, Math.abs( coefX ) );
		angleDifY = Math3D.linearInterpolation( 0.0f, (float)ALPHA_MED, Math.abs( coefY ) );

		// A cursor left or up of centre gives a positive heading or pitch change, since screen x
		// and y grow right and down.
		if ( difX < 0 )
		{
			yAngle += angleDifX;
		}
		else
		{
			yAngle -= angleDifX;
		}

		if ( difY < 0 )
		{
			xAngle += angleDifY;
		}
		else
		{
			xAngle -= angleDifY;
		}

	}

	/**
	 * Inverse of calculateAngles, measured from the rest angles and without the 24 percent
	 * widening, so a round trip need not return the same x. Example: a pitch 22.5 above the rest
	 * pitch gives coefX 0.5 and incrX halfway along 0..112, which is 56, so the cursor sits at y
	 * 104. Here incrY is the horizontal shift and incrX the vertical one.
	 */
	private final void calculateNewCursorPos()
	{
		float yAngleDif, xAngleDif, coefY, coefX;
		int incrY, incrX;

		yAngleDif = yAngle - initHeadingAngle;
		xAngleDif = xAngle - initPitchingAngle;

		coefY = Math.abs( yAngleDif ) / (float)BETHA_MED;
		coefX = Math.abs( xAngleDif ) / (float)ALPHA_MED;

		incrY = Math3D.linearInterpolation( 0, 120, coefY );
		incrX = Math3D.linearInterpolation( 0, 112, coefX );


		if ( xAngleDif < 0 )
		{
			cursorYPos = 160 + incrX;
		}
		else
		{
			cursorYPos = 160 - incrX;
		}

		if ( yAngleDif < 0 )
		{
			cursorXPos = 120 + incrY;
		}
		else
		{
			cursorXPos = 120 - incrY;
		}
	}

	/**
	 * Turns the camera toward the cursor and writes a transform without shock offsets, though
	 * rotTrans keeps them.
	 */
	private final void zoomToZone()
	{
		calculateAngles();
		updateRotationTransformation();

		storePosition();

		trans.setIdentity();
		trans.postTranslate( xCoord, yCoord, zCoord );
		trans.postRotate( yAngle, 0.0f, 1.0f, 0.0f );
		trans.postRotate( xAngle, 1.0f, 0.0f, 0.0f);
		transGroup.setTransform( trans );
	}

	/**
	 * Resets SniperCanvas.aimTick whenever a zoom-in or zoom-out begins.
	 */
	private final void updateZoomState()
	{
		switch ( zoomState )
		{
			case ZOOM_OFF:

				zoomState = ACTIVATING_ZOOM;
				SniperCanvas.aimTick = 0;
				break;

			case ACTIVATING_ZOOM:

				zoomState = ZOOM_ON;
				break;

			case ZOOM_ON:

				zoomState = DESACTIVATING_ZOOM;
				SniperCanvas.aimTick = 0;
				break;

			case DESACTIVATING_ZOOM:

				zoomState = ZOOM_OFF;
				break;


		}
	}

	/**
	 * Acts only from ZOOM_OFF or ZOOM_ON; a press during a transition does nothing.
	 */
	public final void switchZoomSate()
	{

		switch ( zoomState )
		{

			case ZOOM_OFF:

				// The cursor is saved before zoomToZone changes the angles, and the aim is taken
				// from where the cursor is now.
				lastXPos = cursorXPos;
				lastYPos = cursorYPos;

				renderSniperCrossHair = true;
				zoomToZone();
				zoomTime = GameEngine.getGameTime();

				updateZoomState();

				speedY = 0;
				speedX = 0;

				break;

			case ZOOM_ON:

				// resetCursor must run before the rest angles are restored, so the cursor lands
				// where the scope was pointing. Then the view snaps back and the field of view
				// widens over ZOOM_TIME.
				resetCursor();

				xAngle = initPitchingAngle;
	      		yAngle = initHeadingAngle;
				applyCameraTransformation();
				renderSniperCrossHair = false;

				updateZoomState();

				zoomTime = GameEngine.getGameTime();

				speedY = 0;
				speedX = 0;
				break;

		}
	}

	/**
	 * Drops out of zoom at once, with no animation, restoring the rest angles and the wide field
	 * of view.
	 */
	public final void disableZoom()
	{
		resetCursor();

		zoomState = ZOOM_OFF;
		cameraFov = ZOOM_OUT_FOV;
		cam.setPerspective( cameraFov, aspectRatio, NEAR_CLIP, FAR_CLIP );

		xAngle = initPitchingAngle;
 		yAngle = initHeadingAngle;
 		applyCameraTransformation();
		renderSniperCrossHair = false;
	}

    /**
     * Unlike getPos, this first refreshes the coordinates from the composite transform.
     */
    public float[] getPosition() {
        this.storePosition();
        return new float[]{xCoord, yCoord, zCoord};
    }

    /**
     * M3G's Transform.get fills the matrix row by row, so elements 3, 7 and 11 are the translation
     * column.
     */
    private void storePosition() {
        transGroup.getCompositeTransform(this.trans);
        this.trans.get(this.transMat);
        this.xCoord = this.transMat[3];
        this.yCoord = this.transMat[7];
        this.zCoord = this.transMat[11];
    }

    /**
     * Rotates the camera's forward axis, -Z in M3G, by rotTrans; w is 0, so no translation
     * applies.
     */
    public float[] getDirection() {
        float[] zVec = {0,0,-1,0};
        this.rotTrans.transform(zVec);
        return new float[]{zVec[0], zVec[1], zVec[2]};
    }

	private final void updateFieldOfView()
	{
		float coef;
		long elapsedTime;
		switch ( zoomState )
		{
			case ACTIVATING_ZOOM:

				elapsedTime = GameEngine.getGameTime() - zoomTime;
				// coef is elapsed time over 800; for example, 400 gives 0.5 and, with the default
				// zoom_In of 13, a field of view of 51.5 while zooming in. At 1 or beyond, the end
				// value is set and the state moves on.
				coef = ( elapsedTime * 1.0f ) / ( ZOOM_TIME * 1.0f );

				if ( coef >= 1.0f )
				{
					zoomState = ZOOM_ON;
					cameraFov = zoom_In;
					break;
				}
				else
				{
					cameraFov = Math3D.linearInterpolation( ZOOM_OUT_FOV, zoom_In, coef );
				}

				break;

			case DESACTIVATING_ZOOM:

				elapsedTime = GameEngine.getGameTime() - zoomTime;
				coef = ( elapsedTime * 1.0f ) / ( ZOOM_TIME * 1.0f );

				if ( coef >= 1.0f )
				{
					zoomState = ZOOM_OFF;
					cameraFov = ZOOM_OUT_FOV;
					break;
				}
				else
				{
					cameraFov = Math3D.linearInterpolation( zoom_In, ZOOM_OUT_FOV, coef );
				}
				break;
		}

        // Any exception from setPerspective is discarded and the frame continues.
        try
        {
            cam.setPerspective(cameraFov, aspectRatio, NEAR_CLIP, FAR_CLIP);
        }
        catch ( Exception exp ) {}
	}

}
