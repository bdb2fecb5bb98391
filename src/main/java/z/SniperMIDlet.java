/*
 * Runs the MIDlet: a game thread loops over menu, play and demo modes, each of which blocks until
 * its canvas returns and leaves the next mode in the private mode field, the loop stopping at
 * _mode_EXITGAME_. Static fields carry progress (stage, life, points, unlocked stages, cheats)
 * between modes. Progress, volume and language go to single-record RMS stores, as UTF strings or
 * as byte arrays run through a 32-round XTEA-style block cipher. Static helpers load M3G files,
 * take one Mesh out of the loaded World and set its polygon mode for rendering.
 */
package z;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.World;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SniperMIDlet extends MIDlet implements Runnable {
	
	public static SniperMIDlet instance; // Main class instance
	public final static boolean TRACE_ON = false;
	
	public final static int MISSIONS = 4;
	
	public static boolean drawDebug = false;
	
	// Total unlocked missions with initial game
	public final static int INITIAL_UNLOCKED_MISSIONS = 1;
	public static boolean isStaticResLoaded = false;
	public final static int FIRST_STAGE = 0;
	private static int stageToLoad = FIRST_STAGE;
	public final static int INIT_SUB_STAGE = 0;
	
	public final static int INITIAL_POINTS = 0;
	public final static int INIT_PLAYER_LIFE = 100;
	
	// General states engine
	public final static short _mode_EXITGAME_ = -1; 
	public final static short _mode_MENU_ = 0;
	public final static short _mode_PLAYING_ = 1;
	public final static short _mode_DEMO_ = 2;
	
	// Left and right soft keys
	public final static int LEFT_BUTTON = -6;
	public final static int RIGHT_BUTTON = -7;

	public final static int KEY_CODE_NUM7 = -1000;
	
	// Right, left, up and down buttons
	public final static int KEY_CODE_NUM5 = -5;
	public final static int KEY_CODE_NUM2 = -1;
	public final static int KEY_CODE_NUM8 = -2;
	public final static int KEY_CODE_NUM4 = -3;
	public final static int KEY_CODE_NUM6 = -4;
	public final static int KEY_CODE_NUM9 = -1000;

	// Unlockable missions
	public static int unlockStages;
	private static int initialPlayerLife;
	private static int actualPoints;
	private static int language;
	
	// Loading game variables
	public static  boolean previousSavedGame;
	
	// Actual state
	private short mode;
	
	// Menu options table
	private short menuToLoad;
	
	// Screensaver flag
	private boolean screensaverEnable;
	
	// Game engine and rendering process of the actual mode
	private SniperCanvas gameCanvas;
	private LoadingCanvas loadingCanvas;
	private GameEngine gameEngine;
	
	// Game main thread
	private Thread gameThread;
	
	// Midlet main screen;
	private Display display; 
	
	private MenuCanvas menu;
	
	// Game states engine and fonts
	public SoundManager soundEngine;
	public static PWNanoFont gameFont;
	public static PWNanoFont messageFont;
	
	public static boolean playingArcadeMode;
	private static long pauseTime = 0;
	private static long initPauseTime;
	public static boolean inPause;
	public static boolean autoReload = true;
	
	public static boolean godMode;
	public static boolean unlimitedAmmo;
	public static boolean specialBullets;
	
	public InputStream getResource(String fileName) {
		return getClass().getResourceAsStream(fileName);
	}
	
	public SniperMIDlet(){
		
		// Set before any load or store call, since every one of them writes to Console.
		Console.setSize(0, 0, 240, 10);
		instance = this;
		
		System.out.println("begin SniperMIDlet()");
		
		Input.InitKey();
	
		// Reads the unlock record, so a mission count saved in an earlier session is restored
		// here.
		resetMIDletVariables();
		
		// Also builds the SoundManager, which reads the saved volume record in its constructor.
		loadCommonResources();
		
		screensaverEnable = false;
		
		// Loads static texts related to the game engine
		loadLanguage();
		
		GameEngine.convertCoords();
		// Establishes menu option to load
		menuToLoad = MenuCanvas._MenuType_ENABLESOUNDMENU_;
		
		display= Display.getDisplay(this);
		
		// Built last so that display and menuToLoad are already set when run() enters the menu.
		// mode defaults to 0, which is _mode_MENU_. startApp starts it.
		gameThread= new Thread(this);
	}
	
	
	/**
	 * Restores the defaults of a new game; stage, life and points may later be replaced by
	 * loadLastGame.
	 */
	private void resetMIDletVariables() {
		stageToLoad = FIRST_STAGE;
		actualPoints = INITIAL_POINTS;
		unlockStages = setUnlockStages();
		initialPlayerLife = INIT_PLAYER_LIFE;
		previousSavedGame = false;
		godMode = false;
		unlimitedAmmo = false;
		specialBullets = false;
		playingArcadeMode = false;
	}
	
	
	/**
	 * Capped at MISSIONS: with 4 unlocked, nothing changes and nothing is written. Otherwise the
	 * new count is saved at once, e.g. 2 becomes 3 and the string "3" is stored.
	 */
	public final static void updateTheNumberOfUnlockedStages() {
		if(unlockStages<MISSIONS) {
			unlockStages++;
			store( GameEngine.STAGEUNLOCK, Integer.toString(unlockStages) );
		}
	}
	
	/**
	 * An empty load result means no record was saved, so INITIAL_UNLOCKED_MISSIONS applies.
	 * Otherwise only the text before the first FIELD_SEPARATOR is parsed.
	 */
	private final static int setUnlockStages() {
		String data = load(GameEngine.STAGEUNLOCK);
		if (data.equals("")) {
			return INITIAL_UNLOCKED_MISSIONS;
		} else {
			PWTokenizer tok = new PWTokenizer(data, GameEngine.FIELD_SEPARATOR);
			return Integer.parseInt( tok.nextToken() );
		}
	}
	
	/**
	 * Returns 10 when no volume record exists, else the stored number, e.g. "60" gives 60. The
	 * value is used as a VolumeControl level.
	 */
	public final static int getPreviousSoundLevel() {
		String data = load(GameEngine.VOLUMEN);
		if(data.equals("")) 
		{
			System.out.println("getPreviousSoundLevel()  " + 10);
			return 10;
		}
		else
		{
			System.out.println("getPreviousSoundLevel()  " + Integer.parseInt( data ));
			return Integer.parseInt(data);
		}
	}
	
	public final static void saveCurrentSoundLevel(int level){
		store( GameEngine.VOLUMEN, Integer.toString(level));
	}
	
	public final static void setLanguage(int aLang) {
		language = aLang;
	}
	
	public final static int getUnlockStages() {
		return unlockStages;
	}
	
	public final static int getLanguage() {
		return language;
	}
	
	public final void setScreenSaverValue(boolean aValue) {
		screensaverEnable = aValue;
	}
	
	public final boolean isScreenSaverEnable() {
		return screensaverEnable;
	}
		
	/**
	 * Elapsed time since the mark set by setInitPauseTime; both values are reset to 0 when a play
	 * or demo session starts.
	 */
	public final static void calculateTimeInPause() {
		pauseTime = System.currentTimeMillis() - initPauseTime;
	}
	
	public final static void setInitPauseTime(long time) {
		initPauseTime = time;
	}
	
	public static final long getPauseTime() {
		return pauseTime;
	}
	
	public static final int getInitPlayerLife(){
		return initialPlayerLife;
	}
	
	public static final void updatePlayerLife( int life ){
		initialPlayerLife = life;
	}

	public static final void updatePlayerPoints( int points) {
		actualPoints = points;
	}

	/**
	 * Both font fields point to one loaded font.
	 */
	public final void loadCommonResources() {
		gameFont = PWNanoFont.load( Resources.get().getResource("/x/BitMap.bin") );
		messageFont = gameFont;

		soundEngine = new SoundManager();
		System.out.println("after SoundManager2");
	}
	
	public final void setNewMode(short newMode){
		mode=newMode;
	}
	
	public final short getMode(){
		return mode;
	}

	public final void setNextMenuToLoad( short newMenu ) {
		menuToLoad = newMenu;
	}
	
	
	// Game states workflows
	private void play(){
		//ini
		loadingCanvas = new LoadingCanvas();
		
		loadingCanvas.setNumberOfSteps(10);
		display.setCurrent(loadingCanvas);
		
		gameEngine = new GameEngine( this, loadingCanvas, false );
		gameCanvas = new SniperCanvas(this, gameEngine, loadingCanvas );
		// Engine and canvas refer to each other, so the canvas is handed back to the engine after
		// both exist.
		gameEngine.setGameCanvas(gameCanvas);
		
		if(loadingCanvas!=null)
			loadingCanvas.run();
		
		pauseTime = 0;
		initPauseTime = 0;
		
		//play
		if(gameCanvas!=null) {
			display.setCurrent(gameCanvas);
			gameCanvas.run();
		}
		gameEngine.shutdown();
		
		gameEngine=null;
		gameCanvas=null;
		loadingCanvas=null;
		
		System.gc();
	}

	/**
	 * Same sequence as play, but the engine is built with its third argument true.
	 */
	private void demoMode() {
		//ini
		loadingCanvas = new LoadingCanvas();
		display.setCurrent(loadingCanvas);
		loadingCanvas.setNumberOfSteps(10);
		
		gameEngine = new GameEngine( this, loadingCanvas, true );

		gameCanvas = new SniperCanvas(this, gameEngine, loadingCanvas );
		gameEngine.setGameCanvas(gameCanvas);
		
		if(loadingCanvas!=null)
			loadingCanvas.run();
		
		pauseTime = 0;
		initPauseTime = 0;
		
		if(gameCanvas!=null) {
			display.setCurrent(gameCanvas);
			gameCanvas.run();
		}
		
		gameEngine.shutdown();
		gameEngine = null;
		gameCanvas = null;
		loadingCanvas = null;
		
		System.gc();
	}
	
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}
	
	protected void pauseApp() {
		
	}
	
	/**
	 * Calls destroyApp itself before notifyDestroyed, since the host does not call it after
	 * notifyDestroyed.
	 */
	public void exit(){
		try {
			destroyApp(true);
			notifyDestroyed();
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The game thread starts once the host has made the MIDlet active, and only once.
	 */
	protected void startApp() throws MIDletStateChangeException {
		if (!gameThread.isAlive()) {
			gameThread.start();
		}
	}
	
	/**
	 * The menu canvas is reused while the player stays in menus and is dropped only when leaving
	 * for play or demo. The main theme starts only for the main menu, and menu.run blocks until a
	 * choice changes the mode.
	 */
	private final void activeMenu() {
		if (menu == null) {
			menu = new MenuCanvas(this);
		}
		menu.initMenu(menuToLoad);
		initCanvas(menu);
		if (menuToLoad == MenuCanvas._MenuType_MAINMENU_) {
			soundEngine.playMainTheme();
		}
		menu.run();
		if (mode == _mode_DEMO_ || mode == _mode_PLAYING_) {
			soundEngine.stopMainTheme();
			menu = null;
			cleanMemory();
		}
	}
	
	private final void initCanvas( Canvas canvas ) {
		display.setCurrent(canvas);
		canvas.repaint();
	}
	
	/**
	 * Each pass runs the method for the current mode, which blocks and then returns with the mode
	 * changed through setNewMode. A mode value outside the three cases makes the loop repeat
	 * without doing anything.
	 */
	public final void run() {
		try {
			while(mode!=_mode_EXITGAME_){
				switch(mode){
				case _mode_MENU_:
					activeMenu();
					break;
				case _mode_PLAYING_:
					play();
					break;
				case _mode_DEMO_:
					demoMode();
					break;
				}
			}
			exit();
		}catch(Exception e) {
		}
	}
	
	/**
	 * Stored format is "stage#life#points". An empty result marks that there is no saved game.
	 */
	public final static void loadLastGame() {
		String data = load(GameEngine.LAST_GAME);
		if (data.equals("")) {
			previousSavedGame = false;
		} else {
			previousSavedGame = true;
			fromString(data);
		}
	}
	
	/**
	 * Always selects Resources.LANGS[5] and returns true; the saved language record is not read
	 * here.
	 */
	public final static boolean loadLanguage(){
		
		language = 5;
		
		Resources.loadLangData("/x/" + Resources.LANGS[language]);
		// Drops the first character of entry 0 when that entry is longer than four characters.
		if(Resources.lang[0].length() > 4)
		Resources.lang[0] =Resources.lang[0].substring(1);
		
		// Each entry has its marker sequence turned into a real newline through Resources.replace.
		for(int idx=0 ;idx<Resources.lang.length ; idx++)
			Resources.lang[idx] = Resources.replace(Resources.lang[idx], "\\\\N", "\n");
		
		return true;
	}
	
	public final static void saveLanguage() {
		String s = Integer.toString(language);
		SniperMIDlet.store(GameEngine.LANGUAGE_CONF, s);
	}
	
	/**
	 * Example: "2#75#1200" sets stage 2, life 75 and 1200 points. Tokens after the third one are
	 * ignored.
	 */
	private final static void fromString(String s) {
		PWTokenizer tok = new PWTokenizer(s, GameEngine.FIELD_SEPARATOR);
		SniperMIDlet.stageToLoad = Integer.parseInt( tok.nextToken() );
		SniperMIDlet.initialPlayerLife = Integer.parseInt( tok.nextToken() );  
		SniperMIDlet.actualPoints = Integer.parseInt( tok.nextToken() );
	}
	
	public final static void setStageToLoad( int stageIndex ) {
		stageToLoad = stageIndex;
	}
	
	public final static int getStageToLoad() {
		return stageToLoad;
	}
		
	public final static int getActualPoints() {
		return actualPoints;
	}
	
    /**
     * Each store holds at most one record: all existing records are removed before the new one is
     * added. The text is written with writeUTF, the form load reads back with readUTF.
     */
    public static void store(String recordStoreName, String content)
    {
        Console.output("store() : " + recordStoreName + ", " + content);
        try
        {
            RecordStore db = RecordStore.openRecordStore(recordStoreName, true);

            // Delete all records
            RecordEnumeration re = db.enumerateRecords(null, null, false);
            while (re.hasNextElement())
            {
                db.deleteRecord(re.nextRecordId());
            }

            // Add record
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos       = new DataOutputStream(baos);

            dos.writeUTF(content);

            byte[] b = baos.toByteArray();

            db.addRecord(b, 0, b.length);
            db.closeRecordStore();
            
            System.out.println("store(" + recordStoreName + ", " + recordStoreName + ")");
        }
        catch (Exception e)
        {
            // Logs only the exception text from its last dot on.
            Console.output("->store:" + e.toString().substring(e.toString().lastIndexOf('.')));
            e.printStackTrace();
        }
    }

    /**
     * Removes the whole record store; the final log line is written even when the delete failed.
     */
    public static void delete(String recordStoreName)
    {
        try
        {
            Console.output("deleteRecordStore() : " + recordStoreName);
            RecordStore.deleteRecordStore(recordStoreName);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            Console.output("->" + e.toString().substring(e.toString().lastIndexOf('.')));
        }
        Console.output("delete() : " + recordStoreName);
    }
    
    /**
     * Reads the first record of an existing store without creating it. A missing store or a store
     * with no record ends in the catch, so callers test for the empty string.
     */
    public static String load(String recordStoreName)
    {
        Console.output("load() : " + recordStoreName);
        String result = "";

        try
        {
            RecordStore db = RecordStore.openRecordStore(recordStoreName, false);

            RecordEnumeration re = db.enumerateRecords(null, null, false);

            ByteArrayInputStream bais = new ByteArrayInputStream(re.nextRecord());
            DataInputStream dis       = new DataInputStream(bais);

            result = dis.readUTF();
            
            db.closeRecordStore();
        }
        catch (Exception e)
        {
        	System.out.println("!!!!!  can't find record: " + recordStoreName);
            Console.output("->load:" + e.toString().substring(e.toString().lastIndexOf('.')));
            return "";
        }

        return result;
    }
    
    /**
     * Closes the stream after its bytes are stored.
     */
    public static void store(String recordStoreName, ByteArrayOutputStream baos) {
    	store(recordStoreName,baos.toByteArray());
    	try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Same one-record rule as the text store, but the bytes are encrypted first, so they must be
     * read back with loadStream, not load.
     */
    public static void store(String recordStoreName, byte[] data) {
        try {
            RecordStore db = RecordStore.openRecordStore(recordStoreName, true);

            // Delete all records
            RecordEnumeration re = db.enumerateRecords(null, null, false);
            while (re.hasNextElement())
            {
                db.deleteRecord(re.nextRecordId());
            }

            byte[] b = xteaEncrypt(data);

            db.addRecord(b, 0, b.length);
            db.closeRecordStore();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Returns null when the store or its record is missing or reading fails. The returned data
     * keeps any zero bytes xteaEncrypt added to fill the last 8-byte block.
     */
    public static DataInputStream loadStream(String recordStoreName) {
    	DataInputStream dis = null;
    	try {
            RecordStore db = RecordStore.openRecordStore(recordStoreName, false);

            RecordEnumeration re = db.enumerateRecords(null, null, false);

            ByteArrayInputStream bais = new ByteArrayInputStream(xteaDecrypt(re.nextRecord()));
            dis       = new DataInputStream(bais);

            db.closeRecordStore();
        } catch (Exception e) {
        	dis = null;
        }
    	return dis;
    }

    static int[] xteaKey = {0x00000000,0x00000000,0x00000000,0x00000000}; // 128-bit key placeholder
    static final int XTEA_DELTA = 0x9e3779b9;
    
    /**
     * Pads the input up to a multiple of 8 with zeros and encrypts each 8-byte block on its own.
     * Example: 13 bytes give 1 full block plus a rest of 5, so 2 blocks and a 16-byte result whose
     * last 3 source bytes are zero.
     */
    static final byte[] xteaEncrypt(byte[] in) {
        int blocks = in.length/8;
        int rest = in.length % 8;

        if ( rest > 0 )
           blocks++;

        byte source[] = new byte[blocks*8];
        byte result[] = new byte[source.length];

        System.arraycopy(in,0,source,0,in.length);
    
        for (int i=0; i < blocks; i++) {
            System.arraycopy( engineCrypt(source,i*8,false), 0, result, i*8, 8);
        }
    
        return result;
     }
     
     /**
      * Reads 8 bytes at offset as two little-endian ints and runs 32 rounds. Encryption starts sum
      * at 0 and lowers it by XTEA_DELTA each round; decryption starts at -32*XTEA_DELTA and raises
      * it, undoing the rounds in reverse order. The two ints are written back little-endian into a
      * new 8-byte array.
      */
     static final byte[] engineCrypt(byte[] source, int offset, boolean decrypt) {
        int v0 = ((source[offset++] & 0xff))|
                 ((source[offset++] & 0xff)<<8)|
                 ((source[offset++] & 0xff)<<16)|
                 ((source[offset++])<<24);
        int v1 = ((source[offset++] & 0xff)) |
                 ((source[offset++] & 0xff)<<8)|
                 ((source[offset++] & 0xff)<<16)|
                 ((source[offset++])<<24);

        int n = 32;
    
        if (!decrypt) {
           int sum = 0;

           while(n-->0) {
              v0 += ((v1<<4)^(v1>>5))+v1 ^ sum+xteaKey[sum&3]; sum -= XTEA_DELTA;
              v1 += ((v0<<4)^(v0>>5))+v0 ^ sum+xteaKey[(sum>>>11)&3];
           }

        } else {
           int sum = -n*XTEA_DELTA;

           while (n-->0) {
              v1 -= ((v0<<4)^(v0>>5))+v0 ^ sum+xteaKey[(sum>>>11)&3]; sum += XTEA_DELTA;
              v0 -= ((v1<<4)^(v1>>5))+v1 ^ sum+xteaKey[sum&3];
           }

        }
    
        byte[] result = new byte[8];
        int desp = 0;

        result[desp++] = (byte) v0;
        result[desp++] = (byte) (v0>>>8);
        result[desp++] = (byte) (v0>>>16);
        result[desp++] = (byte) (v0>>>24);

        result[desp++] = (byte) v1;
        result[desp++] = (byte) (v1>>>8);
        result[desp++] = (byte) (v1>>>16);
        result[desp++] = (byte) (v1>>>24);
        
        return result;
     }
     
     /**
      * Only whole 8-byte blocks are decrypted; any trailing bytes beyond a multiple of 8 stay zero
      * in the result, which keeps the input length.
      */
     public static byte[] xteaDecrypt(byte[] in) {
         byte result[] = new byte[in.length];
         int blocks = in.length/8;

         for (int i=0; i < blocks; i++) {
             System.arraycopy( engineCrypt(in,i*8,true), 0, result, i*8, 8);
         }

         return result;
     }
     
	/**
	 * M3G scale multiplies the mesh's existing scale, so repeated calls compound it, while
	 * orientation (heading in degrees about the Y axis) and translation are replaced. Exceptions
	 * are swallowed.
	 */
	public final static void adjustModelPosition( float x, 
													float y,
													float z,
													float scale,
													float heading,
													Mesh modelMesh) {
		if(modelMesh!=null) {
			try {	
				modelMesh.scale(scale,scale, scale);
				modelMesh.setOrientation(heading , 0.0f, 1.0f, 0.0f);
				modelMesh.setTranslation(x, y, z);
			}
			catch(Exception e) {
			
			}
		}
	}

	
	public final static void setOtherAttributes( boolean pickValue, 
													boolean render,
													Mesh modelMesh) {
		if(modelMesh!=null) {
			modelMesh.setRenderingEnable(render);
			modelMesh.setPickingEnable(pickValue);
		}
	}
	
	/**
	 * Expects the mesh to sit in a Group whose user ID is one less than the mesh's, e.g. meshId 12
	 * is looked for in group 11. The group is detached from the World and the mesh from the group
	 * so the mesh can be added to another scene. Any failure, including a file with no World,
	 * returns null.
	 */
	public final static Mesh loadComplexModel( String meshFile, int meshId ) {
		
		Mesh meshToLoad;
		Object3D[] buffer;
		Appearance app;
		PolygonMode plgmode;
		World world = null;
		Group aGroup;
		int groupId = meshId - 1;
		
		try {
			buffer = Loader.load( meshFile );
			
			for(int i=0; i<buffer.length; i++) {
				if( buffer[i] instanceof World ) {
					 world = (World) buffer[i];
					 break;
				}
			}
			
			buffer = null;
			
			// Get the mesh from the scene graph
			aGroup = (Group) world.find(groupId);
			world.removeChild(aGroup);
			meshToLoad = (Mesh) aGroup.find( meshId );
			
			app = meshToLoad.getAppearance(0);
			plgmode = app.getPolygonMode();
			plgmode.setPerspectiveCorrectionEnable(true);
			plgmode.setCulling( PolygonMode.CULL_BACK );
			
			aGroup.removeChild(meshToLoad);
			
			world = null;
			aGroup = null;
			
			System.gc();
		}
		catch(Exception e) {
			e.printStackTrace();
			meshToLoad = null;
		}
		
		return meshToLoad;
	}
	
	public final static void cleanMemory() {
		System.gc();
		
		try {
			Thread.sleep( 20 );
		}
		catch ( Exception e ) {
			
		}
		
	}

	/**
	 * Looks up the mesh directly in the World by its user ID. When the World is the first loaded
	 * object, the maxExporter flag makes the mesh turn -90 degrees about the X axis. The mesh is
	 * detached and picking is disabled; any failure returns null.
	 */
	public static final Mesh loadGenericMesh( String modelFile, int meshId ) {
		
		Mesh newMesh;
		Object3D[] buffer;
		Appearance app;
		PolygonMode plgmode;
		World world=null;
		boolean maxExporter;
		
		try { 
			maxExporter = false;
			buffer = Loader.load(modelFile);  
			for (int i=0; i<buffer.length; i++) {
				if (buffer[i] instanceof World) {
					world = (World) buffer[i];
					if (i == 0) {
						maxExporter = true;
					}
					break;
				}
			}
			
			buffer = null;
			newMesh = (Mesh) world.find(meshId);
			if (maxExporter) {
				newMesh.setOrientation( -90, 1, 0, 0);
			}
			
			app = newMesh.getAppearance(0);
			plgmode = app.getPolygonMode();
			plgmode.setPerspectiveCorrectionEnable(true);
			plgmode.setCulling( PolygonMode.CULL_BACK );
			
			world.removeChild(newMesh);
			
			newMesh.setPickingEnable(false);
			System.gc();
		}
		catch(Exception e) {
			e.printStackTrace();
			newMesh = null;
		}
		return newMesh;
	}
	
}
