package z;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

/// Main game class. Controls all aspects of the game.
/// It initializes some of the game variables, builds the 3D scene of the stage
/// and keeps all the information regarding the player.
/// Updating logic for all the entities and the HUD state is done here.

public class GameEngine
{
	//-------------------------------------------------------------------------
	//-- CONSTANTS

	public Mesh skyBox;
	
	/// Time to change light intensity.
	private static final int TIME_TO_DARK            = 6000;
	/// Amount of time to display the action msgs.
	public static final int MSG_DEFAULT_DURATION    = 1500;        // ms.
	/// Duration of the effect to the player after being shoot.
	private static final int IMMORTAL_TIME           = 2000;        // ms.
	/// Amount of time to display i.z hud.
	private static final int TIME_TO_SHOW_IZ         = 1500;        // ms.
	/// Total amount of time for characters to hold breathe.
	private static final int HOLD_BREATHE_DURATION   = 2000;        // ms.
	/// Extra time to leave the substage after all terrorist are killed.
	private static final int TIME_TO_WAIT            = 4000;        // ms.
	/// Probability to generate additional stuff to the player.
	private static final byte _Prob_PWRUP_           = 2;
	/// Size of the Texture Units.
	public  static final byte _TxtUnit_Size         = 13;
	/// Innocent Texture Unit.
	public  static final byte _TxtUnt_Innocent_      = 0;
	/// Terrorist 1 Texture Unit.
	public  static final byte _TxtUnt_Terrorist1_    = 1;
	/// Terrorist 2 Texture Unit.
	public  static final byte _TxtUnt_Terrorist2_    = 2;
	/// Terrorist 3 Texture Unit.
	public  static final byte _TxtUnt_Terrorist3_    = 3;
	/// Explosion Texture Unit.
	public  static final byte _TxtUnt_Explosion_     = 4;
	/// Tree Texture Unit.
	public  static final byte _TxtUnt_Tree_          = 5;
	/// Street Lamp Texture Unit.
	public  static final byte _TxtUnt_StreetLamp_    = 6;
	/// Texture Life Unit.
	public  static final byte _TxtUnt_PwrLife_       = 7;
	/// Texture Bullets Unit.
	public  static final byte _TxtUnt_PwrBullets_    = 8;
	/// Texture Boom Unit.
	public  static final byte _TxtUnt_PwrBoom_       = 9;
	/// Texture BulletPoof-Vest Unit.
	public  static final byte _TxtUnt_PwrBulleProofVest_ = 10;
	/// Texture EnemyFire Unit.
	public  static final byte _TxtUnt_EnemyFire_     = 11;
	/// Texture Spark Unit.
	public  static final byte _TxtUnt_Spark_         = 12;
	/// Min angle.
	public  static final int MIN_ANGLE          = 0;
	/// Max angle.
	public  static final int MAX_ANGLE          = 359;
	/// Number of substages per level.
	public  static final int SUBSTAGES_PER_LEVEL = 3 ;
	/// Last stage in the game.
	public  static final int LAST_STAGE          = 3 ;
	/// Base height of the traffic paths.
	private static final float BASEY               = 0.0f;
	/// Advance values.
	private static final int[] CYCLE = { 2 ,
			                                 1 ,
			                                 1 ,
			                                 2
			                               };
	/// Real-Time Traffic path.
	private CameraWaypoint[][][] TRAFFICPATHS = { { { new CameraWaypoint(+2.81f, BASEY, -2.34f, 90,  0, 0   ),
															                      new CameraWaypoint(-2.89f, BASEY, -2.34f, 90,  0, 3000),
																					},
                                                  { new CameraWaypoint(+0.72f, BASEY, -2.75f, 0,  0, 0   ),
															                      new CameraWaypoint(+0.82f, BASEY, +3.50f, 0,  0, 6000),
																					}
                                                },
                                                { { new CameraWaypoint(+1.55f, BASEY, +1.82f,-180,  0, 0   ),
															                      new CameraWaypoint(+1.55f, BASEY, +0.35f,-180,  0, 3000),
																					  new CameraWaypoint(+1.72f, BASEY, -0.05f,-225,  0, 3000),
																						new CameraWaypoint(+2.16f, BASEY, -0.09f,-270,  0, 3000),
																						new CameraWaypoint(+4.56f, BASEY, -0.09f,-270,  0, 3000)
																					},
                                                  { new CameraWaypoint(-0.40f, BASEY, -1.21f, 90,  0, 0   ),
																						new CameraWaypoint(+0.68f, BASEY, -1.21f, 90,  0, 3000),
																						new CameraWaypoint(+1.04f, BASEY, -1.06f, 45,  0, 3000),
																						new CameraWaypoint(+1.04f, BASEY, -0.92f,  0,  0, 3000),
																						new CameraWaypoint(+1.04f, BASEY, +1.14f,  0,  0, 3000),
																					}
																				},
																				{ { new CameraWaypoint(-1.71f, BASEY, -2.55f,270,  0, 0   ),
																					  new CameraWaypoint(+2.45f, BASEY, -2.55f,270,  0, 3000),
																					},
																					{ new CameraWaypoint(+2.53f, BASEY, -2.91f, 90,  0, 0   ),
																						new CameraWaypoint(-1.86f, BASEY, -2.91f, 90,  0, 6000),
																					}
																				},
																				{ { new CameraWaypoint(-0.97f, BASEY, +0.63f,  0,  0, 0   ),
																					  new CameraWaypoint(-0.86f, BASEY, -3.87f,  0,  0, 4000),
																					},
																					{ new CameraWaypoint(-1.12f, BASEY, -3.91f,270,  0, 0   ),
																						new CameraWaypoint(-1.12f, BASEY, -3.91f,270,  0, 0   ),
																					}
																				}
																			};
	/// Possible objects ubications.
	public static Vector3D[][][] DISTRICT_SOBJ_UBICATION = { { { new Vector3D( -62.0f,  -68.352f, -171.892f),
																                    new Vector3D(  11.523f, -47.795f, -172.699f),
																				   	new Vector3D(  60.049f, -26.802f, -135.092f),
																				   	new Vector3D(  39.990f, -47.795f, -173.456f),
																		                new Vector3D( -10.440f, -47.795f, -173.456f),
																			            new Vector3D( -42.873f, -47.795f, -173.456f),
																				   	new Vector3D( -62.804f, -92.834f, -130.716f),
																				   	new Vector3D( -27.685f, -63.539f, -114.871f),
																				   	new Vector3D(  49.302f, -18.234f, -197.814f),
																				   	new Vector3D( -97.755f, -25.026f, -169.993f)
																				 },
																				 { new Vector3D( -62.0f,  -68.352f, -171.892f),
																					  new Vector3D(  11.523f, -47.795f, -172.699f),
																					  new Vector3D(  60.049f, -26.802f, -135.092f),
																					  new Vector3D(  39.990f, -47.795f, -173.456f),
																					  new Vector3D( -10.440f, -47.795f, -173.456f),
																					  new Vector3D( -47.248f, -47.795f, -173.456f),
																					  new Vector3D( -27.685f, -63.539f, -114.871f),
																					  new Vector3D(  49.302f, -18.234f, -197.814f),
																					  new Vector3D( -97.755f, -25.026f, -169.993f),
																					  new Vector3D(-105.137f,  19.083f, -171.892f)
																				 },
																				 { new Vector3D(  11.523f, -47.795f, -172.699f),
																					  new Vector3D( -10.440f, -47.795f, -173.456f),
																					  new Vector3D( -42.873f, -47.795f, -173.456f),
																					  new Vector3D( -97.755f, -25.026f, -169.993f),
																					  new Vector3D(-105.137f,  19.083f, -171.892f),
																					  new Vector3D( -25.104f, 103.867f, -171.892f),
																					  new Vector3D(-101.459f,  96.329f, -171.892f),
																					  new Vector3D(  -5.816f,  40.662f, -198.891f),
																					  new Vector3D( -35.847f,  -1.202f, -192.695f),
																					  new Vector3D( -26.770f,  52.487f, -172.315f)
																				 }
																			},
																			{ { new Vector3D(-110.789f,   5.205f, -192.958f),
																				  new Vector3D( -43.873f,  94.257f, -178.197f),
																				  new Vector3D( -74.341f,  59.265f, -124.229f),
																			    new Vector3D( -17.671f, -65.430f, -192.082f),
																			    new Vector3D(  28.084f,  14.660f, -192.082f),
																			    new Vector3D(  88.629f, -32.382f, -192.213f),
																			    new Vector3D( -26.200f,  69.437f, -192.923f),
																			    new Vector3D(  47.465f,  22.040f, -119.835f),
																			    new Vector3D( -67.850f,  38.363f, -192.082f),
																		      new Vector3D( -96.001f,  12.916f, -192.082f)
																		     },
																				 { new Vector3D( -17.671f, -65.430f, -192.082f),
																				 	 new Vector3D(  28.084f,  14.660f, -192.082f),
																				 	 new Vector3D(  35.841f,-116.009f, -177.756f),
																				 	 new Vector3D( -26.200f,  69.437f, -192.923f),
																				 	 new Vector3D( -18.080f, -34.111f, -192.082f),
																				 	 new Vector3D(  47.465f,  22.040f, -119.835f),
																				 	 new Vector3D( -18.080f, -91.476f, -126.323f),
																				 	 new Vector3D( -67.850f,  38.363f, -192.082f),
																				 	 new Vector3D( -85.633f, -66.592f, -192.082f),
																				 	 new Vector3D(  84.467f,-103.663f, -178.264f)
																				 },
																				 { new Vector3D( -43.873f,  94.257f, -178.197f),
																					 new Vector3D( -74.341f,  59.265f, -124.229f),
																					 new Vector3D( -17.671f, -65.430f, -192.082f),
																					 new Vector3D(  28.084f,  14.660f, -192.082f),
																					 new Vector3D(  88.629f, -32.382f, -192.213f),
																					 new Vector3D( -26.200f,  69.437f, -192.923f),
																					 new Vector3D( -18.080f, -34.111f, -192.082f),
																					 new Vector3D(  47.465f,  22.040f, -119.835f),
																					 new Vector3D( -67.850f,  38.363f, -192.082f),
																					 new Vector3D(  25.275f,  90.480f, -179.081f)
																				 }
																			},
																			{ { new Vector3D(  60.892f, -98.418f,  -2.090f),
																					new Vector3D(  80.973f,  91.029f,   2.986f),
																					new Vector3D(  40.322f, -47.381f,  42.471f),
																					new Vector3D( 102.951f,  43.652f,   3.501f),
																					new Vector3D(  44.149f,  86.846f,  42.198f),
																					new Vector3D( 133.137f, 117.332f,   3.098f),
																					new Vector3D(  82.475f, 135.856f,  38.830f),
																					new Vector3D(-125.769f, -30.027f,  13.492f),
																					new Vector3D( -52.760f, -95.814f,  -6.279f),
																					new Vector3D( -15.109f, -45.325f,  42.383f)
																				},
																				{ new Vector3D(  54.780f, 47.039f, -27.699f),
																					new Vector3D(  60.892f,-98.418f,  -2.090f),
																					new Vector3D(  80.973f, 91.029f,   2.986f),
																					new Vector3D(  40.322f,-47.381f,  42.471f),
																					new Vector3D(-122.740f, 31.736f,  42.496f),
																					new Vector3D( 102.951f, 43.652f,   3.501f),
																					new Vector3D(  44.149f, 86.846f,  42.198f),
																					new Vector3D( 111.018f,-114.842f, -2.090f),
																					new Vector3D(-125.769f,-30.027f,  13.492f),
																					new Vector3D( -15.109f,-45.325f,  42.383f)
																				},
																				{ new Vector3D( -48.992f, 52.064f, -5.625f),
																					new Vector3D( -53.817f, 94.759f, 42.461f),
																					new Vector3D(  60.892f,-98.418f, -2.090f),
																					new Vector3D(  40.322f,-47.381f, 42.471f),
																					new Vector3D( -80.328f, 51.778f, -6.256f),
																					new Vector3D(  44.149f, 86.846f, 42.198f),
																					new Vector3D( -52.760f,-95.814f, -6.279f),
																					new Vector3D( -36.722f, -7.070f, -5.889f),
																					new Vector3D( -15.109f,-45.325f, 42.383f),
																					new Vector3D( 138.957f,-35.022f,  3.430f)
																				}
																			},
																			{ { new Vector3D(  41.534f,  9.007f,  2.491f),
																					new Vector3D(  -0.150f,-18.998f, 36.494f),
																					new Vector3D(  -0.150f,-203.668f,36.791f),
																					new Vector3D(  89.895f,-188.462f,  2.126f),
																					new Vector3D(-115.478f,-18.998f, 84.600f),
																					new Vector3D( -64.300f,-166.050f,88.000f),
																					new Vector3D(  18.868f,-142.424f, 0.000f),
																					new Vector3D(   7.534f, -77.569f,36.236f),
																					new Vector3D( -82.088f, -24.907f,35.977f),
																					new Vector3D(-103.035f,-108.480f,43.661f)
																				},
																				{ new Vector3D(  78.457f,-87.899f, 35.479f),
																					new Vector3D(  -0.150f,-18.998f, 36.494f),
																					new Vector3D(  -0.150f,-203.668f,36.791f),
																					new Vector3D(  89.895f,-188.462f, 2.126f),
																					new Vector3D( -64.300f,-166.050f,88.000f),
																					new Vector3D( -73.767f,-159.406f, 4.416f),
																					new Vector3D(   7.534f,-77.569f,36.236f),
																					new Vector3D( -21.227f,-87.474f, 0.000f),
																					new Vector3D( -42.313f,-130.346f,-0.683f),
																					new Vector3D( -21.946f,-35.428f, 0.000f)
																				},
																				{ new Vector3D(  -0.150f, -18.998f, 36.494f),
																					new Vector3D( -82.088f, -24.907f, 35.977f),
																					new Vector3D( -15.134f, -87.474f,  0.000f),
																					new Vector3D( -58.632f, 159.820f, 67.664f),
																					new Vector3D( 113.739f,  15.889f, 84.789f),
																					new Vector3D(  -0.150f, 159.356f, 67.664f),
																					new Vector3D( -95.578f,  51.150f,  0.000f),
																					new Vector3D( -16.404f,  91.329f,  0.000f),
																					new Vector3D( -21.946f, -35.428f,  0.000f),
																					new Vector3D(  -0.150f,  68.895f, 35.977f)
																				}
																			}
																		};
  /// Next-entries will be associated to buildings.
  private static final byte[][] DISTRICT_BUILDINGS_TYPES = { {14, 11, 13, 13, 13, 13},
												                                     {10, 11, 12, 13, 13, 14},
															                               {10, 10, 11, 12, 13, 13, 14},
															                               {10, 10, 11, 12, 13, 13, 14}
																                           };

