/*
 * Holds one scene element: a human or power-up drawn as a billboard, an armored vehicle assembled
 * from the shared boss meshes, or a bus loaded from a model file. Objects are also chained into a
 * doubly linked list through nextLinked and prevLinked. initSceneObject stores category,
 * subcategory, scale, heading, camera group and world, builds position, and then dispatches by
 * category to a generator that fills objectMeshes and, for humans, power-ups and armored vehicles,
 * bboxes. setTrafficMovementAttributes must run before move, because move reads waypoints,
 * movementTime and the two waypoint indices. Each move call passes the negated old pose to
 * adjustModelPosition, interpolates a new pose along the current segment, and passes that pose
 * again.
 */
package z;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.World;

/**
 *  Defines an element of the scene using a linked list structure to be collocated on the List
 */
public class AdvanceSceneObject 
{
    //defines the size of any billboarded image representing an human
    public static final float HumanBBSize = 15.0f;

    //waypoints of the paths the final bosses follow around the scene
    public static final CameraWaypoint[][] FINALBOSSESPATH = {{     new CameraWaypoint(0.780000f, 0.000000f, 0.880000f, 160.000000f, 0.000000f, 0) ,   //1st 
                                                                    new CameraWaypoint(1.240000f, 0.000000f, -0.350000f, 160.000000f, 0.000000f, 12000) ,
                                                                    new CameraWaypoint(1.240000f, 0.000000f, -0.350000f, -94.000000f, 0.000000f, 12000) ,
                                                                    new CameraWaypoint(-0.740000f, 0.000000f, -0.450000f, -90.000000f, 0.000000f, 12000) ,
                                                                    new CameraWaypoint(-0.740000f, 0.000000f, -0.450000f, 40.000000f, 0.000000f, 12000) ,
                                                                    new CameraWaypoint(-0.220000f, 0.000000f, 0.160000f, 40.000000f, 0.000000f, 12000) ,
                                                                    new CameraWaypoint(-0.220000f, 0.000000f, 0.160000f, 110.000000f, 0.000000f, 12000) ,
                                                                    new CameraWaypoint(1.240000f, 0.000000f, -0.350000f, 110.000000f, 0.000000f, 12000) 
                                                                },
                                                                {    new CameraWaypoint( 5.050000f, 0.000000f, -0.760000f, -90.000000f, 0.000000f, 0 ),  //2nd
                                                                    new CameraWaypoint( 2.240000f, 0.000000f, -0.770000f, -90.000000f, 0.000000f, 12000 ),
                                                                    new CameraWaypoint( 1.880000f, 0.000000f, -0.700000f, -3.000000f, 0.000000f, 8000 ),
                                                                    new CameraWaypoint( 1.990000f, 0.000000f, -0.420000f, 90.000000f, 0.000000f, 8000 ),
                                                                    new CameraWaypoint( 3.570000f, 0.000000f, -0.440000f, 90.000000f, 0.000000f, 8000 ),
                                                                    new CameraWaypoint( 3.670000f, 0.000000f, -0.580000f, -180.000000f, 0.000000f, 8000 ),
                                                                    new CameraWaypoint( 3.570000f, 0.000000f, -0.790000f, -90.000000f, 0.000000f, 8000 ) 
                                                                },
                                                                {    new CameraWaypoint( 2.200000f, 0.000000f, -1.210000f, -91.000000f, 0.000000f, 0 ),      //third
                                                                    new CameraWaypoint( -1.000000f, 0.000000f, -1.080000f, 38.000000f, 0.000000f, 12000 ),
                                                                    new CameraWaypoint( -1.000000f, 0.000000f, -1.080000f, 38.000000f, 0.000000f, 4000 ),
                                                                    new CameraWaypoint( -0.830000f, 0.000000f, 0.930000f, 133.000000f, 0.000000f, 12000 ),
                                                                    new CameraWaypoint( -0.830000f, 0.000000f, 0.930000f, 45.000000f, 0.000000f, 4000 ),
                                                                    new CameraWaypoint( 1.190000f, 0.000000f, 0.910000f, -126.000000f, 0.000000f, 12000 ),
                                                                    new CameraWaypoint( 1.190000f, 0.000000f, 0.910000f, -146.000000f, 0.000000f, 4000 ),
                                                                    new CameraWaypoint( 1.200000f, 0.000000f, -1.170000f, -1.000000f, 0.000000f, 12000 ),
                                                                    new CameraWaypoint( 1.200000f, 0.000000f, -1.170000f, -1.000000f, 0.000000f, 12000 )
                                                                },
                                                                {    new CameraWaypoint( -3.260000f, 0.120000f, -0.480000f, 90.000000f, 0.000000f, 0 ),  //4th
                                                                    new CameraWaypoint( -3.260000f, 0.800000f, -0.730000f, 90.000000f, 0.000000f, 8000 ),
                                                                    new CameraWaypoint( -0.850000f, 0.490000f, -0.770000f, 90.000000f, 0.000000f, 12000 ),
                                                                    new CameraWaypoint( -0.850000f, 0.490000f, -0.770000f, 135.000000f, 0.000000f, 12000 ),
                                                                    new CameraWaypoint( 0.370000f, 1.700000f, -2.450000f, -20.000000f, 0.000000f, 8000 ),
                                                                    new CameraWaypoint( 0.520000f, 0.840000f, -2.500000f, 16.000000f, 0.000000f, 8000 ),
                                                                    new CameraWaypoint( -0.600000f, 0.470000f, -2.180000f, 60.000000f, 0.000000f, 12000 ),
                                                                    new CameraWaypoint( -1.220000f, 0.840000f, -1.600000f, 85.000000f, 0.000000f, 12000 ),
                                                                    new CameraWaypoint( -1.220000f, 0.840000f, -1.600000f, 85.000000f, 0.000000f, 12000 )
                                                                }};

    //CATEGORIES
    public static final int _First_Valid_Category_ = 0;

