/*
 * Drives the game's screens outside play on a full-screen 240x320 canvas: startup logos, language
 * and sound prompts, the sliding menus, stage select, records, cheat-code entry, the mission
 * briefing, the mission report and both endings. initMenu must run first for each screen; it
 * resets per-screen state, loads the shared icons and that screen's images, builds the option list
 * and finally sets menuReady. run() is the screen's loop on its own thread: each pass calls
 * processMenu, which polls the soft keys and advances the screen's timed state machine, then
 * requests a repaint and sleeps SLEEP_TIME. Numeric keys arrive through keyPressed and processKey
 * and change the selection or the cursor flags that the loop and paint read. Leaving a screen goes
 * through setNextState and setNextMenu, which pass the choice to SniperMIDlet and clear running,
 * so the loop ends and unloadMenuResources drops the screen's images.
 */
package z;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class deal with all the stuff related to the menu screens, intro animation, etc
 */
public class MenuCanvas extends Canvas implements Runnable {

    /**
     * Time for options in/out effects
     */
    private final static long
            TIME_IN = 300,
            TIME_OUT = 300;
    /**
     * States of the sliding option list. IN lasts TIME_IN ms while the list slides in from the
     * right. STATIC is the only state in which the sliding menus take accept. OUT lasts TIME_OUT
     * ms while the list slides away, and processMenu applies the pending nextMode and nextMenu
     * when OUT ends.
     */
    private final static int
            _OPTIONS_IN_ = 0,
            _OPTIONS_STATIC_ = 1,
            _OPTIONS_OUT_ = 2;
    public static final int
            MENU_ADDT_INIT_Y = 20;
    /**
     * Flag layout for the language screen: each flag is FLAG_W by FLAG_H at x FLAG_X, stacked
     * FLAG_H + FLAG_GAP = 25 px apart, so renderLanguageSelection starts the five rows at y 45,
     * 70, 95, 120 and 145.
     */
    private static final int
            MAP_X_OFFSET = 0,
            FLAG_W = 29,
            FLAG_H = 20,
            FLAG_GAP = 5,
            FLAG_X = 105,
            FLAG_Y = 145;
    /**
     * Black strips drawn over the ending scenes. The lower strip starts at 290, so with
     * BANNER_HEIGHT 30 the strips cover y 0 to 30 and 290 to 320, leaving the 260 px band that the
     * ending veil images are built for.
     */
    private static final short
            /**
             * Top&Down Banner offset
             */
            BANNER_HEIGHT = 30,
            /**
             * Up&Down banners offsets from Y axis
             */
            _Up_Banner_Y_ = 0,
            _Down_Banner_Y_ = 290;
    public static final int
            /**
             * Logo position & Mission select Title position
             */
            _Title_X_ = 48,
            _Title_Y_ = 49,
            _Title_W_ = 68,
            _Title_H_ = 16,
            /**
             * Result textbox position coords
             */
            _Result_H_ = 6 * 13,
            _Result_Y_ = 84,
            _Result_X1_ = 36,
            _Result_X2_ = 123,
            _Result_W1_ = 67,
            _Result_W2_ = 26;
    /**
     * Volume bar layout: ten slots, each 4 px wide with a 3 px gap, so slot i starts at x 95 + 7i
     * and the last slot ends at 162. The three colours are full-alpha ARGB values that
     * renderVolumenBar picks from the whole level, not per slot.
     */
    private static final int
            /**
             * Constants for the volumen bar
             */
            _VolumenBar_X_ = 95,
            _VolumenBar_Y_ = 235,
            _VolumenSlots_ = 10,
            _VolumenSlotW_ = 4,
            _VolumenSlotH_ = 12,
            _VolumenSlotGap_ = 3,
            _LowVolumenColor_ = 0xff00ff00,
            _MediumVolumenColor_ = 0xffffff00,
            _HighVolumenColor_ = 0xffff0000;
    /**
     * To deal with the insert record image
     */
    private final static byte
            LETTERS_PER_ROW = 8,
            NAME_SIZE = 10;
    private final static byte
            margin_L_R = 10,
            margin_Down = 5,
            margin_Up = 10;
    /**
     * Cheats data
     */
    private static final String CHEATS[] = {"GODMODE", "BULLETX", "GIVEMEALL"};
    /**
     * Gray
     */
    private final static int _Rectangle_Color_ = 0xff7f7f7f;
    /**
     * Length in ms of each of the four briefing window steps; processBriefingState times every
     * step against _Growing_Time_, the blinking waits included.
     */
    private final static int _Growing_Time_ = 700;
    private final static int _Blinking_Time_ = 700;
    /**
     * Skip arrow positions: renderSkipBriefingIcon draws two copies 10 px apart on the left, at x
     * 6 and 16, and renderNextPageIcon draws one at x 224, all at y 298.
     */
    private final static int _Skip_Image_Y_Pos = 298;
    private final static int _Skip_Image_X_Left_Pos = 6;
    private final static int _Skip_Image_X_Right_Pos = 224;
    /**
     * Briefing steps in the order processBriefingState walks them: the first corner blinks, the
     * upper frame grows, the second corner blinks, the map frame grows, then the chief speaks one
     * text slice at a time.
     */
    private final static byte
            _Blinking1_ = 0,
            _Growing1_ = 1,
            _Blinking2_ = 2,
            _Growing2_ = 3,
            _Speaking_ = 4;
    /**
     * Top-left of the face portrait. The frame rectangles below are placed relative to it; for
     * example, _Rect0_ starts at (8, 9) and is 223 by 99. The good ending reuses them shifted 30
     * px down.
     */
    private final static int
            _Face_X_Pos_ = 12,
            _Face_Y_Pos_ = 13;
    /**
     * Frame rectangles
     */
    public static final int
            _Rect0_[] = {_Face_X_Pos_ - 4, _Face_Y_Pos_ - 4, 224 - 1, 100 - 1},
            _Rect1_[] = {_Face_X_Pos_ - 8, _Face_Y_Pos_ - 9, 3 - 1, 110 - 1},
            _Rect2_[] = {_Face_X_Pos_ - 6, _Face_Y_Pos_ - 9, 227 - 1, 4 - 1},
            _Rect3_[] = {233, _Face_Y_Pos_ - 9, 3 - 1, 110 - 1},
            _Rect4_[] = {_Face_X_Pos_ - 6, 110, 227 - 1, 4 - 1};
    /**
     * Mission text area
     */
    private final static int _Text_[] = {84, 23, 140, 89};
    /**
     * Text frame rectangle
     */
    private final static int _TF_WC[] = {4, 4, 226, 109};
    /**
     * City frame rectangle
     */
    private final static int _City_X_Pos_ = 3;
    private final static int _City_Y_Pos_ = 116;
    /**
     * Start and size of the growing map window. Growing2 passes 3 and 224, and 116 and 302, to the
     * interpolation, then snaps the corner to 3+224 = 227 by 116+302 = 418. That bottom lies past
     * the screen, so it only leaves the clip at full height.
     */
    private final static int _CF_WC[] = {3, 116, 224, 302};

    /**
     * Menu types
     */
    public final static short _MenuType_NOMENU_ = -2,
            _MenuType_LOGOMENU_ = -1,
            _MenuType_MAINMENU_ = 0,
            _MenuType_OPTIONSMENU_ = 1,
            _MenuType_VIEWRECORDSMENU_ = 2,
            _MenuType_INSERTRECORDSMENU_ = 3,
            _MenuType_HELPMENU_ = 4,
            _MenuType_GAMEMENU_ = 5,
            _MenuType_MISSIONMENU_ = 6, //BRIEFING
            _MenuType_RESULTMENU_ = 7,
            _MenuType_ENDINGMENU_ = 8,
            _MenuType_CREDITSMENU_ = 9,
            _MenuType_SOUNDMENU_ = 10,
            _MenuType_LANGUAGEMENU_ = 11,
            _MenuType_ENABLESOUNDMENU_ = 12,
            _MenuType_LOADMENU_ = 13,
            _MenuType_WARNINGMENU_ = 14,
            _MenuType_STAGE_MENU_ = 15,
            _MenuType_MODE_MENU_ = 16,
            _MenuType_BAD_ENDING_ = 17,
            _MenuType_GOOD_ENDING_ = 18,
            _MenuType_PASSWORD_MENU_ = 19,
            _MenuType_LANGUAGEMENU_2_ = 20,
            _MenuType_OTHERSMENU_ = 21;
    /**
     * Constants for intro stuff
     */
    public final static byte
            _FirstValid_MenuLogo_Phase = 0,
            _MenuLogo_Phase_0 = 0,
            _MenuLogo_Phase_1 = 1,
            _MenuLogo_Phase_2 = 2,
            _MenuLogo_Phase_3 = 3,
            _LastValid_MenuLogo_Phase = 3;
    /**
     * Menu references width & height
     */
    public final static short _MenuCursor_W_ = 9,
            _MenuCursor_H_ = 9,
    /**
     * Demonstrator movement data
     */
    _MAXOFFSET_ = 10,
            _SPEEDFACTOR_ = 1;
    /**
     * Misc constants
     */
    public final static byte
            _FadeIn_TURN_ = -2,
            _Chopter_TURN_ = -1,
            _Police_Chief_TURN_ = 0,
            _Sniper_TURN_ = 1,
            _FadeOut_TURN_ = 2,
            _Scrolling_TURN_ = 3,
            _Cheat_TURN_ = 4;
    /**
     * Length in ms of each ending step, such as the fades, the bad ending's scroll, each
     * helicopter leg's turn change and each speech; the cheat reveal at the end of the good ending
     * lasts twice this.
     */
    public final static long _Time_TURN_ = 5000;

    /**
     * Pause between loop passes in run(), so processMenu and repaint happen at most about 20 times
     * a second. Effects counted per pass or per paint, such as blinking, the cursor's 2 px steps
     * and the option sway, get slower if a pass takes longer.
     */
    public final static int
            SLEEP_TIME = 50;
    /**
     * LOGO_DURATION is how long each startup logo phase lasts, and the logo veil starts being
     * rebuilt at HALF_LOGO_DURATION. TIME_TO_INIT_DEMO_MODE is the idle time on the main menu
     * before demo mode is requested.
     */
    public final static long
    /**
     * Intro animation time
     */
            LOGO_DURATION = 3000,
            HALF_LOGO_DURATION = 1500,

    /**
     * Time to wait doing nothing (no user interaction) to enter demo mode
     */
    TIME_TO_INIT_DEMO_MODE = 5000;

    // Options positions
    public static final int _Options_InitX_ = 136;
    /**
     * Position of the first option. Each further option moves _Options_GapX left and _Options_GapY
     * down, so the six main-menu entries run diagonally from (136, 204) to (111, 284).
     */
    public static final int _Options_InitY_ = 204;
    public static final int _Options_GapX = -5;
    public static final int _Options_GapY = 16;

    public final static int
            SCROLL_AREA_HEIGHT = 75,
            CREDITSIMAGE_H = 500,
            CLIPY = 122,
            _Init_Scroll_Pos_ = 197;

    /**
     * Game over relative stuff
     */
    public final static int
            Game_Over_Time = 6000,
            Init_Value = 30,
            Final_Value = 31,
            BUILDING_X_POS = 0,
            BUILDING_FINAL_Y_POS = 201,
            BUILDING_INIT_Y_POS = 320,
            HELICOPTER_WAYPOINTS[][] = {
                    {-67, 165}, {-9, 185}, {6, 205}
            },
            SUN_X_POS = 88,
            SUN_Y_POS = 179,
            ENDING_BACKGROUND_COLOR = 0xffc88522,
            POLICE_CHIEF_FRAME_X_POS = 4,
            POLICE_CHIEF_FRAME_Y_POS = 5,
            SNIPER_FRAME_X_POS = POLICE_CHIEF_FRAME_X_POS,
            SNIPER_FRAME_Y_POS = 132,
            SNIPER_FACE_X_OFFSET = 147,
            SNIPER_FACE_Y_OFFSET = 8;

    /**
     * Time in ms for the helicopter to fly one leg between neighbouring HELICOPTER_WAYPOINTS
     * entries; with three waypoints the flight has two legs and takes 10000 ms.
     */
    public final static long
            TIME_TO_WAYPOINT = 5000;


    /**
     * Other objects
     */
    private SniperMIDlet gameMidlet;

    /**
     * Running flag
     */

    private boolean
            running,
            menuReady,
            firstTime,
            skipMenu;
    /**
     * Bounce state for the selected option's sideways sway: determineActualOptionOffset raises
     * offset toward _MAXOFFSET_ while right is set, then lowers it back to 0 while left is set.
     */
    private boolean left = false;
    private boolean right = true;
    private int offset = 0;

    /**
     * Sound attributes
     */
    private int volumen;

    /**
     * Options menu data
     */
    private boolean
            optionsMenu;
    /**
     * optionsMenuState holds one of the _OPTIONS_*_ values. toptionsMenu is when the current slide
     * began, and optionsCoef is the slide's progress, elapsed time over 300 ms, which
     * renderMenuOptions reads.
     */
    private int
            optionsMenuState;
    private long
            toptionsMenu;
    private float
            optionsCoef;
    /**
     * Destination recorded when a sliding menu accepts an entry. processMenu applies it only when
     * the OUT slide finishes, and resetMenuAttributes does not touch these two fields.
     */
    private short
            nextMenu,
            nextMode;

    /**
     * Attribute texts & others
     */
    private String
            attrib,
            attribVal;
    /**
     * Index into CHEATS of the code the good ending reveals; it is picked when that ending's
     * fade-out finishes.
     */
    private int
            unlockCheatIndex;
    /**
     * Which startup logo is shown, from 0 to 2; updateMenuLogoPhase advances it each time
     * LOGO_DURATION expires.
     */
    private byte
            menuLogoPhase;

    /**
     * counter counts sway updates. blink flips between 0 and 1 on each paint of the map screens,
     * and drawStageMaps draws the selected stage's coloured border only when blink is 0.
     */
    private int counter = 0;
    private int blink = 0;
    /**
     * Menu option strings
     */
    private Vector
            vsOptions,
            vsSelectedOptions;

    /**
     * Menu option attributes
     */
    private short
            menuType,
            optionsNumber,
            optionSelected;

    /**
     * Intro animation logo render time
     */
    private long
            initLogoTime,
            initDemoTime;

    /**
     * Logo & background position
     */
    private int
            xLogo, yLogo,
            xBack, yBack,
            xOk, yOk,
            xTitle, yTitle,
    /**
     * Title fade size
     */
    titleFadeW, titleFadeH;