  /// A value greater than 0, means that this man has to be killed.
  private static final byte[] PEOPLE_TO_KILL = { 1, 1, 1, 1 };
  /// Imp zone for Innocent.
  public static final int[][] INNOCENT_IZ = {{10, 10,  7,  7},
                                             {10, 20, 10, 14},
                                             {19, 19,  6, 20},
                                             {3, 19,  6, 20},
                                             {17, 38,  9, 27},
                                             {8, 38,  9, 27}
                                            };
  /// Imp zone for Terrorist1.
  public static final int[][] TERRORIST1_IZ = {{10,  5,  8,  9},
                                               { 9, 13, 12, 18},
                                               {19, 15,  5, 17},
                                               { 4, 12,  7, 17},
                                               {14, 31, 10, 28},
                                               { 4, 32,  9, 25}
                                              };
  /// Imp zone for Terrorist2.
  public static final int[][] TERRORIST2_IZ = {{11,  6,  9, 10},
                                               { 7, 15, 13, 16},
                                               {19, 15,  5, 17},
                                               { 1, 15,  7, 17},
                                               {13, 32,  7, 32},
                                               { 5, 32,  8, 28}
                                              };
  /// Imp zone for Terrorist3.
  public static final int[][] TERRORIST3_IZ = {{10,  5,  8,  9},
                                               { 9, 13, 12, 18},
                                               {19, 15,  5, 17},
                                               { 4, 12,  7, 17},
                                               {14, 31, 10, 28},
                                               { 4, 32,  9, 25}
                                              };
  /// Imp zone for Innocent asociated to a Terrorist3.
  public static final int[][] INNOCENTT3_IZ =  {{13, 15, 2, 2},
                                                {15, 22, 4, 22},
                                                {15, 22, 4, 22},
                                                {15, 22, 4, 22},
                                                {15, 22, 4, 22},
                                                {15, 22, 4, 22}
                                               };
  /// Points per head hit.
  public static final int POINTS_PER_HEAD_HIT = 500;
  /// Points per trunk hit.
  public static final int POINTS_PER_TRUNK_HIT = 250;
  /// Points per arm hit.
  public static final int POINTS_PER_ARM_HIT = 100;
  /// Points per leg hit.
  public static final int POINTS_PER_LEG_HIT = 100;
  /// Points per weapon hit.
  public static final int POINTS_PER_WEAPON_HIT = 50;
  /// Points per boom.
  public static final int POINTS_PER_BOOM = 2000;
  /// Points lost for hitting an innocent.
  public static final int POINTS_PER_FAIL = -500;
  /// Try to show a coded message.
  public static final byte INTRO_STATE_IncomingMessage = 0;
  /// Event code.
  public static final byte INTRO_STATE_DisplayingIntroInfo = 1;
  /// Event code.
  public static final byte INTRO_STATE_DisplayingBossInfo = 2;
  /// Event code.
  public static final byte INTRO_STATE_DisplayingBlueprint = 3;
  /// Event code.
  public static final byte INTRO_STATE_TransmissionEnds = 4;
  /// Frames per explosion.
  public static final int EXPLOSION_FRAMES = 7;
  /// Max number of PowerUps per substage.
  public static final int POWERUPS_PER_LEVEL = 3;
  /// Max number of bullets per magazine.
  public static final int BULLETS_PER_MAGAZINE = 6;
  /// Error code.
  public static final int ERROR = -1;
  /// Returns OK.
  public static final int OK = 0;
  /// Constant value of undefined.
  public static final int UNDEFINED_VALUE = -2;
  /// Amount to multplay real-size to powerUp-ones size.
  public static final float ITEMS_SCALE = 1.0f;
  /// Human generated per substage.
  public static final int[][] HUMANS_IN_SCENE = { {2, 2, 2, 2},
	                                              {2, 2, 3, 2},
	                                              {2, 3, 3, 2},
	                                              {3, 3, 4, 2}
	                                            };

  /**
   * Terrorists to kill, indexed [stage][substage]; resetSubstageInfo copies the entry into
   * terroristNumber. Example: stage 1, substage 2 needs 18.
   */
  public static final int[][] ENEMY_TO_KILL = { { 8,10,12,1},
                                                {14,16,18,1},
                                                {20,22,24,1},
                                                {26,28,30,1}
                                               };




  /// A record of the last game, stored in the permanent.
	public static final String LAST_GAME         = "sniperOps";
	/// Language configuration.
	public static final String LANGUAGE_CONF     = "sniperOpsLang";
	/// Storage ID for recording the stage record of the player.
	public static final String STAGERECORD       = "sniperOpsRecordStage";
	/**
	 * Storage key for the unlocked stages.
	 */
	public static final String STAGEUNLOCK       = "sniperOpsUnlock";
	/**
	 * Storage key for the volume setting.
	 */
	public static final String VOLUMEN           = "sniperOpsVolumen";

	/// Generic separator for saving or loading data in the running game.
	public static final char FIELD_SEPARATOR = '#';


  //-------------------------------------------------------------------------
  //---FIELDS---

	public static long gameTime;

	/**
	 * Set in the constructor. gameCanvas comes later through setGameCanvas and must be set before
	 * processKeys runs.
	 */
	private SniperMIDlet midlet;
	private	LoadingCanvas loadingCanvas;
	private	SniperCanvas gameCanvas;

	/// cummulative counters
	private static int badShots;
	/**
	 * Static, so the counters are shared by every engine. resetAccuracyVariables clears them when
	 * a stage is reset.
	 */
	private static int goodShots;
	private static int headShots;
        
	/**
	 * Cache only; getAccuracy recomputes and overwrites it.
	 */
	private static float accuracy;

	/// The actual selection when using the pause menu.
	private byte actualSelection = 0;

	/// Counter to know how many bullets we have.
	private int remainingBullets;
	/// number of lifes that have the remaingPlayer.
	private int playerLifes;
	/// points acumulated for this moment.
        private int totalPoints;
	/// Number of explostions to render for boss destruction's effect.
	private int remainingExplosions;



	/// The 3D main scene.
	private World scene;
	/// Camera to simulate the point of view of the Gun.
	private SniperGunCamera mobCam;
	/// Used to identify the impact point of the bullet.
	private float xImpact, yImpact, zImpact;
	/// Used to identify the distance from the camera to the target.
	private float distanceToTarget;
	/// Impact-Zone caught in the collision-detection.
	private int impactZone;
	/// The initial time to render i.z.
	private long initIZT;

	/// Special-Event to check if this substage is a boss-battle.
	private boolean bossStage;
	/// Control value to add only one boss per stage.
	private boolean armoredVehicleCreated;

	/// Actual stage.
	public static int stage;
	/// Actual SubStage.
	public int substage;
	/// Total number of terrorists to kill in the actual substage.
	public int terroristNumber;
	/// The number of terroists that have been killed so far in the actual
	/// substage.
	public int murders;
	/// Keeps a track of how many bad guys are now in the scene.
	/// If this number is less than the terrorists still to kill it is
	/// possible to introduce an aditional bad guy.
	private int badGuysInScene;

	/// The x-axis where the last bullet hole was painted.
	private int bulletXHole;
	/// The y-axis where the last bullet hole was painted.
	private int bulletYHole;

	/// True if this stage was complete.
	private boolean stageComplete;
	/// Control variable that stores if the game is already over.
	private boolean gameOver;
	/// Control variable to check if the substage is complete.
	private boolean substageComplete;
	/// True if we are viewing a demonstration
	private boolean demoMode;

          /**
           * True while the chained boss explosions are playing; see updateExplosions.
           */
          private boolean bossExplosions;
 
          /// True if the bullet proof vest is active.
	private boolean bulletProovVestActive;

	/// True if we have special bullets.
	private boolean specialBullets;
	/// True if the player is inmortal due to a shoot received previously.
	private boolean immortal;
	/// Value of the time of the last impact to the hero.
	private long tLastImpact;

	/// True if we must evaluate a shot.
	private boolean processShot;
	/// True if we must change the magazine.
	private boolean reload;
	/// True if the magazine must be empty
        private boolean magazineEmpty;
	/// True if the initial times must be initialized.
	private boolean needToInitTimes;
	/// True after the first creation of a shootable object in a level.
	private boolean firstTime;
	/// Records that the boss has been terminated.
	private boolean finalBossKilled;
	/// The selected index position where the enemy will appear.
	private int indexPos = -1;
	/**
	 * Spawn slot freed most recently; generateMortalObjectUbication avoids it for the next pick.
	 */
	private int lastFree = -1;
	/**
	 * One flag per spawn position. Its length (10) must match the rows of DISTRICT_SOBJ_UBICATION,
	 * since picks index both.
	 */
	private boolean[] inUse = { false, false, false, false, false, false, false, false, false, false };

	// ObjectPool the contains the humans that are shootable around the scene.
	private ShootableObject[] shootableThings;
	/**
	 * Walked through getFirstUsed and getNextLinked. Free entries are taken with getNextFree and
	 * returned with release.
	 */
	private AdvanceSceneObjectPool shootableThingsPool;
	/// Advance structure to handle explosions in a simple way.
	private AdvanceBB explosion;
	/**
	 * Explosion played when a boss weapon part is destroyed.
	 */
	private AdvanceBB weaponExplosion;
	/**
	 * Sparks shown on vehicle parts, surviving Terrorist2 hits and scenery hits.
	 */
	private AdvanceBB sparkBB;

	/// The traffic that makes the level more realistic.
	private AdvanceSceneObject[] traffic;

	/// Message to render in the action block of the HUD.
	private String msgText;
	/// The initial time to render a message.
	private long msgInitTime;
	/// The finish time to render a message.
	private long msgDuration;

	private boolean renderSpark;



	/**
	 * Redraw flags for the HUD banners, cleared by the canvas through setUpdate*Banner(false).
	 */
	private boolean updateUpBanner = false;
	private boolean updateDownBanner = false;



	/**
	 * When true, processGameWorld advances the substage at the end of the update.
	 */
	private boolean changeSubstage = false;
	/**
	 * Set when the kill target is reached; the substage changes 500 ms after initWaitTime.
	 */
	public boolean wait = false;
	public long initWaitTime;

	/**
	 * While true, processGameWorld runs updateIntroState instead of the scene update.
	 */
	private boolean bossIntro = false;
	/// Determines the actual info to render.
	private byte introState;
	/// The initial time to render the intro info.
	private long tIntroState;
	/// The information to render in the intro-blueprint.
	private String info;

        /**
         * Indexed by the _TxtUnt_ constants and built once in loadStaticRes.
         */
        public static Texture2D[][] textureUnits;
        /**
         * One Mesh per boss part, loaded by loadStageEnemy.
         */
        public static Mesh[] bossModel;

	//-------------------------------------------------------------------------
	//-- CONSTANTS

	// Buttons used by the user to interact with the application.
	public static final int UP_KEY        = 0;
	/**
	 * These constants index keys. Index 7 has no named constant, and pressedKey and releaseKey
	 * accept 0 to 7.
	 */
	public static final int DOWN_KEY      = 1;
	public static final int LEFT_KEY      = 2;
	public static final int RIGHT_KEY     = 3;
	public static final int FIRE_KEY      = 4;
	public static final int RELOAD_KEY     = 5;
	public static final int SCOPE_KEY     = 6;
	
	//-------------------------------------------------------------------------
	//-- FIELDS

	private boolean[] keys = { false,    // UP_KEY
	                           false,    // DOWN_KEY
	                           false,    // LEFT_KEY
	                           false,    // RIGHT_KEY
	                           false,     // FIRE_KEY 
                                   false,     // RELOAD_KEY
	                           false,     // SCOPE_KEY
                                   false     // AUX_KEY
                                 };

        /**
         * Results of aimedObjType, stored in aimedObjType each frame.
         */
        final int AIMED_OTHERS = -1;
        final int AIMED_HUMAN = 0;
        final int AIMED_ITEM = 1;
        final int AIMED_VEHICLE = 2;


      /**
       * Main constructor.
       * @param aMidlet Application controller.
       * @param loadCanvas Class that handles the loading/resize resources process.
       * @param demo Activates/Desactivates the DemoMode.
       */
      public GameEngine(SniperMIDlet aMidlet, LoadingCanvas loadCanvas, boolean demo)
      {

              	midlet = aMidlet;
        	loadingCanvas = loadCanvas;


		// Initialize the 3D Scene.
		scene = new World();

		demoMode = demo;

		// If the static-process is not achieve, then load it.
		// It is always loaded in the first stage.
		if(!SniperMIDlet.isStaticResLoaded)
		{
			loadStaticRes();
			SniperMIDlet.isStaticResLoaded = true;
		}

		// Loading process depends over the current mode.
		if(demoMode)
		{
			// The demo always builds stage LAST_STAGE - 1, i.e. stage 2.
			buildDemoMode(LAST_STAGE-1);
		}
		else
		{
                      
			if(SniperMIDlet.playingArcadeMode)
			{
				buildStage(SniperMIDlet.getStageToLoad(), SniperMIDlet.INIT_SUB_STAGE, SniperMIDlet.getInitPlayerLife(), SniperMIDlet.getActualPoints());
			}
			else
			{
				// Outside arcade mode every stage starts fresh with 100 life and 0 points.
				buildStage(SniperMIDlet.getStageToLoad(), SniperMIDlet.INIT_SUB_STAGE, SniperMIDlet.INIT_PLAYER_LIFE, SniperMIDlet.INITIAL_POINTS);
			}
		}

              // Key state is reset only after the stage has been built.
              Input.InitKey();
        }

        int[] centerPos = new int[2];
        public void drawBG2D(Graphics g)
        {
            mobCam.getDirection();
            float[] zero = new float[4];
            zero[0] = 0;
            zero[1] = 0;
            zero[2] = 350;
            zero[3] = 1;

            centerPos = Math3D.point3Dto2D(zero, mobCam.getCamera(), mobCam.getRotationMatrix());

              // Clears the full 240x224 view with a flat background colour.
              g.setColor(82, 106, 182);
              g.fillRect(0, 0, 240, 224);

      }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Register that the indicated key has been pressed.
	*<br>--------------------------------------------------------------<br>
	*@param index Index of the desired key.
	*/
	public final void pressedKey(int index)
	{
		// Indices outside the keys array are ignored, so unknown key codes are harmless.
		if(index < 0 || index >= keys.length)
		{
			return;
		}
		keys[index] = true;
	}