    /**
     * Category codes from 0 to 5, bracketed by the first and last valid markers.
     * makeObjectGeometry has cases only for Human, PowerUp, ArmoredVehicle and Vehicle, so
     * Building and Others objects leave objectMeshes null and build no geometry here.
     */
    public static final int _Building_Category_ = 0;
    public static final int _Human_Category_ = 1;
    public static final int _PowerUp_Category_ = 2;
    public static final int _ArmoredVehicle_Category_ = 3;
    public static final int _Vehicle_Category_ = 4;
    public static final int _Others_Category_ = 5;

    public static final int _Last_Valid_Category_ = 5;

    /**
     * Subcategory codes use one block of ten per category, each with first and last markers. The
     * generators switch on these values, so the chosen code picks the texture or part layout.
     */
    public static final int _First_Valid_Building_Type_ = 10;

    public static final int _Building_A_Type_ = 10;
    public static final int _Building_B_Type_ = 11;
    public static final int _Building_C_Type_ = 12;
    public static final int _Building_D_Type_ = 13;
    public static final int _Building_E_Type_ = 14;
    public static final int _Building_F_Type_ = 15;

    public static final int _Last_Valid_Building_Type_ = 15;

    /**
     * Only the bus code has a case in generateVehicleGeometry. A car subcategory therefore gets no
     * mesh from this class.
     */
    public static final int _Firts_Valid_Vehicle_Type_ = 20;

    public static final int _Vehicle_Car_Type_ = 20;
    public static final int _Vehicle_Bus_Type_ = 21;

    public static final int _Last_Valid_Vehicle_Type_ = 21;

    /**
     * Each armored vehicle type selects its own per-mesh part layout in generateAVGeometry.
     * _AV_D_Type_ is also the only type that move makes bob up and down.
     */
    public static final int _First_Valid_AV_Type_ = 30;

    public static final int _AV_A_Type_ = 30;
    public static final int _AV_B_Type_ = 31;
    public static final int _AV_C_Type_ = 32;
    public static final int _AV_D_Type_ = 33;

    public static final int _Last_Valid_AV_Type_ = 33;

    /**
     * generateHumanGeometry picks a texture unit for the innocent type and for the three terrorist
     * types. It tags the billboard mesh with a HumanInfo that carries the same code.
     */
    public static final int _First_Valid_Human_Type_ = 50;

    public static final int _Human_Innocent_Type_ = 50;
    public static final int _Human_Terrorist1_Type_ = 51;
    public static final int _Human_Terrorist2_Type_ = 52;
    public static final int _Human_Terrorist3_Type_ = 53;
    public static final int _Human_FinalBoss_Type_ = 54;

    public static final int _Last_Valid_Human_Type_ = 54;

    /**
     * Each power-up code selects a different texture unit in generatePowerUpGeometry. The
     * PowerUpInfo attached to the mesh stores only the object id.
     */
    public static final int _First_Valid_PWRUP_Type_ = 60;

    public static final int _PWRUP_ExtraLife_Type_ = 60;
    public static final int _PWRUP_Boom_Type_ = 61;
    public static final int _PWRUP_BulletProofVest_Type_ = 62;
    public static final int _PWRUP_SpecialBullets_Type_ = 63;

    public static final int _Last_Valid_PWRUP_Type_ = 63;

    /**
     * Part codes stored in the AVPartInfo user object of each armored vehicle mesh. They say
     * whether a hit mesh is the body, the weapon base, or a heavy or light weapon.
     */
    public static final int _First_Valid_AVExtremity_Type_ = 70;

    public static final int _AVExtremity_Body_Type_ = 70;
    public static final int _AVExtremity_WeaponBase_Type_ = 71;
    public static final int _AVExtremity_HeavyWeapon_Type_ = 72;
    public static final int _AVExtremity_LightWeapon_Type_ = 73;

    public static final int _Last_Valid_AVExtremity_Type_ = 73;


    
    //constants for the meshes ID's of the advancesceneobjects
    //mesh ids of the building and park elements
    public static final byte _BUILDING_Mesh_ID_ = 29;
    /**
     * Of the mesh id constants, the shown code reads only _BUS_Mesh_ID_, which it passes to
     * loadComplexModel together with the bus model path.
     */
    public static final byte _PARK_Mesh_ID_ = 24;

    //define the constants of the element bus in the /x/mesh_bus.m3g file
    public static final byte _BUS_Mesh_ID_ = 19;

    //constants for the TANK meshes
    public static final int _TANK_Body_Mesh_ID_ = 54;
    /**
     * The ROBOT ids below repeat these TANK values exactly.
     */
    public static final int _TANK_Weapon_Base_ID_ = 56;

    public static final int _TANK_Weapon0_Mesh_ID_ = 58;
    public static final int _TANK_Weapon1_Mesh_ID_ = 60;
    public static final int _TANK_Weapon2_Mesh_ID_ = 62;
    public static final int _TANK_Weapon3_Mesh_ID_ = 64;

    //constants for the HUMMER meshes
    public static final int _HUMMER_Body_Mesh_ID_ = 47;

    public static final int _HUMMER_Weapon0_Mesh_ID_ = 49;
    public static final int _HUMMER_Weapon1_Mesh_ID_ = 51;
    public static final int _HUMMER_Weapon2_Base_ID_ = 53;
    public static final int _HUMMER_Weapon2_Mesh_ID_ = 55;

    //constants for the ROBOT meshes
    public static final int _ROBOT_Body_Mesh_ID_ = 54;
    public static final int _ROBOT_Weapon_Base_ID_ = 56;

    public static final int _ROBOT_Weapon0_Mesh_ID_ = 58;
    public static final int _ROBOT_Weapon1_Mesh_ID_ = 60;
    public static final int _ROBOT_Weapon2_Mesh_ID_ = 62;
    public static final int _ROBOT_Weapon3_Mesh_ID_ = 64;

