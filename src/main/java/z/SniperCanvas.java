package z;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public class SniperCanvas extends GameCanvas implements Runnable {

    //Level-Independent Constants
    public static final int[] Cheating_GodMode = {16384, 32768, 32, 32768};
    /**
     * Key sequences compared by Input.IsKeyCombo.
     */
    public static final int[] Cheating_UnlockAll = {16384, 32768, 128, 32768};
    public static final int[] Cheating_PassSubstage = {16384, 32768, 16, 32768};
    public static final boolean ENABLE_BLOOD = false;
    public static final boolean ENABLE_HAND = true;
    private static final int STRONG_RENDERING_HITS = 14;
    private static final int WEAK_RENDERING_HITS = 0;
    public static final int RENDERING_HITS = 0;
    public static final int TOPLEFT_LAYOUT = Graphics.TOP | Graphics.LEFT;
    public static final int CENTER_LAYOUT = Graphics.VCENTER | Graphics.HCENTER;
    /**
     * Real pause between loop iterations. The game clock in run still advances 66 per iteration.
     */
    public static final long SLEEP_TIME = 60;
    public static final int DEVICEWRES = 240;
    public static final int DEVICEHRES = 320;
    public static final int UP_FRAME_H = 48;
    public static final int DOWN_FRAME_H = 48;
    public static final int X_CENTER_SCOPE = 120;
    public static final int Y_CENTER_SCOPE = 160;
    /**
     * Per-stage marker positions on the boss blueprint, indexed by stage 0..3. Each entry is {x,
     * y} relative to the blueprint's top-left.
     */
    private static final int[][][] HEAVY_WEAPON = {{{46, 44}, {110, 29}, {46, 78}, {110, 79}},
    {{65, 38}, {44, 27}, {44, 50}, {121, 31}, {109, 27}, {133, 27},
        {43, 79}, {65, 84}, {108, 79}, {132, 80}},
    {{48, 35}, {48, 54}, {105, 89}, {123, 89}},
    {{34, 21}, {33, 57}, {88, 30}, {122, 30}, {34, 82}, {88, 82}, {122, 82}}
    },
    LIGHT_WEAPON = {{{64, 38}, {64, 51}, {103, 30}, {118, 30}, {64, 79}, {103, 79}, {118, 79}},
    {{39, 39}, {120, 22}, {38, 75}, {119, 75}},
    {{28, 29}, {28, 60}, {28, 83}, {100, 83}, {127, 83}},
    {{37, 28}, {37, 49}, {96, 17}, {115, 17}, {37, 69}, {96, 68}, {116, 68}}
    };
    public static final int ASPECT_CTE = 1000;
    /**
     * Fixed-point ratio scaled by 1000, with integer division: 320 * 1000 / 208 = 1538.
     */
    public static final int V_ASPECTRATIO = 320 * ASPECT_CTE / 208;
    /**
     * 240 * 1000 / 176 = 1363, after truncation.
     */
    public static final int H_ASPECTRATIO = 240 * ASPECT_CTE / 176;
    public static final int WORLDWINPOSX = 0;
    public static final int WORLDWINPOSY = 48;
    public static final int WORLDWINRESX = 240;
    public static final int WORLDWINRESY = 224;
    public static final int WORLDWINCENTERX = WORLDWINRESX / 2;
    public static final int WORLDWINCENTERY = WORLDWINRESY / 2;
    /**
     * Body image top is 2 pixels below the top of the down banner: 320 - 48 + 2 = 274.
     */
    public static final int _HumanBody_W_ = 27,  _HumanBody_H_ = 41,  _HumanBody_X_Pos_ = 5,  _HumanBody_Y_Pos_ = DEVICEHRES - DOWN_FRAME_H + 2;
    public static final int _MESSAGEFRAME_W_ = 124;
    public static final int _MESSAGEFRAME_H_ = 78;
    /**
     * Centred on the screen: x = 120 - 62 = 58 and y = 160 - 39 = 121.
     */
    public static final int _MESSAGEFRAME_X_ = 120 - (_MESSAGEFRAME_W_ / 2);
    public static final int _MESSAGEFRAME_Y_ = 160 - (_MESSAGEFRAME_H_ / 2);
    private static final int _SELECT_CURSOR_X_ = 70;
    private static final int _SELECT_CURSOR_Y_ = _MESSAGEFRAME_Y_ + 12;
    private static final int _FIRST_OPTION_X_ = 86;
    private static final int _FIRST_OPTION_Y_ = _MESSAGEFRAME_Y_ + 12;
    private static final int _OPTION_GAP_ = 14;
    /**
     * 240 * 3 / 5 = 144.
     */
    public static final int _Interlace_Image_W_ = DEVICEWRES * 3 / 5;
    public static final int _Interlace_Image_H_ = 138;
    // CROSSHAIR
    public static final short CROSS_HAIR_R = 0;
    // CURSOR
    public static final int CURSOR_MIN_X = 0;
    public static final int CURSOR_MIN_Y = UP_FRAME_H;
    public static final int CURSOR_MAX_X = DEVICEWRES;
    public static final int CURSOR_MAX_Y = DEVICEHRES - DOWN_FRAME_H;
    /**
     * The cursor starts at the world window centre: x 120, y 48 + 224 / 2 = 160.
     */
    public static final int CURSOR_INIT_X = (CURSOR_MAX_X - CURSOR_MIN_X) / 2;
    public static final int CURSOR_INIT_Y = CURSOR_MIN_Y + (CURSOR_MAX_Y - CURSOR_MIN_Y) / 2;
    //Messages from CLPs
    //Points
    public static final short CLP_LIFES_X = 14;
    public static final short CLP_LIFES_Y = 1;
    public static final short CLP_LIFES_W = 29;
    public static final short CLP_LIFES_H = 16;
    public static final short CLP_POINTS_X = 0;
    public static final short CLP_POINTS_Y = 0;
    public static final short CLP_POINTS_W = 68;
    public static final short CLP_POINTS_H = 16;
    //Enemies
    public static final short CLP_ENEMIES_X = 146;
    public static final short CLP_ENEMIES_Y = 1;
    public static final short CLP_ENEMIES_W = 22;
    public static final short CLP_ENEMIES_H = 16;
    public static final int DEFAULT_BULLET_SIZE = 10;
    private static final int MAGAZINE_X_POS = 189;
    private static final int MAGAZINE_Y_POS = 255;
    /**
     * The first bullet slot is at (192, 256), and each next bullet is 5 pixels lower.
     */
    private static final int FIRST_BULLET_X_POS = MAGAZINE_X_POS + 3;
    private static final int FIRST_BULLET_Y_POS = MAGAZINE_Y_POS + 1;
    private static final byte BULLET_Y_DIF = 5;
    private static final byte MAX_Y_OFFSET = 3;
    private static final byte MAX_X_OFFSET = 3;
    // MODES DEFINITION
    public static final byte _First_Valid_Canvas_Mode_ = 0;
    public static final byte _Canvas_InPause_ = 0;
    public static final byte _Canvas_FadeIn_ = 1;
    public static final byte _Canvas_Deploying_Banners_ = 2;
    public static final byte _Canvas_Playing_ = 3;
    public static final byte _Canvas_Removing_Banners_ = 4;
    public static final byte _Canvas_FadeOut_ = 5;
    public static final byte _Last_Valid_Canvas_Mode_ = 5;

    /**
     * The pause menu status
     */
    public byte pauseMenuStatus = 0;
    public static final byte PauseStatus_Pause = 0;
    public static final byte PauseStatus_Help = 1;
    public static final byte PauseStatus_ConfirmExit = 2;
    public int helpTextScroll;

    // TIMES DEFINITION
    private static final int _Time_FADES_ = 500;
    private static final int _Time_BANNERS_ = 2000;
    public static final byte CROSSHAIR_SIZE = 4;
    public static final int TEXT_Y_GAP = 10;
    public static final int POINTS_X_POS = 52;
    public static final int POINTS_Y_POS = 3;
    public static final int LIFE_X_POS = 14;
    public static final int LIFE_Y_POS = 0;
    public static final int MGZN_X_POS = 0;
    public static final int MGZN_Y_POS = 10;
    public static final int TIME_X_POS = 0;
    public static final int TIME_Y_POS = 0;
    public static final int BULLETS_X_POS = 149;
    public static final int BULLETS_Y_POS = 168;
    public static final int BULLETS_DIF_X = 3;
    public static final int BULLETS_DIF_Y = 7;
    public static final short IZ_INIT_X_POS = 4;
    public static final short IZ_INIT_Y_POS = 169;
    public static final int _PWR_BAR_X_ = 193;
    public static final int _PWR_BAR_Y_ = 2;
    public static final short _BulletHole_W_ = 36;
    public static final short _BulletHole_H_ = 33;
    public static final int BACKGROUND_COLOR = 0xFF000000;
    public static final int LETTER_COLOR = 0xFFFFFFFF;
    public static final int CROSSHAIR_COLOR = 0xFFFF0000;
    private boolean running;
    private boolean initTimes; //Controls state initialization times
    private Graphics3D iG3D;    //The 3D renderer
    private long tInitStateTime; //Controls the starting time for a state to be applied
    private int yBanner;  //Controls banners drawing
    private int xOffset;
    //Game's references
    private SniperMIDlet midletRef;
    private GameEngine gameEngine;
    private Graphics cameraViewGraphics;
    private byte canvasMode; //Controls the mode for load/paint the canvas 
    // Cursor offset;
    private int cursorXOffest;
    private int cursorYOffset;
    //Intro Boss Variables
    private int introBossW;
    private int introBossH;
    private int introBossX;
    private int introBossY;
    // Global variables for the bullets animation sequence.
    private int bulletVerticalOffset;
    private int bulletHorizontalOffset;
    // GLOBAL IMAGES
    private Image iScope;
    private Image iHand;
    private Image iCameraView;
    private Image iWall;
    private Image iUpBanner;
    private Image iBullet;
    private Image iCursor;
    private Image iImpactZones;
    private Image iBulletHole;
    private Image iBlood;
    private Image iPwrUpSpecialBullets;
    private Image iPwrUpBulletProofVest;
    private Image iMagazine;
    private Image iSpecialBulletHead;
    private Image iHumanBody;
    private Image iFade;
    private Image iFrame;
    private Image iBossBlueprint;
    private Image iPrimaryWeapon;
    private Image iSecondaryWeapon;
    private Image iIconBack;
    private Image iSelectionCursor;
    private SpriteObject bodyImpacts;
    private SpriteObject bullets;
    private long currentTime; //Clock of the program; controls objects rendering and other things based on synchronous time
    private boolean firstTime; //Controls when we must draw the hud (just the first frame of the game after showing the loading icon)
    private boolean playBulletAnimation; //Controls the animation of the bullets when the player shoots
    private boolean moveBullets; //Controls the moving of the bullets when the player shoots
    // Resources loaded status
    private boolean resourcesLoaded = false;
    // Blink toggle used during the boss intro
    private int visible = 0;
    //LoadingCanvas
    private LoadingCanvas loadingCanvas;
    Background m_background;
    /**
     * The last key code pressed while playing or paused, outside the boss intro.
     */
    public static int lastKeyCode;

    /** Creates a new instance of SniperCanvas */
    public SniperCanvas(SniperMIDlet midlet, GameEngine engine, LoadingCanvas lCanvas) {
        // super(false) keeps key events flowing to keyPressed and keyReleased, which are the only
        // input path used here.
        super(false);
        setFullScreenMode(true);
        midletRef = midlet;
        loadingCanvas = lCanvas;
        gameEngine = engine;
        firstTime = true;
        // Build the 3D world image output-destiny
        build3DWorldOutputWindow();
        //Initialize world renderer 
        iG3D = Graphics3D.getInstance();
        // Set simple background
        m_background = new Background();
        m_background.setColor(0xFF9BB1D9);
        m_background.setColorClearEnable(true);
        m_background.setDepthClearEnable(true);
        gameEngine.getWorld().setBackground(m_background);

        // For now the wall image is built artificially
        buildWall();

        loadingCanvas.udpateActualStep();
        // Load all necessary resources (images, sounds, fonts, ...) for the canvas
        loadImagesResources();
        loadingCanvas.udpateActualStep();

        // paint draws the game only after this flag is set; before that it just clears the screen.
        resourcesLoaded = true;

        // Initial positioning of the up banner
        yBanner = -DOWN_FRAME_H;

        //Build fade-Out Image;
        buildFadeOutImage(WORLDWINRESX, WORLDWINRESY, 0xFF);
        initTimes = true;
    }

    /**
     * Loads all necessary data.
     */
    private void loadImagesResources() {
        iScope = Resources.loadImage("/x/scope.png");
        iBulletHole = Resources.loadImage("/x/bullethole.png");
        iBullet = Resources.loadImage("/x/bullets.png");
        bullets = new SpriteObject(iBullet);
        bullets.initBulletsSprites();
        iMagazine = Resources.loadImage("/x/magazine.png");
        iCursor = Resources.loadImage("/x/cursor.png");
        iImpactZones = Resources.loadImage("/x/impactZones.png");
        iHand = Resources.loadImage("/x/hand.png");
        iUpBanner = Resources.loadImage("/x/upBanner.png");
        iSpecialBulletHead = Resources.loadImage("/x/specialBulletHead.png");
        iHumanBody = Resources.loadImage("/x/humanBody.png");
        // Power-ups
        iPwrUpBulletProofVest = Resources.loadImage("/x/iconBulletProofVest.png");
        iPwrUpSpecialBullets = Resources.loadImage("/x/iconBullets.png");

        iSelectionCursor = Resources.loadImage("/x/menuCursor.png");
        iFrame = Resources.loadImage("/x/messageFrame.png");
        iIconBack = Resources.loadImage("/x/iconBack.png");

        // The human body impact Sprite
        /* Colision Areas
         * 1     3
         * 2     4
         * 
         * 5     6
         *  
         */
        bodyImpacts = new SpriteObject(iImpactZones);
        bodyImpacts.initImpactZonesSprites((short) _HumanBody_X_Pos_, (short) _HumanBody_Y_Pos_);

        // Half the cursor size, so the cursor image is drawn centred on the camera's cursor
        // coordinates.
        cursorXOffest = iCursor.getWidth() / 2;
        cursorYOffset = iCursor.getHeight() / 2;

        //Ask the garbage collector for memory
        System.gc();

    }   // End loadImagesResources ();

    /**
     * Pauses the game.
     */
    public void pauseGame() {
        // The pause start time is taken from the engine's game time, not from currentTime.
        SniperMIDlet.setInitPauseTime(GameEngine.gameTime);
        setCanvasMode(_Canvas_InPause_);
        SniperMIDlet.inPause = true;
    }

    /**
     * Pauses the game
     */
    public final void hideNotify() {
        // Key state is cleared before pausing, so keys held when the canvas is hidden are not seen
        // as still pressed on return.
        Input.InitKey();
        pauseGame();
    }

    /**
     * Sets the mode of the canvas; it means that a different finite state is
     * necesary.
     *
     * @param state the new canvas state.
     */
    public final void setCanvasMode(byte state) {
        canvasMode = state;
    }

    public final byte getActualCanvasMode() {
        return canvasMode;
    }

    public final void showNotify() {
        // Only the pause flag is cleared. canvasMode stays _Canvas_InPause_, so the pause menu
        // remains until the engine changes the mode.
        SniperMIDlet.inPause = false;
    }

    /**
     * Unloads the resources used by the canvas.
     */
    private void unloadImageResources() {
        iScope = null;
        iCameraView = null;
        iWall = null;
        iSpecialBulletHead = null;
        iUpBanner = null;
        iBullet = null;
        iCursor = null;
        iImpactZones = null;
        iHand = null;
        iBulletHole = null;
        iPwrUpSpecialBullets = null;
        iPwrUpBulletProofVest = null;

        iMagazine = null;
        iSelectionCursor = null;
        iHumanBody = null;
        iFade = null;
        iFrame = null;
        iPrimaryWeapon = null;
        iSecondaryWeapon = null;
        iBossBlueprint = null;
        iIconBack = null;
        bullets = null;
        bodyImpacts = null;

        // Besides the images, the references to the MIDlet, engine, renderer and offscreen
        // Graphics are dropped. The canvas cannot run again after this.
        midletRef = null;
        gameEngine = null;
        cameraViewGraphics = null;
        loadingCanvas = null;
        iG3D = null;
        //Pray for dead memory
        SniperMIDlet.cleanMemory();

    }

    public final boolean isInsideScreenCoordinates() {
        return firstTime;
    }

    public final void setFirstTime(boolean aValue) {
        firstTime = aValue;
    }

    /**
     * Checks if the given coordinates are or not inside the display's limits.
     */
    public static final boolean isInsideScreenCoordinates(int x, int y) {
        // The range is half-open and in world-window coordinates: x in 0..239 and y in 0..223, not
        // device coordinates.
        if ((x >= 0 && x < WORLDWINRESX) && (y >= 0 && y < WORLDWINRESY)) {
            return true;
        }
        return false;
    }

    /**
     *
     * Resets the animation variables and prepares the bullet sprites to replay
     * its animation.
     */
    public final void resetShootingProcess(long shotTime) {
        playBulletAnimation = true;
        moveBullets = false;
        bulletVerticalOffset = 0;
        bulletHorizontalOffset = 0;
        // bullets exists only after loadImagesResources, so this may be called only after
        // construction.
        bullets.startingTime = shotTime;
    }

    /**
     * Builds the wall image.
     */
    private void buildWall() {
        Image iSill = Resources.loadImage("/x/sill.png");
        Image iWallTexture = Resources.loadImage("/x/wall.png");

        int w1 = iSill.getWidth();
        int h1 = iSill.getHeight();

        int w2 = iWallTexture.getWidth();
        int h2 = iWallTexture.getHeight();

        int wallW = DEVICEWRES;
        // The wall covers the area between the two 48-pixel banners plus one row: 320 - 48 - 48 +
        // 1 = 225 pixels.
        int wallH = (DEVICEHRES - UP_FRAME_H - DOWN_FRAME_H) + 1;

        iWall = Image.createImage(wallW, wallH);

        // One tile more than fits is drawn, so a width not divisible by the tile size is still
        // covered. Tiles past the edge are clipped by the image bounds.
        int nSills = (DEVICEWRES / w1) + 1;

        for (int i = 0; i < nSills; i++) {
            iWall.getGraphics().drawImage(iSill, w1 * i, 0, Graphics.TOP | Graphics.LEFT);
        }

        int nC = (wallW / w2) + 1;
        // Texture rows start below the sill row (h1). The count is rounded up the same way.
        int nR = ((wallH - h1) / h2) + 1;

        for (int i = 0; i < nR; i++) {
            for (int j = 0; j < nC; j++) {
                iWall.getGraphics().drawImage(iWallTexture, j * w2, h1 + i * h2, Graphics.TOP | Graphics.LEFT);
            }
        }

        iSill = null;
        iWallTexture = null;
        SniperMIDlet.cleanMemory();
    }    // End buildWall ();

    /**
     * This is the image will hold the 3D rendering
     */
    private final void build3DWorldOutputWindow() {
        iCameraView = Image.createImage(WORLDWINRESX, WORLDWINRESY);
        cameraViewGraphics = iCameraView.getGraphics();
    }

    /**
     * Method inherited from GameCanvas class. It is used to capture key pressed
     * events and to process them.
     */
    protected void keyPressed(int keyCode) {
        Input.keyPressed(keyCode);
        // Presses are forwarded only while playing or paused, and never during the boss intro.
        // Input.keyPressed above still runs in every mode so key combos are tracked. The 9 key
        // reloads and the 7 key zooms.
        if (running && (canvasMode == _Canvas_Playing_ || canvasMode == _Canvas_InPause_) && !gameEngine.isBossIntro()) {
            lastKeyCode = keyCode;
            int gameActionCode = -1000;
            if (keyCode == Canvas.KEY_NUM7 || keyCode == SniperMIDlet.KEY_CODE_NUM7) {
                gameEngine.pressedKey(GameEngine.SCOPE_KEY);
            } // -- FIRE KEY
            else if (keyCode == Canvas.KEY_NUM5 || gameActionCode == Canvas.FIRE || keyCode == SniperMIDlet.KEY_CODE_NUM5) {
                gameEngine.pressedKey(GameEngine.FIRE_KEY);
            } // -- UP KEY
            else if (keyCode == Canvas.KEY_NUM2 || gameActionCode == Canvas.UP || keyCode == SniperMIDlet.KEY_CODE_NUM2) {
                gameEngine.pressedKey(GameEngine.UP_KEY);
                // -- DOWN KEY
            } else if (keyCode == Canvas.KEY_NUM8 || gameActionCode == Canvas.DOWN || keyCode == SniperMIDlet.KEY_CODE_NUM8) {
                gameEngine.pressedKey(GameEngine.DOWN_KEY);
                // -- LEFT KEY
            } else if (keyCode == Canvas.KEY_NUM4 || gameActionCode == Canvas.LEFT || keyCode == SniperMIDlet.KEY_CODE_NUM4) {
                gameEngine.pressedKey(GameEngine.LEFT_KEY);
                // -- RIGTH KEY
            } else if (keyCode == Canvas.KEY_NUM6 || gameActionCode == Canvas.RIGHT || keyCode == SniperMIDlet.KEY_CODE_NUM6) {
                gameEngine.pressedKey(GameEngine.RIGHT_KEY);
            } else if (keyCode == Canvas.KEY_NUM9 || keyCode == SniperMIDlet.KEY_CODE_NUM9) {
                gameEngine.pressedKey(GameEngine.RELOAD_KEY);
            }
        }
    }

    /**
     * Method inherited from GameCanvas class. It is used to capture key pressed
     * events and to process the release of a key.
     */
    protected void keyReleased(int keyCode) {
        Input.keyReleased(keyCode);
        // Releases are forwarded even during the boss intro, so a key pressed before the intro is
        // still released in the engine.
        if (running && (canvasMode == _Canvas_Playing_ || canvasMode == _Canvas_InPause_)) {
            int gameActionCode = -1000;
            if (keyCode == Canvas.KEY_NUM7 || keyCode == SniperMIDlet.KEY_CODE_NUM7) {
                gameEngine.releaseKey(GameEngine.SCOPE_KEY);
            } // -- FIRE KEY
            else if (keyCode == Canvas.KEY_NUM5 || gameActionCode == Canvas.FIRE || keyCode == SniperMIDlet.KEY_CODE_NUM5) {
                gameEngine.releaseKey(GameEngine.FIRE_KEY);
            } // -- UP KEY
            else if (keyCode == Canvas.KEY_NUM2 || gameActionCode == Canvas.UP || keyCode == SniperMIDlet.KEY_CODE_NUM2) {
                gameEngine.releaseKey(GameEngine.UP_KEY);
                // -- DOWN KEY
            } else if (keyCode == Canvas.KEY_NUM8 || gameActionCode == Canvas.DOWN || keyCode == SniperMIDlet.KEY_CODE_NUM8) {
                gameEngine.releaseKey(GameEngine.DOWN_KEY);
                // -- LEFT KEY
            } else if (keyCode == Canvas.KEY_NUM4 || gameActionCode == Canvas.LEFT || keyCode == SniperMIDlet.KEY_CODE_NUM4) {
                gameEngine.releaseKey(GameEngine.LEFT_KEY);
                // -- RIGTH KEY
            } else if (keyCode == Canvas.KEY_NUM6 || gameActionCode == Canvas.RIGHT || keyCode == SniperMIDlet.KEY_CODE_NUM6) {
                gameEngine.releaseKey(GameEngine.RIGHT_KEY);
            } else if (keyCode == Canvas.KEY_NUM9 || keyCode == SniperMIDlet.KEY_CODE_NUM9) {
                gameEngine.releaseKey(GameEngine.RELOAD_KEY);
            }
        }
    }

    /**
     * Renders the entire world using the provide Graphics3D
     *
     * @param graphics3D The graphics used to render the world
     * @param world The world to be render
     */
    private void renderWorld(Graphics3D graphics3D, World world) {
        // Clears the screen and depth buffer using the given background.
        graphics3D.clear(world.getBackground());
        // Gets the world's active camera
        Camera camera = world.getActiveCamera();
        // Gets the camera's transform to world space
        Transform camera_transform = new Transform();
        camera.getTransformTo(world, camera_transform);
        // Sets up the camera and the tranform to world space for the rendering process.
        graphics3D.setCamera(camera, camera_transform);
        // Removes all the lights used for rendering the world
        graphics3D.resetLights();
        renderGroup(graphics3D, world, world);
    }

    /**
     * Renders sequentially the nodes of a group. Groups are traversed
     * recursively; Mesh and Sprite3D nodes are rendered.
     *
     * @param graphics3D The graphics used for render
     * @param world The world where the group belongs
     * @param group The group to be draw
     */
    private void renderGroup(Graphics3D graphics3D, World world, Group group) {
        int childCount = group.getChildCount();
        Node node = null;
        for (int i = 0; i < childCount; i++) {
            node = group.getChild(i);
            // Traversal is depth-first in child order, which is also the draw order. Nodes other
            // than groups, meshes and sprites (lights, cameras) are skipped.
            if (node instanceof Group) {
                renderGroup(graphics3D, world, (Group) node);
            } else if (((Object) node instanceof Sprite3D) || node instanceof Mesh) {
                renderNode(graphics3D, world, node);
            }
        }
    }

    /**
     * Render the given node
     *
     * @param graphics3D The graphics used for render
     * @param world The world where the node belongs
     * @param node The node to be render
     */
    private void renderNode(Graphics3D graphics3D, World world, Node node) {
        // Gets the node's transform to world space
        Transform node_transform = new Transform();
        // getTransformTo returns false when the node has no path to the world. The node is then
        // rendered with the identity transform.
        if (node.getTransformTo(world, node_transform)) {
            // Render the node using the transform to world space.
            graphics3D.render(node, node_transform);
        } else {
            // Render the node using the identity transform.
            graphics3D.render(node, null);
        }
    }

    /**
     * Paint method inherited from GameCanvas.
     * Here is done all the world rendering process
     * @param g The screen graphics.
     */
    public final void paint(Graphics g) {
        startTime = System.currentTimeMillis();
        elapsedTime = (int) (startTime - lastTime);
        lastTime = startTime;
        // The frame delta is capped at 200 ms, so a long stall (for example after the application
        // was hidden) does not produce one huge step.
        if (elapsedTime > 200) {
            elapsedTime = 200;
        }
        int posX = 0;
        //Render the 3D world
        if (running && resourcesLoaded) {

            try {
                //Uses the 3D layer from api
                iG3D.bindTarget(cameraViewGraphics, true, 0);
                iG3D.clear(m_background);
                iG3D.render(gameEngine.getWorld());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always release the 3D target
                iG3D.releaseTarget();
            }
            /*
             * Warning HUDs and the shaking impact effect over the 3D camera view.
             */
            if (!gameEngine.isDemoModeActive() && cameraViewGraphics != null) {
                gameEngine.renderWarningHUDS(cameraViewGraphics);
                if (gameEngine.amIImmortal() && !gameEngine.isBossIntro()) {
                    renderImpact(cameraViewGraphics);
                    // Shake effect while the player is immortal. xOffset grows by 15 radians per
                    // frame, and (int)(sin * 2.0) truncates toward zero. posX is therefore -1, 0
                    // or 1, jittering the camera image by one pixel.
                    xOffset += 15;
                    posX = (int) (Math.sin(xOffset) * 2.0);
                } else {
                    posX = 0;
                }
            }
            g.drawImage(iCameraView, posX, UP_FRAME_H, Graphics.TOP | Graphics.LEFT);
            // The first frame clears the screen and draws the full HUD once. Later frames redraw
            // only the parts the engine flags as changed, plus the always-updated elements.
            if (firstTime) {
                cleanRegion(g, 0, 0, DEVICEWRES, DEVICEHRES, null);
                if (!gameEngine.isDemoModeActive()) {
                    /* Firstly we have to paint the banners */
                    renderUpBanner(g);
                    renderDownBanner(g);
                    /*Renderizando los CLPs*/
                    renderPlayerInfo(g);
                    /*Renderizando los PowerUps and Bossdown*/
                    renderActivePowerUpsIcons(g);
                    // Renders the cursor for computing the bullets impact coordinates
                    renderCursor(g);
                } else {
                    SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_DemoMode), 0, 0, DEVICEWRES, UP_FRAME_H, Graphics.HCENTER | Graphics.VCENTER);
                    SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Press_Any_Key_To_Skip), 0, DEVICEHRES - DOWN_FRAME_H, DEVICEWRES, DOWN_FRAME_H, Graphics.HCENTER | Graphics.VCENTER);
                }
                firstTime = false;
            } else {
                if (!gameEngine.isDemoModeActive()) {
                    /* Now is neccesary just redraw the elements which
                     * have chaged during the gameplay.
                     */
                    // UP BANNER
                    if (gameEngine.haveToUpdateUpBanner()) {
                        cleanRegion(g, 0, 0, DEVICEWRES, UP_FRAME_H, null);
                        renderUpBanner(g);
                        renderActivePowerUpsIcons(g);
                        gameEngine.setUpdateUpBanner(false);
                    }
                    //playerpoints
                    renderPlayerInfo(g);
                    // RENDERING CROSSHAIR CURSOR
                    renderCrossHair(g);
                    // Waiting for updating the down banner */
                    if (gameEngine.haveToUpdateDownBanner()) {
                        // DOWN BANNER
                        renderDownBanner(g);
                        gameEngine.setUpdateDownBanner(false);
                    }
                    /** Erases and regenerates the wall's background*/
                    if (gameEngine.areWeChangingTheMagazine()) {
                        renderWall(g);
                    }

                    renderGun(g);
                    /* Check if the animation of the bullets is playing or we should move the bullet sprites.*/
                    if (playBulletAnimation && gameEngine.getCamera().isZoomActive()) {
                        playBulletAnimation(g);
                    } else {
                        renderDownBanner(g);
                        renderHumanBody(g);
                        renderMagazine(g, 0, 0);
                    }

                    // Restore clip
                    g.setClip(0, 0, DEVICEWRES, DEVICEHRES);

                    renderImpactZones(g);
                    if (gameEngine.isBossIntro()) {
                        if (visible == 0) {
                            renderMessage(g);
                        }
                    } else {
                        renderMessage(g);
                    }
                    // The pause menu is drawn after the HUD and messages so it overlays them. The
                    // boss intro box is drawn after the pause menu.
                    if (canvasMode == _Canvas_InPause_) {
                        renderPauseMenu(g);
                    }
                    if (gameEngine.isBossIntro()) {
                        renderBossIntro(g);
                    }
                    if (gameEngine.amIImmortal() && !gameEngine.isBossIntro()) {
                    }
                }
            }
            // The fade overlay is drawn last, over the world window only (240x224 at y = 48). The
            // banners stay visible during fades.
            switch (canvasMode) {
                case _Canvas_FadeIn_:
                case _Canvas_FadeOut_:
                    g.drawImage(iFade, 0, UP_FRAME_H, Graphics.TOP | Graphics.LEFT);
                    break;
            }
        } else {
            cleanRegion(g, 0, 0, DEVICEWRES, DEVICEHRES, null);
        }
        Console.draw(g);
    }

    /**
     * Renders player's Gun.
     *
     * @param g LCDUI Graphics to render.
     */
    private final void renderGun(Graphics g) {
        // Set clip to camera's rendering area
        g.setClip(0, UP_FRAME_H, WORLDWINRESX, WORLDWINRESY);
        if (!gameEngine.getCamera().isZoomActive()) {
            // While the zoom is being switched off, the aim animation is played
            // backwards for four frames (aimTick) before the cursor and breathing hand return.
            if (gameEngine.getCamera().getZoomState() == SniperGunCamera.DESACTIVATING_ZOOM && aimTick < 4) {
                aimTick++;
                renderHandAim(g, true);
            } else {
                renderCursor(g);
                renderHandBreathe(g);
            }
        }
    }
    // External delta time and clock
    long lastTime = 0;
    long startTime = 0;
    public static int elapsedTime = 0;
    /**
     * tick count for render rifle.
     */
    public static int aimTick = 0;
    private int breatheTick = 0;
    private int breatheOffsetX = 0;
    private int breatheOffsetY = 0;

    /**
     * Renders the bullet hole; if there is a graphics object defined for this
     * phenomenon, it will be draw here.
     * 
     * @param g LCDUI Graphics to render.
     */
    private final void renderImpact(Graphics g) {
        g.drawImage(iBulletHole, gameEngine.getBulletHoleXPos(), gameEngine.getBulletHoleYPos(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Renders the up banner; its position is based on the value of the internal
     * variable yBanner. It is possible to add some graphic resource to be
     * showed in the banner.
     */
    private final void renderUpBanner(Graphics g) {
        g.drawImage(iUpBanner, 0, yBanner, Graphics.TOP | Graphics.LEFT);
    }

    private final void renderDownBanner(Graphics g) {
        // Callers may leave a narrower clip, so the full screen is restored before the bottom
        // strip is cleared.
        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
        // Clear down banner
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(0, (DEVICEHRES - DOWN_FRAME_H), DEVICEWRES, DOWN_FRAME_H);
        if (canvasMode==_Canvas_InPause_) {
            // Draw banner according to pause-menu state
            if (pauseMenuStatus == PauseStatus_ConfirmExit) {
                SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Yes), 1, DEVICEHRES - 1, Graphics.BOTTOM | Graphics.LEFT);
                SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_No), DEVICEWRES - 1, DEVICEHRES - 1, Graphics.BOTTOM | Graphics.RIGHT);
            } else if (pauseMenuStatus == PauseStatus_Pause) {
                SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Ok), 1, DEVICEHRES - 1, Graphics.BOTTOM | Graphics.LEFT);
                SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Cancel), DEVICEWRES - 1, DEVICEHRES - 1, Graphics.BOTTOM | Graphics.RIGHT);
            } else if (pauseMenuStatus == PauseStatus_Help) {
                SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Ok), 1, DEVICEHRES - 1, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else {
            g.setColor(0xFFF1EED0);
            int x = 1;
            int y = DEVICEHRES - 7;
            // Outside pause, the strip shows only a small downward triangle in the bottom-left
            // corner, from (1, 313) to (7, 313) with its tip at (4, 319).
            g.fillTriangle(x, y, x + 6, y, x + 3, y + 6);
        }
    }

    /**
     * Renders the cursor for shooting; it is important to notice that the
     * position of this pointer doesn't depend ont the camera position. During
     * the process of updating the cursor coordinates, in the game engine the
     * up-scaled position is converted to the 3d space coordinates of the target
     * where the cross mark must be rendered.
     * 
     * @param g LCDUI Graphics to render.
     */
    private final void renderCursor(Graphics g) {
        int xC = gameEngine.getCamera().getCursorXPos();
        int yC = gameEngine.getCamera().getCursorYPos();
        g.setClip(0, UP_FRAME_H, WORLDWINRESX, WORLDWINRESY);
        g.drawImage(iCursor, xC - cursorXOffest, yC - cursorYOffset, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Renders the scope while zoomed in, with a green mark when an object is
     * aimed; plays the aiming hand animation first.
     * 
     * @param g LCDUI Graphics to render.
     */
    private final void renderCrossHair(Graphics g) {
        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
        if (gameEngine.getCamera().isZoomActive()) {
            // When zooming in, the aim animation plays forward for four frames before the scope
            // image replaces the hand. aimTick is static and shared with renderGun.
            if (aimTick < 4) {
                aimTick++;
                renderHandAim(g, false);
            } else {
                g.drawImage(iScope, X_CENTER_SCOPE, Y_CENTER_SCOPE, CENTER_LAYOUT);
                int aimed = gameEngine.aimedObjType;
                if (aimed >= 0) {
                    g.setColor(0x0000FF00);
                    // This clip is larger than the 240x320 screen, so the green mark is never
                    // clipped.
                    g.setClip(0,0,1000,1000);
                    // The green mark is a 10x2 bar and a 2x10 bar crossing at the scope centre
                    // (120, 160). It is shown only when the engine reports an aimed object type of
                    // 0 or more.
                    g.fillRect(X_CENTER_SCOPE - 5, Y_CENTER_SCOPE - 1, 10, 2);
                    g.fillRect(X_CENTER_SCOPE - 1, Y_CENTER_SCOPE - 5, 2, 10);
                }
            }
        }
    }
    private int breatheDir = 1;
    private int handFrameIndex = 0;

    private void renderHandBreathe(Graphics g) {
        int MaxOffset = 18;
        int breatheFrameCount = 1;
        int aimFrameCount = 2;
        int imageWidth = iHand.getWidth();
        int imageHeight = iHand.getHeight();
        // The hand image is a strip of three equal frames. Frame 0 is the breathing pose and
        // frames 1 and 2 are the aiming poses.
        int frameWidth = imageWidth / (breatheFrameCount + aimFrameCount);
        // The anchor is bottom-right at (246, 278), so part of the hand hangs past the 240-pixel
        // screen edge. The offsets range from -1 to 18, and dividing by 4 moves the hand by 0..4
        // pixels.
        drawImage(g, iHand, 246 + breatheOffsetX / 4, 278 + breatheOffsetY / 4, frameWidth * handFrameIndex, 0, frameWidth, imageHeight, Graphics.BOTTOM | Graphics.RIGHT);
        breatheTick++;
        // The breathing direction flips every 19 frames (breatheTick > 18). The clamps below keep
        // both offsets within -1..18.
        if (breatheTick > MaxOffset) {
            breatheDir = -breatheDir;
            breatheTick = 0;
        }
        breatheOffsetX += breatheDir;
        breatheOffsetY += breatheDir;
        if (breatheOffsetX > MaxOffset) {
            breatheOffsetX = MaxOffset;
        } else if (breatheOffsetX < -1) {
            breatheOffsetX = -1;
        }
        if (breatheOffsetY > MaxOffset) {
            breatheOffsetY = MaxOffset;
        } else if (breatheOffsetY < -1) {
            breatheOffsetY = -1;
        }
    }

    private boolean renderHandAim(Graphics g, boolean isReverse) {
        int breatheFrameCount = 1;
        int aimFrameCount = 2;
        int imageWidth = iHand.getWidth();
        int imageHeight = iHand.getHeight();
        int frameWidth = imageWidth / (breatheFrameCount + aimFrameCount);
        // Aim frames are drawn from columns handFrameIndex + 1, that is frames 1..2 of the strip.
        drawImage(g, iHand, CURSOR_MAX_X, CURSOR_MAX_Y, frameWidth * (handFrameIndex + breatheFrameCount), 0, frameWidth, imageHeight, Graphics.BOTTOM | Graphics.RIGHT);
        // breatheTick is shared with the breathing animation. Here it advances the aim frame every
        // third call.
        if (++breatheTick > 2) {
            if (isReverse) {
                handFrameIndex--;
            } else {
                handFrameIndex++;
            }
            // handFrameIndex is clamped to 0..1, and true is returned once the aim animation has
            // run past either end. breatheTick is not reset in that case.
            if (handFrameIndex > (aimFrameCount - 1) || handFrameIndex < 0) {
                if (handFrameIndex > (aimFrameCount - 1)) {
                    handFrameIndex = aimFrameCount - 1;
                }
                if (handFrameIndex < 0) {
                    handFrameIndex = 0;
                }
                return true;
            }
            breatheTick = 0;
        }
        return false;
    }

    /**
     * Draws only the w-by-h region at (sx, sy) of img, using a clip, so that (x, y) with the given
     * anchor places that region as if it were a standalone image. An anchor of 0 is treated as
     * top-left. For any other anchor the clip is moved by the region size and the image origin is
     * shifted to match. Example with a 90-pixel-wide strip, a 30-pixel frame at sx 30, x 240 and a
     * RIGHT anchor: cw = min(30, 90 - 30) = 30, cx = 210, dx = 240 - 30 + 90 - 30 = 270. The
     * image's right edge is then at 270, so source column 30 lands at screen column 210.
     */
    public final static void drawImage(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h, int align) {
        if (align == 0) {
            g.setClip(x, y, w, h);
            g.drawImage(img, x - sx, y - sy, align);
        } else {
            // The requested region is capped to the image size, and below also to what remains
            // right of sx and below sy, so the clip never shows empty space past the image edge.
            w = (w > img.getWidth()) ? img.getWidth() : w;
            h = (h > img.getHeight()) ? img.getHeight() : h;
            int cx = x;
            int cy = y;
            int cw = w;
            int ch = h;
            int dx = x - sx;
            int dy = y - sy;
            if (sx > 0) {
                int tmp = img.getWidth() - sx;
                cw = (tmp > w) ? w : tmp;
            }
            if (sy > 0) {
                int tmp = img.getHeight() - sy;
                ch = (tmp > h) ? h : tmp;
            }
            // drawImage with a RIGHT or BOTTOM anchor aligns the whole image's edge with dx or dy.
            // The added width - cw, or height - ch, moves the image so the wanted frame sits
            // inside the clip.
            if ((align & Graphics.RIGHT) != 0) {
                cx -= cw;
                dx += img.getWidth() - cw;
            } else if ((align & Graphics.HCENTER) != 0) {//Central o right-top
                cx = cx - (cw >> 1);
                dx += (img.getWidth() >> 1) - (cw >> 1);//Para alinear los sprites a la coord. central
            }

            if ((align & Graphics.BOTTOM) != 0) {
                cy -= ch;
                dy += img.getHeight() - ch;
            } else if ((align & Graphics.VCENTER) != 0) {//Central o down-left
                cy = cy - (ch >> 1);
                dy += (img.getHeight() >> 1) - (ch >> 1);//Para alinear los sprites a la coord. central
            }
            g.setClip(cx, cy, cw, ch);
            g.drawImage(img, dx, dy, align);
        }
    }

    /**
     * Renders the player's human body to show when it is shot by the enemies.
     * 
     * @param g LCDUI Graphics to render.
     */
    private final void renderHumanBody(Graphics g) {
        if (!gameEngine.isBoosStage()) {
            if (gameEngine.getCamera().isZoomActive()) {
                g.drawImage(iHumanBody, _HumanBody_X_Pos_, _HumanBody_Y_Pos_, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Renders the portion of the human body where the enemy shot the player.
     * 
     * @param g LCDUI Graphics to render.
     */
    private final void renderImpactZones(Graphics g) {
        if (gameEngine.getCamera().isZoomActive() && !gameEngine.isBoosStage()) {
            renderHumanBody(g);
            if (gameEngine.renderImpactZone()) {
                // Full-screen clip
                g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
                // Engine impact zone ids do not match the sprite frame order. Each pair is swapped
                // (0 to 1, 1 to 0, 2 to 3, 3 to 2, 4 to 5, 5 to 4). An unknown id only redraws the
                // plain body.
                switch (gameEngine.getImpactZone()) {
                    case 0: //HEAD
                        bodyImpacts.drawSpecifiedFrame(g, 1);
                        break;
                    case 1: //NECK
                        bodyImpacts.drawSpecifiedFrame(g, 0);
                        break;
                    case 2: // UR_ARM
                        bodyImpacts.drawSpecifiedFrame(g, 3);
                        break;
                    case 3: // UL_ARM
                        bodyImpacts.drawSpecifiedFrame(g, 2);
                        break;
                    case 4: // D_ARMS
                        bodyImpacts.drawSpecifiedFrame(g, 5);
                        break;
                    case 5:
                        bodyImpacts.drawSpecifiedFrame(g, 4);
                        break;
                    default:
                        //None part (Not recognized)
                        renderHumanBody(g);
                        break;
                }
            }
        }
    }

    /**
     * Renders the magazines's wall or sill.
     * 
     * @param g LCDUI Graphics to render.
     */
    private final void renderWall(Graphics g) {
        g.setClip(0, UP_FRAME_H, WORLDWINRESX, WORLDWINRESY);
        g.drawImage(iWall, gameEngine.getWallXCoordinate(), gameEngine.getWallYCoordinate(), Graphics.TOP | Graphics.LEFT);
    }    // End renderWall ( Graphics g );

    /**
     * Renders a message for the player centered on the world window.
     * @param g The graphics where this function will print this info.
     */
    private final void renderMessage(Graphics g) {
        String msg = gameEngine.getMessageToRender();
        if (msg != null) {
            g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
            SniperMIDlet.messageFont.drawString(g, msg, 0, UP_FRAME_H, WORLDWINRESX, WORLDWINRESY, CENTER_LAYOUT);
        }
    }   // End renderMessage ( Graphics g );

    /**
     * Renders on the screen a graphic resource for each one of the activated
     * powerups.
     */
    private final void renderActivePowerUpsIcons(Graphics g) {
        int Y = MenuCanvas.toPixelY(8);
        int pwractives=0;
        // Set full-screen clip region
        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
        //Special Bullets Power Up rendering
        if (gameEngine.specialBulletsActive() || SniperMIDlet.specialBullets) {
            g.drawImage(iPwrUpSpecialBullets, MenuCanvas.toPixelX(90), Y, Graphics.HCENTER | Graphics.VCENTER);
            pwractives++;
        }
        //BulletProovVest icon rendering
        if (gameEngine.bulletProovVestActive()) {
            g.drawImage(iPwrUpBulletProofVest, MenuCanvas.toPixelX(80), Y, Graphics.HCENTER | Graphics.VCENTER);
        }

    }// End renderActivePowerUpsIcons(Graphics g)

    private final void renderPlayerInfo(Graphics g) {
        renderPlayerPoints(g);
        renderPlayerLife(g);
    }

    private final void renderPauseMenu(Graphics g) {
        // -- PAUSED
        if (pauseMenuStatus == PauseStatus_Pause) {
            g.drawImage(iFrame, DEVICEWRES / 2, DEVICEHRES / 2, Graphics.HCENTER | Graphics.VCENTER);
            // With the frame at y 121 and height 78, itemY = 160 - 2 * fontHeight. The five items
            // at itemY + i * fontHeight are therefore centred on y 160.
            int itemY = _MESSAGEFRAME_Y_ + _MESSAGEFRAME_H_ / 2 - 4 * SniperMIDlet.gameFont.fontHeight / 2;
            for (int i = 0; i < 5; i++) {
                if (i == gameEngine.getActualSelection()) {
                    g.drawImage(iSelectionCursor, _SELECT_CURSOR_X_,
                            itemY + i * SniperMIDlet.gameFont.fontHeight, Graphics.VCENTER | Graphics.LEFT);
                }
                switch (i) {
                    case 0:
                        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Continue), DEVICEWRES / 2,
                                itemY, CENTER_LAYOUT);
                        break;
                    case 1:
                        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Help), DEVICEWRES / 2,
                                itemY + SniperMIDlet.gameFont.fontHeight, CENTER_LAYOUT);
                        break;
                    case 2:
                        String soundStatus =
                                (SniperMIDlet.instance.soundEngine.isMusicEnable())
                                ? Resources.getString(Resources.Str_Sound_On)
                                : Resources.getString(Resources.Str_Sound_Off);
                        SniperMIDlet.gameFont.drawString(g, soundStatus, DEVICEWRES / 2,
                                itemY + SniperMIDlet.gameFont.fontHeight * 2, CENTER_LAYOUT);
                        break;
                    case 3:
                        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_ReturnMainMenu),
                                DEVICEWRES / 2,
                                itemY + SniperMIDlet.gameFont.fontHeight * 3, CENTER_LAYOUT);
                        break;
                    case 4:
                        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Exit),
                                DEVICEWRES / 2,
                                itemY + SniperMIDlet.gameFont.fontHeight * 4, CENTER_LAYOUT);
                        break;
                }
            }
        } // -- HELP
        else if (pauseMenuStatus == PauseStatus_Help) {
            g.setColor(BACKGROUND_COLOR);
            g.fillRect(0, 0, DEVICEWRES, DEVICEHRES);
            byte soundtxtid = Resources.INDEX_HELP_SOUND_E61;
            // Help text scrolls in steps of _OPTION_GAP_ (14 px) per helpTextScroll unit. The 9000
            // height lets the whole text lay out without being cut.
            SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Help_Content) + Resources.getString(soundtxtid), 12, helpTextScroll * _OPTION_GAP_, 216, 9000, Graphics.TOP | Graphics.LEFT);
            //Erase phone soft-keys zone and ink title
            g.fillRect(0, DEVICEHRES - iIconBack.getHeight() * 3 / 2, DEVICEWRES, iIconBack.getHeight() * 3 / 2);
            g.drawImage(iIconBack, DEVICEWRES - 1, DEVICEHRES - 1, Graphics.RIGHT | Graphics.BOTTOM);
        } // -- CONFIRM EXIT
        else if (pauseMenuStatus == PauseStatus_ConfirmExit) {
            g.drawImage(iFrame, DEVICEWRES / 2, DEVICEHRES / 2, Graphics.HCENTER | Graphics.VCENTER);
            SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_ConfirmExit),
                    DEVICEWRES / 2, DEVICEHRES / 2, CENTER_LAYOUT);
        }
        renderDownBanner(g);
    }

    /**
     * Renders the intro of the boss. It shows the name of the boss, it shows
     * the name of the weapons and returns to blink in the warning box.
     */
    private final void renderBossIntro(Graphics g) {
        switch (gameEngine.getIntroState()) {
            case 0:
                // Intro states 0, 3 and 4 toggle visible every frame. paint shows the message and
                // the weapon markers only when visible is 0, so they blink at half the frame rate.
                visible = (visible + 1) % 2;
                break;
            case 1:
                g.setColor(0xFF7F7F7F);
                g.fillRoundRect(introBossX, introBossY, introBossW, introBossH, 3, 3);
                g.setColor(BACKGROUND_COLOR);
                g.fillRoundRect(introBossX + 3, introBossY + 3, introBossW - 6, introBossH - 6, 3, 3);
                g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
                SniperMIDlet.gameFont.drawString(g, gameEngine.getInfo(), introBossX + 3, introBossY + 3, introBossW - 6, introBossH - 6, CENTER_LAYOUT);

                break;
            case 2:
                g.setColor(0xFF7F7F7F);
                g.fillRoundRect(introBossX, introBossY, introBossW, introBossH, 3, 3);
                g.setColor(BACKGROUND_COLOR);
                g.fillRoundRect(introBossX + 3, introBossY + 3, introBossW - 6, introBossH - 6, 3, 3);
                g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
                SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_BossSpecs), introBossX + 8, introBossY + 16, introBossW / 2 - 16, introBossH - 32, Graphics.TOP | Graphics.LEFT);
                SniperMIDlet.gameFont.drawString(g, gameEngine.getInfo(), introBossX + 8 + introBossW / 2 - 10, introBossY + 16, introBossW / 2 - 16 + 10, introBossH - 32, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                g.setColor(BACKGROUND_COLOR);
                g.fillRect(introBossX, introBossY, introBossW, introBossH);
                g.drawImage(iBossBlueprint, introBossX, introBossY, Graphics.TOP | Graphics.LEFT);
                if (visible == 0) {
                    // The weapon tables are indexed by the stage to load, so that value must be
                    // 0..3. Each {x, y} is relative to the blueprint's top-left, and each marker
                    // is drawn shifted up and left by a fixed amount.
                    for (int i = 0; i < HEAVY_WEAPON[SniperMIDlet.getStageToLoad()].length; i++) {
                        g.drawImage(iPrimaryWeapon, introBossX + HEAVY_WEAPON[SniperMIDlet.getStageToLoad()][i][0] - 8, introBossY + HEAVY_WEAPON[SniperMIDlet.getStageToLoad()][i][1] - 7, Graphics.TOP | Graphics.LEFT);
                    }
                    for (int i = 0; i < LIGHT_WEAPON[SniperMIDlet.getStageToLoad()].length; i++) {
                        g.drawImage(iSecondaryWeapon, introBossX + LIGHT_WEAPON[SniperMIDlet.getStageToLoad()][i][0] - 4, introBossY + LIGHT_WEAPON[SniperMIDlet.getStageToLoad()][i][1] - 4, Graphics.TOP | Graphics.LEFT);
                    }
                }
                visible = (visible + 1) % 2;
                break;
            case 4:
                visible = (visible + 1) % 2;
                break;
        }
    }

    /**
     * Renders the player's score.
     * 
     * @param g LCDUI Graphics to render.
     */
    private final void renderPlayerPoints(Graphics g) {
        int Y=MenuCanvas.toPixelY(8);
        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
        // Points and life are drawn only while playing. In other modes nothing is drawn over the
        // banner.
        if (canvasMode == _Canvas_Playing_) {
            SniperMIDlet.gameFont.drawString(g, Integer.toString(gameEngine.getTotalPoints()), MenuCanvas.toPixelX(45), Y, CENTER_LAYOUT);
        }
    }    // End renderPlayerPoints ( Graphics g );

    /**
     * Renders the indicator of the player's life.
     * 
     * @param g LCDUI Graphics to render.
     */
    private final void renderPlayerLife(Graphics g) {
        int Y=MenuCanvas.toPixelY(8);
        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
        if (canvasMode == _Canvas_Playing_) {
            SniperMIDlet.gameFont.drawString(g, Integer.toString(gameEngine.getPlayerLife()), MenuCanvas.toPixelX(10), Y, CENTER_LAYOUT);
        }
    }    // End renderPlayerLife ( Graphics g );

    /**
     * Renders the magazine of the player and the bullets inside it.
     */
    private final void renderMagazine(Graphics g, int xOffset, int yOffset) {

        if (gameEngine.getCamera().isZoomActive()) {
            for (int i = 0; i < gameEngine.getBulletsInsideMagazine(); i++) {
                // The first bullet is placed apart while it is not moving.
                switch (i) {
                    case 0:
                        // At rest, the top bullet sits at x 195, three pixels right of the others
                        // at 192. While sliding it starts from 192 and moves right by xOffset
                        // (0..3).
                        if (!moveBullets) {
                            bullets.despX = (MAGAZINE_X_POS + 6);
                        } else {
                            bullets.despX = (short) (FIRST_BULLET_X_POS + xOffset);
                        }
                        break;
                    default:
                        bullets.despX = (FIRST_BULLET_X_POS);
                }
                if (playBulletAnimation) {
                    if (moveBullets) {
                        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
                        // While the shot animation plays, bullets are drawn one slot (5 px) lower,
                        // and yOffset (0..3) lifts them back toward their rest slot. Example for i
                        // = 2, yOffset = 3: 256 + 10 - 3 + 5 = 268, against 266 at rest.
                        bullets.despY = (short) (FIRST_BULLET_Y_POS + i * BULLET_Y_DIF - yOffset + BULLET_Y_DIF);
                        bullets.drawSpecifiedSprite(g, 0);
                    } else {
                        if (i == 0) {
                            bullets.despX = (FIRST_BULLET_X_POS);
                        }
                        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
                        bullets.despY = (short) (FIRST_BULLET_Y_POS + i * BULLET_Y_DIF - yOffset + BULLET_Y_DIF);
                        bullets.drawSpecifiedSprite(g, 0);
                    }
                    if (gameEngine.specialBulletsActive()) {
                        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
                        // The special bullet tip is placed relative to the bullet sprite just
                        // drawn. despX and despY must be set before this line.
                        g.drawImage(iSpecialBulletHead, (bullets.despX + 19), (bullets.despY + 1), Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
                    bullets.despY = (short) (FIRST_BULLET_Y_POS + i * BULLET_Y_DIF - yOffset);
                    // paint the bullets
                    bullets.drawSpecifiedSprite(g, 0);
                    if (gameEngine.specialBulletsActive()) {
                        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
                        g.drawImage(iSpecialBulletHead, (bullets.despX + 19), (bullets.despY + 1), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            // Render the magazine
            g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
            g.drawImage(iMagazine, MAGAZINE_X_POS, MAGAZINE_Y_POS, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Plays the bullets animation.
     */
    private final void playBulletAnimation(Graphics g) {

        // The sprite offsets are cleared because bullets.draw uses despX and despY, which
        // renderMagazine leaves at the last bullet's position.
        bullets.despX = 0;
        bullets.despY = 0;
        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
        renderDownBanner(g);
        g.drawImage(iMagazine, MAGAZINE_X_POS, MAGAZINE_Y_POS, Graphics.TOP | Graphics.LEFT);

        // playBulletAnimation END Process
        if (bullets.draw(g, GameEngine.getGameTime())) {
            // Render / magazine layout
            renderMagazine(g, 0, 0);
        } else {
            if (!moveBullets) {
                moveBullets = true;
            }
            if (!gameEngine.isBoosStage()) {
                renderHumanBody(g);
            }
            if (moveBullets) {
                moveTheRemainingBullets(g);
            }
        }
    }    //End playBulletAnimation(Image);

    /**
     *
     * Renders the movement of the bullets to their position inside magazine.
     */
    private final void moveTheRemainingBullets(Graphics g) {

        // Control Y movement
        if (bulletVerticalOffset < MAX_Y_OFFSET) {
            bulletVerticalOffset++;
            renderMagazine(g, bulletHorizontalOffset, bulletVerticalOffset);
        } // Control X movement
        else if (bulletHorizontalOffset < MAX_X_OFFSET) {
            bulletHorizontalOffset++;
            renderMagazine(g, bulletHorizontalOffset, bulletVerticalOffset);
        } else {
            playBulletAnimation = false;
            moveBullets = false;
            renderMagazine(g, 0, 0);
        }
    }    // End moveTheRemainingBullets (Image);

    /**
     * Sets the value of the "running" variable which is used for controlling
     * the appplication flow in the main thread of the canvas.
     */
    public final void setRunningValue(boolean newValue) {
        running = newValue;
    }

    /**
     * Exits to the game's main menu.
     */
    public final void exitToMainMenu() {
        // Clearing running stops the run loop, which then unloads resources. paint and the key
        // handlers check running first.
        running = false;
        // The next menu is chosen in priority order: demo, then game over, then stage complete. If
        // none applies, no next menu is set here.
        midletRef.setNewMode(SniperMIDlet._mode_MENU_);
        if (gameEngine.isDemoModeActive()) {
            midletRef.setNextMenuToLoad(MenuCanvas._MenuType_OTHERSMENU_);
        } else if (gameEngine.isGameOver()) {
            midletRef.setNextMenuToLoad(MenuCanvas._MenuType_BAD_ENDING_);
        } else if (gameEngine.isStageComplete()) {
            midletRef.setNextMenuToLoad(MenuCanvas._MenuType_RESULTMENU_);
        }
        Console.output("exitToMainMenu()");
    }

    private final void buildFadeOutImage(int w, int h, int alpha) {
        // Fills a w*h ARGB buffer with black at the given alpha and wraps it as an alpha-enabled
        // image. alpha must be 0..255: the shift puts it in the top byte, and larger values would
        // lose bits. 0xFF is opaque and 0 is fully transparent.
        int[] temp = new int[w * h];
        alpha <<= 24;
        int color = alpha | 0x000000;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                temp[i * w + j] = color;
            }
        }
        iFade = Image.createRGBImage(temp, w, h, true);
    }

    /**
     * The run method inherited from the Runnable interface. Here we check the
     * actual state and paint in the canvas the game image.
     */
    public void run() {
        try {
            running = true;
            canvasMode = _Canvas_FadeIn_;
            try {
                while (running) {
                    Input.UpdateKey();
                    //Update the currentTime variable.
                    if (!SniperMIDlet.inPause) {
                        // The game clock is virtual. It advances a fixed 66 per loop regardless of
                        // the real sleep and work time, and it freezes while SniperMIDlet.inPause
                        // is set. Every timed state below measures against this clock, not wall
                        // time.
                        currentTime += 66;
                    }
                    if (canvasMode != _Canvas_InPause_) {
                        if (canvasMode == _Canvas_Playing_) {
                        }
                    }
                    switch (canvasMode) {
                        case _Canvas_InPause_:
                            gameEngine.processKeys();
                            break;
                        case _Canvas_FadeIn_:
                            long tActual = currentTime;
                            // initTimes only seeds the start time of the first fade-in. Every
                            // later transition sets tInitStateTime itself when it changes mode.
                            if (initTimes) {
                                tInitStateTime = currentTime;
                                initTimes = false;
                            }
                            long tElapsed = tActual - tInitStateTime;
                            // With 66 per tick, a fade ends on the 8th tick (528 > 500). The
                            // banner states below end on the 31st tick (2046 > 2000).
                            if (tElapsed > _Time_FADES_) {
                                canvasMode = _Canvas_Deploying_Banners_;
                                tInitStateTime = tActual;
                            } else {
                                // coef runs from 0 to 1 over the fade. The alpha goes from opaque
                                // 0xFF down to transparent, so the black overlay reveals the world
                                // window.
                                float coef = ((float) tElapsed * 1.0f / (float) _Time_FADES_);
                                int alpha = Math3D.linearInterpolation(0xFF, 0x00, coef);
                                // This rebuilds the whole 240x224 overlay every tick of a fade,
                                // which is 53,760 ints per call.
                                buildFadeOutImage(WORLDWINRESX, WORLDWINRESY, alpha);
                            }
                            break;
                        case _Canvas_Deploying_Banners_:
                            /**
                             * This part of the code set the behaviour for the
                             * banners animation. _Canvas_Deploying_Banners_ and
                             * _Canvas_Removing_Banners_. This part of the code
                             * (for deploying-banners) start here.
                             */
                            tActual = currentTime;
                            tElapsed = tActual - tInitStateTime;
                            /* Check if changing state must be done.
                             */
                            if (tElapsed > _Time_BANNERS_) {
                                canvasMode = _Canvas_Playing_;
                                tInitStateTime = tActual;
                            } else {
                                /* Calculate position based on time interval */
                                float coef = ((float) tElapsed * 1.0f / (float) _Time_BANNERS_);
                                // The up banner slides from -48 (hidden above the screen) to 0.
                                // The up-banner flag forces paint to redraw that strip each tick.
                                yBanner = Math3D.linearInterpolation(-DOWN_FRAME_H, 0, coef);
                                gameEngine.setUpdateUpBanner(true);
                            }
                            /** Here is were deploying-banners finishes */
                            break;

                        case _Canvas_Playing_:
                            //If the user pressed a certain Input-Combination for enablegod mode
                            if (Input.IsKeyCombo(Cheating_GodMode)) {
                                SniperMIDlet.godMode = !SniperMIDlet.godMode;
                            }

                            //Stops the cycle
                            if (gameEngine.isStageComplete() || gameEngine.isGameOver()) {
                                canvasMode = _Canvas_Removing_Banners_;
                                tInitStateTime = currentTime;
                            } else {
                                gameEngine.processGameWorld(currentTime);
                            }
                            break;
                        case _Canvas_Removing_Banners_:
                            // Display banners means canvas mode ( Removing )
                            tActual = currentTime;
                            tElapsed = tActual - tInitStateTime;
                            /* Check if changing state must be done.
                             */
                            if (tElapsed > _Time_BANNERS_) {
                                canvasMode = _Canvas_FadeOut_;
                                tInitStateTime = tActual;
                                // The fade-out starts from a fully transparent overlay, so the
                                // first fade-out frame does not flash black before the
                                // interpolation begins.
                                buildFadeOutImage(WORLDWINRESX, WORLDWINRESY, 0);
                            } else {
                                /* Calculate position based on time interval */
                                float coef = ((float) tElapsed * 1.0f / (float) _Time_BANNERS_);
                                yBanner = Math3D.linearInterpolation(0, -DOWN_FRAME_H, coef);
                                gameEngine.setUpdateUpBanner(true);
                            }
                            break;
                        case _Canvas_FadeOut_:
                            tActual = currentTime;
                            tElapsed = tActual - tInitStateTime;
                            if (tElapsed > _Time_FADES_) {
                                // This sets running to false, which ends this loop. The resources
                                // are then unloaded below, so nothing after this point may use the
                                // engine or images.
                                exitToMainMenu();
                            } else {
                                float coef = ((float) tElapsed * 1.0f / (float) _Time_FADES_);
                                int alpha = Math3D.linearInterpolation(0x00, 0xFF, coef);
                                buildFadeOutImage(WORLDWINRESX, WORLDWINRESY, alpha);
                            }
                            break;
                    }
                    repaint();
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException ie) {
                    }
                }
            } // try{};
            catch (Exception ie) {
                ie.printStackTrace();
            }
            // Unload ( Free ) image resources
            unloadImageResources();
        } catch (Exception e) {
        }
    }   // End run ();

    /**
     * This method just clean's one region of the screen.
     *
     * @param g The graphics object where we'll draw the image ( leave it undone
     * )
     * @param x x-coord of the rectangle's upper-left corner
     * @param y y-coord of the rectangle's upper-left corner
     * @param width The width of the rectangle.
     * @param height The height of the rectangle.
     * @param image The image to produce the "cleaned effect"
     */
    public static final void cleanRegion(Graphics g, int x, int y, int width, int height, Image image) {
        // Set clip region for cleaning
        g.setClip(x, y, width, height);
        // Draw image or fill with black color
        if (image != null) {
            // The image is drawn at the screen origin, not at (x, y). Only the part inside the
            // clipped region shows, so the image is expected to be full-screen.
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(BACKGROUND_COLOR);
            g.fillRect(x, y, width, height);
        }
        // Restore clip
        g.setClip(0, 0, width, height);
    }

    public static final void renderLoading(Graphics g, Image backgroundImage) {
        // Set full-screen clip
        g.setClip(0, 0, DEVICEWRES, DEVICEHRES);
        // Paint background
        if (backgroundImage == null) {
            g.setColor(BACKGROUND_COLOR);
            g.fillRect(0, 0, DEVICEWRES, DEVICEHRES);
        } else {
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        // Draw loading message
        int width = SniperMIDlet.gameFont.getLineWidth(Resources.getString(Resources.Str_Loading).toCharArray());
        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Loading),
                (DEVICEWRES - width) / 2, DEVICEHRES / 2, Graphics.TOP | Graphics.LEFT);

    }   // End renderLoading ( Graphics g, Image bck );
}