    /**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Sets the canvas that renders the game.
	*<br>--------------------------------------------------------------<br>
	*@param aGameCanvas The game canvas.
	*/
	public final void setGameCanvas(SniperCanvas aGameCanvas)
	{
		gameCanvas = aGameCanvas;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Register that the indicated key has been released.
	*<br>--------------------------------------------------------------<br>
	*@param index Index of the desired key.
	*/
	public final void releaseKey(int index)
	{
		if(index < 0 || index >= keys.length)
		{
			return;
		}
		keys[index] = false;
	}


	/**
	* Returns the actual selection in the PauseMenu.
	* @return byte Actual selection.
	*/
	public final byte getActualSelection()
	{
		return actualSelection;
	}


	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Takes care of the interaction between the user and the application
	* when we are inside the pause state.
	*<br>--------------------------------------------------------------<br>
	*/
	private final void processKeysInPause()
	{
		// pauseMenuStatus 0 is the pause menu, 1 the help text and 2 the exit confirmation.
		if(gameCanvas.pauseMenuStatus == 0)
		{
			// Either the fire key or the left soft key confirms the current entry.
			if(keys[FIRE_KEY] || Input.IsKeyPressed(Input.GK_LEFT_SOFT))
			{
				switch(actualSelection)
				{
					case 0: // RESUME
						SniperMIDlet.inPause = false;
                        			// The time spent paused is accounted for when resuming.
                        			gameCanvas.setCanvasMode(SniperCanvas._Canvas_Playing_);
                        			SniperMIDlet.calculateTimeInPause();
					break;

					case 1: // HELP
						gameCanvas.pauseMenuStatus = 1;
					break;

					case 2: // EMABLE/DISABLE MUSIC
						if(SniperMIDlet.instance.soundEngine.isMusicEnable())
						{
							SniperMIDlet.instance.soundEngine.disableMusic();
						}
						else
						{
							SniperMIDlet.instance.soundEngine.enableMusic();
						}
					break;

					case 3: // MAINMENU
						SniperMIDlet.inPause = false;
                        			gameCanvas.setRunningValue(false);
                        			// Saves before leaving so the game resumes from the start of
                        			// this stage. saveCurrentGame writes only in arcade mode.
                        			saveCurrentGame(stage);
						midlet.setNewMode(SniperMIDlet._mode_MENU_);

						midlet.setNextMenuToLoad(MenuCanvas._MenuType_MAINMENU_) ;
					break;


					case 4:
                                          SniperMIDlet.inPause = false;
                                          gameCanvas.pauseMenuStatus = 2;
					break;
				}

				// Releasing the key makes the action one-shot; a held key would otherwise repeat
				// it every frame.
				releaseKey(FIRE_KEY);
			} else
			if(keys[UP_KEY])
			{
				actualSelection--;
				// actualSelection is a byte, so 0 - 1 gives -1, which wraps to the last entry 4.
				if(actualSelection < 0)
				{
					actualSelection = (byte)4;
				}

				releaseKey(UP_KEY);
			} else
			if(keys[DOWN_KEY])
			{
				// Five entries, 0 to 4. Example: (4 + 1) % 5 wraps to 0.
				actualSelection = (byte)((actualSelection+1) % 5);

				releaseKey(DOWN_KEY);
			}
                      
                       // The right soft key resumes the game from the menu with the same steps
                       // as the resume entry.
                       if(Input.IsKeyPressed(Input.GK_RIGHT_SOFT))
                      {                
                                SniperMIDlet.inPause = false;
                                gameCanvas.setCanvasMode(SniperCanvas._Canvas_Playing_);
                                SniperMIDlet.calculateTimeInPause();
                      }

	}
	else if(gameCanvas.pauseMenuStatus == 1)
      {
         if(Input.IsKeyPressed(Input.GK_LEFT_SOFT)){
                    gameCanvas.pauseMenuStatus = 0;
         }else if(keys[UP_KEY]){
		// +-> Scroll UP <-+ //
		gameCanvas.helpTextScroll++;
		// Help scroll is kept between -68 and 0. Keys are not released here, so holding one
		// scrolls every frame.
		if(gameCanvas.helpTextScroll > 0)
		{
                	gameCanvas.helpTextScroll = 0;
		}
	} else
	if(keys[DOWN_KEY])
	{
		// +-> Scroll DOWN <-+ //
		gameCanvas.helpTextScroll--;
		if(gameCanvas.helpTextScroll < -68)
		{
                	gameCanvas.helpTextScroll = -68;
		}
	}

      }
	else if(gameCanvas.pauseMenuStatus == 2) //EXIT
      {
        // In the exit confirmation, the right soft key returns to the menu and the left one
        // exits the application.
        if(Input.IsKeyPressed(Input.GK_RIGHT_SOFT)){
             // NO
                gameCanvas.pauseMenuStatus = 0;
        }else if(Input.IsKeyPressed(Input.GK_LEFT_SOFT)){
             // YES
                midlet.exit();
        }
      }


	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Takes care of the interaction between the user and the application
	* when we are playing the game.
	*<br>--------------------------------------------------------------<br>
	*/
	private final void processKeysDuringTheGame()
	{
		// Only one of scope, fire and reload is handled per frame, in that priority.
		if(keys[SCOPE_KEY])
		{


			// +-> ZOOM <-+ //
			if(!areWeChangingTheMagazine())
			{
				setUpdateDownBanner(true);
				setUpdateUpBanner(true);

				mobCam.switchZoomSate();
			}

			// Deactivates the key.
			releaseKey(SCOPE_KEY);

		} else if(keys[FIRE_KEY])
		{
		

			// Only a full zoom fires. In any other state the fire key switches the zoom, and not
			// while the magazine is being changed.
			if(mobCam.getZoomState() == SniperGunCamera.ZOOM_ON)
			{


				setUpdateDownBanner(true);

				if(!isMagazineEmpty())
				{
					// Reset shooting process
					gameCanvas.resetShootingProcess(gameTime);
                        
					// Only flags the shot; processGameWorld resolves it during the same update.
					triggerPressed();

				}
				else
				{
					// The empty-magazine message, also shown in processGameWorld when a flagged
					// shot finds the magazine empty.
					setMessageToRender(Resources.getString(Resources.Str_Reload), MSG_DEFAULT_DURATION);
				}
			}
			else // ZOOM_OFF or TRANS
			{
				// ONLY if we've finished reloading

				if(!areWeChangingTheMagazine()){
					mobCam.switchZoomSate();
					setUpdateDownBanner(true);
                                        setUpdateUpBanner(true);
				}
			}

			// Deactivates the key.
			releaseKey(FIRE_KEY);

		} else if(keys[RELOAD_KEY])
		{

                        // No reload if not on final position or while wait mode
			if(wait || !mobCam.weReachFinalPosition() || mobCam.areWeChangingTheMagazine())
			{
				// Deactivates the key.
				releaseKey(RELOAD_KEY);
				// A rejected reload still consumes the key press.
				return;
			}
                      
			midlet.soundEngine.playReloadFX();
			// The zoom is dropped before the reload starts.
			if(mobCam.isZoomActive())
			{
				mobCam.switchZoomSate();
			}

			setUpdateDownBanner(true);
                        setUpdateUpBanner(true);

			// Perform process here.
			changeMagazine();

		}
                

		// The game can only be paused once the camera has reached its position.
		if(Input.IsKeyPressed(Input.GK_LEFT_SOFT)){
		   if(mobCam.weReachFinalPosition()){
			gameCanvas.pauseGame();
                    }
                }

	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Takes care of the interaction between the user and the application.
	* We only must respond if the user is interactive with the application
	* in the current state of the application.
	*<br>--------------------------------------------------------------<br>
	*/
	public final void processKeys()
	{
		// The actions on the interface depend on the current mode.
		switch(gameCanvas.getActualCanvasMode())
		{
			// Keys are handled only in pause and gameplay; other modes ignore input.
			case SniperCanvas._Canvas_InPause_:
				processKeysInPause();
			break;

			case SniperCanvas._Canvas_Playing_:
				processKeysDuringTheGame();
			break;
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Returns an action code depending on the key state.
	*<br>--------------------------------------------------------------<br>
	*
	* @return Value that indicates what action should be performed.
	*/
	private final int getActionCode()
	{
		// UP wins over DOWN, then LEFT, then RIGHT. -1 means no direction key is held.
		if( keys[UP_KEY] )
		{
			return 1; // TOP
		}
		else if( keys[DOWN_KEY] )
		{
			return 6; // BOTTOM
		}
		else if( keys[LEFT_KEY] )
		{
			return 2; // LEFT
		}
		else if( keys[RIGHT_KEY] )
		{
			return 5; // RIGHT
		}
		// No action
		return -1;
	}


	/**
	 * Entries whose image is null stay null. num must not exceed ims.length.
	 */
	private final Texture2D[] makeTextures(Image2D[] ims, int num)
	{
		Texture2D[] textures = new Texture2D[num];
		for(int i=0; i < num; i++)
		{
			if(ims[i] != null){
				textures[i] = new Texture2D(ims[i]);

				// REPLACE shows the texel colour unchanged by lighting. Clamping keeps edge texels
				// from wrapping onto the opposite side of each frame. Nearest filtering on the
				// base level keeps sprite pixels sharp.
				textures[i].setBlending(Texture2D.FUNC_REPLACE);
				textures[i].setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
				textures[i].setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
			}
		}
		return textures;
	}


	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Loads the completely built-in resources needed to play the game.
	* Those resource are loaded only in the first time and are cached
	* forever for the whole game.
	*<br>--------------------------------------------------------------<br>
	*/
	private final void loadStaticRes()
	{
		// Mutable 128x128 RGB images. setStageTexture later fills them, and the images it loads
		// must not be larger.
		Image2D image2D = new Image2D(Image2D.RGB, 128, 128);
		Resources.stageSceneTexture = new Texture2D(image2D);

		Image2D img = new Image2D(Image2D.RGB, 128, 128);
		Resources.skyBoxTexture = new Texture2D(img);


		// Indexed by the _TxtUnt_ constants. This is built once per run, because static resources
		// are loaded only while SniperMIDlet.isStaticResLoaded is false.
		textureUnits = new Texture2D[_TxtUnit_Size][];
        for (int i = 0; i < textureUnits.length; i++)
        {
                int w=0, h=0, number=0;
                switch(i)
                {
                        case _TxtUnt_Innocent_:
                                w = 32;	h = 64;	number = 4;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/innocent.png", number, w, h), number);
                        break;
                        case _TxtUnt_Terrorist1_:
                                w = 32; 	h = 64; 	number = 9;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/terrorist1.png", number, w, h), number);
                        break;
                        case _TxtUnt_Terrorist2_:
                                w = 32; 	h = 64; 	number = 8;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/terrorist2.png", number, w, h), number);
                        break;
                        case _TxtUnt_Terrorist3_:
                                w = 32; 	h = 64; 	number = 12;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/terrorist3.png", number, w, h), number);
                        break;
                        // Seven frames, matching EXPLOSION_FRAMES and the frame range of the
                        // explosion billboards.
                        case _TxtUnt_Explosion_:
                                w = 64; 	h = 64; 	number = 7;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/explosion.png", number, w, h), number);
                        break;
                        // Tree and street lamp only set sizes and load nothing, so textureUnits[5]
                        // and [6] stay null.
                        case _TxtUnt_Tree_:
                                w = 32; 	h = 64; 	number = 1;
                        break;
                        case _TxtUnt_StreetLamp_:
                                        w = 32; 	h = 64; 	number = 1;
                             break;
                        case _TxtUnt_PwrLife_:
                                w = 32; 	h = 32; 	number = 1;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/pwrupLife.png", number, w, h), number);
                        break;
                        case _TxtUnt_PwrBullets_:
                                w = 32; 	h = 32; 	number = 1;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/pwrupBullets.png", number, w, h), number);
                        break;
                        case _TxtUnt_PwrBoom_:
                                w = 32; 	h = 32; 	number = 1;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/pwrupBoom.png", number, w, h), number);
                        break;
                        case _TxtUnt_PwrBulleProofVest_:
                                w = 32; 	h = 32; 	number = 1;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/pwrupBulletProofVest.png", number, w, h), number);
                        break;
                        case _TxtUnt_EnemyFire_:
                                w = 16; 	h = 16; 	number = 3;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/enemyfire.png", number, w, h), number);
                        break;
                        case _TxtUnt_Spark_:
                                w = 16; 	h = 16; 	number = 3;

                                textureUnits[i] = makeTextures(Resources.loadImage2D("/x/sparkTexture.png", number, w, h), number);
                        break;
                }
        }

	}

	private static byte[] convertRGBtoByteArray(int integer) {
	    byte[] bytes = new byte[3];
	    // Extracts the red channel of a packed 0xAARRGGBB pixel. Shifting left by 8 drops alpha,
	    // and the arithmetic shift right by 24 leaves red in the low byte, which the cast keeps.
	    // The sign extension is harmless because only the low 8 bits survive. Example: 0xFF112233
	    // gives 0x11, 0x22, 0x33 across the three lines.
	    bytes[0] = (byte)((integer << 8) >> 24);
	    bytes[1] = (byte)((integer << 16) >> 24);
	    bytes[2] = (byte)((integer << 24) >> 24);
	    return bytes;
	}

	private static byte[] convertRGBtoByteArray(int[] integers) {
	    // Packs every pixel as three bytes (R, G, B) with alpha dropped, matching the Image2D.RGB
	    // format of the textures made in loadStaticRes. A 128x128 image gives 49152 bytes.
	    byte[] bytes = new byte[ integers.length * 3];

	    for(int i=0; i < integers.length; i++)
	    {
	    	byte[] integerBytes = convertRGBtoByteArray(integers[i]);
            bytes[i*3] = integerBytes[0];
            bytes[1 + i*3] = integerBytes[1];
            bytes[2 + i*3] = integerBytes[2];
	    }

	    return bytes;
	}

	private void setStageTexture(Texture2D tex, String fileName)
	{
    	DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(fileName));
    	try
    	{
	    	Image img = Image.createImage(dis);
	    	// One int per pixel in 0xAARRGGBB order, as Image.getRGB delivers it.
	    	int[] buf = new int[img.getWidth() * img.getHeight()];
	    	img.getRGB(buf, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

	    	// Writes into the mutable Image2D behind the texture. Every appearance that references
	    	// the same Texture2D (all buildings share Resources.stageSceneTexture) shows the new
	    	// pixels without being rebound. The image must fit inside the 128x128 texture.
	    	tex.getImage().set(0, 0, img.getWidth(), img.getHeight(),  convertRGBtoByteArray(buf));
	    	dis.close();
	    }
	    catch(Exception e)
	    {
	    	try
            {
                    dis.close();
	    	}
	    	catch(IOException ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    	System.out.println("Failed to create texture. Error: " + e);
	    	e.printStackTrace();
	    }
	}

	/**
        * Stores the progress of the current game in the device memory.
        * @param nextStage The stage to continue from.
        */
        public void saveCurrentGame(int nextStage)
        {
		if(!SniperMIDlet.playingArcadeMode)
		{
			return; // Only save when playing in arcade mode
		}

        // Format is "stage#life#points", the same layout updateTheStage writes after the last
        // stage.
        String s = Integer.toString(nextStage) + FIELD_SEPARATOR +
                   Integer.toString( playerLifes ) + FIELD_SEPARATOR +
                   Integer.toString( totalPoints );

        SniperMIDlet.store(LAST_GAME, s);
       
        }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Stores the record of the stage if it beats the previous accuracy.
	*<br>--------------------------------------------------------------<br>
	*/
	public final void saveTheCurrentStageRecord(int stageIndex)
	{
		String previousStageRecord = "";
		previousStageRecord = SniperMIDlet.load(STAGERECORD+stageIndex);


		// An empty load result is treated as no record for this stage. The key is STAGERECORD
		// followed by the index, e.g. "sniperOpsRecordStage2".
		if(previousStageRecord.equals(""))
		{
			// There is no record.
			updateTheCurrentStageRecord(stageIndex);
		} else
		{
			// We must compare the actual record.
			try
			{
				// A malformed stored record is only logged and left unchanged.
				PWTokenizer tok =new PWTokenizer(previousStageRecord, FIELD_SEPARATOR);

				// Skips the previous points and reads the previous accuracy.
				Integer.parseInt(tok.nextToken());
				// Record format is "points#accuracy"; only the accuracy is compared. The
				// comparison is strict, so equal accuracy keeps the older record, points included.
				float prevAccuracy = Float.parseFloat(tok.nextToken());

				// The best record in terms of accuracy is stored.
				if(getAccuracy() > prevAccuracy)
				{
					updateTheCurrentStageRecord(stageIndex);
				}
			} catch (Exception e)
			{
				Console.output("->" + e.toString());
			}
		}
	}

	private final void updateTheCurrentStageRecord(int stage)
	{
		// Written as "points#accuracy", the layout saveTheCurrentStageRecord parses.
		String newRecord = Integer.toString(totalPoints)   + FIELD_SEPARATOR +
                                   Float.toString(getAccuracy());

		SniperMIDlet.store(STAGERECORD+ stage, newRecord);
	}

	public final boolean isDemoModeActive()
	{
		return demoMode;
	}



	/**
       *
       * @return
       */
      public final boolean haveToUpdateUpBanner()
      {
		// Always true, so the top banner is redrawn every frame; updateUpBanner is not consulted
		// here.
		return true;
	}

      /**
       *
       * @return
       */
      public final boolean haveToUpdateDownBanner()
      {
		return updateDownBanner;
	}

      /**
       *
       * @param aValue
       */
      public final void setUpdateUpBanner(boolean aValue)
      {
		// Both branches end with updateUpBanner equal to aValue.
		if(aValue)
		{
			if(!updateUpBanner)
			{
				updateUpBanner = aValue;
			}
		} else
		{
			updateUpBanner = aValue;
		}
	}

      /**
       *
       * @param aValue
       */
      public final void setUpdateDownBanner(boolean aValue)
      {
		if(aValue)
		{
			if(!updateDownBanner)
			{
				updateDownBanner = aValue;
			}
		} else
		{
			updateDownBanner = aValue;
		}
	}

      //-----------------------------------------------------------
      //----------------------special features---------------------
      //-----------------------------------------------------------

      /**
       *
       * @return
       */
      public final boolean specialBulletsActive()
      {
		// Special bullets are active from either the power-up or the global SniperMIDlet flag.
		return (specialBullets || SniperMIDlet.specialBullets);
	}
      /**
       *
       * @return
       */
      public final boolean renderSparks()
      {
    	  return renderSpark;
      }
        
      /**
       *
       * @param value
       */
      public final void setRenderSparkValues(boolean value)
      {
    	  renderSpark = value;
      }

      /**
       *
       * @return
       */
      public final boolean bulletProovVestActive()
      {
		return bulletProovVestActive;
   	}
      /**

       * Loads the boss model of the current stage.
       */
      public final void loadStageEnemy()
      {
      
        
              // Only stages 0 to 2 load a boss model here. The number of parts must match the
              // length of the meshesId list for that stage, which getNumberOfMeshes supplies (5
              // for stage 0, 6 otherwise).
              if(stage<LAST_STAGE)
              {
                      int nMesh = getNumberOfMeshes();

                      if(nMesh<=0) return;

                      bossModel = new Mesh[nMesh];

                      switch(stage)
                      {
                              case 0:
                              {
                                      //HUMMER
								int[] meshesId = { 0x2F, 0x35, 0x37, 0x31, 0x33 };

								// meshesId holds user IDs inside the m3g file. Each part is a
								// separate Mesh added straight to the scene.
								for(int i=0; i < nMesh; i++)
                                              {
                                                      bossModel[i] = SniperMIDlet.loadComplexModel("/x/mesh_hummer.m3g", meshesId[i]);
                                                      SniperMIDlet.adjustModelPosition(0, 0, 0, 1, 0, bossModel[i]);
                                                      SniperMIDlet.setOtherAttributes(false, false, bossModel[i]);
                                                      scene.addChild(bossModel[i]);
                                              }
                              }
                              break;


                              case 1:
                              {
                                      //Tank
								int[] meshesId = { 0x36, 0x38, 0x3A, 0x3C, 0x3E, 0x40 };

								for(int i=0; i < nMesh; i++)
                                              {
                                                      bossModel[i] = SniperMIDlet.loadComplexModel("/x/mesh_tank.m3g", meshesId[i]);
                                                      SniperMIDlet.adjustModelPosition( 0, 0, 0, 1, 0, bossModel[i]);
                                                      SniperMIDlet.setOtherAttributes(false, false, bossModel[i]);
                                                      scene.addChild(bossModel[i]);
                                              }
                              }
                              break;

                              case 2:
                              {
                                      //HOVERCRAFT
								int[] meshesId = { 0x36, 0x3C, 0x3A, 0x38, 0x3E, 0x40 };

								for(int i=0; i < nMesh; i++)
                                              {
                                                      bossModel[i] = SniperMIDlet.loadComplexModel("/x/mesh_hovercraft2.m3g", meshesId[i]);
                                                      SniperMIDlet.adjustModelPosition( 0, 0, 0, 1, 0, bossModel[i]);
                                                      SniperMIDlet.setOtherAttributes(false, false, bossModel[i]);
                                                      scene.addChild(bossModel[i]);
                                              }

                              }
                              break;

                              case 3:
                              {
                                      //Robot
								int[] meshesId = { 0x36, 0x38, 0x3A, 0x3C, 0x3E, 0x40 };

								for(int i=0; i < nMesh; i++)
								{
                              		bossModel[i] = SniperMIDlet.loadComplexModel("/x/mesh_robot.m3g", meshesId[i]);
                              		SniperMIDlet.adjustModelPosition(0, 0, 0, 1, 0, bossModel[i]);
                              		SniperMIDlet.setOtherAttributes(false, false, bossModel[i]);
                              		scene.addChild(bossModel[i]);
                              }
                      }
                      break;

                      default:
                      break;
                }

              }

      }

      /**
       * Returns 0 for any stage outside 0 to 3, which makes loadStageEnemy return without loading.
       */
      private final int getNumberOfMeshes()
      {
	        switch(stage)
                {
                      case 0:
                      {
                              return 5;
                      }

                      case 1:
                      {
                              return 6;
                      }

                      case 2:
                      {
                              return 6;
                      }

                      case 3:
                      {
                              return 6;
                      }
                }

                return 0;
      }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Constructs the quad mesh and the animation representing the explosions
	* of the enemy and the traffic.
	*<br>--------------------------------------------------------------<br>
	*/
	private final void createExplosionBillBoards()
	{
		// Needs mobCam, since the billboard is built against the camera group. It starts hidden.
		explosion = new AdvanceBB(textureUnits[_TxtUnt_Explosion_], mobCam.getCameraGroup(), 15, 1, false);
		scene.addChild(explosion.getAdvanceBBMesh());
		
		resetExplosionBillBoards();
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void resetExplosionBillBoards()
	{
		explosion.setVisible(false);
		explosion.setAnimationToPlay(0, 7, false, 50);
	}

	private final void createWeaponExplosionBillboard()
	{
		weaponExplosion = new AdvanceBB(textureUnits[_TxtUnt_Explosion_], mobCam.getCameraGroup(), 15, 1, false);
		scene.addChild(weaponExplosion.getAdvanceBBMesh());

		resetWeaponExplosionBillboard();
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void resetWeaponExplosionBillboard()
	{
		weaponExplosion.setVisible(false);
		weaponExplosion.setAnimationToPlay(0, 7, false, 50);
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void createSparkBillboard()
	{
		sparkBB = new AdvanceBB(textureUnits[_TxtUnt_Spark_], mobCam.getCameraGroup(), 3, 1, false);
		scene.addChild(sparkBB.getAdvanceBBMesh());

		resetSparkBillboard();
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void resetSparkBillboard()
	{
		sparkBB.setVisible(false);
		sparkBB.setAnimationToPlay(0, 3, false, 50);
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Updates the position of the last bullet hole made on the screen.
	*<br>--------------------------------------------------------------<br>
	*/
	public final void generateBulletHolePositions()
	{
		 // Places the bullet hole at a random angle and radius up to 30 pixels around (120, 112),
		 // the centre of the 240x224 view. Example: 90 degrees with r = 30 gives (120, 142).
		 int angle = Math3D.getRandNumber(MIN_ANGLE, MAX_ANGLE);
		 int r = Math3D.getRandNumber(0, 30);
		 bulletXHole = (int)(Math.cos(Math.toRadians(angle)) * r + 120);
		 bulletYHole = (int)(Math.sin(Math.toRadians(angle)) * r + 112);
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Return the actual x-axis pos of the last bullet hole made.
	*<br>--------------------------------------------------------------<br>
	*/
	public final int getBulletHoleXPos()
	{
		return bulletXHole;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Return the actual y-axis pos of the last bullet hole made.
	*<br>--------------------------------------------------------------<br>
	*/
	public final int getBulletHoleYPos()
	{
		return bulletYHole;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Reserves the memory needed for creating the variables needed in the game.
	*<br>--------------------------------------------------------------<br>
	*/
	public void reserveMemory()
	{
		// The amount of memory needed depends on the current stage.
		int count = HUMANS_IN_SCENE[stage][substage];

		// The pool size is fixed here from HUMANS_IN_SCENE for the stage and substage at build
		// time, e.g. stage 3, substage 2 gives 4 objects. Each object gets its array index, which
		// checkBulletImpact later uses to look it up.
		shootableThings = new ShootableObject[count];

		for(int i = 0; i < count; i++)
		{
			shootableThings[i] = new ShootableObject(i, this);
		}

		shootableThingsPool = new AdvanceSceneObjectPool(shootableThings);
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	public final boolean amIImmortal()
	{
		return immortal;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	public final void shutdown()
	{

		mobCam = null;

		shootableThings = null;
                bossModel = null;
		weaponExplosion = null;
		sparkBB = null;

		traffic = null;

		// The scene.
		scene = null;

		msgText = null;
		info = null;

		midlet = null;
		loadingCanvas = null;
		gameCanvas = null;

		// The pool is walked after the other references are cleared, so it must still be set here.
		// Every used element gets dropElement before the pool is dropped.
		ShootableObject aux = (ShootableObject)shootableThingsPool.getFirstUsed();

		while (aux != null)
		{
		    aux.dropElement();
		    aux = (ShootableObject)aux.getNextLinked();
		}
		shootableThingsPool = null;

		aux = null;

		SniperMIDlet.cleanMemory();
      }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param x
	*@param y
	*@param width
	*@param height
	*@param xLC
	*@param yLC
	*@param humanSubcategory
	*@param index
	*@return
	*/
	private final int determineImpactZone(float x, float y, float width,
			                                  float height, float xLC, float yLC,
													  int humanSubcategory, int index)
	{
	// xc = (xmax + xmin) / 2
	// yc = (ymax + ymin) / 2
	// cos(x)=co/h			=> co=cos(x)*h;
	// cos(90 degrees)=x/r => x=r*cos(90)
             float absX = Math.abs(x-xLC);
		float absY = Math.abs(yLC-y);

		// Maps the hit point onto the 32x64 grid used by the *_IZ tables. The origin is the
		// top-left corner of the bounding box (min x, max y), and y grows downward. Example: width
		// 0.5 with a hit 0.25 right of the corner gives impactX 16. Height 1.0 with a hit 0.25
		// below the top gives impactY 16.
		int impactX = (int)(absX * 32 / width);
		int impactY = (int)(absY * 64 / height);


		// Updates the hud-rendering of the impact zone.
		int[][] impactZones = null;

		switch(humanSubcategory)
		{
			case AdvanceSceneObject._Human_Innocent_Type_:
				impactZones = INNOCENT_IZ;
			break;

			case AdvanceSceneObject._Human_Terrorist1_Type_:
				impactZones = TERRORIST1_IZ;
			break;

			case AdvanceSceneObject._Human_Terrorist2_Type_:
				impactZones = TERRORIST2_IZ;
			break;

			case AdvanceSceneObject._Human_Terrorist3_Type_:
				impactZones = TERRORIST3_IZ;
			break;

			default:
			return ERROR;
		}



		// First, the innocent impact zones.
		if(shootableThings[index].isHostageAlive() &&
				     humanSubcategory == AdvanceSceneObject._Human_Terrorist3_Type_)
		{
			// A live hostage held by a Terrorist3 (subcategory 53) is checked before the body
			// zones. A hit on the hostage therefore wins over any overlapping terrorist zone.
			for(int i = 0; i < 6; i++)
			{
				if(isIntersectingRec(impactX, impactY, 1, 1,
                                	             INNOCENTT3_IZ[i][0],   INNOCENTT3_IZ[i][1],
						     INNOCENTT3_IZ[i][2],   INNOCENTT3_IZ[i][3]))
				{
					// Hostage zones are returned as 10 to 15 so callers can tell them from the
					// body zones 0 to 5. checkBulletImpact treats any value of 10 or more as a hit
					// on the hostage.
					return (10 + i);
				}
			}
		}


		// Each row is {x, y, w, h} in the 32x64 grid, and the first matching row wins. Overlapping
		// zones therefore resolve in table order. As scored in checkBulletImpact, rows are 0 head,
		// 1 trunk, 2 and 3 arms, 4 and 5 legs.
		for(int i = 0; i < 6; i++)
		{
			if(isIntersectingRec(impactX, impactY, 1, 1,
                          	             impactZones[i][0],   impactZones[i][1],
					     impactZones[i][2],   impactZones[i][3]))
			{
				return i;
			}
		}

		// A hit inside the bounding box but outside every zone returns ERROR (-1), as does an
		// unknown subcategory.
		return ERROR;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final boolean weNeedToInitTimes()
	{
	  return needToInitTimes;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param value
	*/
	public final void setNeedToInitTimes(boolean value)
	{
		needToInitTimes = value;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final boolean renderImpactZone()
	{
		// After TIME_TO_SHOW_IZ (1500 ms) the zone display ends and the lower banner is marked for
		// redraw.
		if(gameTime - initIZT >= TIME_TO_SHOW_IZ)
		{
			updateDownBanner = true;

			return false;
		}

		return true;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Returns true if the camera is not in the final position.
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final boolean changingCameraUbication()
	{
		return !mobCam.weReachFinalPosition();
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Returns the actual impact zone, if any.
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final int getImpactZone()
	{
		return impactZone;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Updates the graduation to begin to render the IZ.
	*<br>--------------------------------------------------------------<br>
	*/
	private final void setIZRenderingInitTime()
	{
		initIZT = gameTime;
	}

      
	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Returns the breathing duration and the breathing amplitude.
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final float[] calculateBreatheConstants()
	{
		float[] constants = new float[2];
		// Life is scaled to a 0..1 coefficient, e.g. 75 life gives 0.75. Both ends of each
		// interpolation are equal, so the results (2000 ms, 0.05) do not vary with it.
		float coef = (float)playerLifes * 1.0f / 100.0f;

		// A... it is not really necessary
		constants[0] = Math3D.linearInterpolation((float)HOLD_BREATHE_DURATION, (float)HOLD_BREATHE_DURATION, coef);

		// B
		constants[1] = Math3D.linearInterpolation(0.05f, 0.05f, coef);

		return constants;
	}


	private static boolean isStageMeshLoaded = false;


	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Creates all the renderable scene elements for a stage.
	*
	*<br>--------------------------------------------------------------<br>
	* @param actualStage Index of the desired stage.
	* @param actualSubstage Index of the desired substage.
	* @param playerLife Initial life of the player.
	* @param points Initial points of the player.
	*/
	public void buildStage(int actualStage, int actualSubstage, int playerLife, int points)
	{
	        // Order matters. resetStageInfo sets stage and substage, which addCamera,
	        // reserveMemory and the texture path read. The billboards need mobCam's camera group,
	        // so they come after addCamera. Eight udpateActualStep calls advance the loading
	        // screen.
	        resetStageInfo(actualStage, actualSubstage, playerLife, points);
            loadingCanvas.udpateActualStep(); //1
            addSkybox(scene);
            loadingCanvas.udpateActualStep(); //2
			// Create the camera.
			addCamera();
            loadingCanvas.udpateActualStep(); //3
            reserveMemory();
            loadingCanvas.udpateActualStep(); //4
            loadingCanvas.udpateActualStep(); //5
            loadingCanvas.udpateActualStep(); //6
			// Integer division makes stages 0 and 1 use "/x/001.png" and stages 2 and 3 use
			// "/x/002.png". It reads the stage field, which resetStageInfo has just set.
			setStageTexture(Resources.stageSceneTexture, "/x/00" + (stage/2 + 1) + ".png");


            // Stage index 0 to 3 loads "/x/mesh_level_1.m3g" to "/x/mesh_level_4.m3g".
            getCameraAndBuildings(scene, "/x/mesh_level_" + (actualStage+1) + ".m3g");
            loadingCanvas.udpateActualStep(); //7
            loadingCanvas.udpateActualStep(); //8
			loadSpecialEffectsBillBoards();
			System.gc();
      }

	private void loadSpecialEffectsBillBoards()
	{
        createExplosionBillBoards();
        createWeaponExplosionBillboard();
        createSparkBillboard();
	}
      

	/**
       *
       * @param demoStage
       */
      public final void buildDemoMode(int demoStage)
      {
        // Demo mode starts at substage 0 with no life or points. It advances the loading screen by
        // the same eight steps as buildStage.
        resetStageInfo(demoStage, 0, 0, 0);

        loadingCanvas.udpateActualStep();
        loadingCanvas.udpateActualStep();
        

        addSkyBox();
        loadingCanvas.udpateActualStep();
        loadingCanvas.udpateActualStep();
        addCamera();
        loadingCanvas.udpateActualStep();
        reserveMemory();

            addSkybox(scene);
        loadingCanvas.udpateActualStep();
        loadingCanvas.udpateActualStep();
        loadingCanvas.udpateActualStep();

      }

	/**
	 *<b>Description:</b><br>
	 *
	 */
	private void resetStageInfo(int actualstage, int sublevel, int life, int points)
	{
		// stage and substage are set before resetSubstageInfo, which reads them to fetch the kill
		// target.
		playerLifes = life;

                totalPoints = points;

          
		stage = actualstage;
                remainingExplosions = 2;

		substage   = sublevel;
		indexPos = -1;

		stageComplete = false;
		gameOver      = false;
		bossStage     = false;
		firstTime     = true;
		immortal      = false;

		needToInitTimes = true;

		// PowerUps
		bulletProovVestActive = false;
		armoredVehicleCreated = false;
		finalBossKilled       = false;
		bossExplosions        = false;

		// Reset intro state
		bossIntro = false;
		remainingBullets = BULLETS_PER_MAGAZINE;

		resetAccuracyVariables();
		// Reads ENEMY_TO_KILL[stage][substage], so it must run after stage and substage are
		// updated.
		resetSubstageInfo();
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void resetSubstageInfo()
	{
		// How much enemy will be generate...
		terroristNumber = ENEMY_TO_KILL[stage][substage];
		murders         = 0;
                badGuysInScene = 0;
		changeSubstage  = false;
                wait            = false;
	}

	/*
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*Returns the actual info.
	*<br>--------------------------------------------------------------<br>
	*/
	public final String getInfo()
	{
		return info;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void updateIntroState()
	{

		// The intro runs through five states. Each waits on its own timer: 3000, 3000, 6000, 3000
		// and 3000 ms. Each transition restarts the timer at the current gameTime.
		long tElapsed = gameTime - tIntroState;

		switch(introState)
		{
			case INTRO_STATE_IncomingMessage:
				if(tElapsed > 3000)
				{
					tIntroState = gameTime;

					// It's time to display the Intro Info.
					introState = INTRO_STATE_DisplayingIntroInfo;
					info = Resources.getString(Resources.Str_IntroBoss);
				}
			break;

			case INTRO_STATE_DisplayingIntroInfo:
				if(tElapsed > 3000)
				{
					tIntroState = gameTime;

					// It's time to display the Boss Info.
					introState = INTRO_STATE_DisplayingBossInfo;
					// The boss description string is picked by stage, at indices 74 to 77.
					info = Resources.getString(Resources.Str_HummerSpecs + stage);
				}
			break;

			case INTRO_STATE_DisplayingBossInfo:
				if(tElapsed > 6000)
				{
					tIntroState = gameTime;

					// It's time to display the blueprint.
					introState = INTRO_STATE_DisplayingBlueprint;
					info = null;
				}
			break;

			case INTRO_STATE_DisplayingBlueprint:
				if(tElapsed > 3000)
				{
					tIntroState = gameTime;

					introState = INTRO_STATE_TransmissionEnds;
					// LAST_STAGE * 1000 makes this message last 3000 ms, the same as the final
					// intro state.
					setMessageToRender(Resources.getString(Resources.Str_TransmissionEnd), GameEngine.LAST_STAGE * 1000);
				}
			break;

			case INTRO_STATE_TransmissionEnds:
				if(tElapsed > 3000)
				{
					 // The game can now start.
					 bossIntro = false;
				}
			break;
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final boolean isBossIntro()
	{
		return bossIntro;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final byte getIntroState()
	{
		return introState;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final boolean isBoosStage()
	{
		return bossStage;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void updateTheStage()
	{
		// The substage index here is already the new one. Values below SUBSTAGES_PER_LEVEL move
		// the camera to the next path; reaching it finishes the stage.
		if(substage < SUBSTAGES_PER_LEVEL)
		{

			// Leave the zoom when the substage changes.
			if(mobCam.isZoomActive())
			{
				mobCam.switchZoomSate();
			}

			// We must reset the values.
			mobCam.resetTravellingAttributes();

			// substage has already been incremented, so substage - 1 is the substage just
			// finished.
			mobCam.setCameraPath(stage, substage-1);
                        resetSubstageInfo();
                        updateUpBanner = true;
                        updateDownBanner = true;



		} else if(substage == SUBSTAGES_PER_LEVEL)
		{
			// The stage is complete.
			mobCam.disableZoom();

			// Saves the record of this stage.
			saveTheCurrentStageRecord(stage);

			// We must save the progress of the current game, depending on the current mode.
			int nextStage = (stage + 1) % SniperMIDlet.MISSIONS;

			// Progress is handed to the midlet and persisted only in arcade mode. nextStage wraps
			// to 0 after stage 3.
			if(SniperMIDlet.playingArcadeMode)
			{
				SniperMIDlet.setStageToLoad(nextStage);
				SniperMIDlet.updatePlayerLife(playerLifes);
				SniperMIDlet.updatePlayerPoints(totalPoints);

				// After the final stage, the saved game restarts at stage 0 with 100 life and 0
				// points instead of carrying over this run's values.
				if(nextStage == 0)
				{
				    // After the last stage the saved game is restarted.
				    String s = Integer.toString(nextStage) + FIELD_SEPARATOR +
				               Integer.toString( SniperMIDlet.INIT_PLAYER_LIFE ) +  FIELD_SEPARATOR +
				               Integer.toString( SniperMIDlet.INITIAL_POINTS );

				    SniperMIDlet.store(LAST_GAME, s);
				}
				else
				{
					// Example: finishing stage 1 with 80 life and 12500 points stores
					// "2#80#12500".
					saveCurrentGame(nextStage);
				}
                                SniperMIDlet.updateTheNumberOfUnlockedStages();
			}

			setMessageToRender(Resources.getString(Resources.Str_StageComplete), msgDuration);
			stageComplete = true;
			updateUpBanner = true;
                       updateDownBanner = true;
		}
		Console.output("updateTheStage()");
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void incrementMurders()
	{
	    // Kills during the end-of-substage wait, camera travel or a substage change are not
	    // counted.
	    if(!wait && mobCam.weReachFinalPosition() && !changeSubstage)
	    {
		   murders++;

		   updateBadGuysInScene(-1);
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final boolean isStageComplete()
	{
		return stageComplete;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final boolean isGameOver()
	{
		return gameOver;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
        public final boolean isMagazineEmpty()
        {
          return magazineEmpty;
        }

        /**
         * This method reset the variables that count the shoots acumulated during this substage.
         */
        public void resetAccuracyVariables()
        {
                badShots =  0;
                goodShots = 0;
                headShots = 0;
                accuracy  = 0.0f;
        }

        /**
         * This method updates the badShot counter.
         */
        public final void updateBadShots()
        {
                badShots++;
        }

        /**
         * This method updates the goodShot counter.
         */
        public final void updateGoodShots()
        {
                goodShots++;
        }

        /**
         * This method update the number of head shots, counter that will permit to
         * provide a reward for the accuracy of the player.
         */
        public final void updateNumberOfHeadShots()
        {
                headShots++;
        }

        /**
         * This method  is the key to define the accuracy of the player taking care of
         * the bads shoots and good shoots.
         */
        public final void calculateAccuracy()
        {
                float badShotsF  = badShots;
                float goodShotsF = goodShots;
                // Same formula as getAccuracy, NaN included when no shot has been taken.
                accuracy = ((goodShotsF / (goodShotsF + badShotsF)) * 100.0f);
        }

        /**
         * This method updates the total of points the player has at the time.
         * @param anAmount
         */
        public void incrementTotalPoints(int anAmount)
        {
                totalPoints += anAmount;
                // The score never goes below 0, so penalties cannot make it negative.
                if(totalPoints < 0)
                {
                        totalPoints = 0;
                }
                setUpdateUpBanner(true);
        }





	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final World getWorld()
	{
		return scene;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final int getBulletsInsideMagazine()
	{
		return remainingBullets;
	}

	/**
     *
     * @return
     */
    public final int getTotalPoints()
	{
		return totalPoints;
	}

	/**
     *
     * @return
     */
    public final int getPlayerLife()
	{
	  return playerLifes;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Updates the movement of the traffic passing thought the level.
	*<br>--------------------------------------------------------------<br>
	*/
	private final void moveTraffic()
	{
		if(!bossStage)
		{
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void removeTraffic()
	{
		for(int i=0; i<2; i++)
		{
			traffic[i].removeTrafficFromScene();
		}
		traffic = null;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Returns the actual message to render if it's time to show it.
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final String getMessageToRender()
	{
		long elapsedTime = gameTime - msgInitTime;

		// The message is shown while elapsed time is at most the duration, end included. Example:
		// set at 1000 with 1500 ms, it shows through 2500.
		if(elapsedTime <= (msgDuration))
		{
			return msgText;
		}

		return null;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Pushes a new message to render in the action block of the HUD.
	*<br>--------------------------------------------------------------<br>
	*@param msg
	*@param duration
	*/
	public void setMessageToRender(String msg, long duration)
	{
		// A new message replaces the current one at once and restarts its timer.
		msgInitTime = gameTime;
		msgDuration = duration;
		msgText = msg;
	}

      /**
       *
       * @return
       */
      public SniperGunCamera getCamera()
      {
		return mobCam;
	}

      private static boolean isCamAdded = false;

	/**
	 *<b>Description:</b><br>
	 *
	 */
	private void addCamera()
	{
		// The preselected camera must be created.
		mobCam = new SniperGunCamera(240, 224, stage, substage, demoMode);

		// Creates a group to host the gun model.
		scene.addChild(mobCam.getCameraGroup());
		// The world renders through the sniper camera, whose 240x224 size matches the view used by
		// drawBG2D and the bullet holes.
		scene.setActiveCamera(mobCam.getCamera());
	}

	private final void addSkybox(Group group)
	{
            
		// The postRotate below of -90 degrees about X maps (x, y, z) to (x, z, -y), since cos(-90)
		// = 0 and sin(-90) = -1. This is the mapping convertCoords applies to the spawn positions.
		skyBox = getMesh("/x/skybox.m3g", 0x10);
		
		skyBox.postRotate(-90, 1, 0, 0);
		setStageTexture(Resources.skyBoxTexture, "/x/yg2.png");
		skyBox.getAppearance(0).setTexture(0, Resources.skyBoxTexture);
		// REPLACE blending with alpha writes off draws the sky as opaque background.
		skyBox.getAppearance(0).getCompositingMode().setBlending(CompositingMode.REPLACE);
		skyBox.getAppearance(0).getCompositingMode().setAlphaWriteEnable(false);


		// group must be a Group that can take the skybox as a child; buildStage passes the scene.
		group.addChild(skyBox);
		// A white ambient light at full intensity is added next to the skybox.
		Light li = new Light();

		li.setMode(Light.AMBIENT);

		li.setIntensity(1.0f);

		li.setColor(0xFFFFFFFF);

		group.addChild(li);

		System.gc();

    }

     public static final class MeshType
     {

         /**
          * Holds one of the Buildings (0) or Billboards (1) values.
          */
         public int type;
          public static final int Buildings = 0;
          public static final int Billboards = 1;

          public MeshType(int meshType)
          {
              type = meshType;
          }
     }

      public static boolean isResourceLoaded = false;
      public int aimedObjType;


      public void getCameraAndBuildings(Group group, String worldFile)
      {


            Object3D object3DAux;
            Object3D[] objects = null;

	    	        try {			
			         objects = Loader.load(worldFile);
                    } catch (Exception ex) {
			           ex.printStackTrace();
		            }

                    // Walks the loaded objects from the end. Every World found has its Mesh and
                    // Group children copied into group.
                    for(int j = objects.length - 1; j >= 0; j--)
                    {

		            if (objects[j] instanceof World)
		            {

			        for (int bi = 0; bi < ((World)objects[j]).getChildCount(); bi++) 
			        {
				    object3DAux = ((World)objects[j]).getChild(bi);
                                    
                                    if(object3DAux instanceof Mesh){
				              int i = 0;	

				              // Walks the appearances until getAppearance throws, then adds a copy.
				              try 
				              { 
			                       // The loop has no normal exit. getAppearance throws once i
			                       // passes the last submesh, and the catch below then adds the
			                       // mesh. Every appearance gets perspective correction, back-face
			                       // culling, REPLACE blending and the shared stage texture on
			                       // unit 0.
			                       while(true){
                                                 Appearance app = ((Mesh)object3DAux).getAppearance(i++);

                                                 if(app!=null){
                                                   PolygonMode plgmode = app.getPolygonMode();
    						   plgmode.setPerspectiveCorrectionEnable(true);
                                                   plgmode.setCulling(PolygonMode.CULL_BACK);
				 		   app.getCompositingMode().setBlending(CompositingMode.REPLACE);
                                                   app.setTexture(0, Resources.stageSceneTexture);
						 }
                                              }
					     }
					     catch (Exception e) 
					     {
                                                // The mesh is added from the catch because the
                                                // exception thrown at the end of the appearance walk
                                                // is the loop's only exit. A duplicate is added
                                                // because the original still belongs to the loaded
                                                // World, and an M3G node can have only one parent.
                                                Mesh mesh = (Mesh)object3DAux.duplicate();
                                                group.addChild(mesh);
					     }

                                    }
                                    else if(object3DAux instanceof Group)
                                    {
				             int i = 0;	

				             try 
				             { 
			                       while(true){
                                                 // For a Group, only its first child is treated as
                                                 // the Mesh whose appearances are adjusted. If that
                                                 // child is not a Mesh, the cast throws and the group
                                                 // is added at once without changes.
                                                 Appearance app = ((Mesh)((Group)object3DAux).getChild(0)).getAppearance(i++);

                                                 if(app!=null){
                                                   PolygonMode plgmode = app.getPolygonMode();
    						   plgmode.setPerspectiveCorrectionEnable(true);
                                                   plgmode.setCulling(PolygonMode.CULL_BACK);
				 		   app.getCompositingMode().setBlending(CompositingMode.REPLACE);
                                                   app.setTexture(0, Resources.stageSceneTexture);
						 }
                                              }
					     }
					     catch (Exception e) 
					     {
                                                // As with meshes, the duplicate is attached because
                                                // the original group stays a child of the loaded
                                                // World.
                                                Group newGroup = (Group)object3DAux.duplicate();
                                                group.addChild(newGroup);
					     }
                                    }

			 	}
                    	   }

                    }

      }

    /** Gets the Mesh with the given user ID from the World stored in fileName.
    * @param fileName Resource path of the m3g file.
    * @param meshID User ID of the Mesh to be returned.
    */
    public Mesh getMesh(String fileName ,int meshID)
    {
        Object3D object3DAux;
        Object3D[] objects = null;
        try {
                objects = Loader.load(fileName);
        } catch (Exception ex) {
                ex.printStackTrace();
        }

        for(int j = objects.length - 1; j >= 0; j--)
        {
                if (objects[j] instanceof World)
                {
                    // Looks up the object with this user ID in the last World of the file. Only a
                    // Mesh is returned, as a duplicate so it can be attached to another group.
                    // Anything else gives null.
                    object3DAux = objects[j].find( meshID );


        	        	if (object3DAux instanceof Mesh) {
                            return (Mesh)object3DAux.duplicate();
    				}
                        return null;
                }
        }

        return null;
    }

	private void addSkyBox()
        {
        }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void processShot(SniperGunCamera mobCam)
	{
		// beginShock runs before the hit test, so the shot's camera shake starts even on a miss.
		mobCam.beginShock();

		RayIntersection ri = new RayIntersection();

		float[] camPos = mobCam.getPosition();
		float[] camDir = mobCam.getDirection();

		// Scope -1 lets the ray test every pickable node. The ray starts at the camera and follows
		// its view direction. Only the nearest intersection is examined.
		if( scene.pick(-1, camPos[0], camPos[1], camPos[2],
				  camDir[0], camDir[1], camDir[2], ri) )
		{
			checkBulletImpact(ri);
		}
	}

        /**
         * Same ray as processShot but read-only; it returns -1 (AIMED_OTHERS) when nothing is hit.
         */
        public int checkIfAimed(SniperGunCamera mobCam)
        {

		RayIntersection ri = new RayIntersection();

		float[] camPos = mobCam.getPosition();
		float[] camDir = mobCam.getDirection();

		if( scene.pick(-1, camPos[0], camPos[1], camPos[2],
				  camDir[0], camDir[1], camDir[2], ri) )
		{
			return aimedObjType(ri);
		}
                return -1;
        }


	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param anAmount
	*/
	private final void updateNumberOfLifes(int anAmount)
	{
                setUpdateUpBanner(true);
		playerLifes += anAmount;

		// Life acts as health. Zero or below ends the game, and the zoom is dropped first. No
		// upper limit is applied, so a life power-up can raise it past 100.
		if(playerLifes <= 0)
		{
			if(mobCam.isZoomActive())
			{
				mobCam.disableZoom();
			}

			gameOver = true;
		}
	}



	/**
        *
        */
        private final void reloadMagazine()
        {
                // Refills to BULLETS_PER_MAGAZINE (6) and always discards power-up special
                // bullets. The global SniperMIDlet flag is separate and unaffected.
                remainingBullets = BULLETS_PER_MAGAZINE;
                if(specialBullets)
                    {
			    // Unloads the powerUp
			    specialBullets = false;
		    }
                magazineEmpty = false;
                setUpdateDownBanner(true);
        }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
        private void updateRemainigBullets()
        {

            // With unlimited ammunition neither the count nor the empty flag changes.
            if(!SniperMIDlet.unlimitedAmmo)
            {
                    if( remainingBullets > 0 )
                    {
                            remainingBullets--;
                    }

                    // With auto-reload the magazine refills at 0 and never reports empty.
                    // Otherwise the empty flag is set. Special bullets from a power-up are lost
                    // with the last round unless the global SniperMIDlet flag is on.
                    if(remainingBullets==0)
                    {
                      if(SniperMIDlet.autoReload)
                        {
                            remainingBullets = BULLETS_PER_MAGAZINE;
                        }
                        else
                            {
                                magazineEmpty = true;
                                if(specialBullets && !SniperMIDlet.specialBullets)
                                {
                                    // Unloads the powerUp
                                    specialBullets = false;
                                }
                            }
                    }
                    else
                    {
                        magazineEmpty = false;
                    }

                    setUpdateUpBanner(true);
            }
        }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
         public void changeMagazine()
        {
                // Only flags the reload. The refill happens later in processGameWorld, in the same
                // update when the request came from processKeys.
                reload      = true;
                mobCam .isTimeToDuck();
        }


        public final void configureExplosions(ShootableObject aux)
        {
		explosion.setPosition(aux.getPos().getX(), aux.getPos().getY(), aux.getPos().getZ());
		explosion.setVisible(true);
		explosion.validateAnimation(true);

		// Starts the chained boss explosions handled in updateExplosions.
		bossExplosions = true;
        }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public boolean areWeChangingTheMagazine()
	{
		if(mobCam.areWeChangingTheMagazine())
		{
			return true;
		}

		return false;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final int getWallXCoordinate()
	{
		return 0;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final int getWallYCoordinate()
	{
		int y = 0;
		final int offset_y = 40 + 4;

		if(mobCam.areWeDucking())
		{
			int initPos = 272;
			int finalPos = 48 + offset_y;

			// Linear interpolation between screen rows 272 and 92 (48 + 44). Ducking runs from 272
			// to 92 as the coefficient goes from 0 to 1. Example: coefficient 0.5 gives 272 + 0.5
			// * (92 - 272) = 182.
			y = initPos + (int)(mobCam.getWallCoef() * (finalPos - initPos));
		} else
		if(mobCam.areWeRising())
		{
			int finalPos = 272;
			int initPos = 48 + offset_y;

			y = initPos + (int)(mobCam.getWallCoef() * (finalPos - initPos));
		} else
		if(mobCam.areWeCovered())
		{
			int finalPos = 48 + offset_y;
			int initPos = 48 + offset_y;

			// Both ends are 92, so the wall stays at 92 while covered whatever the coefficient. In
			// no other camera state does the method return 0.
			y = initPos + (int)(mobCam.getWallCoef() * (finalPos - initPos));
		}


		return y;
	}


        /**
         * Flags a shot to be processed in the next update of the game world.
         */
	public void triggerPressed()
	{
		processShot = true;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	private final int generateMortalObjectUbication()
	{
		// Picks a random spawn slot among the ten positions of DISTRICT_SOBJ_UBICATION for this
		// substage. Because && binds tighter than ||, a slot is rejected when it is in use, or
		// when it equals lastFree while the pool size differs from ten. With ten slots and pools
		// of at most four objects, an acceptable slot always exists.
		int nPositions = inUse.length;

		// Same algorithm to determine the position where the enemy will appear.
		indexPos = Math3D.getRandNumber(0, nPositions-1);

		// It must also be a position not used last time
		// to make the enemy feel being very far.
		while(inUse[indexPos] ||
                          (nPositions != HUMANS_IN_SCENE[stage][substage]) && lastFree == indexPos)
		{
			indexPos = Math3D.getRandNumber(0, nPositions-1);
		}

		// Marked here and cleared in removeCorpses through the index stored with setPositionIndex.
		inUse[indexPos] = true;

		return indexPos;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	private final int determineObjectCategory()
	{
		int n = Math3D.getRandNumber(1, 10);
		int objectType;

		// Draws 1 and 2 out of the 1..10 range produce a power-up; the rest produce a human.
		if(n <= _Prob_PWRUP_)
		{
			objectType = AdvanceSceneObject._PowerUp_Category_;
		} else
		{
			objectType = AdvanceSceneObject._Human_Category_;
		}

		return objectType;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param category
	*@return
	*/
	private final int determineObjectSubcategory(int category)
	{
		switch(category)
		{
			case AdvanceSceneObject._Human_Category_:
				// Humans are 50 (innocent) and 51 to 53 (terrorists); power-ups are 60 to 63 as
				// handled in activatePowerUp.
				return Math3D.getRandNumber(AdvanceSceneObject._Human_Innocent_Type_, AdvanceSceneObject._Human_Terrorist3_Type_);

			case AdvanceSceneObject._PowerUp_Category_:
				return Math3D.getRandNumber(AdvanceSceneObject._First_Valid_PWRUP_Type_, AdvanceSceneObject._Last_Valid_PWRUP_Type_);
		}

		return -1;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	private final boolean isATerrorist(int type, int subtype)
	{
		// Only humans with subcategory 51, 52 or 53 count toward badGuysInScene and the kill
		// target.
		if(type == AdvanceSceneObject._Human_Category_)
		{
			switch(subtype)
			{
				case AdvanceSceneObject._Human_Terrorist1_Type_:
				case AdvanceSceneObject._Human_Terrorist2_Type_:
				case AdvanceSceneObject._Human_Terrorist3_Type_:
					return true;
			}
		}

		return false;
	}


	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	public static void convertCoords()
	{
		for(int stageId=0; stageId < DISTRICT_SOBJ_UBICATION.length; stageId++)
		{
			for(int subStageId=0; subStageId < DISTRICT_SOBJ_UBICATION[stageId].length; subStageId++)
			{
				for(int i=0; i < DISTRICT_SOBJ_UBICATION[stageId][subStageId].length; i++)
				{
					// Moves each spawn position in place from (x, y, z) to (x, z, -y), the same
					// axis change as the skybox's -90 degree rotation about X. Example: (-62.0,
					// -68.352, -171.892) becomes (-62.0, -171.892, 68.352). The arrays are static
					// and the change is not idempotent: a second run yields (x, -y, -z). It must
					// run only once per process.
					float old_y = DISTRICT_SOBJ_UBICATION[stageId][subStageId][i].getY();
					float old_z = DISTRICT_SOBJ_UBICATION[stageId][subStageId][i].getZ();
					DISTRICT_SOBJ_UBICATION[stageId][subStageId][i].setY(old_z);
					DISTRICT_SOBJ_UBICATION[stageId][subStageId][i].setZ(-old_y);
				}
			}
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param increment
	*/
	private final void updateBadGuysInScene(int increment)
	{
		badGuysInScene += increment;

		// The count is clamped at 0, so extra kills cannot make it negative.
		if(badGuysInScene < 0)
		{
			badGuysInScene = 0;
		}
	}

        /**
         * Adds all the neccesary elements to the scene ovject.
         */
	public final void addShootableObjectToScene()
	{

		// Fills every free pool entry in one call until the pool is exhausted or a terrorist would
		// exceed the remaining kill count.
		ShootableObject aux = getShootableObjectFromPool();

		while(aux != null)
		{
			// In a boss substage only the armored vehicle is spawned: category 3 with subcategory
			// 30 + stage, following FINALBOSSESPATH for the stage. Later calls only return.
			if(bossStage)
			{
			   // The last enemy is an armored vehicle.
			   if(!armoredVehicleCreated)
			   {
			       aux.initShootableObject(3,
			    		                   30 + stage,
		                                   0, 0, 0, 1.0f, 0,
		                                   mobCam.getCameraGroup(), scene, 0);
			       // CYCLE is indexed by stage and holds one value per stage (0 to 3).
			       aux.setTrafficMovementAttributes(AdvanceSceneObject.FINALBOSSESPATH[stage], CYCLE[stage]);
			       aux.initWeaponsTimes(gameTime);
			       if(stage == 2)
			       {
				        aux.setSpecialRoute(true);
                   }
			       else
			       {
			    	      aux.setSpecialRoute(false);
			       }

			       armoredVehicleCreated = true;
			   }
			   return;
			} else
			{
			    int index = generateMortalObjectUbication();
			    Vector3D position = DISTRICT_SOBJ_UBICATION[stage][substage][index];
			    int category = determineObjectCategory();
				float yOffset;
			    // Power-ups are placed 1.5 units above the stored spawn position; humans sit on
			    // it.
			    if(category == AdvanceSceneObject._PowerUp_Category_)
			    {
					// Power-ups are raised.
					yOffset = 1.5f;
				} else
			    {
					yOffset = 0.0f;
				}
			    int subcategory = determineObjectSubcategory(category);
			    // The first batch of a stage is spawned without checking the kill cap. Terrorists
			    // among it are still counted in badGuysInScene.
			    if(firstTime)
			    {
				    aux.initShootableObject(category, subcategory,
			                             position.getX(), position.getY() + yOffset, position.getZ(), 1.0f, 0,
                                         mobCam.getCameraGroup(), scene,
                                         index);
		                    aux.initTimes(gameTime);
		                    if(isATerrorist(category, subcategory))
		                   {
		                	 updateBadGuysInScene(1);
		                   }
			    }
			    else
			    {
				    if(isATerrorist(category, subcategory))
			           {
			                     // After the first batch, a terrorist is placed only while more
			                     // are needed than are already alive in the scene.
			                     if(!checkEnemyNum())
			                     {
				                     // The slot and the pool entry taken for it go back.
				                     inUse[index] = false;
				                     releaseShootableObject(aux);
				                     return;
			                     }


		                             aux.initShootableObject(category, subcategory,
			                	    		                 position.getX(), position.getY() + yOffset, position.getZ(), 1.0f, 0,
			                           	                     mobCam.getCameraGroup(), scene,
			                           	                     index);
		                             aux.initTimes(gameTime);
		                             updateBadGuysInScene(1);
			               }
			               else
			               {
			            	     aux.initShootableObject(category, subcategory,
                		                                     position.getX(), position.getY() + yOffset, position.getZ(), 1.0f, 0,
                                        			         mobCam.getCameraGroup(), scene,
                                    			             index);
					             aux.initTimes(gameTime);
			               }

			    }

			    // Keeps the slot with the object so removeCorpses can free it and remember it as
			    // lastFree.
			    aux.setPositionIndex(index);
			}

			aux = getShootableObjectFromPool();
		}
               // Cleared after the first call, so only the opening batch bypasses the cap.
               if(firstTime)
		  {
			   firstTime = false;
		  }
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	public final void removeCorpses()
	{
	       ShootableObject aux = (ShootableObject)shootableThingsPool.getFirstUsed();

		while(aux != null)
		{
			if(!aux.isAlive())
			{
                                // The freed slot is remembered as lastFree so the next spawn
                                // avoids reusing the same position.
                                int index = aux.getPositionIndex();
                                lastFree = index;
                                inUse[index] = false;

				aux.removeObjectFromScene();



				switch(aux.getObjectCategory())
				{
					case AdvanceSceneObject._Human_Category_:
					case AdvanceSceneObject._PowerUp_Category_:
				            aux.desactivateBillBoard();
					break;
				}

				// It is released after this.
				releaseShootableObject(aux);
			}
			aux = (ShootableObject)aux.getNextLinked();
		}
	}
     
	/**
        <br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	public final void updateSceneElements()
	{
              
		if( !stageComplete )
		{
                
			// Corpses are removed first so their slots and pool entries can be reused in the same
			// frame.
			removeCorpses();


			// The same check also holds back innocents and power-ups once enough terrorists are
			// alive. Nothing spawns while waiting, while the camera travels or during a substage
			// change.
			if(checkEnemyNum() && !wait && mobCam.weReachFinalPosition() && !changeSubstage)
			{
				addShootableObjectToScene();
			}

			updateShootableSceneObjects();

			if(bossStage && !finalBossKilled)
            {
			    // The vehicle must be moved.
			    moveShootableObjects();
            }

			updateAnimations();
		} else
		{
                    // Shows a message during the stage transition.
                    setMessageToRender(Resources.getString(Resources.Str_StageComplete),  MSG_DEFAULT_DURATION);
		}

	}

   private boolean checkEnemyNum()
   {
	  // More terrorists may enter only while those in the scene are fewer than those still to
	  // kill. Example: 8 to kill, 5 killed and 2 present gives 2 < 3, so one more may appear.
	  return (badGuysInScene < terroristNumber - murders);
    }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void updateAnimations()
	{
	   ShootableObject aux = (ShootableObject)shootableThingsPool.getFirstUsed();

		while(aux != null)
		{
			switch(aux.getObjectCategory())
			{
				case AdvanceSceneObject._Human_Category_:
					aux.getAnimatedBillboard().update(gameTime);
					if(aux.getAnimatedBillboard().animationEnd())
					{
						switch(aux.getAnimationState())
						{
							// A finished impact animation goes on to the shooting animation; a
							// finished dying animation marks the object as dying. Only humans are
							// animated here.
							case ShootableObject._AnimationState_IMPACT_:
								aux.initShootingAnimation();
								break;

							case ShootableObject._AnimationState_DYING_:
								aux.setDyingValue(true);
								break;
						}
					}

				break;
			}

			aux = (ShootableObject)aux.getNextLinked();
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void moveShootableObjects()
	{
	    ShootableObject aux = (ShootableObject)shootableThingsPool.getFirstUsed();

		while(aux != null)
		{
			switch(aux.getObjectCategory())
			{
				// Only the final boss (category 3) moves along its path.
				case AdvanceSceneObject._ArmoredVehicle_Category_: // Final boss
					aux.move();
				break;
			}

			aux = (ShootableObject)aux.getNextLinked();
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void updateShootableSceneObjects()
	{

		// Each object whose update returns true has hit the player. Damage is a random 7 to 12
		// life, and is skipped while immortal, while changing the magazine, with the vest on, or
		// in god mode. The vest absorbs one hit and is then used up; during a reload the vest is
		// not used up.
		ShootableObject aux = (ShootableObject)shootableThingsPool.getFirstUsed();

		while(aux != null)
		{
			// The player will be damaged
			if(aux.updateShootableObject(mobCam.getCamera(), mobCam.getRotationMatrix()))
		    {
					// A bullet proof vest is a must!
					if(!immortal && !areWeChangingTheMagazine() && !bulletProovVestActive &&
					   !SniperMIDlet.godMode)
					{
						// Receives damage only outside the reloading process.
						updateNumberOfLifes(-Math3D.getRandNumber(7, 12));

						// Make a new hole in the glass.
						generateBulletHolePositions();

						// Initialize some constants for the shocking-effect.
						tLastImpact = gameTime;
						// A hit starts IMMORTAL_TIME (2000 ms) of invulnerability, measured from
						// tLastImpact.
						immortal    = true;

					} else
					if(bulletProovVestActive && !areWeChangingTheMagazine())
					{
                           setMessageToRender(Resources.getString(Resources.Str_BulletproofVestDisable), GameEngine.MSG_DEFAULT_DURATION);

						// Eliminates the vest
						bulletProovVestActive = false;

						// Update the upHUD.
						updateUpBanner = true;
					}
			}
			aux = (ShootableObject)aux.getNextLinked();
		}

		if(immortal)
		{
			// The player was damaged recently.
			long elapsedTime = gameTime - tLastImpact;

			// Invulnerability ends strictly after 2000 ms, checked once per update.
			if(elapsedTime > IMMORTAL_TIME)
			{
				immortal = false;
			}
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	* Renders the warning marks of every shootable object.
	*<br>--------------------------------------------------------------<br>
	*/
	public final void renderWarningHUDS(Graphics g)
	{

		ShootableObject aShootableObject = (ShootableObject) shootableThingsPool.getFirstUsed();

	  boolean zoomOn = mobCam.isZoomActive();
	    while(aShootableObject != null)
	    {
	    		aShootableObject.renderWarningMarks(g, mobCam.getCamera(), mobCam.getRotationMatrix(), zoomOn);
	    		aShootableObject = (ShootableObject)aShootableObject.getNextLinked();
	    }
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param xPos
	*@param yPos
	*@param zPos
	*/
	private final void totalDestrucction(float xPos, float yPos, float zPos)
	{
		// Boom! All enemies dies.
		explosion.setPosition(xPos, yPos, zPos);
		explosion.setVisible(true);
		explosion.validateAnimation(true);

		ShootableObject aux = (ShootableObject)shootableThingsPool.getFirstUsed();

		while(aux != null)
		{
			// Each enemy killed by the boom power-up scores 100 points. It counts as a murder only
			// under incrementMurders' conditions.
			if(aux.isAnEnemy())
			{
                aux.kill();
                incrementMurders();
				incrementTotalPoints(100);
			}

			aux = (ShootableObject)aux.getNextLinked();
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void cleanShootableObjectPool()
	{
	   ShootableObject aux = (ShootableObject)shootableThingsPool.getFirstUsed();

		while(aux != null)
		{
			if(aux.isAnEnemy())
			{
                aux.kill();
				// Category 3 is the final boss. Its model is also detached from the scene.
				if(aux.getObjectCategory() == AdvanceSceneObject._ArmoredVehicle_Category_)
				{
				 	 aux.removeFinalBossFromScene();
				}
			}

			aux = (ShootableObject)aux.getNextLinked();
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void updateExplosions()
	{
		// Uses the static gameTime like the other updates. Every billboard is hidden when its
		// animation ends.
		explosion.update(getGameTime());
		if(explosion.animationEnd())
		{
			// After the boss dies, each finished animation uses up one of remainingExplosions (2
			// per stage, set in resetStageInfo). At zero the sequence ends, the animation is reset
			// and the remaining enemies and the boss model are removed.
			if(finalBossKilled && bossExplosions)
			{
				// Continues rendering the explosion of the boss.
				if(remainingExplosions > 0)
				{
					explosion.setVisible(true);
					remainingExplosions--;
				} else
				{
					bossExplosions = false;
					explosion.setVisible(false);
					explosion.setAnimationToPlay(0, 7, false, 100);
					cleanShootableObjectPool();
				}
			} else
			{
				explosion.setVisible(false);
                		explosion.setAnimationToPlay(0, 7, false, 100);
			}
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void updateWeaponExplosions()
	{
		weaponExplosion.update(gameTime);
		if(weaponExplosion.animationEnd())
		{
			weaponExplosion.setVisible(false);
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void updateSparks()
	{
		sparkBB.update(gameTime);
		if(sparkBB.animationEnd())
		{
			sparkBB.setVisible(false);
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param typeOfPowerUp
	*@param xpos
	*@param ypos
	*@param zpos
	*/
		private final void activatePowerUp(int typeOfPowerUp, float xpos, float ypos, float zpos)
		{
	    setUpdateDownBanner(true);

	    switch(typeOfPowerUp)
	    {
			// Subcategory 60 adds 20 life, 61 kills every enemy around the given point, 62 gives
			// the vest and 63 gives special bullets. Other values only mark the lower banner for
			// redraw.
			case AdvanceSceneObject._PWRUP_ExtraLife_Type_:
				setMessageToRender(Resources.getString(Resources.Str_ExtraLife), MSG_DEFAULT_DURATION);
				updateNumberOfLifes(20);
			break;

			case AdvanceSceneObject._PWRUP_Boom_Type_:
				setMessageToRender(Resources.getString(Resources.Str_Boom), MSG_DEFAULT_DURATION);
				totalDestrucction(xpos, ypos, zpos);
			break;

			case AdvanceSceneObject._PWRUP_BulletProofVest_Type_:
				bulletProovVestActive = true;
				setMessageToRender(Resources.getString(Resources.Str_BulletproofVest), MSG_DEFAULT_DURATION);
			break;

			case AdvanceSceneObject._PWRUP_SpecialBullets_Type_:
				specialBullets = true;
				// The special-bullets power-up also refills the magazine.
				remainingBullets = BULLETS_PER_MAGAZINE;
				magazineEmpty = false;
				setMessageToRender(Resources.getString(Resources.Str_SpecialBullets), MSG_DEFAULT_DURATION);
			break;
		}
	}


    /**
     * Classifies whatever the centre ray hits as AIMED_HUMAN, AIMED_ITEM, AIMED_VEHICLE or
     * AIMED_OTHERS. As a side effect it updates distanceToTarget and the impact coordinates, even
     * when no shot is fired.
     */
    public  int aimedObjType(RayIntersection ri) {

		float[] pos = new float[4];

		Node node = ri.getIntersected();
                boolean isAlive = true;

		if (node instanceof Mesh) {

			Mesh m = (Mesh) node;

      		Object aux = node.getUserObject();

		// Having the distance and the ray we can calculate the point
		// where the collition has appeared.
		distanceToTarget = ri.getDistance();

		float[] camPos = mobCam.getPosition();
		float[] camDir = mobCam.getDirection();

		// The impact point is taken as origin + direction * distance, using the camera values read
		// just above. Example: position (0, 1, 0), direction (0, 0, -1), distance 5 gives (0, 1,
		// -5).
		xImpact = camPos[0] + camDir[0] * distanceToTarget;
		yImpact = camPos[1] + camDir[1] * distanceToTarget;
		zImpact = camPos[2] + camDir[2] * distanceToTarget;

		// Check the object collided.
		if(aux instanceof HumanInfo)
		{
                        return AIMED_HUMAN;
                }
		else if(aux instanceof PowerUpInfo)
		{
			return AIMED_ITEM;
		}
		else if(aux instanceof AVPartInfo)
		{
			return AIMED_VEHICLE;
        }
			
		return AIMED_OTHERS;
      }
      return AIMED_OTHERS;
    }


      /**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param ri
	*/

	private final void checkBulletImpact(RayIntersection ri)
	{

		Node node = ri.getIntersected();
                boolean isAlive = true;

		if (node instanceof Mesh) {

      		Object aux = node.getUserObject();

		// Having the distance and the ray we can calculate the point
		// where the collition has appeared.
		distanceToTarget = ri.getDistance();

		float[] camPos = mobCam.getPosition();
		float[] camDir = mobCam.getDirection();

		xImpact = camPos[0] + camDir[0] * distanceToTarget;
		yImpact = camPos[1] + camDir[1] * distanceToTarget;
		zImpact = camPos[2] + camDir[2] * distanceToTarget;

		// Check the object collided.
		if(aux instanceof HumanInfo)
		{
                        HumanInfo hInfo = (HumanInfo) aux;


                            int objectId = hInfo.getId();

                                // Zones are computed from bounding box 0 of the hit object. The
                                // object's id from HumanInfo must be a valid index into
                                // shootableThings.
                                float h = Math.abs(shootableThings[objectId].getBoundingBox(0).getMax().getY() - shootableThings[objectId].getBoundingBox(0).getMin().getY());
                                float w = Math.abs(shootableThings[objectId].getBoundingBox(0).getMax().getX() - shootableThings[objectId].getBoundingBox(0).getMin().getX());
                                float xLC = shootableThings[objectId].getBoundingBox(0).getMin().getX();
                                float yLC = shootableThings[objectId].getBoundingBox(0).getMax().getY();




                                int humanZone = determineImpactZone(xImpact, yImpact, w, h, xLC, yLC,
                                                         shootableThings[objectId].getObjectSubCategory(), objectId);

                                // Hits on a human already in the dying animation are ignored
                                // entirely. They count neither as good nor as bad shots, so
                                // accuracy is unaffected.
                                if(shootableThings[objectId].getAnimationState() == 3) // DYING
                                {
                                     // Nothing to do with a dying human.
                                }
                                else{
                                         // Any hit on a non-enemy kills it, costs POINTS_PER_FAIL
                                         // and counts as a bad shot, whatever the zone. It does
                                         // not add to murders.
                                         if(!shootableThings[objectId].isAnEnemy())
                                            {
                                                     isAlive = false;
                                                     updateBadShots();
                                                  incrementTotalPoints(POINTS_PER_FAIL);
                                                   setMessageToRender(Resources.getString(Resources.Str_InnocentKilled), MSG_DEFAULT_DURATION);
                                                shootableThings[objectId].initDyingAnimation();
                                        }
                                        else{
                                                 // In every body zone the points are added before the
                                                 // life update, so non-lethal hits still score.
                                                 // Special bullets, from the power-up or the global
                                                 // SniperMIDlet flag, kill on any body zone.
                                                 switch (humanZone) {
                                                    case 0:
                                                        impactZone = humanZone;

                                                       incrementTotalPoints(POINTS_PER_HEAD_HIT);

                                                         updateNumberOfHeadShots();
                                                         if(!specialBullets && !SniperMIDlet.specialBullets)
                                                      {
                                                         isAlive = hInfo.updateLife(impactZone);
                                                      }
                                                      else
                                                      {
                                                      // Kill the man instantly
                                                          isAlive = false;
                                                      }
                                                      setMessageToRender(Resources.getString(Resources.Str_HeadShot), MSG_DEFAULT_DURATION);
                                                      setIZRenderingInitTime();
                                                      updateGoodShots();
                                                        break;
                                                    case 1:
                                                         impactZone = humanZone;

                                                        incrementTotalPoints(POINTS_PER_TRUNK_HIT);
                                                        if(!specialBullets && !SniperMIDlet.specialBullets)
                                                      {
                                                         isAlive = hInfo.updateLife(impactZone);
                                                      }
                                                      else
                                                      {
                                                       // Kill the man instantly
                                                          isAlive = false;
                                                      }

                                                      setMessageToRender(POINTS_PER_TRUNK_HIT + "", MSG_DEFAULT_DURATION);
                                                      setIZRenderingInitTime();
                                                      updateGoodShots();
                                                        break;
                                                    case 2:
                                                        impactZone = humanZone;
                                                       incrementTotalPoints(POINTS_PER_ARM_HIT);
                                                       if(!specialBullets && !SniperMIDlet.specialBullets)
                                                      {
                                                         isAlive = hInfo.updateLife(impactZone);
                                                      }
                                                      else
                                                      {
                                                       // Kill the man instantly
                                                          isAlive = false;
                                                      }
                                                       setMessageToRender(POINTS_PER_ARM_HIT + "", MSG_DEFAULT_DURATION);
                                                       setIZRenderingInitTime();
                                                       updateGoodShots();
                                                         break;
                                                    // Zone 3 is the second arm and scores
                                                    // POINTS_PER_ARM_HIT like zone 2.
                                                    case 3:
                                                       impactZone = humanZone;
                                                incrementTotalPoints(POINTS_PER_ARM_HIT);
                                                if(!specialBullets && !SniperMIDlet.specialBullets)
                                              {
                                                 isAlive = hInfo.updateLife(impactZone);
                                              }
                                              else
                                              {
                                               // Kill the man instantly
                                                  isAlive = false;
                                              }
                                              setMessageToRender(POINTS_PER_ARM_HIT + "", MSG_DEFAULT_DURATION);
                                              setIZRenderingInitTime();
                                              updateGoodShots();
                                                         break;
                                                    case 4:
                                                         impactZone = humanZone;
                                                incrementTotalPoints(POINTS_PER_LEG_HIT);
                                                if(!specialBullets && !SniperMIDlet.specialBullets)
                                              {
                                                 isAlive = hInfo.updateLife(impactZone);
                                              }
                                              else
                                              {
                                               // Kill the man instantly
                                                  isAlive = false;
                                              }
                                              setMessageToRender(POINTS_PER_LEG_HIT + "", MSG_DEFAULT_DURATION);
                                              setIZRenderingInitTime();
                                              updateGoodShots();
                                                         break;
                                                    case 5:
                                                         impactZone = humanZone;
                                                 incrementTotalPoints(POINTS_PER_LEG_HIT);
                                                if(!specialBullets && !SniperMIDlet.specialBullets)
                                              {
                                                 isAlive = hInfo.updateLife(impactZone);
                                              }
                                              else
                                              {
                                               // Kill the man instantly
                                                  isAlive = false;
                                              }
                                              setMessageToRender(POINTS_PER_LEG_HIT + "", MSG_DEFAULT_DURATION);
                                              setIZRenderingInitTime();
                                              updateGoodShots();
                                                        break;
                                                    default:

                                                        // Zones 10 to 15 are the hostage. The terrorist
                                                        // stays alive, the hostage is marked dead,
                                                        // POINTS_PER_FAIL is applied and billboard frame 4
                                                        // is shown. A plain miss (ERROR) only counts as a
                                                        // bad shot.
                                                        if(humanZone >= 10)            
                                                        {
                                                                // The hostage has been hit.
                                                                isAlive = true;
                                                                    shootableThings[objectId].setHostageAlive(false);
                                                                    incrementTotalPoints(POINTS_PER_FAIL);
                                                                    setMessageToRender(Resources.getString(Resources.Str_InnocentKilled), MSG_DEFAULT_DURATION);
                                                        shootableThings[objectId].getAnimatedBillboard().setFrameToShow(4);
                                                        }
                                                   else {
                                                                       isAlive = true;
                                                       }
                                                       updateBadShots();
                                                        break;
                                                }

                                                 if(!isAlive)
                                                {
                                                     // The animation check keeps a second lethal hit in
                                                     // the same dying sequence from counting the murder
                                                     // twice.
                                                     if(shootableThings[objectId].getAnimationState() != ShootableObject._AnimationState_DYING_){
                                                              shootableThings[objectId].initDyingAnimation();
                                                              incrementMurders();
                                                     }
                                                 }
                                                 else if(shootableThings[objectId].getObjectSubCategory() == AdvanceSceneObject._Human_Terrorist2_Type_)
                                                      {
							   // A Terrorist2 (subcategory 52) that survives a body hit plays its
							   // impact animation and shows sparks. Hostage zones and misses do
							   // not.
							   if(humanZone>=0 && humanZone<=5)
	                                        		{
                                                                       shootableThings[objectId].initImpactAnimation();
                                        	  			 activateSparkSequence(xImpact, yImpact, zImpact);
                                                              }
                                                       }


                                    }
                                }

			}
			else if(aux instanceof PowerUpInfo)
			{
                                    PowerUpInfo pwrInfo = (PowerUpInfo) aux;

			        int objectId = pwrInfo.getId();

			        // The power-up takes effect at its centre point, lowered by 0.1 on y. This is
			        // where a boom power-up places its explosion.
			        activatePowerUp(shootableThings[objectId].getObjectSubCategory(),
                                                    shootableThings[objectId].getCenterPoint(-1).getX(),
                                                    shootableThings[objectId].getCenterPoint(-1).getY() - 0.1f,
                                                    shootableThings[objectId].getCenterPoint(-1).getZ());
				updateGoodShots();
				// Effect and good shot are applied on every hit. The object is deactivated only
				// when its own life runs out.
				isAlive = pwrInfo.updateLife();

				if(!isAlive)
				{
					shootableThings[objectId].desactivate(0);
				}
			} else
			if(aux instanceof AVPartInfo)
			{
				// The boss is an armored vehicle.
				impactZone = ERROR;
                             
				// impactZone is set to ERROR so no body zone applies to a vehicle hit. Every hit
				// on a vehicle part shows sparks.
				AVPartInfo avInfo = (AVPartInfo) aux;
				int         objectId = avInfo.getId();
				
				activateSparkSequence(xImpact, yImpact, zImpact);

				// Check type.
				switch(avInfo.getExtremityType())
				{
					// Extremity types 70 and 71 only count as bad shots. 72 and 73 are weapons
					// that take damage, score POINTS_PER_WEAPON_HIT and explode when destroyed.
					case AdvanceSceneObject._AVExtremity_Body_Type_:
						updateBadShots();
					break;

					case AdvanceSceneObject._AVExtremity_WeaponBase_Type_:
						updateBadShots();
					break;

					case AdvanceSceneObject._AVExtremity_HeavyWeapon_Type_:
						updateGoodShots();
						incrementTotalPoints(POINTS_PER_WEAPON_HIT);
						isAlive = avInfo.updateLife();
					        setMessageToRender(POINTS_PER_WEAPON_HIT + "", MSG_DEFAULT_DURATION);
						setIZRenderingInitTime();

						shootableThings[objectId].enableRenderWeaponLife(avInfo.getWeaponIndex());

						if(!isAlive)
						{
							shootableThings[objectId].desactivate(avInfo.getWeaponIndex());

							activateWeaponExplosion(shootableThings[objectId]);
						}
					break;

					case AdvanceSceneObject._AVExtremity_LightWeapon_Type_:
						updateGoodShots();
						incrementTotalPoints(POINTS_PER_WEAPON_HIT);
						isAlive = avInfo.updateLife();
					        setMessageToRender(POINTS_PER_WEAPON_HIT + "", MSG_DEFAULT_DURATION);
						setIZRenderingInitTime();

						shootableThings[objectId].enableRenderWeaponLife(avInfo.getWeaponIndex());

						if(!isAlive)
						{
							shootableThings[objectId].desactivate(avInfo.getWeaponIndex());

							activateWeaponExplosion(shootableThings[objectId]);
						}
					break;
				}
				// The whole vehicle has been destroyed.
				if(!shootableThings[objectId].isAlive())
				{
					// Checked after every part hit. When the vehicle as a whole is dead, the main
					// explosion sequence starts and finalBossKilled stops its movement.
					configureExplosions(shootableThings[objectId]);
					finalBossKilled = true;
				}
			} else
			{
				// A mesh with no recognised user object (scenery) shows sparks at the impact point
				// and counts as a bad shot.
				activateSparkSequence(xImpact, yImpact, zImpact);
				updateBadShots();
			}
		} else
		{
			// The ray hit something that is not a Mesh. This counts as a bad shot without sparks.
			updateBadShots();
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param aux
	*/
	private final void activateWeaponExplosion(ShootableObject aux)
	{
		weaponExplosion.setPosition(aux.getPos().getX(), aux.getPos().getY(), aux.getPos().getZ());
		weaponExplosion.setVisible(true);
		weaponExplosion.validateAnimation(true);
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param x
	*@param y
	*@param z
	*/
	private final void activateSparkSequence(float x, float y, float z)
	{
		sparkBB.setPosition(x, y, z);
		sparkBB.setVisible(true);
		sparkBB.validateAnimation(true);
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*/
	private final void initAnimationTimes()
	{
		ShootableObject aux = (ShootableObject)shootableThingsPool.getFirstUsed();

		while(aux != null)
		{
			// Every pooled object starts its animation clock at the same gameTime.
			aux.activateAnimation(gameTime);
			aux = (ShootableObject)aux.getNextLinked();
		}
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param time
	*/
	public final void processGameWorld(long time)
	{
		// Cheat combo to pass the substage.
		if(Input.IsKeyCombo(SniperCanvas.Cheating_PassSubstage))
		{
			// The cheat marks every pooled object as dying and forces a substage change, whether
			// or not the kill count has been reached.
			ShootableObject aux = (ShootableObject)shootableThingsPool.getFirstUsed();

			while(aux != null)
			{
				aux.setDyingValue(true);
				aux = (ShootableObject)aux.getNextLinked();
			}
			changeSubstage = true;
		}

		// Once the stage is complete or the game is over, nothing below runs and gameTime stops
		// advancing. The cheat combo above still applies.
		if(!stageComplete && !gameOver)
		{
			// gameTime has to be set before anything below reads it: key handling, timers,
			// messages and animations.
			gameTime = time;
			// #####################User Interaction Handling######################
			processKeys();



			// Runs once per stage. Animation clocks start from the first processed frame rather
			// than from load time, so loading time is not counted.
			if(needToInitTimes)
			{               
				initAnimationTimes();
				needToInitTimes = false;
				// Displays the initial stage.
				setMessageToRender(Resources.getString(Resources.Str_Mission) + (stage+1),  MSG_DEFAULT_DURATION);
			}

			// The scene is realigned every frame while the camera travels, and once more at the
			// end of the update.
			if(!mobCam.weReachFinalPosition())
			 {
				scene.align(null);

				if (mobCam.changeCameraPath) {
				    mobCam.changeCameraPath = false;
				}
			}

		    mobCam.updateCamera();

	   // Simulate the respiration.
	   if(playerLifes > 0 && mobCam.isZoomActive())
	   {
		  mobCam.breathe(calculateBreatheConstants());
	   }

	   // ####################Update Stage Elements#######################

	   if(bossIntro)
	   {
		  // It is not time to fight! Instead of it, the intro
		  // information will be displayed.
		  updateIntroState();
       }
	   else
	    {
			// While waiting for the substage to end, spawning, enemy updates and the kill check
			// are suspended. Enemies can neither hurt the player nor be counted.
			if(!wait)
			{
				updateSceneElements();
				checkIsNoTerrorist();
			}
		}

		// The shot flagged by triggerPressed is resolved here, after the scene update, so it tests
		// against positions from this frame. magazineEmpty is checked before the bullet is taken,
		// so the shot that uses the last bullet still fires.
		if(processShot)
		{

			if(!magazineEmpty)
			{
				midlet.soundEngine.playShotFX();
                                // The bullet is counted before the ray is cast. A miss still
                                // spends ammunition.
                                updateRemainigBullets();
				processShot(mobCam);
			} else
			{
			    setMessageToRender(Resources.getString(Resources.Str_Reload), MSG_DEFAULT_DURATION);
			}
			processShot = false;
		}
                
                // Runs after the shot is processed because aimedObjType overwrites xImpact,
                // yImpact, zImpact and distanceToTarget. Moving it earlier would make the shot
                // work with the aim ray's values.
                aimedObjType = checkIfAimed(mobCam);

		// processKeys ran earlier in this same update, so a reload requested this frame is applied
		// now.
		if(reload)
		{
			reloadMagazine();
			reload = false;
		}

		moveTraffic();
		updateExplosions();
		updateWeaponExplosions();
		updateSparks();

            // The substage ends 500 ms after the last required kill. TIME_TO_WAIT is not used
            // here.
            if(wait && (gameTime - initWaitTime) > 500)
		{
				changeSubstage = true;
				wait = false;
		}

		// The message shows substage + 1, taken before the increment, so it names the substage
		// just finished. msgDuration is whatever duration the previous message used.
		if(changeSubstage)
		{
			setMessageToRender(Resources.getString(Resources.Str_Level) + (substage+1)
			                 + Resources.getString(Resources.Str_Complete), msgDuration);
			// updateTheStage reads the already incremented substage. At SUBSTAGES_PER_LEVEL it
			// completes the stage instead of loading another path.
			substage++;
			updateTheStage();
       	    }

           scene.align(null);
        }
    }

    private void checkIsNoTerrorist()
    {
       // Requires exact equality with terroristNumber. The !wait check starts the wait and its
       // timer only once.
       if(murders  == terroristNumber && !wait)
	   {
			wait      = true;
			initWaitTime = gameTime;
		}

	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
        public final ShootableObject getShootableObjectFromPool()
        {
          return (ShootableObject) shootableThingsPool.getNextFree();
        }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param enemy
	*/
        public final void releaseShootableObject(ShootableObject enemy)
        {
          shootableThingsPool.release(enemy);
        }


	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param time
	*/
	public static final void updateGameTime(long time)
	{
		gameTime = time;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final static long getGameTime()
	{
		return gameTime;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final static int getBadShots()
	{
		return badShots;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final static int getGoodShots()
	{
		return goodShots;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final static float getAccuracy()
	{
    		float badShotsF  = badShots;
    		float goodShotsF = goodShots;

    		// Percentage of good shots among all shots; 3 good and 1 bad give 75.0. With no shots
    		// at all, 0f / 0f is NaN, and a NaN never beats a stored record. The static accuracy
    		// field is overwritten as a side effect.
    		accuracy = ((goodShotsF / (goodShotsF + badShotsF)) * 100.0f);

                return accuracy;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@return
	*/
	public final static int getHeadShots()
	{
		return headShots;
	}

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param value
	*@param min
	*@param max
	*@return
	*/
	public final static boolean insideInterval(int value, int min, int max)
	{
    		if(value >= min && value <= max)
    		{
    			return true;
    		}

    		return false;
    }

	/**
	<br>--------------------------------------------------------------<br>
	*<b>Description:</b><br>
	*
	*<br>--------------------------------------------------------------<br>
	*@param ax
	*@param ay
	*@param aw
	*@param ah
	*@param bx
	*@param by
	*@param bw
	*@param bh
	*@return
	*/
	public final static boolean isIntersectingRec(int ax, int ay, int aw, int ah,
			                                                   int bx, int by, int bw, int bh)
	{
    		// Edges are inclusive, so touching rectangles count as intersecting. With a 1x1 point
    		// against the zone {10, 5, 8, 9}, any x from 9 to 18 and any y from 4 to 14 matches.
    		if( (by+bh>=ay) && (by<=ay+ah) && (bx+bw>=ax) && (bx<=ax+aw) )
    		{
    			return true;
    		}

    		return false;
	}
}