    //contants for the FLYING ROBOT meshes or Hovercraft
    public static final int _HOVERCRAFT_Body_Mesh_ID_ = 54;
    /**
     * The hovercraft swaps two ids compared with the tank and robot sets: its weapon base is 60
     * and its Weapon1 is 56.
     */
    public static final int _HOVERCRAFT_Weapon_Base_ID_ = 60;

    public static final int _HOVERCRAFT_Weapon0_Mesh_ID_ = 58;
    public static final int _HOVERCRAFT_Weapon1_Mesh_ID_ = 56;
    public static final int _HOVERCRAFT_Weapon2_Mesh_ID_ = 62;
    public static final int _HOVERCRAFT_Weapon3_Mesh_ID_ = 64;

    /**
     * Life stored in AVPartInfo for the body, the base and light weapons. Heavy weapons get twice
     * this value, which is 4.
     */
    private static final int _WEAPON_LIFE_ = 2;

    //some attributes for storing the elements on a list
    private int id;
    /**
     * Only stored and returned here. Whoever calls setPositionIndex keeps it matching the slot the
     * object occupies.
     */
    private int positionIndex; //the index on the objectlistarray

    /**
    *main attributes of the object
    */
    protected int category;
    //determines the type of geometry to generate
    protected int subCategory;

    /**
     * Passed unchanged to every adjustModelPosition call, both when placing a mesh and when
     * undoing a placement.
     */
    private float objectScale;
    /**
     * Starts as the heading given to initSceneObject. Each move call replaces it with a heading
     * interpolated between the two current waypoints.
     */
    protected float actHeading;
    /**
     * Grows by 0.1 on every move call, for every category. Only _AV_D_Type_ turns it into a
     * vertical offset.
     */
    private float hoverPhase;
    /**
     * Created once in initSceneObject and then changed in place by move. Because getPos returns
     * this same object, a caller holding it sees it update.
     */
    protected Vector3D position;
    /**
     * Set only by the human and power-up generators. For any other category it stays null, so the
     * billboard methods need one of those two categories.
     */
    protected AdvanceBB billboard;
    /**
     * Handed to each AdvanceBB constructor when a billboard is built.
     */
    protected Group camGroup;
    /**
     * World to which the human, power-up and bus generators add their mesh. removeTrafficFromScene
     * removes the bus mesh from it again.
     */
    protected World worldRef;
    /**
     * For armored vehicles this field refers to the GameEngine.bossModel array itself, so any user
     * object or attribute set on these meshes changes the shared model.
     */
    protected Mesh[] objectMeshes;

    //three-dimensional bounding boxes for the object parts
    protected AABB[] bboxes;

    /**
     * Route followed by move. It is kept by reference and may be one of the FINALBOSSESPATH rows.
     */
    protected CameraWaypoint[] waypoints;
    //movement attributes along the waypoints
    protected long initMovementTime;
    /**
     * Duration of the current segment, taken from the time field of the target waypoint. move
     * divides the elapsed time by it to get progress.
     */
    protected long movementTime;
    /**
     * Index of the waypoint where the current segment starts; move interpolates from here.
     */
    protected int actualWaypoint;
    /**
     * Index of the waypoint the current segment heads toward.
     */
    protected int nextWaypoint;
    /**
     * On a normal route, the index the object jumps back to after the last waypoint. On a special
     * route, the low end where travel turns forward again.
     */
    protected int initLoop;
    protected boolean specialRoute;
    /**
     * Step added to nextWaypoint after each reached waypoint: 1 moves forward, and -1 moves
     * backward on a special route.
     */
    protected int incr;

    //attributes to build the linked list
    protected AdvanceSceneObject nextLinked;
    /**
     * Like nextLinked, it is written only by its own setter, so the caller keeps the two
     * directions consistent.
     */
    protected AdvanceSceneObject prevLinked;

	/**
	 * Stores only the id. The object cannot be moved or shown until initSceneObject has run, and,
	 * for movement, setTrafficMovementAttributes.
	 */
	public AdvanceSceneObject( int objectId )
    {
        //setting the id of the object
        id = objectId;
    }


          /**
           * Drops this object's own references, including both list links, but never touches the
           * neighbours' links that point to it. The list has to be relinked around it separately.
           * System.gc() is only a request to the virtual machine.
           */
          public final void dropElement () {
          nextLinked = null;
          prevLinked = null;
          waypoints = null;
          bboxes = null;
          billboard = null;
          camGroup = null;
          worldRef = null;
          objectMeshes = null;
          //call the garbage collector
          System.gc();
          }



    /**
     * Plain storage for the caller's array index. Nothing else in this class reads it.
     */
    public final void setPositionIndex( int index )
    {
        positionIndex =  index ;
    }

    public final int getPositionIndex()
    {
        return positionIndex;
    }



    /*when true the object travels its route back and forth instead of
    looping from the initial loop waypoint */
    public final boolean hasASpecialRoute() {
        return specialRoute;
    }

    /**
     * Also resets incr to 1, so an object switched mid-route then moves forward.
     * generateAVGeometry sets specialRoute to false, so for armored vehicles this setter only has
     * effect when called after initSceneObject.
     */
    public final void setSpecialRoute(boolean aValue) {
        specialRoute = aValue;
        //start moving forward along the route
        incr = 1;
    }

	//builds the object depending on the desired category
    
	public final void initSceneObject(int objectCategory, int objectSubcategory, float x, float y,
                                             float z, float scale , float heading, Group cameraGroup, World scene) {
                              
        // All of these fields must be set before makeObjectGeometry runs, because the generators
        // read position, objectScale, actHeading, camGroup and worldRef.
        this.category = objectCategory;
        this.subCategory = objectSubcategory;

        this.objectScale = scale;
        this.actHeading = heading;

        camGroup = cameraGroup;
        worldRef = scene;

       //humans are lowered by an eighth of their billboard size
       if(category == _Human_Category_)
        {
            // With HumanBBSize at 15, a human is placed 15 / 8 = 1.875 below the y that was passed
            // in.
            y -= AdvanceSceneObject.HumanBBSize / 8;
        }

       // Built after the human offset so that the stored position already includes it.
       position = new Vector3D( x, y, z);
    
       // The human, power-up and bus generators add their mesh to worldRef themselves. The armored
       // vehicle generator does not, and leaves that to addObjectToScene.
       makeObjectGeometry();
    
	}
	