    /**
     * The briefing text slice handed to the font by resetDymanicFont; it holds at most
     * SubPageCharCount characters of the current page.
     */
    private String missionInfo;
    /**
     * Current briefing step, from _Blinking1_ to _Speaking_.
     */
    private byte briefingState;
    /**
     * visibleFlag flips every pass during the blinking steps, so the corner image shows on
     * alternate paints. wc1X/wc1Y and wc2X/wc2Y are the moving bottom-right corners of the upper
     * and map windows, and the render methods also use them as clip limits.
     */
    private int visibleFlag,
            line,
    /**
     * WindowParams
     */
    wc1X, wc2X,
            wc1Y, wc2Y;

    /**
     * When the current briefing step began; each step measures its 700 ms from here.
     */
    private long initStateTime;
    /**
     * Page index within the stage's mission text. The string id is Mission_Init_Phrases[level] +
     * actualPage, so the pages are consecutive ids.
     */
    private int actualPage;
    /**
     * level is the stage being briefed. clipBrdX/Y/W/H hold the report clipboard's centred
     * position and size. categoryImageIndex picks the grade frame drawn on the report.
     */
    private int level, scrollY, categoryImageIndex, clipBrdX, clipBrdY, clipBrdW, clipBrdH;
    private String categories, categoryValues, title;

    /**
     * Insert Record aux attributes
     */
    private int lettersPerRow,
            rowsNumber,
            cellW,
            cellH,
            xInsertRecordImage,
            yInsertRecordImage,
            xCursor,
            yCursor,
            maxX,
            maxY;
    /**
     * Set by buildTheString when an Ok cell is chosen; processAcceptKey checks it, verifies the
     * code and clears it again.
     */
    private boolean accept;
    /**
     * Code typed on the password screen, at most NAME_SIZE letters.
     */
    private String password;
    /**
     * After a code is checked, renderPasswordMenu shows messageToRender under the grid for about
     * one second, counted from initMessageTime.
     */
    private long initMessageTime;
    private boolean renderMessage;
    private String messageToRender;

    /**
     * Good Ending attributes
     */
    private int helicopterXPos,
            helicopterYPos,
            cityYPos;
    /**
     * helicopterTime is when the current flight leg began. actualWaypoint and nextWaypoint index
     * HELICOPTER_WAYPOINTS, and yInit/yFinal bound cityYPos during a leg.
     */
    private long helicopterTime;
    private int actualWaypoint,
            nextWaypoint,
            yInit, yFinal;
    /**
     * Current step of either ending, one of the *_TURN_ values. tInitTurn is when that step began,
     * and drawingY is the cemetery image's y in the bad ending.
     */
    private byte turn;
    private long tInitTurn;
    private int
            drawingY;

    /**
     * Images for menus
     */
    private Image
            iMenuBackground,
            iLogo,
            iCMCCLogo,
            iMOLogo,
            iSkip,
            iMenuCursor,
            iStageMapsSmall[],
            iStageMapsBig[],
            iFace,
            iClipBoard,
            iCementery,
            iFadeOutLogo,
            iInsertRecord,
            iIconBack,
            iIconAccept,
            iFlags[],
            iWindowCorner,
            iGrades,
            iWarningFrame,
            iSniperFace,
            iHelicopter,
            iBuilding,
            iBlades,
            iSun,
            iMark;
    /**
     * Grades sprite
     */
    private SpriteObject
            grades,
            helicopterBlades;


    /**
     * Key information
     */
    private boolean upPressed, downPressed, leftPressed, rightPressed;

    /**
     * DynamicFont related
     */
    final int SubPageCharCount = 27;
    /**
     * Which 27-character slice of the current briefing page is being written out.
     */
    private int actualSubPage;


    // Default constructor
    public MenuCanvas(SniperMIDlet midlet) {
        // The hard-coded coordinates assume the whole 240x320 area, which full-screen mode
        // provides. running stays false until run() starts the loop, so key presses before that
        // reach Input but trigger no menu action.
        gameMidlet = midlet;
        setFullScreenMode(true);
        running = false;
    }

    /**
     * Functions to move the menu cursor in the InsertRecord Menus
     */
    private final void moveToRight() {
        // Steps the grid cursor 2 px right on each processMenu pass while the key is held,
        // stopping 4 px inside the right edge. With the grid spanning x 56 to 184, the cursor
        // stays between 60 and 180, so the column it maps to stays between 0 and 7.
        xCursor += 2;
        if (xCursor + 4 >= maxX) {
            xCursor = maxX - 4;
        }
    }

    /**
     * Mirror of moveToRight that stops 4 px inside the left edge, at x 60 for the centred grid.
     */
    private final void moveToLeft() {
        xCursor -= 2;
        if (xCursor - 4 <= xInsertRecordImage) {
            xCursor = xInsertRecordImage + 4;
        }
    }

    /**
     * Vertical clamp: with the grid spanning y 128 to 192, the cursor stays between 132 and 188,
     * which keeps the row it maps to between 0 and 3.
     */
    private final void moveToUp() {
        yCursor -= 2;
        if (yCursor - 4 <= yInsertRecordImage) {
            yCursor = yInsertRecordImage + 4;
        }
    }

    /**
     * Steps down and stops at maxY - 4, which is 188 for the centred grid.
     */
    private final void moveToDown() {
        yCursor += 2;
        if (yCursor + 4 >= maxY) {
            yCursor = maxY - 4;
        }
    }