    /**
     *
     * @param scene is the 3D scene graph world
     *
    */
	public final void addObjectToScene( World scene ) {

          // Adds every mesh in objectMeshes as a child of the given world. This needs a category
          // whose generator filled objectMeshes.
          int i;

          for(i = 0; i < objectMeshes.length; i++)
          {
           scene.addChild( objectMeshes [i] );
          }
	}

    /*
    * hides the meshes of the object
    */
    public final void removeObjectFromScene()
    {
        //armored vehicles are left untouched
         if(category == _ArmoredVehicle_Category_) {
                 // Armored vehicle meshes are the shared boss model, so this returns early for
                 // them. removeFinalBossFromScene hides those meshes instead.
                 return;
         }

         // Only changes attributes through setOtherAttributes with false, false. The meshes stay
         // children of their world.
         for(int i = 0; i < objectMeshes.length; i++) {
               SniperMIDlet.setOtherAttributes(false, false, objectMeshes[i]);
         }
    }

        /*
         * hides the meshes of the final boss
         */
        public final void removeFinalBossFromScene()
        {
             // Same loop as removeObjectFromScene but without the category check, so it also
             // reaches the shared boss meshes.
             for(int i = 0; i < objectMeshes.length; i++) {
                 SniperMIDlet.setOtherAttributes(false, false, objectMeshes[i]);
             }
        }

    //advances the billboard animation to the current game time
    public final void updateBillBoardAnimation()
    {
        // Needs a billboard, so it works only for humans and power-ups. It passes the current game
        // time so the frame matches the clock.
        billboard.update( GameEngine.getGameTime() );
    }


    private final void resetPowerUpAnimation()
    {
        // Used after a power-up billboard is built so it starts on frame 0 and is visible.
        billboard.setFrameToShow(0);
         billboard.setVisible(true);
    }


    public final void desactivateBillBoard()
    {
       // Hides the billboard and clears its animation state first. It then applies
       // setOtherAttributes to objectMeshes[0], which for humans and power-ups is the billboard's
       // mesh.
       billboard.setVisible(false);
       //reset the animation before removing it from the scene!
       billboard.resetAnimationAttributes();
       SniperMIDlet.setOtherAttributes(false, false, objectMeshes[0]);
    }

    public final Vector3D getPos(){
      // Returns the live position object rather than a copy.
      return position;
    }

    private final int getLimit()
    {
            // Index that ends the current pass. With 8 waypoints and initLoop 2, a forward pass
            // ends at 7 and a backward special pass ends at 2. A normal route always ends at the
            // last index.
            if(specialRoute)
            {
                switch(incr)
                {
                     case -1:
                         return initLoop;
                     case 1:
                         return waypoints.length - 1;
                }
            }

            return waypoints.length - 1;

    }

    private final void changeIncr()
    {
          // A special route reverses direction at each end. A normal route always keeps stepping
          // forward.
          if(specialRoute)
          {
                   incr *= -1;
          }
          else
          {
                    incr = 1;
          }

    }

    private final void determineNextPoint()
    {
            // Runs before changeIncr, so incr still holds the direction of the pass that just
            // ended. On a normal route with 8 waypoints and initLoop 1, reaching 7 gives a segment
            // from 7 to 1, and then travel continues 2, 3 and so on up to 7.
            if(specialRoute)
            {
                     switch(incr)
                     {
                             case -1:
                                 // Turning around at initLoop sends the object to the waypoint
                                 // after it. With initLoop 2 that is index 3.
                                 nextWaypoint = initLoop + 1;
                                 break;
                            case 1:
                                 // Reaching the last waypoint while going forward turns back one
                                 // step. With 8 waypoints the next target is index 6.
                                 nextWaypoint = waypoints.length - 1 - 1;
                                 break;
                     }
            }
            else
            {
                nextWaypoint = initLoop;
            }
    }

    public final void move() {

        // Advanced on every call, whatever the category, so the hover phase depends on how often
        // move is called, not on game time.
        hoverPhase += 0.10f;

        // One clock reading is used for the whole call, so elapsed time and any new start time
        // agree.
        long actualT = GameEngine.getGameTime();

        long elapsedTime = actualT - initMovementTime;
        // Fraction of the current segment already covered. Example: a segment of 12000 with 3000
        // elapsed gives 0.25. While a vehicle waits, initMovementTime lies in the future, so
        // elapsedTime is negative and coef is held at 0: the vehicle stays on the reached
        // waypoint until the pause is over.
        float coef = ( Math.max(0L, elapsedTime) * 1.0f) / (movementTime * 1.0f);

        // The segment is complete. At most one waypoint is taken per call: coef is reset to 0 and
        // the new segment starts at actualT, so a long gap between calls does not skip waypoints.
        if(coef >= 1.0f)
        {
                //the reached waypoint becomes the starting point of the next segment
                actualWaypoint = nextWaypoint;

                //at the end of the route choose the next waypoint depending on the route type
                if(nextWaypoint == getLimit())
                {
                        // determineNextPoint must come before changeIncr, because it reads the
                        // direction of the pass that just finished.
                        determineNextPoint();
                        changeIncr();

                        // Only vehicles pause at the end of a route. The value from
                        // Math3D.getRandNumber(3000, 10000) is added to the current time, which
                        // puts initMovementTime in the future.
                        if(category == _Vehicle_Category_) {
                            //vehicles wait a random time before starting again
                            initMovementTime = actualT + (Math3D.getRandNumber(3000, 10000));

                        } else {
                            initMovementTime = actualT;

                        }

                } else {

                            // In the middle of a route, the next segment starts now and moves one
                            // step in the current direction.
                            initMovementTime = actualT;
                            nextWaypoint += incr;
                }

                // The new segment lasts as long as the time stored on its target waypoint. For
                // example, a target time of 8000 means 8000 units of game time.
                movementTime = waypoints[nextWaypoint].getTime();

                //make coefficient zero
                coef = 0.0f;

        }
        //undo the previous placement of the meshes
        for( int i = 0; i < objectMeshes.length ; i++) {
            // Passes the negated position and heading of the previous placement with the same
            // scale, before the new pose is computed below.
            SniperMIDlet.adjustModelPosition( -position.getX(), -position.getY(), -position.getZ(), objectScale, -actHeading, objectMeshes[i] );
        }
        //linear interpolation of x,y,z
        position.setX(Math3D.linearInterpolation(waypoints[actualWaypoint].getX(),
                                                 waypoints[nextWaypoint].getX(),
                                                 coef));
        //the AV_D type hovers up and down while moving

        if((category == _ArmoredVehicle_Category_) && (subCategory == _AV_D_Type_)) {

				 // hoverPhase grows by 0.1 per call, so the hover repeats about every 63 calls
				 // (2π / 0.1). The height offset is at most 1/50 = 0.02 above or below the path.
				 float yDesp = ((float)Math.sin(hoverPhase)) / 50.0f;
                position.setY(Math3D.linearInterpolation(
                                    waypoints[actualWaypoint].getY(),
                                    waypoints[nextWaypoint].getY(), coef) + yDesp);

        } else {

            // Every category except _AV_D_Type_ follows the waypoint height exactly.
            position.setY( Math3D.linearInterpolation(waypoints[actualWaypoint].getY(),
                                                      waypoints[nextWaypoint].getY(), coef ));

        }

                // Heading values are interpolated as plain numbers. Going from 160 to -94, the
                // heading halfway through the segment is 33.
                position.setZ( Math3D.linearInterpolation( waypoints[actualWaypoint].getZ(),
                                                             waypoints[nextWaypoint].getZ(), coef ));

                //heading angle of the object
                actHeading = ( Math3D.linearInterpolation( waypoints[actualWaypoint].getHeadingAngle(),
                                                      waypoints[nextWaypoint].getHeadingAngle(), coef ) );

                //place the meshes at the new position
                applyTransformationsToTheObject();

        }

    /**
     * Places every mesh with the pose just stored. It is paired with the negated call at the start
     * of move.
     */
    private final void applyTransformationsToTheObject() {
        //move every mesh to the current position and heading
        for(int i = 0; i < objectMeshes.length ; i++){
            SniperMIDlet.adjustModelPosition( position.getX(), position.getY(), position.getZ(), objectScale, actHeading, objectMeshes[i] );
        }
    }

    /**
     * Boxes are computed only when the geometry is built, and move never updates them, so they
     * reflect the creation pose. bboxes is null for vehicles and buildings.
     */
    public final AABB getBoundingBox(int i) {
        return bboxes[i];
    }

    public final int getObjectId() {
		return id;
	}

	
	public final int getObjectCategory () {
	   return category;
	}

	public final int getObjectSubCategory() {
	   return subCategory;
	}

    /**
     * Switches rendering on or off for every mesh of the object, including the shared boss meshes
     * of armored vehicles.
     */
    public final void setRenderingAttribute(boolean value)
    {
        for(int i = 0; i < objectMeshes.length; i++)
        {
          objectMeshes[i].setRenderingEnable(value);
        }
    }


    /**
     * A size of 0 or less does nothing. The first call allocates the arrays. A later call with the
     * same length keeps the existing arrays and their contents, and a different length replaces
     * both.
     */
    private final void allocateMemory( int size ) {

      if(size > 0) {

        // bboxes is created alongside objectMeshes only for the three categories that build
        // bounding boxes. Any other category gets null.
        if(objectMeshes == null) {
        
          objectMeshes = new Mesh[size];

          switch(category)
          {
            case _Human_Category_:
            case _PowerUp_Category_:
            case _ArmoredVehicle_Category_:
                 bboxes = new AABB[size];
                 break;
            default:
                 bboxes = null;
          }

        } else if(size != objectMeshes.length) {

           // Old arrays are released before the new ones of the new length are created.
           bboxes = null;

           objectMeshes = null;

           objectMeshes = new Mesh[size];

           //do the same thing for the bboxes
           switch(category)
           {
            case _Human_Category_:
            case _PowerUp_Category_:
            case _ArmoredVehicle_Category_:
                 bboxes = new AABB[size];
                 break;
            default:
                 bboxes = null;
           }
        }
       }
    }

    //call the specific method to create the desired geometry
    private final void makeObjectGeometry()
    {
      // Dispatches on category only. Subcategory is then handled inside each generator.
      switch(category)
      {
        case _Human_Category_:
             generateHumanGeometry();
             break;

        case _PowerUp_Category_:
            
                 generatePowerUpGeometry();
                 break;
        case _ArmoredVehicle_Category_:
             generateAVGeometry();
             break;
        case _Vehicle_Category_:
             generateVehicleGeometry();
             break;
      }
    }