    /**
     * Updates the attribute values for the selected stage.
     */
    private final void updateAttribVal() {
        // Rebuilds attribVal for the highlighted stage. The selection handlers call this after
        // every move on the stage-select and records screens; other menu types leave attribVal as
        // it is.
        switch (menuType) {
            // STAGE SELECTION MENU
            case _MenuType_STAGE_MENU_:
                // Stages below SniperMIDlet.getUnlockStages() are playable. For example, with 2
                // unlocked, indices 0 and 1 read unlocked and 2 and 3 read locked. The stage
                // number gets a leading 0, so option 1 shows 02.
                String status = "";
                if (optionSelected < SniperMIDlet.getUnlockStages()) {
                    status = Resources.getString(Resources.Str_Unlocked);
                } else {
                    status = Resources.getString(Resources.Str_Locked);
                }
                attribVal = "" + "0" + (optionSelected + 1) +
                        "" + "\n" +
                        status;
                break;
            case _MenuType_VIEWRECORDSMENU_:
                // Attributes that we will see are stageName, Score & Accuracy
                String previousStageRecord = SniperMIDlet.load(GameEngine.STAGERECORD + optionSelected);
                // An empty stored value means this stage has no record, and it is shown as zero
                // points and zero accuracy.
                if (previousStageRecord.equals(""))// Nothing stored for this stage
                {
                    buildAttribVal(optionSelected + 1, 0, 0.0f);
                } else {
                    try {
                        // A stored record holds points, then accuracy, separated by
                        // GameEngine.FIELD_SEPARATOR. If a token is missing or does not parse, the
                        // exception is printed and attribVal keeps the text of the previously
                        // shown stage.
                        PWTokenizer tok = new PWTokenizer(previousStageRecord, GameEngine.FIELD_SEPARATOR);
                        int prevPoints = Integer.parseInt(tok.nextToken());
                        float prevAccuracy = Float.parseFloat(tok.nextToken());
                        buildAttribVal(optionSelected + 1, prevPoints, prevAccuracy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the canvas leaves the screen. Clearing Input keeps a key that was down at that
     * moment from staying pressed when the menu returns, and the main theme is stopped.
     */
    public final void hideNotify() {
        // We have to cancel all hardware inputs, else they could block the menu
        Input.InitKey();
        gameMidlet.soundEngine.stopMainTheme();
    }

    public final void showNotify() {
    }


    /**
     * Builds the AttribVal text for a stage record.
     */
    private final void buildAttribVal(int stage, int points, float accuracy) {
        String category;
        if (accuracy == 100.0f) {
            category = "A";
        } else if (accuracy < 100.0f && accuracy >= 80.0f) {
            category = "B";
        } else if (accuracy < 80.0f && accuracy >= 60.0f) {
            category = "C";
        } else if (accuracy < 60.0f && accuracy >= 50.0f) {
            category = "D";
        } else if (accuracy < 50.0f && accuracy > 0) {
            category = "F";
        } else {
            category = Resources.getString(Resources.Str_NA);
        }
        // Three value lines for the records screen: the zero-padded stage, the points and the
        // accuracy truncated to an int. For example, stage 3 with 1500 points and 87.6 accuracy
        // gives 03, 1500 and 87.
        attribVal = "" + "0" + stage + "\n" +
                points + "\n" +
                (int) (accuracy);
    }

    /**
     * Builds the image for the InsertRecordMenu
     */
    private final void buildInsertRecordMenuImage() {
        // Draws an 8-by-4 grid of 16x16 cells into an offscreen 128x64 image. Rows 0 to 2 hold A
        // to X, with code 65 + row*8 + column. Row 3 holds Y and Z in columns 3 and 4, Delete
        // across columns 0 to 2 and Ok across columns 5 to 7. buildTheString decodes cells with
        // this same layout, so the two must change together.
        lettersPerRow = LETTERS_PER_ROW;
        rowsNumber = 4;
        cellW = 16;
        cellH = 16;
        int h = cellH * rowsNumber;
        int w = cellW * lettersPerRow;
        // createImage(w, h) gives a mutable image, and it is filled black first so the letters sit
        // on the same black as the rest of the password screen.
        iInsertRecord = Image.createImage(w, h);
        iInsertRecord.getGraphics().setColor(0xff000000);
        iInsertRecord.getGraphics().fillRect(0, 0, w, h);
        for (int i = 0; i < rowsNumber; i++) {
            for (int j = 0; j < lettersPerRow; j++) {
                // For example, row 1, column 2 gives 65 + 10 = 75, the letter K.
                char letter = (char) (65 + i * lettersPerRow + j);
                switch (i) {
                    // We have to build a matrix of 8x4 letters
                    case 0:
                    case 1:
                    case 2:
                        SniperMIDlet.gameFont.drawString(iInsertRecord.getGraphics(), String.valueOf(letter), j * cellW, i * cellH, cellW, cellH, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 3:
                        if (j == 3 || j == 4) {
                            // Row 3 restarts its letter count at column 3, so columns 3 and 4 give
                            // 65+24 and 65+25, which are Y and Z.
                            letter = (char) (65 + i * lettersPerRow + (j - 3));
                            SniperMIDlet.gameFont.drawString(iInsertRecord.getGraphics(), String.valueOf(letter), j * cellW, i * cellH, cellW, cellH, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                }
            }
        }
        // Draws the delete label
        SniperMIDlet.gameFont.drawString(iInsertRecord.getGraphics(), Resources.getString(Resources.Str_Delete), 0, 3 * cellH, 3 * cellW, cellH, Graphics.HCENTER | Graphics.VCENTER);
        // Draws the accept label
        SniperMIDlet.gameFont.drawString(iInsertRecord.getGraphics(), Resources.getString(Resources.Str_Ok), 5 * cellW, 3 * cellH, 3 * cellW, cellH, Graphics.HCENTER | Graphics.VCENTER);
        // Position bounds & cursor
        xInsertRecordImage = (240 - w) / 2;
        // Centres the grid on the screen at x 56, y 128. The cursor starts in the middle at (120,
        // 160), and maxX and maxY, 184 and 192, are the right and bottom edges the move methods
        // clamp to.
        yInsertRecordImage = (320 - h) / 2;
        xCursor = xInsertRecordImage + w / 2;
        yCursor = yInsertRecordImage + h / 2;
        maxX = xInsertRecordImage + w;
        maxY = yInsertRecordImage + h;
    }

    /**
     * Generates the fadeout image
     */
    private final void buildFadeOutImage(int w, int h, int alpha) {

        // Builds a w by h black image whose alpha is the given 0 to 255 value, placed in the top
        // byte of each ARGB pixel; for example, alpha 0x80 gives 0x80000000, a half-dark veil. A
        // new w*h int array is made on every call, 62400 ints for the 240x260 ending veil, and the
        // fades call this on every pass.
        int temp[] = new int[w * h];
        alpha <<= 24;
        int color = alpha | 0x000000;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                temp[i * w + j] = color;
            }
        }
        // With processAlpha true the per-pixel alpha is kept, so the image darkens what lies under
        // it instead of covering it.
        iFadeOutLogo = Image.createRGBImage(temp, w, h, true);
    }

    /**
     * Advances the briefing animation from the time since initStateTime. Each step ends after
     * _Growing_Time_ and sets initStateTime again, so step lengths follow the clock, while the
     * blink count depends on how many passes fit in 700 ms.
     */
    private final void processBriefingState() {
        long actualT = System.currentTimeMillis();
        long elapsedT = actualT - initStateTime;
        switch (briefingState) {
            // Previous to the GrowingWindow1 state
            case _Blinking1_:
                // Wait state
                if (elapsedT > _Growing_Time_) {
                    initStateTime = actualT;
                    briefingState = _Growing1_;
                } else {
                    // Flips on every pass; with 50 ms sleeps the 700 ms wait holds about 14
                    // passes, about seven flashes of the corner.
                    visibleFlag = (visibleFlag + 1) % 2;
                    wc1X = toPixelX(2);
                    wc1Y = toPixelY(4);
                }
                break;
            // GrowingWindow1 state
            case _Growing1_:
                // Change state one more time
                if (elapsedT > _Growing_Time_) {
                    initStateTime = actualT;
                    briefingState = _Blinking2_;
                    // Snaps the first corner to the upper frame's final bottom-right, 4+230 = 234
                    // and 12+83 = 95, and parks the second corner at (4, 112), the top-left of the
                    // map window.
                    wc1X = toPixelX(2) + toPixelX(96);
                    wc1Y = toPixelY(4) + toPixelY(26);
                    wc2X = toPixelX(2);
                    wc2Y = toPixelY(35);
                } else {
                    // coef is the fraction of the step already done; for example, 350 ms gives
                    // 0.5. wc1X and wc1Y are interpolated between _TF_WC's start values 4, 4 and
                    // its sizes 226, 109, and renderUpFrame uses them as clip limits, so the frame
                    // is revealed as they grow.
                    float coef = (elapsedT * 1.f) / _Growing_Time_;
                    wc1X = Math3D.linearInterpolation(_TF_WC[0], _TF_WC[2], coef);
                    wc1Y = Math3D.linearInterpolation(_TF_WC[1], _TF_WC[3], coef);
                }
                break;
            // Previous to the GrowingWindow2 state
            case _Blinking2_:
                if (elapsedT > _Growing_Time_) {
                    initStateTime = actualT;
                    briefingState = _Growing2_;
                    wc2X = toPixelX(2);
                    wc2Y = toPixelY(35);
                } else {
                    visibleFlag = (visibleFlag + 1) % 2;
                }
                break;
            // GrowingWindow2 state
            case _Growing2_:
                if (elapsedT > _Growing_Time_) {
                    // Change state to Speaking
                    actualPage = 0;
                    actualSubPage = 0;
                    missionInfo = makeMissionInfo(Resources.getString(Resources.Mission_Init_Phrases[level] + actualPage), actualSubPage);
                    SniperMIDlet.gameFont.setWritingSpeed(40); // Set writting speed
                    resetDymanicFont();
                    briefingState = _Speaking_;
                    // Final map-window corner at 227 by 418. The bottom lies past the screen and
                    // only leaves the clip at full height.
                    wc2X = _CF_WC[0] + _CF_WC[2];
                    wc2Y = _CF_WC[1] + _CF_WC[3];
                } else {
                    float coef = (elapsedT * 1.f) / _Growing_Time_;
                    wc2X = Math3D.linearInterpolation(_CF_WC[0], _CF_WC[2], coef);
                    wc2Y = Math3D.linearInterpolation(_CF_WC[1], _CF_WC[3], coef);
                }
                break;
            // FrameWindow2 is visible and the mission info is rendered by DynamicFont
            case _Speaking_:
                break;
            default:
                break;
        }
    }

    /**
     * Drops the references to this screen's images, sprites, texts and option lists so the memory
     * can be reclaimed before the next screen loads its own; run() calls this once its loop ends.
     */
    public final void unloadMenuResources() {
        iMenuBackground = null;
        iLogo = null;
        iCMCCLogo = null;
        iMOLogo = null;

        iMenuCursor = null;
        iFace = null;

        // Stage maps
        if (iStageMapsSmall != null) {
            for (int i = 0; i < iStageMapsSmall.length; i++) {
                iStageMapsSmall[i] = null;
            }
        }
        iStageMapsSmall = null;

        if (iStageMapsBig != null) {
            for (int i = 0; i < iStageMapsBig.length; i++) {
                iStageMapsBig[i] = null;
            }
            iStageMapsBig = null;
        }

        iFadeOutLogo = null;
        iCementery = null;
        iClipBoard = null;

        // Common icons
        iIconBack = null;
        iIconAccept = null;

        iWindowCorner = null;
        iSkip = null;
        iGrades = null;
        grades = null;
        iSun = null;
        iHelicopter = null;
        iSniperFace = null;
        iBuilding = null;
        iBlades = null;

        helicopterBlades = null;
        title = null;
        categories = null;
        categoryValues = null;
        missionInfo = null;

        password = null;
        messageToRender = null;
        attrib = null;
        attribVal = null;

        // Vectors
        vsOptions = null;
        vsSelectedOptions = null;
        //Releases memory used by the menu resources
        SniperMIDlet.cleanMemory();
    }

    /**
     * Generates the strings necessary for the mission result
     */
    private final void generateMissionReportStrings() {
        // Builds the report's three text blocks from GameEngine's counters. Accuracy is truncated
        // to an int first, so the grade frames are: 100 gives 0, 80 to 99 gives 1, 60 to 79 gives
        // 2, 50 to 59 gives 3, and anything lower gives 4. For example, 79.9 becomes 79 and gets
        // frame 2.
        int accuracy = (int) GameEngine.getAccuracy();

        title = Resources.getString(Resources.Str_Mission_Report);
        categories = Resources.getString(Resources.Str_Good_Shots) + "\n" +
                Resources.getString(Resources.Str_Bad_Shots) + "\n" +
                Resources.getString(Resources.Str_Head_Shots) + "\n" +
                Resources.getString(Resources.Str_Acuracy) + "\n" +
                Resources.getString(Resources.Str_Category);
        if (accuracy == 100.0f) {
            categoryImageIndex = 0;
        } else if (accuracy < 100.0f && accuracy >= 80.0f) {
            categoryImageIndex = 1;
        } else if (accuracy < 80.0f && accuracy >= 60.0f) {
            categoryImageIndex = 2;
        } else if (accuracy < 60.0f && accuracy >= 50.0f) {
            categoryImageIndex = 3;
        } else {
            categoryImageIndex = 4;
        }
        // The values line up with the five labels. The last value is a blank, so the grade sprite
        // drawn by renderMissionResult fills the Category row.
        categoryValues = "" + GameEngine.getGoodShots() + "\n" +
                GameEngine.getBadShots() + "\n" +
                GameEngine.getHeadShots() + "\n" +
                accuracy + "\n" +
                " ";
    }

    /**
     * The accept key and the right soft key both reach this during the briefing; each press moves
     * the text on by one slice.
     */
    public final void updatePageToShow()
    {
        showNextSubPage();
    }
    /**
     * Returns the subPage-th 27-character slice of info, or the shorter tail for the last slice.
     * For a 60-character page, slices 0, 1 and 2 are characters 0 to 26, 27 to 53 and 54 to 59.
     * subPage must be below the page's slice count, which showNextSubPage keeps.
     */
    private String makeMissionInfo(String info, int subPage)
    {
        String str = "";
        if(info.length() < ((subPage + 1) * SubPageCharCount))
        {
            str = info.substring(subPage * SubPageCharCount);
        }
        else
        {
            str = info.substring(subPage * SubPageCharCount, subPage * SubPageCharCount + SubPageCharCount);
        }
        return str;
    }
    /**
     * Counts the current page's slices, rounding up: 60 / 27 gives 2, plus 1 for the remainder, so
     * 3. Past the last slice it moves to the next page at slice 0. Past
     * Mission_History_Size[level] pages it starts play instead of showing more text.
     */
    private void showNextSubPage()
    {
        String pageStr = Resources.getString(Resources.Mission_Init_Phrases[level] + actualPage);
        int subPageCount = pageStr.length() / SubPageCharCount;
        if (pageStr.length() % SubPageCharCount != 0) subPageCount++;

        actualSubPage++;
        if(actualSubPage >= subPageCount)
        {
            actualPage++;
            actualSubPage = 0;
            if(actualPage >= Resources.Mission_History_Size[level])
            {
                setNextState(SniperMIDlet._mode_PLAYING_);
            }
            else {
                missionInfo = makeMissionInfo(Resources.getString(Resources.Mission_Init_Phrases[level] + actualPage), actualSubPage);
                resetDymanicFont();
            }
        }
        else
        {
            missionInfo = makeMissionInfo(Resources.getString(Resources.Mission_Init_Phrases[level] + actualPage), actualSubPage);
            resetDymanicFont();
        }
    }

    /**
     * Restores the per-screen flags to their entry values and creates fresh option Vectors.
     * initMenu calls it before anything else, so no selection, held key or option list from the
     * previous screen carries over.
     */
    private final void resetMenuAttributes() {
        optionSelected = 0;
        menuReady = false;
        optionsMenu = false;
        skipMenu = false;
        running = false;
        firstTime = true;
        accept = false;
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        //Empties the Vectors in case anything has been added
        vsOptions = new Vector();
        vsSelectedOptions = new Vector();
    }

    /**
     * Prepares the resources associated to the menu
     */
    public final void initMenu(short menu) {
        // Key handling and painting wait on menuReady, which is set only at the end of this
        // method. The option list built in the switch must agree with optionsNumber, which the
        // selection wrap-around and renderMenuOptions both use.
        Console.output("initMenu() : " + menu);
        // Reset aux attributes
        resetMenuAttributes();
        // Read the menu param
        menuType = menu;
        // First, load common resources
        loadCommonMenuResources();
        // Load specific menu resources
        loadSpecificMenuResources();
        // At last, depending on the menu type to render
        // our specific class is needed
        switch (menuType) {
            case _MenuType_LOGOMENU_:
                // initLogoTime starts the countdown for the first logo phase.
                optionsNumber = 0;
                initLogoTime = System.currentTimeMillis();
                break;
            case _MenuType_MAINMENU_:
                // Main menu options
                resetInitDemoTime();
                addOption(Resources.getString(Resources.Str_Play));
                addOption(Resources.getString(Resources.Str_Help));
                addOption(Resources.getString(Resources.Str_Options));
                addOption(Resources.getString(Resources.Str_Others));
                addOption(Resources.getString(Resources.Str_Credits));
                addOption(Resources.getString(Resources.Str_Exit));
                optionsNumber = 6;
                optionsMenu = true;
                break;
            case _MenuType_OPTIONSMENU_:
                // Options menu options
                addOption(Resources.getString(Resources.Str_Sound));
                optionsNumber = 1;
                optionsMenu = true;
                break;
            case _MenuType_SOUNDMENU_:
                // The sound engine's volume runs from 0 to 100 and is shown as 0 to 10 slots, so
                // 70 becomes 7; the right soft key later saves volumen*10 back.
                volumen = gameMidlet.soundEngine.getCurrentVolumen() / 10;
                if (gameMidlet.soundEngine.isMusicEnable()) {
                    addOption(Resources.getString(Resources.Str_Sound_On));
                } else {
                    addOption(Resources.getString(Resources.Str_Sound_Off));
                }
                addOption(Resources.getString(Resources.Str_Volume_Level));
                optionsNumber = 2;
                optionsMenu = true;
                break;
            case _MenuType_ENABLESOUNDMENU_:
                optionsNumber = 0;
                break;
            case _MenuType_HELPMENU_:
                optionsNumber = 0;
                break;
            case _MenuType_GAMEMENU_:
                optionsNumber = 0;
                break;
            case _MenuType_VIEWRECORDSMENU_:
                attrib = Resources.getString(Resources.Str_Stage) +
                        "\n" + Resources.getString(Resources.Str_Points) + "\n" +
                        Resources.getString(Resources.Str_Acuracy);
                updateAttribVal();
                // Four selectable entries, one per stage map, used for the selection wrap-around.
                // The option list itself stays empty because this screen draws maps and attribute
                // text instead of text options.
                optionsNumber = 4;
                break;
            case _MenuType_CREDITSMENU_:
                optionsNumber = 0;
                break;
            case _MenuType_WARNINGMENU_:
                optionsNumber = 0;
                break;
            case _MenuType_LOADMENU_:
                addOption(Resources.getString(Resources.Str_ContinueGame));
                addOption(Resources.getString(Resources.Str_NewGame));
                optionsMenu = true;
                optionsNumber = 2;
                break;
            case _MenuType_STAGE_MENU_:
                // Attributes
                attrib = Resources.getString(Resources.Str_Stage) + "\n" + Resources.getString(Resources.Str_Status);
                updateAttribVal();
                optionsNumber = 4;
                optionsMenu = true;
                break;
            case _MenuType_MODE_MENU_:
                // Arcade mode
                addOption(Resources.getString(Resources.Str_ArcadeMode));
                // Stage selection mode
                addOption(Resources.getString(Resources.Str_MissionMode));
                optionsNumber = 2;
                optionsMenu = true;
                break;
            case _MenuType_OTHERSMENU_:
                addOption(Resources.getString(Resources.Str_Records));
                addOption(Resources.getString(Resources.Str_Password));
                optionsNumber = 2;
                optionsMenu = true;
                break;
            case _MenuType_PASSWORD_MENU_:
                optionsNumber = 0;
                password = "";
                break;
            case _MenuType_LANGUAGEMENU_:
            case _MenuType_LANGUAGEMENU_2_:
                // Five choices, matching the five flags drawn and the Resources.LANGS entry the
                // accept key indexes with optionSelected.
                optionsNumber = 5;
                break;
            case _MenuType_MISSIONMENU_:
                // The briefing begins with the first corner blinking at (4, 12). The stage comes
                // from SniperMIDlet.getStageToLoad() and is also set as optionSelected, so
                // drawStageMaps highlights that stage's map.
                briefingState = _Blinking1_;
                visibleFlag = 0;
                line = 0;
                initStateTime = System.currentTimeMillis();
                wc1X = toPixelX(2);
                wc1Y = toPixelY(4);
                optionsNumber = 0;
                level = SniperMIDlet.getStageToLoad();
                optionSelected = (short) level;
                actualPage = 0;
                actualSubPage = 0;
                missionInfo = makeMissionInfo(Resources.getString(Resources.Mission_Init_Phrases[level] + actualPage), actualSubPage);
                SniperMIDlet.gameFont.setWritingSpeed(40); // Set writting speed
                resetDymanicFont();
                break;
            case _MenuType_RESULTMENU_:
                generateMissionReportStrings();
                break;
            case _MenuType_BAD_ENDING_:
                // The bad ending starts dark behind an opaque 240x260 veil that processMenu then
                // fades out; the cemetery starts at y Init_Value.
                turn = _FadeIn_TURN_;
                tInitTurn = System.currentTimeMillis();
                optionsNumber = 0;
                drawingY = Init_Value;
                buildFadeOutImage(240, 260, 0xff);
                break;
            case _MenuType_GOOD_ENDING_:
                turn = _FadeIn_TURN_;
                tInitTurn = System.currentTimeMillis();
                optionsNumber = 0;
                buildFadeOutImage(240, 260, 0xff);
                break;
        }
        // Sliding menus start their IN slide from this moment; screens without options never enter
        // the slide states.
        if (optionsMenu) {
            toptionsMenu = System.currentTimeMillis();
            optionsMenuState = _OPTIONS_IN_;
        }
        menuReady = true;
    }

    /**
     * Hands the font the current slice and the text box at (84, 23), 140 wide and 89 high, and
     * restarts its timer, so the slice is written out again from its first character.
     */
    private final void resetDymanicFont() {
        SniperMIDlet.gameFont.setTextToRender(missionInfo,
                _Text_[0],
                _Text_[1],
                _Text_[2],
                _Text_[3], 20);
        SniperMIDlet.gameFont.setInitTime(System.currentTimeMillis());
    }

    public final short getMenuType() {
        return menuType;
    }

    /**
     * Generates the common image resources for the menu
     */
    public final void loadCommonMenuResources() {
        // Back icon
        iIconBack = Resources.loadImage("/x/iconBack.png");
        // The back icon sits 2 px in from the bottom-right corner; the accept icon shares its y
        // and sits 2 px in from the left edge.
        xBack = 240 - iIconBack.getWidth() - 2;
        yBack = 320 - iIconBack.getHeight() - 2;
        // Accept icon
        iIconAccept = Resources.loadImage("/x/iconAccept.png");
        xOk = 0 + 2;
        yOk = yBack;
    }

    /**
     * Generates the specific image resources for the menu
     */
    public final void loadSpecificMenuResources() {
        // At last, depending on the menu type to render
        // our specific class is needed
        switch (menuType) {
            // Each screen loads the images its render path draws; a screen without a case here
            // uses only the common icons.
            case _MenuType_LOGOMENU_:
                iLogo = Resources.loadImage("/x/zed.png");
                iCMCCLogo = Resources.loadImage("/x/cmcc.png");
                iMOLogo = Resources.loadImage("/x/mo.png");
                // The logo veil starts fully transparent, with alpha 0, at screen size.
                buildFadeOutImage(240, 320, 0x000000);
                xLogo = (240 - iLogo.getWidth()) / 2;
                yLogo = (320 - iLogo.getHeight()) / 2;
                xTitle = (240 - titleFadeW) / 2;
                yTitle = (320 - titleFadeH) / 2;
                break;
            case _MenuType_MAINMENU_:
            case _MenuType_OPTIONSMENU_:
            case _MenuType_SOUNDMENU_:
            case _MenuType_LOADMENU_:
            case _MenuType_WARNINGMENU_:
            case _MenuType_MODE_MENU_:
            case _MenuType_OTHERSMENU_:
                // All sliding menus share one background and cursor image, and the warning screen
                // adds its message frame.
                iMenuBackground = Resources.loadImage("/x/menuImage.png");
                iMenuCursor = Resources.loadImage("/x/menuCursor.png");
                if (iMenuBackground == null) {
                }
                if (menuType == _MenuType_WARNINGMENU_) {
                    iWarningFrame = Resources.loadImage("/x/messageFrame.png");
                }
                break;
            case _MenuType_VIEWRECORDSMENU_:
            case _MenuType_MISSIONMENU_:
            case _MenuType_STAGE_MENU_:
                // Briefing, stage select and records share the same maps: four small and four
                // large stage images named by stage number 1 to 4 and indexed 0 to 3 by
                // optionSelected.
                iWindowCorner = Resources.loadImage("/x/windowcorner.png");
                iFace = Resources.loadImage("/x/cop.png");
                iStageMapsSmall = new Image[4];
                for (int i = 0; i < 4; i++) {
                    iStageMapsSmall[i] = Resources.loadImage("/x/" + "stage_" + (i + 1) + "_s.png");
                }
                iStageMapsBig = new Image[4];
                for (int i = 0; i < 4; i++) {
                    iStageMapsBig[i] = Resources.loadImage("/x/" + "stage_" + (i + 1) + ".png");
                }
                // Icon
                iSkip = Resources.loadImage("/x/skip.png");
                break;
            case _MenuType_INSERTRECORDSMENU_:
            case _MenuType_PASSWORD_MENU_:
                iMenuCursor = Resources.loadImage("/x/menuCursor.png");
                buildInsertRecordMenuImage();
                break;
            case _MenuType_RESULTMENU_:
                // Load the clipboard
                iClipBoard = Resources.loadImage("/x/clipboard.png");
                clipBrdW = iClipBoard.getWidth();
                clipBrdH = iClipBoard.getHeight();
                // Centres the clipboard; for example, a 200 by 280 image would sit at (20, 20).
                clipBrdX = (240 - clipBrdW) / 2;
                clipBrdY = (320 - clipBrdH) / 2;
                // Mission result icons
                iGrades = Resources.loadImage("/x/grades.png");
                // Icon
                iSkip = Resources.loadImage("/x/skip.png");
                // Initialize Grades frame sprite
                grades = new SpriteObject(iGrades);
                grades.initGrades();
                break;
            case _MenuType_LANGUAGEMENU_:
            case _MenuType_LANGUAGEMENU_2_:
                iFlags = new Image[5];
                for (int i = 0; i < 5; i++) {
                    iFlags[i] = Resources.loadImage("/x/flag" + i + ".png");
                }
                break;
            case _MenuType_BAD_ENDING_:
                iCementery = Resources.loadImage("/x/cementery.png");
                break;
            case _MenuType_GOOD_ENDING_:
                iSun = Resources.loadImage("/x/sun.png");
                iHelicopter = Resources.loadImage("/x/helicopter.png");
                iSniperFace = Resources.loadImage("/x/sniperFace.png");
                iBuilding = Resources.loadImage("/x/buildings.png");
                iBlades = Resources.loadImage("/x/blades.png");
                iFace = Resources.loadImage("/x/cop.png");
                // The blade sprite animates by time, and renderGoodEnding moves it to the
                // helicopter's position before each draw.
                helicopterBlades = new SpriteObject(iBlades);
                helicopterBlades.initHelicopterBlades();
                break;
            default:
                break;
        }
    }

    // Adds an option to the list
    public final int addOption(String sOption) {
        // Uses the same text for the normal and selected forms. It needs the Vectors that
        // resetMenuAttributes creates, so options can only be added once initMenu has started. The
        // return value is the new option's index.
        return addOption(sOption, sOption);
    }

    // Adds an option to the list (with optional)
    public int addOption(String sOption, String sSelectedOption) {
        // Both lists grow together, so index i refers to the same option in each;
        // renderMenuOptions draws only vsOptions.
        vsOptions.addElement(sOption);
        vsSelectedOptions.addElement(sSelectedOption);
        return vsOptions.size() - 1;
    }

    // Defines received key input
    protected final void keyPressed(int keyCode) {
        // First, register the key
        Input.keyPressed(keyCode);
        // And process it
        if (running && menuReady) {
            // Input always sees the key so its polled checks work, but menu actions run only while
            // the loop is running and the screen is ready, so keys are ignored while loading and
            // after a transition has been requested.
            processKey(keyCode);
        }
    }

    // Processes user input
    protected void keyReleased(int keyCode) {
        // First, register the key
        Input.keyReleased(keyCode);

        // And process it
        switch (keyCode) {
            // Clearing the direction flags stops the continuous cursor movement on the password
            // grid, which processMenu applies on every pass while a flag is set. Each key is
            // matched both as the MIDP constant and as SniperMIDlet's device code.
            case KEY_NUM2:
            case SniperMIDlet.KEY_CODE_NUM2:
                upPressed = false;
                break;
            case KEY_NUM8:
            case SniperMIDlet.KEY_CODE_NUM8:
                downPressed = false;
                break;
            case KEY_NUM4:
            case SniperMIDlet.KEY_CODE_NUM4:
                leftPressed = false;
                break;
            case KEY_NUM6:
            case SniperMIDlet.KEY_CODE_NUM6:
                rightPressed = false;
                break;

            default:
                break;
        }
    }

    private final void processKey(int keyCode) {
        // Any key press resets the screen saver timer
        resetInitDemoTime();
        // 2, 8, 4 and 6 act as up, down, left and right, and 5 as accept, whether the key arrives
        // as a standard constant or as SniperMIDlet's device code. The idle timer was already
        // reset above, even for keys that do nothing.
        switch (keyCode) {
            case KEY_NUM2:
            case SniperMIDlet.KEY_CODE_NUM2:
                processUpKey();
                break;
            case KEY_NUM8:
            case SniperMIDlet.KEY_CODE_NUM8:
                processDownKey();
                break;
            case KEY_NUM4:
            case SniperMIDlet.KEY_CODE_NUM4:
                processLeftKey();
                break;
            case KEY_NUM6:
            case SniperMIDlet.KEY_CODE_NUM6:
                processRightKey();
                break;
            case KEY_NUM5:
            case SniperMIDlet.KEY_CODE_NUM5:
                processAcceptKey();
                break;
            default:
                break;
        }
    }

    private final void processLeftSoftButton() {
        // Left soft mostly acts as accept. On the briefing it skips straight to play through
        // processLeftKey, on the sound prompt it turns music on and goes to the logos, and on help
        // it returns to the main menu.
        switch (menuType) {
            case _MenuType_MAINMENU_:
                processAcceptKey();
                break;
            case _MenuType_OPTIONSMENU_:
                processAcceptKey();
                break;
            case _MenuType_OTHERSMENU_:
                // Only records the destination; the switch happens when processMenu sees the OUT
                // slide finish.
                if (optionsMenuState != _OPTIONS_STATIC_) return; //Ignore input until the entry effect has finished
                switch (optionSelected) {
                    case 0:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_VIEWRECORDSMENU_;
                        break;
                    case 1:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_PASSWORD_MENU_;
                        break;
                    case 2:
                        nextMode = SniperMIDlet._mode_DEMO_;
                        nextMenu = _MenuType_NOMENU_;
                        break;
                }
                break;
            case _MenuType_SOUNDMENU_:
                processAcceptKey();
                break;
            case _MenuType_LANGUAGEMENU_:
                processAcceptKey();
                break;
            case _MenuType_LOADMENU_:
                processAcceptKey();
                break;
            case _MenuType_STAGE_MENU_:
                processAcceptKey();
                break;
            case _MenuType_MODE_MENU_:
                processAcceptKey();
                break;
            case _MenuType_WARNINGMENU_:
                processAcceptKey();
                break;
            case _MenuType_MISSIONMENU_:
                // Jump Mission History
                processLeftKey();
                break;
            case _MenuType_BAD_ENDING_:
            case _MenuType_GOOD_ENDING_:
                processAcceptKey();
                break;
            case _MenuType_ENABLESOUNDMENU_:
                gameMidlet.soundEngine.enableMusic();
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_LOGOMENU_);
                break;
            case _MenuType_HELPMENU_:
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MAINMENU_);
                break;
        }
        // Starts the OUT slide on sliding menus; processMenu applies nextMode and nextMenu once
        // TIME_OUT ms have passed.
        if (optionsMenu) {
            toptionsMenu = System.currentTimeMillis();
            optionsMenuState = _OPTIONS_OUT_;
        }
    }

    private final void processRightSoftButton() {
        // Right soft acts as back: each screen returns to its parent menu, and the sound screen
        // first saves the level as volumen*10. On the briefing it advances the text, on the report
        // it acts as accept, and on the sound prompt it turns music off before the logos.
        switch (menuType) {
            case _MenuType_OPTIONSMENU_:
                // Exit
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MAINMENU_);
                break;
            case _MenuType_OTHERSMENU_:
                // Exit
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MAINMENU_);
                break;
            case _MenuType_SOUNDMENU_:
                // Exit
                SniperMIDlet.saveCurrentSoundLevel(volumen * 10);
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_OPTIONSMENU_);
                break;
            case _MenuType_VIEWRECORDSMENU_:
                // Exit
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_OTHERSMENU_);
                break;
            case _MenuType_INSERTRECORDSMENU_:
                // Exit
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MAINMENU_);
                break;
            case _MenuType_HELPMENU_:
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MAINMENU_);
                break;
            case _MenuType_GAMEMENU_:
                break;
            case _MenuType_RESULTMENU_:
                processAcceptKey();
                break;
            case _MenuType_CREDITSMENU_:
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MAINMENU_);
                break;
            case _MenuType_ENDINGMENU_:
                break;
            case _MenuType_LANGUAGEMENU_2_:
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MAINMENU_);
                break;
            case _MenuType_ENABLESOUNDMENU_:
                gameMidlet.soundEngine.disableMusic();
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_LOGOMENU_);
                break;
            case _MenuType_LOADMENU_:
                // Exit
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MAINMENU_);
                break;
            case _MenuType_WARNINGMENU_:
                // canceled load
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_LOADMENU_);
                break;
            case _MenuType_STAGE_MENU_:
                // Exit
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MODE_MENU_);
                break;
            case _MenuType_MODE_MENU_:
                // Exit
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MAINMENU_);
                break;
            case _MenuType_PASSWORD_MENU_:
                // Exit
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_OTHERSMENU_);
                break;
            case _MenuType_MISSIONMENU_:
                // Jump Mission History
                processRightKey();
                break;
        }
    }

    private final void processUpKey() {
        upPressed = true;
        // Up and down move the selection with wrap-around over optionsNumber entries; for example,
        // up from 0 on the six-entry main menu goes to 5. Stage select and records refresh their
        // attribute text after each move. On the logo screen any direction only sets skipMenu.
        switch (menuType) {
            case _MenuType_LOGOMENU_:
                skipMenu = true;
                break;
            case _MenuType_MAINMENU_:
            case _MenuType_OPTIONSMENU_:
            case _MenuType_VIEWRECORDSMENU_:
            case _MenuType_GAMEMENU_:
            case _MenuType_SOUNDMENU_:
            case _MenuType_LANGUAGEMENU_:
            case _MenuType_LANGUAGEMENU_2_:
            case _MenuType_LOADMENU_:
            case _MenuType_STAGE_MENU_:
            case _MenuType_MODE_MENU_:
            case _MenuType_OTHERSMENU_:
                optionSelected--;
                if (optionSelected < 0) {
                    optionSelected = (short) (optionsNumber - 1);
                }
                if (menuType == _MenuType_VIEWRECORDSMENU_ || menuType == _MenuType_STAGE_MENU_) {
                    updateAttribVal();
                }
                break;
            case _MenuType_HELPMENU_:
                // Scroll the help text
                helpTextScroll++;
                if (helpTextScroll > 0) {
                    helpTextScroll = 0;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Help text offset in lines, from -68 to 0. renderHelpMenu draws the text at
     * helpTextScroll*14, so the text can move up by at most 952 px.
     */
    private int helpTextScroll;

    /**
     * Steps the 0 to 10 level and sends it to the sound engine at once on the 0 to 100 scale, so
     * the change is heard before the right soft key saves it.
     */
    private final void reduceVolume() {
        if (volumen <= 0) {
            volumen = 0;
        } else {
            volumen--;
        }
        gameMidlet.soundEngine.updateVolumen(volumen * 10);
    }

    private final void riseVolume() {
        if (volumen >= 10) {
            volumen = 10;
        } else {
            volumen++;
        }
        gameMidlet.soundEngine.updateVolumen(volumen * 10);
    }

    private final void processDownKey() {
        downPressed = true;
        switch (menuType) {
            case _MenuType_LOGOMENU_:
                skipMenu = true;
                break;
            case _MenuType_MAINMENU_:
            case _MenuType_OPTIONSMENU_:
            case _MenuType_VIEWRECORDSMENU_:
            case _MenuType_GAMEMENU_:
            case _MenuType_SOUNDMENU_:
            case _MenuType_LANGUAGEMENU_2_:
            case _MenuType_LANGUAGEMENU_:
            case _MenuType_LOADMENU_:
            case _MenuType_STAGE_MENU_:
            case _MenuType_MODE_MENU_:
            case _MenuType_OTHERSMENU_:
                optionSelected++;
                if (optionSelected >= optionsNumber) {
                    optionSelected = 0;
                }
                if (menuType == _MenuType_VIEWRECORDSMENU_ || menuType == _MenuType_STAGE_MENU_) {
                    updateAttribVal();
                }
                break;
            case _MenuType_HELPMENU_:
                // Scroll the help text
                helpTextScroll--;
                // -68 lines is the lowest scroll, 952 px up from the start.
                if (helpTextScroll < -68) {
                    helpTextScroll = -68;
                }
                break;
            default:
                break;
        }
    }

    private final void processLeftKey() {
        // Left and right act like up and down on list menus. On the briefing, left ends it and
        // starts play. On the sound screen it lowers the volume only while the volume entry, index
        // 1, is selected.
        leftPressed = true;
        switch (menuType) {
            case _MenuType_LOGOMENU_:
                skipMenu = true;
                break;
            case _MenuType_MAINMENU_:
            case _MenuType_OPTIONSMENU_:
            case _MenuType_VIEWRECORDSMENU_:
            case _MenuType_GAMEMENU_:
            case _MenuType_HELPMENU_:

            case _MenuType_LANGUAGEMENU_:
            case _MenuType_LOADMENU_:
            case _MenuType_STAGE_MENU_:
            case _MenuType_MODE_MENU_:
            case _MenuType_OTHERSMENU_:
                optionSelected--;
                if (optionSelected < 0) {
                    optionSelected = (short) (optionsNumber - 1);
                }
                if (menuType == _MenuType_VIEWRECORDSMENU_ || menuType == _MenuType_STAGE_MENU_) {
                    updateAttribVal();
                }
                break;
            case _MenuType_MISSIONMENU_:
                setNextState(SniperMIDlet._mode_PLAYING_);
                break;
            case _MenuType_SOUNDMENU_:
                if (optionSelected == 1) {
                    // Reduce volumen
                    reduceVolume();
                }
                break;
            default:
                break;
        }
    }

    /*
     * Calculates the actualString according to the last pressed key
     * @param column actual column number
     * @param row actual row number
     * @param aString actual string
     * @return Modified string
     */
    private final String buildTheString(int column, int row, String aString) {
        // Turns a grid cell into an edit of aString, using the layout from
        // buildInsertRecordMenuImage. Letters are appended only while the string is shorter than
        // NAME_SIZE (10), so an eleventh is dropped. Delete removes the last character and does
        // nothing on an empty string. The Ok cells only set accept and return aString unchanged,
        // and a row above 3 changes nothing.
        int offset, size;
        switch (row) {
            case 0:
            case 1:
            case 2:
                // For example, column 4 of row 2 gives offset 20, the letter U.
                offset = column + row * LETTERS_PER_ROW;
                if (aString.length() < NAME_SIZE) {
                    aString += (char) (65 + offset);
                }
                break;
            case 3:
                switch (column) {
                    case 0:
                    case 1:
                    case 2: // Delete
                        size = aString.length();
                        if (size > 0) {
                            size--;
                            aString = aString.substring(0, size);
                        }
                        break;
                    case 3: // Y
                        // Y is 65 + 24; the 0 is the first letter slot of the short last row,
                        // matching what the grid image draws in column 3.
                        offset = 0 + row * LETTERS_PER_ROW;
                        if (aString.length() < NAME_SIZE) {
                            aString += (char) (65 + offset);
                        }
                        break;
                    case 4: // Z
                        offset = 1 + row * LETTERS_PER_ROW;
                        if (aString.length() < NAME_SIZE) {
                            aString += (char) (65 + offset);
                        }
                        break;
                    case 5:
                    case 6:
                    case 7:
                        accept = true;
                        break;
                }
                break;
        }
        return aString;
    }

    private final void processRightKey() {
        // On the briefing, right moves to the next slice; on the sound screen it raises the volume
        // only while entry 1 is selected; on the grid screens it only sets rightPressed for the
        // continuous cursor movement.
        rightPressed = true;
        switch (menuType) {
            case _MenuType_LOGOMENU_:
                skipMenu = true;
                break;
            case _MenuType_MAINMENU_:
            case _MenuType_OPTIONSMENU_:
            case _MenuType_VIEWRECORDSMENU_:
            case _MenuType_GAMEMENU_:
            case _MenuType_HELPMENU_:

            case _MenuType_LANGUAGEMENU_:
            case _MenuType_LOADMENU_:
            case _MenuType_STAGE_MENU_:
            case _MenuType_MODE_MENU_:
            case _MenuType_OTHERSMENU_:
                // Add
                optionSelected++;
                if (optionSelected >= optionsNumber) {
                    optionSelected = 0;
                }
                if (menuType == _MenuType_VIEWRECORDSMENU_ || menuType == _MenuType_STAGE_MENU_) {
                    updateAttribVal();
                }
                break;
            case _MenuType_INSERTRECORDSMENU_:
                break;
            case _MenuType_PASSWORD_MENU_:
                break;
            case _MenuType_MISSIONMENU_:
                updatePageToShow();
                break;
            case _MenuType_SOUNDMENU_:
                if (optionSelected == 1) {
                    // Raise volumen
                    riseVolume();
                }
                break;
            default:
                break;
        }
    }

    private final void verifyPassword() {
        // Compares the typed code with the CHEATS entries in order and switches on the matching
        // SniperMIDlet flags; the third code sets all three flags. A match keeps the typed text
        // and shows the enabled message, and anything else clears the code and shows the invalid
        // message. renderPasswordMenu hides the message after about a second.
        if (password.equals(CHEATS[0])) {
            SniperMIDlet.godMode = true;
            initMessageTime = System.currentTimeMillis();
            messageToRender = Resources.getString(Resources.Str_Cheat_Enable);
            renderMessage = true;
        } else if (password.equals(CHEATS[1])) {
            SniperMIDlet.specialBullets = true;
            initMessageTime = System.currentTimeMillis();
            messageToRender = Resources.getString(Resources.Str_Cheat_Enable);
            renderMessage = true;
        } else if (password.equals(CHEATS[2])) {
            SniperMIDlet.specialBullets = true;
            SniperMIDlet.godMode = true;
            SniperMIDlet.unlimitedAmmo = true;
            initMessageTime = System.currentTimeMillis();
            messageToRender = Resources.getString(Resources.Str_Cheat_Enable);
            renderMessage = true;
        } else//if it is an incorrect code...
        {
            initMessageTime = System.currentTimeMillis();
            renderMessage = true;
            messageToRender = Resources.getString(Resources.Str_Invalid_Cheat);
            password = "";
        }
    }

    private final void processAcceptKey() {
        // Dispatch for accept. The sliding menus ignore it until their IN slide is done and then
        // only record a destination. The other screens call setNextState and setNextMenu at once.
        // The first-run chain is language, then the sound prompt, then the logos, then the main
        // menu.
        switch (menuType) {
            case _MenuType_LOGOMENU_:
                skipMenu = true;
                break;
            case _MenuType_MAINMENU_:
                if (optionsMenuState != _OPTIONS_STATIC_) return; //Ignore input until the entry effect has finished
                switch (optionSelected) {
                    case 0:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_MODE_MENU_;
                        break;
                    case 1:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_HELPMENU_;
                        break;
                    case 2:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_OPTIONSMENU_;
                        break;
                    case 3:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_OTHERSMENU_;
                        break;
                    case 4:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_CREDITSMENU_;
                        break;
                    case 5:
                        nextMode = SniperMIDlet._mode_EXITGAME_;
                        nextMenu = _MenuType_NOMENU_;
                        break;
                }
                break;
            case _MenuType_OPTIONSMENU_:
                if (optionsMenuState != _OPTIONS_STATIC_) return; //Ignore input until the entry effect has finished
                switch (optionSelected) {
                    case 0:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_SOUNDMENU_;
                        break;
                    case 1:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_LANGUAGEMENU_2_;
                        break;
                }
                break;
            case _MenuType_OTHERSMENU_:
                if (optionsMenuState != _OPTIONS_STATIC_) return; //Ignore input until the entry effect has finished
                switch (optionSelected) {
                    case 0:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_VIEWRECORDSMENU_;
                        break;
                    case 1:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_PASSWORD_MENU_;
                        break;
                    case 2:
                        nextMode = SniperMIDlet._mode_DEMO_;
                        nextMenu = _MenuType_NOMENU_;
                        break;
                }
                break;
            case _MenuType_SOUNDMENU_:
                switch (optionSelected) {
                    case 0:
                        // Music toggle ENABLE - DISABLE
                        switchMusic();
                        optionsMenuState = _OPTIONS_STATIC_;
                        break;
                    case 1:
                        optionsMenuState = _OPTIONS_STATIC_;
                        break;
                }
                break;
            case _MenuType_LANGUAGEMENU_:
            case _MenuType_LANGUAGEMENU_2_:
                // The index selects a Resources.LANGS entry. Every loaded string then has the
                // two-character sequence backslash-N replaced by a newline, the line break the
                // other multi-line texts here use.
                Resources.loadLangData("/x/" + Resources.LANGS[optionSelected]);
                for (int i = 0; i < Resources.lang.length; i++) {
                    Resources.lang[i] = Resources.replace(Resources.lang[i], "\\N", "\n");
                }
                // Save in RecordStore the new Language
                SniperMIDlet.setLanguage(optionSelected);
                SniperMIDlet.saveLanguage();
                setNextState(SniperMIDlet._mode_MENU_);
                if (menuType == _MenuType_LANGUAGEMENU_) {
                    setNextMenu(_MenuType_ENABLESOUNDMENU_);
                } else {
                    setNextMenu(_MenuType_MAINMENU_);
                }
                break;
            case _MenuType_ENABLESOUNDMENU_:
                gameMidlet.soundEngine.enableMusic();
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_LOGOMENU_);
                break;
            case _MenuType_WARNINGMENU_:
                // Confirming the warning starts a new arcade run at the first stage with the
                // initial life and points, then opens its briefing.
                SniperMIDlet.setStageToLoad(SniperMIDlet.FIRST_STAGE);
                SniperMIDlet.updatePlayerLife(SniperMIDlet.INIT_PLAYER_LIFE);
                SniperMIDlet.updatePlayerPoints(SniperMIDlet.INITIAL_POINTS);
                // Accept the warning
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MISSIONMENU_);
                break;
            case _MenuType_LOADMENU_:
                switch (optionSelected) {
                    case 0:
                        // Continue playing last game(the current one in the RecordStore)
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_MISSIONMENU_;
                        break;
                    case 1:
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_WARNINGMENU_;
                        break;
                }
                break;
            case _MenuType_STAGE_MENU_:
                // Locked stages do nothing here; only a stage below getUnlockStages() becomes the
                // stage to load.
                if (optionSelected < SniperMIDlet.getUnlockStages()) {
                    SniperMIDlet.setStageToLoad(optionSelected);
                    nextMode = SniperMIDlet._mode_MENU_;
                    nextMenu = _MenuType_MISSIONMENU_;
                }
                break;
            case _MenuType_MODE_MENU_:
                if (optionsMenuState != _OPTIONS_STATIC_) return; //Ignore input until the entry effect has finished
                switch (optionSelected) {
                    case 0:
                        // loadLastGame decides previousSavedGame. With a save, the player chooses
                        // between continue and new game on the load screen; otherwise a new run
                        // starts at the first stage's briefing.
                        SniperMIDlet.loadLastGame();
                        if (SniperMIDlet.previousSavedGame) {
                            nextMode = SniperMIDlet._mode_MENU_;
                            nextMenu = _MenuType_LOADMENU_;
                        } else {
                            // No record before
                            SniperMIDlet.setStageToLoad(SniperMIDlet.FIRST_STAGE);
                            SniperMIDlet.updatePlayerLife(SniperMIDlet.INIT_PLAYER_LIFE);
                            SniperMIDlet.updatePlayerPoints(SniperMIDlet.INITIAL_POINTS);
                            nextMode = SniperMIDlet._mode_MENU_;
                            nextMenu = _MenuType_MISSIONMENU_;
                        }
                        SniperMIDlet.playingArcadeMode = true;
                        break;
                    case 1:
                        // Stage selection mode
                        SniperMIDlet.playingArcadeMode = false;
                        nextMode = SniperMIDlet._mode_MENU_;
                        nextMenu = _MenuType_STAGE_MENU_;
                        break;
                }
                break;
            case _MenuType_MISSIONMENU_:
                updatePageToShow();
                break;
            case _MenuType_RESULTMENU_:
                // In arcade mode each report leads to the next briefing, and when getStageToLoad()
                // returns 0 the good ending plays instead. Games started from stage select return
                // to the main menu.
                if (SniperMIDlet.playingArcadeMode) {
                    if (SniperMIDlet.getStageToLoad() == 0) {
                        setNextState(SniperMIDlet._mode_MENU_);
                        setNextMenu(_MenuType_GOOD_ENDING_);
                    } else {
                        setNextState(SniperMIDlet._mode_MENU_);
                        setNextMenu(_MenuType_MISSIONMENU_);
                    }
                } else {
                    setNextState(SniperMIDlet._mode_MENU_);
                    setNextMenu(_MenuType_MAINMENU_);
                }
                break;
            case _MenuType_BAD_ENDING_:
            case _MenuType_GOOD_ENDING_:
                setNextState(SniperMIDlet._mode_MENU_);
                setNextMenu(_MenuType_MAINMENU_);
                break;
            case _MenuType_PASSWORD_MENU_:
                // Turns the cursor's pixel position into a grid cell. With the grid at (56, 128)
                // and 16 px cells, the cursor at (120, 160) is column 4, row 2.
                int column = (xCursor - xInsertRecordImage) / cellW;
                int row = (yCursor - yInsertRecordImage) / cellH;
                password = buildTheString(column, row, password);
                if (accept) {
                    // Verify the password
                    verifyPassword();
                    accept = false;
                }
                break;
        }
        if (optionsMenu) {
            toptionsMenu = System.currentTimeMillis();
            optionsMenuState = _OPTIONS_OUT_;
        }
    }

    /**
     * Turns music off, stopping the theme, or on, starting the theme, and relabels option 0 to
     * show the new state. That index must be the sound toggle, as the sound screen's option list
     * sets it up.
     */
    public void switchMusic() {
        if (gameMidlet.soundEngine.isMusicEnable()) {
            gameMidlet.soundEngine.stopMainTheme();
            gameMidlet.soundEngine.disableMusic();
            vsOptions.setElementAt(Resources.getString(Resources.Str_Sound_Off), 0);
        } else {
            vsOptions.setElementAt(Resources.getString(Resources.Str_Sound_On), 0);
            gameMidlet.soundEngine.enableMusic();
            gameMidlet.soundEngine.playMainTheme();
        }
    }

    /**
     * Tells SniperMIDlet which screen to load next and clears running, so run() exits after its
     * current pass and unloads this screen. The repaint leads to one more paint, which draws only
     * the console because running is false.
     */
    private final void setNextMenu(short newMenu) {
        gameMidlet.setNextMenuToLoad(newMenu);
        running = false;
        repaint();
    }

    // Changes to a given state
    private final void setNextState(short newState) {
        // Passes the new game mode to SniperMIDlet and stops the loop the same way; the menu
        // transitions call both this and setNextMenu.
        gameMidlet.setNewMode(newState);
        running = false;
    }

    // Paint the menu
    protected final void paint(Graphics g) {
        // Nothing menu-specific is drawn while loading or after a transition has been requested.
        // The first paint of a screen clears to black once, so nothing from the previous screen
        // shows behind screens that draw only part of the canvas.
        if (running && menuReady) {
            if (firstTime) {
                // Clear the screen
                g.setColor(0xff000000);
                g.fillRect(0, 0, 240, 320);
                firstTime = false;
            }
            renderSpecificMenuContent(g);
        }
        // Output messages to canvas
        Console.draw(g);
    }

    public final void renderBackIcon(Graphics g) {
        // On the warning screen the back and ok positions show No and Yes as text instead of
        // icons.
        if (menuType == _MenuType_WARNINGMENU_) {
            SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_No), xBack - 3, yBack, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawImage(iIconBack, xBack, yBack, Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void renderOk(Graphics g) {
        if (menuType == _MenuType_WARNINGMENU_) {
            SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Yes), xOk, yOk, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawImage(iIconAccept, xOk, yOk, Graphics.LEFT | Graphics.TOP);
        }
    }

    private final void renderWindowCorner(Graphics g, int x, int y) {
        // Resets the clip to the full screen first, because the growing frames leave a narrower
        // clip in place.
        g.setClip(0, 0, 240, 320);
        g.drawImage(iWindowCorner, x, y, Graphics.LEFT | Graphics.TOP);
    }

    private final void renderUpFrame(Graphics g) {
        // The clip ends 8 px past the moving corner, so only part of the grey box and its outline
        // shows until wc1X/wc1Y reach the far corner. The box is at (4, 12), 230 by 83.
        g.setClip(0, 0, wc1X + 8, wc1Y + 8);
        g.setColor(_Rectangle_Color_);//Rectangle color for the text rectangle
        g.fillRect(toPixelX(2), toPixelY(4), toPixelX(96), toPixelY(26));
        g.setColor(0x000000);
        g.drawRect(toPixelX(3), toPixelY(5), toPixelX(93), toPixelY(24));
        g.setClip(0, 0, 240, 320);
    }

    private final void renderVolumenBar(Graphics g) {
        // Draw actual volumen
        g.setColor(0xff000000);
        // Lit slots share one colour set by the whole level: 1 to 4 green, 5 to 7 yellow, 8 to 10
        // red. For example, at 6 the bar shows six yellow slots and four black ones.
        for (int i = 0; i < _VolumenSlots_; i++) {
            if (i < volumen) {
                if (volumen <= 4) {
                    g.setColor(_LowVolumenColor_);
                } else if (volumen > 4 && volumen <= 7) {
                    g.setColor(_MediumVolumenColor_);
                } else {
                    g.setColor(_HighVolumenColor_);
                }
            } else {
                g.setColor(0xff000000);
            }
            g.fillRect(_VolumenBar_X_ + i * (_VolumenSlotW_ + _VolumenSlotGap_), _VolumenBar_Y_, _VolumenSlotW_, _VolumenSlotH_);
        }
    }

    private final void renderDownFrame(Graphics g) {
        // The same clip reveal for the map area, with the corner image drawn at the moving corner.
        g.setClip(0, 0, wc2X + 8, wc2Y + 8);
        drawStageMapBG(g);
        renderWindowCorner(g, wc2X, wc2Y);
        g.setClip(0, 0, 240, 320);
    }

    //Optionselected corresponds to the index in the menu
    //Blink determines if this is drawn or not. Creates a blink effect
    private final void renderDistricts(Graphics g) {
        // blink flips on each paint, so the selected stage's border shows on every other paint.
        drawStageMaps(g);
        blink = (blink + 1) % 2;
        g.setClip(0, 0, 240, 320);
    }


    private final void renderFace(Graphics g, int x, int y, Image face) {
        g.drawImage(face, x, y, Graphics.LEFT | Graphics.TOP);
    }

    private final void renderSkipBriefingIcon(Graphics g) {
        // Two arrows 10 px apart at the bottom left.
        for (int i = 0; i < 2; i++) {
            g.drawImage(iSkip, _Skip_Image_X_Left_Pos + 10 * i, _Skip_Image_Y_Pos, Graphics.LEFT | Graphics.TOP);
        }
    }

    private final void renderNextPageIcon(Graphics g) {
        g.drawImage(iSkip, _Skip_Image_X_Right_Pos, _Skip_Image_Y_Pos, Graphics.LEFT | Graphics.TOP);
    }

    private final void renderBriefing(Graphics g) {
        // Clears the whole screen on every paint, then draws the pieces for the current step. In
        // the blinking steps the corner shows only when visibleFlag is 0. Speaking adds the face,
        // the maps, both arrow icons and the timed text.
        g.setColor(0xff000000);
        g.fillRect(0, 0, 240, 320);
        switch (briefingState) {
            case _Blinking1_:
                switch (visibleFlag) {
                    case 0:
                        renderWindowCorner(g, wc1X, wc1Y);
                        break;
                }
                break;
            case _Growing1_:
                renderUpFrame(g);
                break;
            case _Blinking2_:
                renderUpFrame(g);
                switch (visibleFlag) {
                    case 0:
                        renderWindowCorner(g, wc2X, wc2Y);
                        break;
                }
                break;
            case _Growing2_:
                renderUpFrame(g);
                renderDownFrame(g);
                break;
            case _Speaking_:
                renderUpFrame(g);
                g.setClip(0, 0, 240, 320);
                drawImg(g, iFace, 25, 17, Graphics.RIGHT | Graphics.VCENTER);
                renderDistricts(g);
                renderSkipBriefingIcon(g);
                renderNextPageIcon(g);
                renderMissionInfo(g);
                break;
        }
    }

    private final void renderLanguageSelection(Graphics g) {
        // Highlights the selected flag with a green box 2 px larger on each side, and shows the
        // prompt in that flag's language in the top 45 px.
        int y = 45;
        g.setColor(0xff000000);
        g.fillRect(0, 0, 240, 320);
        for (int i = 0; i < 5; i++) {
            if (i == optionSelected) {
                g.setColor(0xff00ff00);
                SniperMIDlet.gameFont.drawString(g, Resources.CHOOSE_YOUR_LANGUAGE[i], 0, 0, 240, 45, Graphics.HCENTER | Graphics.VCENTER);
                g.fillRect(FLAG_X - 2, y - 2, FLAG_W + 4, FLAG_H + 4);
            }
            g.drawImage(iFlags[i], FLAG_X, y, Graphics.LEFT | Graphics.TOP);
            y += FLAG_H + FLAG_GAP;
        }
    }

    private final void determineActualOptionOffset() {
        // Called once per paint, for the highlighted option only. With _SPEEDFACTOR_ at 1, offset
        // changes on every call, climbing from 0 to 10 and back, so the selected text sways 10 px
        // right and back.
        counter++;
        if (counter % _SPEEDFACTOR_ == 0) {
            if (right) {
                offset++;
                if (offset >= _MAXOFFSET_) {
                    left = true;
                    right = false;
                }
            } else if (left) {
                offset--;
                if (offset == 0) {
                    right = true;
                    left = false;
                }
            }
        }
    }

    private final void renderBanners(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0xff000000);
        g.fillRect(0, _Up_Banner_Y_, 240, BANNER_HEIGHT);
        g.fillRect(0, _Down_Banner_Y_, 240, BANNER_HEIGHT);
    }

    private final void renderRecordMenu(Graphics g) {
        // The grey frame is five rectangles around the face. Labels start at 30% of the width and
        // values at 66%, both at toPixelY(5) minus half a line, with the maps drawn below.
        g.setColor(0xff000000);
        g.fillRect(0, 0, 240, 320);
        g.setColor(_Rectangle_Color_);
        g.fillRect(_Rect0_[0], _Rect0_[1], _Rect0_[2], _Rect0_[3]);
        g.fillRect(_Rect1_[0], _Rect1_[1], _Rect1_[2], _Rect1_[3]);
        g.fillRect(_Rect2_[0], _Rect2_[1], _Rect2_[2], _Rect2_[3]);
        g.fillRect(_Rect3_[0], _Rect3_[1], _Rect3_[2], _Rect3_[3]);
        g.fillRect(_Rect4_[0], _Rect4_[1], _Rect4_[2], _Rect4_[3]);
        renderFace(g, _Face_X_Pos_, _Face_Y_Pos_, iFace);
        g.setClip(0, 0, 240, 320);
        SniperMIDlet.gameFont.drawString(g, attrib, toPixelX(30), toPixelY(5) - SniperMIDlet.gameFont.fontHeight / 2, toPixelX(100), toPixelY(36), Graphics.LEFT | Graphics.VCENTER);
        SniperMIDlet.gameFont.drawString(g, attribVal, toPixelX(66), toPixelY(5) - SniperMIDlet.gameFont.fontHeight / 2, toPixelX(100), toPixelY(36), Graphics.LEFT | Graphics.VCENTER);
        drawStageMaps(g);
        g.setClip(0, 0, 240, 320);
        //Back icon
        renderBackIcon(g);
        blink = (blink + 1) % 2;
    }

    /**
     * Centre of each stage's map in percent of the screen size; for example, stage 0 at (39, 56)
     * becomes pixel (93, 179) through toPixelX and toPixelY.
     */
    public static final int[][] cityOffsets = {{39, 56}, {57, 52}, {43, 74}, {61, 70}};

    /*
    By not having stored any special data on how to convert from screen coordinates to real
    pixels the actual screen resolution is hardwired. Changing the screen resolution
    would require changing the hardwired dimensions.
    */
    public static int toPixelX(int x) {
        // Converts a percent of the 240 px width to pixels with integer division; for example, 96
        // gives 230 and 33 gives 79.
        return (x * 240 / 100);
    }

    public static int toPixelY(int y) {
        // Converts a percent of the 320 px height to pixels; for example, 35 gives 112 and 26
        // gives 83.
        return (y * 320 / 100);
    }

    //Draws the gray rectangle + black lines on the background, in which the local map will show the operations
    private void drawStageMapBG(Graphics g) {
        // Grey box at (4, 112), 230 by 179, with a black outline one percent step inside it,
        // shared by the growing map window, the briefing, stage select and records.
        g.setColor(_Rectangle_Color_);
        g.fillRect(toPixelX(2), toPixelY(35), toPixelX(96), toPixelY(56));
        g.setColor(0x000000);
        g.drawRect(toPixelX(3), toPixelY(36), toPixelX(93), toPixelY(54));

    }

    //Draws mission menu maps (big and small images, at background)
    private void drawStageMaps(Graphics g) {
        // Draws the unselected stages small and the selected one large. Each map gets a 1 px
        // border, green if its index is below getUnlockStages() and red otherwise; for example,
        // with 2 unlocked, stages 2 and 3 are red. The big map is drawn on every paint, but its
        // border only when blink is 0. optionSelected must be between 0 and 3 for the array
        // lookups.
        drawStageMapBG(g);
        g.setClip(0, 0, 240, 320);

        //draw the background details first
        for (int i = 0; i < 4; i++) {
            if (i != optionSelected) {
                if (i < SniperMIDlet.getUnlockStages()) {
                    // setColor uses only the low 24 bits, so these colours without an alpha byte
                    // give the same result as 0xff-prefixed ones.
                    g.setColor(0x00FF00);//green
                } else {
                    g.setColor(0xFF0000);//red
                }
                g.fillRect(toPixelX(cityOffsets[i][0]) - iStageMapsSmall[i].getWidth() / 2 - 1,
                        toPixelY(cityOffsets[i][1]) - iStageMapsSmall[i].getHeight() / 2 - 1,
                        iStageMapsSmall[i].getWidth() + 2,
                        iStageMapsSmall[i].getHeight() + 2);

                g.drawImage(iStageMapsSmall[i], toPixelX(cityOffsets[i][0]), toPixelY(cityOffsets[i][1]), Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        //then draw the big image
        if (blink == 0) {//blinking the mission top image
            if (optionSelected < SniperMIDlet.getUnlockStages()) {
                g.setColor(0x00FF00);//green
            } else {
                g.setColor(0xFF0000);//red
            }
            g.fillRect(toPixelX(cityOffsets[optionSelected][0]) - iStageMapsBig[optionSelected].getWidth() / 2 - 1,
                    toPixelY(cityOffsets[optionSelected][1]) - iStageMapsBig[optionSelected].getHeight() / 2 - 1,
                    iStageMapsBig[optionSelected].getWidth() + 2,
                    iStageMapsBig[optionSelected].getHeight() + 2);
        }
        g.drawImage(iStageMapsBig[optionSelected], toPixelX(cityOffsets[optionSelected][0]), toPixelY(cityOffsets[optionSelected][1]), Graphics.VCENTER | Graphics.HCENTER);
    }

    //Draws dark gray background for the upper area
    private final void drawMessageBoxBG(Graphics g) {
        g.setColor(_Rectangle_Color_);
        g.fillRect(toPixelX(2), toPixelY(4), toPixelX(96), toPixelY(26));
        g.setColor(0x000000);
        g.drawRect(toPixelX(3), toPixelY(5), toPixelX(93), toPixelY(24));
    }

    private final void renderMissionMenu(Graphics g) {
        // Stage select: message box with the face, Stage and Status labels with their values, the
        // maps, and both icons; blink flips here as on the other map screens.
        g.setColor(0xff000000);
        g.fillRect(0, 0, 240, 320);
        drawMessageBoxBG(g);
        g.setClip(0, 0, 240, 320);
        drawImg(g, iFace, 25, 17, Graphics.RIGHT | Graphics.VCENTER);
        g.setClip(0, 0, 240, 320);
        SniperMIDlet.gameFont.drawString(g, attrib, toPixelX(30), toPixelY(5) - SniperMIDlet.gameFont.fontHeight / 2, toPixelX(100), toPixelY(32), Graphics.LEFT | Graphics.VCENTER);
        SniperMIDlet.gameFont.drawString(g, attribVal, toPixelX(60), toPixelY(5) - SniperMIDlet.gameFont.fontHeight / 2, toPixelX(100), toPixelY(32), Graphics.LEFT | Graphics.VCENTER);
        drawStageMaps(g);
        g.setClip(0, 0, 240, 320);
        //Ok & back icon
        renderOk(g);
        renderBackIcon(g);
        blink = (blink + 1) % 2;
    }

    private final void renderEnableSoundMenu(Graphics g) {
        // Yes is drawn left-aligned at the ok position and No right-aligned to x 238, matching
        // left soft for enable and right soft for disable.
        g.setColor(0xff000000);
        g.fillRect(0, 0, 240, 320);
        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_EnableSound), 0, 0, 240, 320, Graphics.HCENTER | Graphics.VCENTER);
        // Ok & back icon
        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Yes), xOk, yOk, 240, 320, Graphics.LEFT | Graphics.TOP);
        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_No), 0, yOk, 238, 320, Graphics.RIGHT | Graphics.TOP);
    }

    public final void renderHelpMenu(Graphics g) {
        g.setColor(0xff000000);
        g.fillRect(0, 0, 240, 320);
        // The text box is 216 px wide and 9000 px high, and y is helpTextScroll*14, so scrolling
        // down moves the text up; the black strip drawn after it keeps the text clear of the back
        // icon.
        byte soundtxtid = Resources.INDEX_HELP_SOUND_E61;
        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Help_Content) + Resources.getString(soundtxtid), 12, helpTextScroll * 14, 216, 9000, Graphics.TOP | Graphics.LEFT);
        // Don't render elements over the back icon.
        g.fillRect(0, 320 - iIconBack.getHeight() * 3 / 2, 240, iIconBack.getHeight() * 3 / 2);
    }

    private final void renderMenuOptions(Graphics g) {
        // IN slides the list from x 340, past the right edge, to 136 as optionsCoef goes from 0 to
        // 1, and OUT slides it back; the cursor and the sway show only on the selected entry while
        // STATIC.
        int x = _Options_InitX_;
        int y = _Options_InitY_;

        switch (optionsMenuState) {
            case _OPTIONS_IN_:
                x = Math3D.linearInterpolation(340, _Options_InitX_, optionsCoef);
                y = _Options_InitY_;
                break;
            case _OPTIONS_STATIC_:
                x = _Options_InitX_;
                y = _Options_InitY_;
                break;
            case _OPTIONS_OUT_:
                x = Math3D.linearInterpolation(_Options_InitX_, 340, optionsCoef);
                y = _Options_InitY_;
                break;
            default:
                break;
        }
        for (int i = 0; i < optionsNumber; i++) {
            int gapX;
            if (i == optionSelected && optionsMenuState == _OPTIONS_STATIC_) {
                // The cursor's left edge sits 10 px plus its own 9 px width left of the text,
                // vertically centred on the text line.
                g.drawImage(iMenuCursor, x - _MenuCursor_W_ - 10/*gap between Cursor and Text*/, y + SniperMIDlet.gameFont.fontHeight / 2, Graphics.LEFT | Graphics.VCENTER);
                determineActualOptionOffset();
                gapX = offset;
            } else {
                gapX = 0;
            }
            SniperMIDlet.gameFont.drawString(g, (String) vsOptions.elementAt(i), x + gapX, y, Graphics.LEFT | Graphics.TOP);
            x += _Options_GapX;
            y += _Options_GapY;
        }
    }

    public final void renderMissionInfo(Graphics g) {
        // The font draws as much of the slice as the time since resetDymanicFont allows, giving
        // the typed-out look.
        SniperMIDlet.gameFont.draw(g, System.currentTimeMillis());
    }

    private final void renderBadEnding(Graphics g) {
        // Cemetery at drawingY, the game-over text, the banners, and during the fades the veil
        // over the 260 px band starting at y 30.
        g.drawImage(iCementery, 0, drawingY, Graphics.LEFT | Graphics.TOP);
        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_GameOver), 0, 0, 240, 320, Graphics.HCENTER | Graphics.VCENTER);
        renderBanners(g);
        switch (turn) {
            case _FadeIn_TURN_:
            case _FadeOut_TURN_:
                g.drawImage(iFadeOutLogo, 0, 30, Graphics.LEFT | Graphics.TOP);
                break;
        }
        // Draw the ok word
        renderOk(g);
    }

    private final void renderGoodEnding(Graphics g) {
        // Background sky
        g.setColor(ENDING_BACKGROUND_COLOR);
        // Sky fills only the band between the banners, y 30 to 290.
        g.fillRect(0, 30, 240, 260);
        // Draw the sun
        g.drawImage(iSun, SUN_X_POS, SUN_Y_POS, Graphics.LEFT | Graphics.TOP);
        if (turn != _FadeIn_TURN_) {
            // The blades are moved to the helicopter's current position and drawn before the body
            // image.
            helicopterBlades.despX = (short) helicopterXPos;
            helicopterBlades.despY = (short) helicopterYPos;
            g.setClip(0, 0, 240, 320);
            helicopterBlades.draw(g, System.currentTimeMillis());
            g.setClip(0, 0, 240, 320);
            g.drawImage(iHelicopter, helicopterXPos, helicopterYPos, Graphics.LEFT | Graphics.TOP);
            // Bottom-anchored at y 290, the top of the lower banner.
            g.drawImage(iBuilding, BUILDING_X_POS, 290, Graphics.LEFT | Graphics.BOTTOM);
        }
        switch (turn) {
            case _Police_Chief_TURN_:
                g.setColor(_Rectangle_Color_);
                // The chief's and sniper's speech frames are the briefing frame shifted 30 px
                // down, below the top banner.
                g.fillRect(_Rect0_[0], _Rect0_[1] + 30, _Rect0_[2], _Rect0_[3]);
                g.fillRect(_Rect1_[0], _Rect1_[1] + 30, _Rect1_[2], _Rect1_[3]);
                g.fillRect(_Rect2_[0], _Rect2_[1] + 30, _Rect2_[2], _Rect2_[3]);
                g.fillRect(_Rect3_[0], _Rect3_[1] + 30, _Rect3_[2], _Rect3_[3]);
                g.fillRect(_Rect4_[0], _Rect4_[1] + 30, _Rect4_[2], _Rect4_[3]);
                renderFace(g, _Face_X_Pos_, _Face_Y_Pos_ + 30, iFace);
                break;
            case _Sniper_TURN_:
                g.setColor(_Rectangle_Color_);
                g.fillRect(_Rect0_[0], _Rect0_[1] + 30, _Rect0_[2], _Rect0_[3]);
                g.fillRect(_Rect1_[0], _Rect1_[1] + 30, _Rect1_[2], _Rect1_[3]);
                g.fillRect(_Rect2_[0], _Rect2_[1] + 30, _Rect2_[2], _Rect2_[3]);
                g.fillRect(_Rect3_[0], _Rect3_[1] + 30, _Rect3_[2], _Rect3_[3]);
                g.fillRect(_Rect4_[0], _Rect4_[1] + 30, _Rect4_[2], _Rect4_[3]);
                renderFace(g, 151, _Face_Y_Pos_ + 30, iSniperFace);
                break;
        }
        g.setClip(0, 0, 240, 320);
        renderBanners(g);
    }

    /**
     * Draws an image at a position given in screen percentages
     */
    public static void drawImg(Graphics g, Image img,
                               int relate_x, int relate_y, int anchor) {
        // Converts percentages to pixels before drawing; for example, (25, 17) gives (60, 54).
        g.drawImage(img, toPixelX(relate_x), toPixelY(relate_y), anchor);
    }

    private final void renderSpecificMenuContent(Graphics g) {
        // At last, depending on the menu type to render
        // our specific class is needed
        switch (menuType) {
            case _MenuType_LOGOMENU_:
                g.setColor(0xff000000);
                g.fillRect(0, 0, 240, 320);
                // Phases 0 and 1 show a logo centred on white; phase 2 shows the game logo on
                // black at its centred position.
                switch (menuLogoPhase) {
                    case _MenuLogo_Phase_0:
                        g.setColor(0xffffffff);
                        g.fillRect(0, 0, 240, 320);
                        g.drawImage(iMOLogo, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                        break;
                    case _MenuLogo_Phase_1:
                        g.setColor(0xffffffff);
                        g.fillRect(0, 0, 240, 320);
                        g.drawImage(iCMCCLogo, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                        break;
                    case _MenuLogo_Phase_2:
                        g.setColor(0x000000);
                        g.fillRect(0, 0, 240, 320);
                        g.drawImage(iLogo, xLogo, yLogo, Graphics.LEFT | Graphics.TOP);
                        break;
                }
                break;
            case _MenuType_MAINMENU_:
                g.drawImage(iMenuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Options
                renderMenuOptions(g);
                if (menuType == _MenuType_SOUNDMENU_ && optionSelected == 1) {
                    renderVolumenBar(g);
                }
                // In addition, the menu type ends with an Ok command
                renderOk(g);
                break;
            case _MenuType_OPTIONSMENU_:
            case _MenuType_SOUNDMENU_:
            case _MenuType_LOADMENU_:
            case _MenuType_MODE_MENU_:
            case _MenuType_OTHERSMENU_:
                g.drawImage(iMenuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Options
                renderMenuOptions(g);
                // Back icon
                renderBackIcon(g);
                if (menuType == _MenuType_SOUNDMENU_ && optionSelected == 1) {
                    renderVolumenBar(g);
                }
                renderOk(g);
                break;
            case _MenuType_HELPMENU_:
                renderHelpMenu(g);
                // Back icon
                renderBackIcon(g);
                break;
            case _MenuType_CREDITSMENU_:
                renderCredits(g);
                // Back icon
                renderBackIcon(g);
                break;
            case _MenuType_WARNINGMENU_:
                renderWarningFrame(g);
                // Ok and Back icons
                renderBackIcon(g);
                renderOk(g);
                break;
            case _MenuType_LANGUAGEMENU_:
            case _MenuType_LANGUAGEMENU_2_:
                renderLanguageSelection(g);
                // In addition, the menu type ends with an Ok command
                renderOk(g);
                if (menuType == _MenuType_LANGUAGEMENU_2_) {
                    // Back icon
                    renderBackIcon(g);
                }
                break;
            case _MenuType_ENABLESOUNDMENU_:
                renderEnableSoundMenu(g);
                break;
            case _MenuType_STAGE_MENU_:
                renderMissionMenu(g);
                break;
            case _MenuType_VIEWRECORDSMENU_:
                renderRecordMenu(g);
                break;
            case _MenuType_PASSWORD_MENU_:
                renderPasswordMenu(g);
                // Back icon
                renderBackIcon(g);
                break;
            case _MenuType_MISSIONMENU_:
                renderBriefing(g);
                break;
            case _MenuType_RESULTMENU_:
                renderMissionResult(g);
                // Skip icon
                g.setClip(0, 0, 240, 320);
                renderNextPageIcon(g);
                break;
            case _MenuType_BAD_ENDING_:
                renderBadEnding(g);
                break;
            case _MenuType_GOOD_ENDING_:
                // Every good-ending step draws the scene except the cheat reveal, which replaces
                // it with the code on black; during the fades the veil is drawn on top.
                switch (turn) {
                    case _FadeIn_TURN_:
                    case _FadeOut_TURN_:
                        renderGoodEnding(g);
                        g.drawImage(iFadeOutLogo, 0, 30, Graphics.LEFT | Graphics.TOP);
                        break;
                    case _Chopter_TURN_:
                        renderGoodEnding(g);
                        break;
                    case _Police_Chief_TURN_:
                        renderGoodEnding(g);
                        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_GoodEnding), _Text_[0], _Text_[1] + 30, _Text_[2], _Text_[3], Graphics.LEFT | Graphics.TOP);
                        break;
                    case _Sniper_TURN_:
                        renderGoodEnding(g);
                        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Sniper_Phrase), _Face_X_Pos_, (_Face_Y_Pos_ + 30), _Text_[2], _Text_[3], Graphics.LEFT | Graphics.TOP);
                        break;
                    case _Cheat_TURN_:
                        g.setColor(0xff000000);
                        g.fillRect(0, 0, 240, 320);
                        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Password) + " : " + CHEATS[unlockCheatIndex], 0, 0, 240, 320, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                }
                // Renders the Ok
                renderOk(g);
                break;
        }
    }

    private final void renderPasswordMenu(Graphics g) {
        g.setColor(0xff000000);
        g.fillRect(0, 0, 240, 320);
        // Grid, cursor centred on its point, and the typed code under the grid; for about one
        // second after a check, the result message shows below that.
        g.drawImage(iInsertRecord, xInsertRecordImage, yInsertRecordImage, Graphics.LEFT | Graphics.TOP);
        g.drawImage(iMenuCursor, xCursor - _MenuCursor_W_ / 2, yCursor - _MenuCursor_H_ / 2, Graphics.LEFT | Graphics.TOP);
        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Code) + password, 0, yInsertRecordImage + iInsertRecord.getHeight() + margin_Down, 240, 20, Graphics.HCENTER | Graphics.VCENTER);
        if (renderMessage) {
            SniperMIDlet.gameFont.drawString(g, messageToRender, 0, yInsertRecordImage + iInsertRecord.getHeight() + 20, 240, 20, Graphics.HCENTER | Graphics.VCENTER);
            // Check if one second waiting expired
            if (System.currentTimeMillis() - initMessageTime > 1000) {
                renderMessage = false;
            }
        }
    }

    private final void renderCredits(Graphics g) {
        g.setColor(0xff000000);
        g.fillRect(0, 0, 240, 320);
        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_Credits_Content), 0, 0, 240, 160, Graphics.HCENTER | Graphics.VCENTER);
    }

    // Renders warning screen
    private final void renderWarningFrame(Graphics g) {
        // The warning text is centred in a 124 by 78 box at (58, 121), inside the message frame.
        SniperMIDlet.gameFont.drawString(g, Resources.getString(Resources.Str_WarningMessage), 58, 121, 124, 78, Graphics.HCENTER | Graphics.VCENTER);
    }

    private final void renderMissionResult(Graphics g) {
        g.setColor(0xff000000);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(iClipBoard, clipBrdX, clipBrdY, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, 240, 320);
        // The title is centred in a 16 px line near the clipboard top. Labels are right-aligned in
        // the left half, and values are left-aligned from 24 px past the middle.
        SniperMIDlet.gameFont.drawString(g, title, clipBrdX, clipBrdY + toPixelY(5), clipBrdW, 16, Graphics.HCENTER | Graphics.VCENTER);
        SniperMIDlet.gameFont.drawString(g, categories, clipBrdX, clipBrdY + toPixelY(20), clipBrdW / 2, clipBrdH, Graphics.TOP | Graphics.RIGHT);
        SniperMIDlet.gameFont.drawString(g, categoryValues, clipBrdX + clipBrdW / 2 + toPixelX(10), clipBrdY + toPixelY(20), clipBrdW / 2, clipBrdH, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, 240, 320);
        // Render the grades icon
        grades.despX = (short) (clipBrdX + clipBrdW / 2 + toPixelX(10));
        // The grade sprite sits on the fifth value line: four lines of font height plus spacing
        // below the top of the values.
        grades.despY = (short) (clipBrdY + toPixelY(20) + (SniperMIDlet.gameFont.fontHeight + SniperMIDlet.gameFont.lineSpacing) * 4);
        // Render specified frame
        grades.drawSpecifiedFrame(g, categoryImageIndex);
    }

    // Resets the counter to enter in demo mode
    private void resetInitDemoTime() {
        // The main menu's idle check measures from this time.
        initDemoTime = System.currentTimeMillis();
    }

    // Check if user has been doing nothing during 5 seconds
    private void checkIfWehaveToEnterDemoMode(long time) {
        // Only the main menu calls this. After 5000 ms without a key, and with the screensaver
        // option on, it requests demo mode; setNextState stops the loop, so it fires once.
        long elapsedTime = time - initDemoTime;
        if (elapsedTime >= TIME_TO_INIT_DEMO_MODE && gameMidlet.isScreenSaverEnable()) {
            // Change state to screensaver
            setNextState(SniperMIDlet._mode_DEMO_);
        }
    }

    private final void updateScrollPosition() {
        // Moves the scroll up one pixel per call and stops at -303.
        scrollY--;
        if (scrollY <= -303) {
            scrollY = -303;
        }
    }

    /**
     * Updates the fadein or fadeout logo effect
     */
    private final void updateMenuLogoPhase(long time) {
        // When phase 0 or 1 expires, moves to the next logo, restarts its timer and builds a
        // transparent logo-sized veil. When phase 2 expires, moves to the main menu.
        if (menuLogoPhase < _MenuLogo_Phase_2) {
            menuLogoPhase++;
            initLogoTime = time;
            // Re-build the fadeout image for each phase
            switch (menuLogoPhase) {
                case _MenuLogo_Phase_1:
                case _MenuLogo_Phase_2:
                    buildFadeOutImage(iLogo.getWidth(), iLogo.getHeight(), 0x000000);
                    break;
            }
        } else {
            setNextMenu(_MenuType_MAINMENU_);
        }
    }

    /**
     * Updates fadeout image
     */
    private final void updateFadeOutImage(long time) {
        // Only fade once half of the logo time has passed
        if (time >= HALF_LOGO_DURATION) {
            // Alpha rises over the second half of each phase; for example, 2250 ms gives coef 0.5.
            // Phase 1 rebuilds a full-screen veil, phase 2 a logo-sized one, and phase 0 skips the
            // rebuild.
            float coef = (time - HALF_LOGO_DURATION) * 1.f / HALF_LOGO_DURATION;
            int alpha = Math3D.linearInterpolation(0, 255, coef);
            switch (menuLogoPhase) {
                case _MenuLogo_Phase_0:
                    // Do nothing
                    break;
                case _MenuLogo_Phase_1:
                    buildFadeOutImage(240, 320, alpha);
                    break;
                case _MenuLogo_Phase_2:
                    buildFadeOutImage(iLogo.getWidth(), iLogo.getHeight(), alpha);
                    break;
            }
        }
    }


    // This will process the menus(the sniper menus only)
    private final void processMenu() {
        // First, update devices pressed keys
        Input.UpdateKey();
        // The soft keys are polled through Input on each pass, unlike the numeric keys, which
        // arrive through keyPressed.
        if (Input.IsKeyPressed(Input.GK_LEFT_SOFT)) {
            // Left soft button
            processLeftSoftButton();
        }
        if (Input.IsKeyPressed(Input.GK_RIGHT_SOFT)) {
            // Right soft button
            processRightSoftButton();
        }
        // A key combination unlocks every stage by setting the unlocked count to
        // SniperMIDlet.MISSIONS.
        if (Input.IsKeyCombo(SniperCanvas.Cheating_UnlockAll)) {
            // For cheating purposes
            SniperMIDlet.unlockStages = SniperMIDlet.MISSIONS;
        }
        // Menu specific processing
        long actualTime = System.currentTimeMillis();
        switch (menuType) {
            case _MenuType_LOGOMENU_:
                // Check Fadeout time expiration
                long elapsedTime = actualTime - initLogoTime;
                // Update fadeout image
                updateFadeOutImage(elapsedTime);
                // Check LogoTime expiration
                if (elapsedTime >= LOGO_DURATION) {
                    // Update logo phase
                    updateMenuLogoPhase(actualTime);
                }
                break;

            case _MenuType_HELPMENU_:
                break;

            case _MenuType_INSERTRECORDSMENU_:
            case _MenuType_PASSWORD_MENU_:
                // Each held direction moves the cursor 2 px per pass until its release clears the
                // flag.
                if (leftPressed) {
                    // Update to the left
                    moveToLeft();
                }
                if (rightPressed) {
                    // Update to the right
                    moveToRight();
                }
                if (downPressed) {
                    // Update to the bottom
                    moveToDown();
                }
                if (upPressed) {
                    // Update to the top
                    moveToUp();
                }
                break;

            case _MenuType_MISSIONMENU_:
                // We have to take care of the BlinkingWindow States, Growing states, etc
                processBriefingState();
                break;

            case _MenuType_WARNINGMENU_:
                break;

            case _MenuType_MODE_MENU_:
            case _MenuType_OTHERSMENU_:
            case _MenuType_STAGE_MENU_:
            case _MenuType_LOADMENU_:
            case _MenuType_SOUNDMENU_:
            case _MenuType_OPTIONSMENU_:
            case _MenuType_MAINMENU_:
                long tElapsed;
                // Slide timing: optionsCoef is elapsed time over 300 ms; for example, 150 ms gives
                // 0.5. IN ends in STATIC, and OUT ends by applying the saved destination, which
                // stops this loop.
                switch (optionsMenuState) {
                    case _OPTIONS_IN_:
                        tElapsed = actualTime - toptionsMenu;
                        optionsCoef = (tElapsed * 1.f) / TIME_IN;
                        if (tElapsed > TIME_IN) {
                            optionsMenuState = _OPTIONS_STATIC_;
                        }
                        break;
                    case _OPTIONS_OUT_:
                        tElapsed = actualTime - toptionsMenu;
                        optionsCoef = (tElapsed * 1.f) / TIME_OUT;
                        if (tElapsed > TIME_OUT) {
                            setNextState(nextMode);
                            setNextMenu(nextMenu);
                        }
                        break;
                }
                if (menuType == _MenuType_MAINMENU_) {
                    checkIfWehaveToEnterDemoMode(actualTime);
                }
                break;
            case _MenuType_CREDITSMENU_:
                break;

            case _MenuType_BAD_ENDING_:
                // Fading + Scrolling
                float coef;
                int alpha;
                switch (turn) {
                    case _FadeIn_TURN_:
                        // The bad ending runs fade-in, scroll and fade-out for 5000 ms each, then
                        // goes to the main menu; the veil's alpha goes from 255 to 0 and back to
                        // 255.
                        tElapsed = actualTime - tInitTurn;
                        if (tElapsed > _Time_TURN_) {
                            tInitTurn = actualTime;
                            turn = _Scrolling_TURN_;
                        } else {
                            coef = (tElapsed * 1.f) / _Time_TURN_;
                            alpha = Math3D.linearInterpolation(0xff, 0x00, coef);
                            buildFadeOutImage(240, 260, alpha);
                        }
                        break;
                    case _FadeOut_TURN_:
                        tElapsed = actualTime - tInitTurn;
                        if (tElapsed > _Time_TURN_) {
                            setNextMenu(_MenuType_MAINMENU_);
                        } else {
                            coef = (tElapsed * 1.f) / _Time_TURN_;
                            alpha = Math3D.linearInterpolation(0x00, 0xff, coef);
                            buildFadeOutImage(240, 260, alpha);
                        }
                        break;
                    case _Scrolling_TURN_:// Initial scrolling
                        tElapsed = actualTime - tInitTurn;
                        if (tElapsed > _Time_TURN_) {
                            turn = _FadeOut_TURN_;
                            tInitTurn = actualTime;
                        } else {
                            // coef divides by Game_Over_Time (6000) while the step ends after 5000
                            // ms, so coef reaches about 0.83; drawingY is interpolated between
                            // Init_Value and Final_Value.
                            coef = (tElapsed * 1.f) / Game_Over_Time;
                            drawingY = Math3D.linearInterpolation(Init_Value, Final_Value, coef);
                        }
                        break;
                }
                break;

            case _MenuType_GOOD_ENDING_:
                switch (turn) {
                    case _FadeIn_TURN_:
                        // Good ending timeline: 5000 ms fade-in, two helicopter legs of 5000 ms,
                        // chief and sniper speeches of 5000 ms each, a 5000 ms fade to black, then
                        // the cheat code for 10000 ms before the credits.
                        tElapsed = actualTime - tInitTurn;
                        if (tElapsed > _Time_TURN_) {
                            tInitTurn = actualTime;
                            helicopterTime = actualTime;
                            actualWaypoint = 0;
                            nextWaypoint = 1;
                            cityYPos = BUILDING_INIT_Y_POS;
                            yInit = BUILDING_INIT_Y_POS;
                            yFinal = BUILDING_FINAL_Y_POS;
                            turn = _Chopter_TURN_;
                        } else {
                            coef = (tElapsed * 1.f) / _Time_TURN_;
                            alpha = Math3D.linearInterpolation(0xff, 0x00, coef);
                            buildFadeOutImage(240, 260, alpha);
                        }
                        break;
                    case _Chopter_TURN_:
                        tElapsed = actualTime - helicopterTime;
                        coef = (tElapsed * 1.f) / TIME_TO_WAYPOINT;
                        // When a leg ends, the next leg starts from the waypoint just reached,
                        // with coef reset to 0. After the leg into waypoint 2, the chief's turn
                        // begins. After the first leg the city's y is pinned to its final value.
                        if (coef > 1.f) {
                            if (nextWaypoint < 2) {
                                //Update city y position
                                yFinal = BUILDING_FINAL_Y_POS;// Limit in case of conflict
                                yInit = BUILDING_FINAL_Y_POS;// Limit in case of conflict
                                actualWaypoint = nextWaypoint;
                                nextWaypoint++;
                                helicopterTime = actualTime;
                                coef = 0.f;
                            } else {
                                tInitTurn = actualTime;
                                turn = _Police_Chief_TURN_;
                            }
                        }
                        cityYPos = Math3D.linearInterpolation(yInit, yFinal, coef);
                        // For example, halfway through the first leg, coef 0.5 places the
                        // helicopter between (-67, 165) and (-9, 185).
                        helicopterXPos = Math3D.linearInterpolation(HELICOPTER_WAYPOINTS[actualWaypoint][0], HELICOPTER_WAYPOINTS[nextWaypoint][0], coef);
                        helicopterYPos = Math3D.linearInterpolation(HELICOPTER_WAYPOINTS[actualWaypoint][1], HELICOPTER_WAYPOINTS[nextWaypoint][1], coef);
                        break;
                    case _Police_Chief_TURN_:
                        tElapsed = actualTime - tInitTurn;
                        if (tElapsed > _Time_TURN_) {
                            turn = _Sniper_TURN_;
                            tInitTurn = actualTime;
                        }
                        break;
                    case _Sniper_TURN_:
                        tElapsed = actualTime - tInitTurn;
                        if (tElapsed > _Time_TURN_) {
                            turn = _FadeOut_TURN_;
                            tInitTurn = actualTime;
                            // The fade-out starts from a transparent veil.
                            buildFadeOutImage(240, 260, 0x000000);
                        }
                        break;
                    case _FadeOut_TURN_:
                        tElapsed = actualTime - tInitTurn;
                        if (tElapsed > _Time_TURN_) {
                            turn = _Cheat_TURN_;
                            tInitTurn = actualTime;
                            // Pick a random cheat to reveal
                            unlockCheatIndex = Math3D.getRandNumber(0, 2);
                        } else {
                            coef = (tElapsed * 1.f) / _Time_TURN_;
                            alpha = Math3D.linearInterpolation(0x00, 0xff, coef);
                            buildFadeOutImage(240, 260, alpha);
                        }
                        break;
                    case _Cheat_TURN_:
                        tElapsed = actualTime - tInitTurn;
                        if (tElapsed > (_Time_TURN_ * 2)) {
                            setNextMenu(_MenuType_CREDITSMENU_);
                        } else {
                            coef = (tElapsed * 1.f) / _Time_TURN_;
                            alpha = Math3D.linearInterpolation(0x00, 0xff, coef);
                        }
                        break;
                }
                break;
        }
    }

    // Actions to be done repeatedly while it's running
    public final void run() {
        try {
            // Runs on its own thread. running is set here and cleared by setNextState or
            // setNextMenu, after which the loop exits and the screen's resources are released. An
            // exception thrown during a pass ends the method without reaching unloadMenuResources.
            running = true;
            while (running) {
                // Do actions and wait
                processMenu();
                // repaint only requests a paint; paint runs later on the UI thread and reads the
                // same fields this loop updates.
                repaint();
                try {
                    // An interrupt only cuts the sleep short; the loop continues while running is
                    // true.
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException ie) {
                }
            }
            // Releases the current menu resources
            unloadMenuResources();
        } catch (Exception e) {
            // Do nothing and finish
        }
    }
}