    /**
     * Resets the route to forward and normal, so a setSpecialRoute call made before
     * initSceneObject is overwritten.
     */
    private final void generateAVGeometry()
    {
          incr = 1;
          specialRoute = false;

          switch(subCategory)
          {
              case _AV_A_Type_:
                   // Part type for each mesh index of the shared boss model. The loop runs over
                   // objectMeshes.length and reads avPartsInfoID[i], so the model can have no more
                   // meshes than this layout: 5 here, and 6 for the other types.
                   int[] avPartsInfoID = new int[] { 
                                                    _AVExtremity_Body_Type_,
                                                    _AVExtremity_WeaponBase_Type_,
                                                    _AVExtremity_HeavyWeapon_Type_,
                                                    _AVExtremity_LightWeapon_Type_,
                                                    _AVExtremity_LightWeapon_Type_
                                                    };
                   //the boss model is taken directly from the GameEngine
                   objectMeshes = GameEngine.bossModel;
                   // One box is built for each boss mesh, sized from the shared model, not from
                   // allocateMemory.
                   bboxes = new AABB[objectMeshes.length];
                   // Despite its name, this counts every weapon, heavy or light. Weapons are
                   // numbered 0, 1, 2 and so on in mesh order, and other parts get -1.
                   int lightWeaponCount = 0;

                   for(int i = 0; i < objectMeshes.length; i++)
                   {
                      // Places each part at the creation pose and sets its attributes with true,
                      // true. Nothing in this generator adds the parts to a world.
                      SniperMIDlet.adjustModelPosition( position.getX(), position.getY(), position.getZ(), objectScale, actHeading, objectMeshes[i]);
                      SniperMIDlet.setOtherAttributes(true, true, objectMeshes[i]);

                      if(avPartsInfoID[i] == _AVExtremity_HeavyWeapon_Type_ || avPartsInfoID[i] == _AVExtremity_LightWeapon_Type_){

                            if(avPartsInfoID[i] == _AVExtremity_HeavyWeapon_Type_) {
                                // Heavy weapons get life 2 × 2 = 4, and light weapons get 2.
                                objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_ * 2, lightWeaponCount));
                            }else{
                                objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_, lightWeaponCount));
                            }

                            ++lightWeaponCount;

                        }else{

                            // The body and the weapon base share the default life and carry weapon
                            // index -1.
                            objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_, -1));

                        }

                      // Box built at the creation position and heading. Later movement does not
                      // rebuild it.
                      bboxes[i] = AABB.generateAABB(objectMeshes[i], position.getX(), position.getY(), position.getZ(), actHeading);

                   }

                   break;

            case _AV_B_Type_:
                  // Layout with three heavy weapons and one light one. Weapon indexes come out as
                  // 0 at mesh 2, 1 at mesh 3, 2 at mesh 4 and 3 at mesh 5.
                  avPartsInfoID = new int[] {
                                                    _AVExtremity_Body_Type_,      //MAIN           0
                                                    _AVExtremity_WeaponBase_Type_,  //BASE         1
                                                    _AVExtremity_HeavyWeapon_Type_, //HEAVYWEAPON      2
                                                    _AVExtremity_HeavyWeapon_Type_, //HEAVYWEAPON       3
                                                    _AVExtremity_LightWeapon_Type_, //LIGHTWEAPON   4
                                                    _AVExtremity_HeavyWeapon_Type_,
                   };
                   objectMeshes = GameEngine.bossModel;
                   bboxes = new AABB[objectMeshes.length];
                   lightWeaponCount = 0;

                   for(int i = 0; i < objectMeshes.length; i++)
                   {
                      SniperMIDlet.adjustModelPosition( position.getX(), position.getY(), position.getZ(), objectScale, actHeading, objectMeshes[i]);
                      SniperMIDlet.setOtherAttributes(true, true, objectMeshes[i]);

                      if(avPartsInfoID[i] == _AVExtremity_HeavyWeapon_Type_ || avPartsInfoID[i] == _AVExtremity_LightWeapon_Type_){

                            if(avPartsInfoID[i] == _AVExtremity_HeavyWeapon_Type_) {
                                objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_ * 2, lightWeaponCount));
                            }else{
                                objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_, lightWeaponCount));
                            }

                            ++lightWeaponCount;

                        }else{

                            objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_, -1));

                        }

                      bboxes[i] = AABB.generateAABB(objectMeshes[i], position.getX(), position.getY(), position.getZ(), actHeading);                        

                   }
                   
                   break;

            case _AV_C_Type_:
                  // Layout with two light weapons followed by two heavy ones, numbered 0 to 3 in
                  // mesh order.
                  avPartsInfoID = new int[] {
                                                    _AVExtremity_Body_Type_,      //MAIN           0
                                                    _AVExtremity_WeaponBase_Type_,  //BASE         1
                                                    _AVExtremity_LightWeapon_Type_, //LIGHTWEAPON        2
                                                    
                                                    _AVExtremity_LightWeapon_Type_, //LIGHTWEAPON        3
                                                    _AVExtremity_HeavyWeapon_Type_, //HEAVYWEAPON   4
                                                    _AVExtremity_HeavyWeapon_Type_, //HEAVYWEAPON       5
                   };
                   objectMeshes = GameEngine.bossModel;
                   bboxes = new AABB[objectMeshes.length];
                   lightWeaponCount = 0;

                   for(int i = 0; i < objectMeshes.length; i++)
                   {
                      SniperMIDlet.adjustModelPosition( position.getX(), position.getY(), position.getZ(), objectScale, actHeading, objectMeshes[i]);
                      SniperMIDlet.setOtherAttributes(true, true, objectMeshes[i]);

                      if(avPartsInfoID[i] == _AVExtremity_HeavyWeapon_Type_ || avPartsInfoID[i] == _AVExtremity_LightWeapon_Type_){

                            if(avPartsInfoID[i] == _AVExtremity_HeavyWeapon_Type_) {
                                objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_ * 2, lightWeaponCount));
                            }else{
                                objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_, lightWeaponCount));
                            }

                            ++lightWeaponCount;

                        }else{

                            objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_, -1));

                        }

                      bboxes[i] = AABB.generateAABB(objectMeshes[i], position.getX(), position.getY(), position.getZ(), actHeading);
                   }

                   break;

            case _AV_D_Type_:
                  // Same layout as the C type. The D type differs only in the hover offset that
                  // move applies.
                  avPartsInfoID = new int[] {
                                                    _AVExtremity_Body_Type_,      //MAIN           0
                                                    _AVExtremity_WeaponBase_Type_,  //BASE         1
                                                    _AVExtremity_LightWeapon_Type_, //LIGHTWEAPON        2
                                                    
                                                    _AVExtremity_LightWeapon_Type_, //LIGHTWEAPON        3
                                                    _AVExtremity_HeavyWeapon_Type_, //HEAVYWEAPON   4
                                                    _AVExtremity_HeavyWeapon_Type_, //HEAVYWEAPON       5
                   };
                   objectMeshes = GameEngine.bossModel;
                   bboxes = new AABB[objectMeshes.length];
                   lightWeaponCount = 0;

                   for(int i = 0; i < objectMeshes.length; i++)
                   {
                      SniperMIDlet.adjustModelPosition( position.getX(), position.getY(), position.getZ(), objectScale, actHeading, objectMeshes[i]);
                      SniperMIDlet.setOtherAttributes(true, true, objectMeshes[i]);

                      if(avPartsInfoID[i] == _AVExtremity_HeavyWeapon_Type_ || avPartsInfoID[i] == _AVExtremity_LightWeapon_Type_){

                            if(avPartsInfoID[i] == _AVExtremity_HeavyWeapon_Type_) {
                                objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_ * 2, lightWeaponCount));
                            }else{
                                objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_, lightWeaponCount));
                            }

                            ++lightWeaponCount;

                        }else{

                            objectMeshes[i].setUserObject(new AVPartInfo(id, avPartsInfoID[i], _WEAPON_LIFE_, -1));

                        }

                      bboxes[i] = AABB.generateAABB(objectMeshes[i], position.getX(), position.getY(), position.getZ(), actHeading);
                   }

                   break;

          }
    }



    /*
    initializates the movement of the object which can be probably a traffic object
    */
    public final void setTrafficMovementAttributes(CameraWaypoint[] path, int initLoopIndex)
    {
           // The path is kept by reference and needs at least two waypoints, since movement starts
           // at index 0 heading to index 1, in the time of waypoint 1.
           waypoints = path;
           // The loop or turnaround index used by getLimit and determineNextPoint.
           initLoop = initLoopIndex;
           actualWaypoint = 0;
           nextWaypoint = 1;
           // The first segment starts now, with no wait, whatever the category.
           initMovementTime = GameEngine.getGameTime();
           movementTime = waypoints[nextWaypoint].getTime();
    }
    

    /**
     * Only the bus has a case here. The mesh is loaded, placed at the creation pose, given
     * attributes and added to worldRef, and no bounding box is made.
     */
    private final void generateVehicleGeometry()
    {

      switch(subCategory)
      {
        case _Vehicle_Bus_Type_ :
             //first allocate memory for the element
             allocateMemory(1);
             // Loads the mesh with the bus id from the bus model file into the single slot that
             // allocateMemory(1) just made.
             objectMeshes[0] = SniperMIDlet.loadComplexModel("/x/mesh_bus.m3g", _BUS_Mesh_ID_);
             //no bounding box is generated for this object
             SniperMIDlet.adjustModelPosition(position.getX(), position.getY(), position.getZ(), objectScale, actHeading, objectMeshes[0]);
             SniperMIDlet.setOtherAttributes(true, true, objectMeshes[0]);
             worldRef.addChild(objectMeshes[0]);
             break;

      }

    }

    /*
    * removes the traffic object from the scene
    */
    public final void removeTrafficFromScene()
    {
         // Acts only on objectMeshes[0], which for the bus is its only mesh. Attributes are
         // cleared first, and then the mesh is taken out of worldRef.
         SniperMIDlet.setOtherAttributes(false, false, objectMeshes[0]);
         //make the scene removal
         worldRef.removeChild(objectMeshes[0]);
    }


    /**
     * Builds one billboard mesh with the texture unit for the subcategory and tags it with a
     * HumanInfo. It then positions the billboard, builds its box and adds the mesh to worldRef.
     */
    private final void generateHumanGeometry() {

        // Because the category is human, this also creates a one-slot bboxes array, which is
        // filled below.
        allocateMemory(1);

        boolean shootable = true;
        boolean animated = true;

        switch(subCategory)
        {
                case _Human_Innocent_Type_:

                     // Human billboards use HumanBBSize, 15, with an adjust value of 0.5 and the
                     // shootable flag.
                     billboard = new AdvanceBB( GameEngine.textureUnits[GameEngine._TxtUnt_Innocent_], camGroup, HumanBBSize, /*adjust*/0.5f, shootable );
                     objectMeshes[0] = billboard.getAdvanceBBMesh();
                     objectMeshes[0].setUserObject(new HumanInfo(id, _Human_Innocent_Type_));
                     break;

                case _Human_Terrorist1_Type_:

                     billboard = new AdvanceBB( GameEngine.textureUnits[GameEngine._TxtUnt_Terrorist1_], camGroup, HumanBBSize, /*adjust*/0.5f, shootable );
                     objectMeshes[0] = billboard.getAdvanceBBMesh();
                     objectMeshes[0].setUserObject(new HumanInfo(id, _Human_Terrorist1_Type_));
                     break;

                case _Human_Terrorist2_Type_:

                     billboard = new AdvanceBB( GameEngine.textureUnits[GameEngine._TxtUnt_Terrorist2_], camGroup, HumanBBSize, /*adjust*/0.5f, shootable );
                     objectMeshes[0] = billboard.getAdvanceBBMesh();
                     objectMeshes[0].setUserObject(new HumanInfo(id, _Human_Terrorist2_Type_));
                     break;

                case _Human_Terrorist3_Type_:

                     billboard = new AdvanceBB( GameEngine.textureUnits[GameEngine._TxtUnt_Terrorist3_], camGroup, HumanBBSize, /*adjust*/0.5f, shootable );
                     objectMeshes[0] = billboard.getAdvanceBBMesh();
                     objectMeshes[0].setUserObject(new HumanInfo(id, _Human_Terrorist3_Type_));
                     break;
                }

                //place the bb in the correct place of the world
                billboard.setPosition(position.getX(), position.getY(), position.getZ());

                //the bounding box is raised by the scale of the billboard
                bboxes[0] = AABB.generateAABB(objectMeshes[0], position.getX(), position.getY() + billboard.getScale(), position.getZ(), actHeading);

                // The mesh goes into worldRef immediately, so addObjectToScene is not needed for
                // humans.
                worldRef.addChild(objectMeshes[0]);

    }

    /**
     * Same flow as the human generator, but with smaller billboards, adjust 1.0 and an animation
     * reset before placement.
     */
    private final void generatePowerUpGeometry()
    {
           allocateMemory(1);
           boolean shootable = true;
           // Power-up billboards are a third of a human's: 15 / 3 = 5.
           float size = AdvanceSceneObject.HumanBBSize / 3.0f;

           switch(subCategory)
           {
               // Every power-up gets a PowerUpInfo with only the object id, so its kind is
               // not in the user object.
               case _PWRUP_ExtraLife_Type_ :
                    //first create the billboard from the texture unit

                     billboard = new AdvanceBB( GameEngine.textureUnits[GameEngine._TxtUnt_PwrLife_], camGroup, size, 1.0f, shootable );
                     objectMeshes[0] = billboard.getAdvanceBBMesh();
                     objectMeshes[0].setUserObject(new PowerUpInfo(id));
                     break;

               case _PWRUP_Boom_Type_ :

                     billboard = new AdvanceBB( GameEngine.textureUnits[GameEngine._TxtUnt_PwrBoom_], camGroup, size, 1.0f, shootable );
                     objectMeshes[0] = billboard.getAdvanceBBMesh();
                     objectMeshes[0].setUserObject(new PowerUpInfo(id));
                     break;


               case _PWRUP_BulletProofVest_Type_ :

                     billboard = new AdvanceBB( GameEngine.textureUnits[GameEngine._TxtUnt_PwrBulleProofVest_], camGroup, size, 1.0f, shootable );
                     objectMeshes[0] = billboard.getAdvanceBBMesh();
                     objectMeshes[0].setUserObject(new PowerUpInfo(id));
                     break;

                 case _PWRUP_SpecialBullets_Type_ :

                     billboard = new AdvanceBB( GameEngine.textureUnits[GameEngine._TxtUnt_PwrBullets_], camGroup, size, 1.0f, shootable );
                     objectMeshes[0] = billboard.getAdvanceBBMesh();
                     objectMeshes[0].setUserObject(new PowerUpInfo(id));
                     break;
           }

           //shows the first frame and makes the billboard visible
           resetPowerUpAnimation();

           //place the bb in the correct place of the world
           billboard.setPosition(position.getX(), position.getY(), position.getZ());

           // Like the human box, this one is raised by the billboard's scale above the stored
           // position.
           bboxes[0] = AABB.generateAABB(objectMeshes[0], position.getX(), position.getY() + billboard.getScale(), position.getZ(), actHeading);

           // Added to worldRef here, right after the box is built.
           worldRef.addChild(objectMeshes[0]);

   }

    public final AdvanceBB getAnimatedBillboard()
    {
                      // Null for any category other than human or power-up.
                      return billboard;
    }

    /**
     * Returns four ground corners inset 0.05 from each side of the box's X and Z extents, centred
     * on the origin rather than on the box. Corners come in the order (-,-), (-,+), (+,-), (+,+)
     * on X and Z.
     */
    public static final float[][] getBuildingBorder(AABB box) {

        //size of the box on the X and Z axes
        float deltaX = Math.abs( box.getMax().getX() - box.getMin().getX());
        // Absolute values make the result independent of which of max and min is larger on each
        // axis.
        float deltaZ = Math.abs( box.getMax().getZ() - box.getMin().getZ());

        float centerX = 0.0f;
        float centerY = 0.0f;
        float centerZ = 0.0f;
        final float borderSeparation = 0.05f;

        deltaX = (deltaX / 2.0f);
        deltaZ = (deltaZ / 2.0f);

        // Example: a box from 2 to 4 on X gives half-width 1 and inset 0.95, so the corners sit at
        // X = ±0.95. A side shorter than 0.1 gives a negative value, which swaps the corners
        // across the centre.
        deltaX -= borderSeparation;
        deltaZ -= borderSeparation;

        float[][] pos = new float[4][3];

        for(int i = 0; i < 4; i++) {

            switch(i)
            {
                case 0:
                        pos[i][0] = centerX - deltaX;
                        pos[i][2] = centerZ - deltaZ;
                        break;

                case 1:
                        pos[i][0] = centerX - deltaX;
                        pos[i][2] = centerZ + deltaZ;
                        break;

                case 2:
                        pos[i][0] = centerX + deltaX;
                        pos[i][2] = centerZ - deltaZ;
                        break;

                case 3:
                        pos[i][0] = centerX + deltaX;
                        pos[i][2] = centerZ + deltaZ;
                        break;

            }

          // Y is always 0 because centerY never changes.
          pos[i][1] = centerY; //all the corners on the ground

      }

          return pos;
    }


    //LINKED LIST IMPLEMENTATION
    public final AdvanceSceneObject getNextLinked ()
    {
          // Null at the end of the list and after dropElement.
          return nextLinked;
    }

    public final AdvanceSceneObject getPrevLinked ()
    {
          return prevLinked;
    }

    public final void setNextLinked ( AdvanceSceneObject aNextLinked )
    {
           // Sets only this side of the link. The caller also updates the neighbour's prevLinked
           // to keep the list consistent.
           nextLinked = aNextLinked;
    }

    public final void setPrevLinked ( AdvanceSceneObject aPrevLinked )
    {
        // Sets only this side of the link. The caller also updates the neighbour's nextLinked.
        prevLinked = aPrevLinked;
    }
	
}
