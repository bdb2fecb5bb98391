/*
 * Holds the game's resource paths, string-table indices and loading helpers, all reached
 * statically. Raw bytes come from the classpath through getResource, and loadLangData turns them
 * into the shared static lang array, one entry per newline-terminated line. getString then indexes
 * that array with the Str_ and INDEX_ constants, so a language file must be loaded first or every
 * lookup returns null. Images are built either with lcdui, the M3G Loader or loadImage2D, which
 * cuts one sprite sheet into equal Image2D tiles. Failures are reported as null or false rather
 * than thrown.
 */
package z;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Texture2D;

public class Resources {

	/**
	 * Declared here but not assigned anywhere in this class; the size constants beside it are
	 * plain numbers.
	 */
	public static Texture2D stageSceneTexture;
	public static final int StageTexSize = 128;
	public static Texture2D skyBoxTexture;
	public static final int SkyBoxTexSize = 128;

	/**
	 * Each value is a line index into lang, counting from zero, so the order of lines in every
	 * language file must match these numbers exactly.
	 */
	public static final int First_Valid_Str_Index = 0;
	public static final int Str_Play = 0;
	public static final int Str_Options = 1;
	public static final int Str_Help = 2;
	public static final int Str_Exit = 3;
	public static final int Str_ContinueGame = 4;
	public static final int Str_NewGame = 5;
	public static final int Str_Sound = 6;
	public static final int Str_Credits = 7;
	public static final int Str_Records = 8;
	public static final int Str_Password = 9;
	public static final int Str_Sound_On = 10;
	public static final int Str_Sound_Off = 11;
	public static final int Str_Continue = 12;
	public static final int Str_ReturnMainMenu = 13;
	public static final int Str_ArcadeMode = 14;
	public static final int Str_MissionMode = 15;
	public static final int Str_Stage = 16;
	public static final int Str_Mission_Report = 17;
	public static final int Str_Acuracy = 18;
	public static final int Str_Good_Shots = 19;
	public static final int Str_Bad_Shots = 20;
	public static final int Str_Head_Shots = 21;
	public static final int Str_Category = 22;
	public static final int Str_Code = 23;
	public static final int Str_Cheat_Enable = 24;
	public static final int Str_Invalid_Cheat = 25;
	public static final int Str_Reload = 26;
	public static final int Str_HeadShot = 27;
	public static final int Str_LetsRock = 28;
	public static final int Str_GameOver = 29;
	public static final int Str_StageComplete = 30;
	public static final int Str_Loading = 31;
	public static final int Str_TipOfTheDay = 32;
	public static final int Str_DemoMode = 33;
	public static final int Str_Press_Any_Key_To_Skip = 34;
	public static final int Str_Name = 35;
	public static final int Str_Yes = 36;
	public static final int Str_No = 37;
	public static final int Str_Ok = 38;
	public static final int Str_EnableSound = 39;
	public static final int Str_Presents = 40;
	public static final int Str_WarningMessage = 41;
	public static final int Str_GoodEnding = 42;
	public static final int First_Valid_Hint = 43;
	public static final int Last_Valid_Hint = 47;
	public static final int Str_Credits_Content = 48;

	public static final int[] Mission_Init_Phrases = { 49, 53, 54, 55 };
	public static final int[] Mission_History_Size = { 4, 1, 1, 3 };
	/**
	 * Has a single row of four entries, so only the first index of the outer array is valid.
	 */
	public static final int[][] Mission_History_SubPage_Size = { { 3, 3, 2, 2 } };

	public static final int Str_Sniper_Phrase = 58;
	public static final int Str_Help_Content = 59;
	public static final int Str_Boom = 60;
	public static final int Str_SpecialBullets = 61;
	public static final int Str_ExtraLife = 62;
	public static final int Str_BulletproofVest = 63;
	public static final int Str_BulletproofVestDisable = 64;
	public static final int Str_Delete = 65;
	public static final int Str_Volume_Level = 66;
	public static final int Str_ViewCity = 67;
	public static final int Str_Language = 68;
	public static final int Str_Level = 69;
	public static final int Str_Complete = 70;
	public static final int Str_Mission = 71;
	public static final int Str_InnocentKilled = 72;
	public static final int Str_BossSpecs = 73;
	public static final int Str_HummerSpecs = 74;
	public static final int Str_TankSpecs = 75;
	public static final int Str_HovercraftSpecs = 76;
	public static final int Str_RobotSpecs = 77;
	public static final int Str_IntroBoss = 78;
	public static final int Str_IncomingTransmission = 79;
	public static final int Str_TransmissionEnd = 80;
	public static final int Str_Unlocked = 81;
	public static final int Str_Locked = 82;
	public static final int Str_NA = 83;
	public static final int Str_Status = 84;
	public static final int Str_Points = 85;
	public static final int Str_Others = 86;
	public static final int Str_ConfirmExit = 87;
	public static final int Str_Cancel = 88;
	
	
	/**
	 * Declared as byte but used in the same index space as the int constants above; every value
	 * here fits in a byte.
	 */
	public static final byte INDEX_PAY_TITLE = 89;
	public static final byte INDEX_PAY_DONE = 90;
	public static final byte INDEX_PAY_FAIL = 91;
	public static final byte INDEX_PAYING = 92;
	public static final byte INDEX_PAYING_END = 93;
	public static final byte INDEX_PAY_MESSAGE1 = 94;
	
	public static final byte INDEX_HELP_SOUND = 95;
	public static final byte INDEX_HELP_SOUND_E61 = 96;
	public static final byte INDEX_HELP_SOUND_S40 = 97;
	public static final byte INDEX_HELP_SOUND_6230 = 98;
	

	public static final String RESOURCE_LOCATION = "/x/";
	/**
	 * Bare file names with no RESOURCE_LOCATION prefix, unlike the path constants below. The list
	 * has six entries while CHOOSE_YOUR_LANGUAGE has five.
	 */
	public static final String[] LANGS = { "english.txt", "french.txt",
			"german.txt", "italian.txt", "spanish.txt", "chinese.txt" };

	public static final String TEXTURE_TREE = RESOURCE_LOCATION + "tree.png";
	public static final String TEXTURE_STREETLAMP = RESOURCE_LOCATION
			+ "streetlamp.png";
	public static final String TEXTURE_EXPLOSION = RESOURCE_LOCATION
			+ "explosion.png";
	public static final String TEXTURE_INNOCENT = RESOURCE_LOCATION
			+ "innocent.png";
	public static final String TEXTURE_TERRORIST1 = RESOURCE_LOCATION
			+ "terrorist1.png";
	public static final String TEXTURE_TERRORIST2 = RESOURCE_LOCATION
			+ "terrorist2.png";
	public static final String TEXTURE_TERRORIST3 = RESOURCE_LOCATION
			+ "terrorist3.png";
	public static final String TEXTURE_ENEMYFIRE = RESOURCE_LOCATION
			+ "enemyfire.png";
	public static final String TEXTURE_SPARK = RESOURCE_LOCATION
			+ "sparkTexture.png";
	public static final String TEXTURE_POWERUP_BULLETS = RESOURCE_LOCATION
			+ "pwrupBullets.png";
	public static final String TEXTURE_POWERUP_BULLETPROOFVEST = RESOURCE_LOCATION
			+ "pwrupBulletProofVest.png";
	public static final String TEXTURE_POWERUP_BOOM = RESOURCE_LOCATION
			+ "pwrupBoom.png";
	public static final String TEXTURE_POWERUP_LIFE = RESOURCE_LOCATION
			+ "pwrupLife.png";

	public static final String IMAGE_MENU_BACKGROUND = RESOURCE_LOCATION
			+ "menuImage.png";
	public static final String IMAGE_COMPANY_LOGO = RESOURCE_LOCATION
			+ "zed.png";
	public static final String IMAGE_CMCC_LOGO = RESOURCE_LOCATION
			+ "cmcc.png";
	public static final String IMAGE_MO_LOGO = RESOURCE_LOCATION
			+ "mo.png";
	
	
	public static final String IMAGE_BULLET_HOLE = RESOURCE_LOCATION
	 + "bullethole.png";
	public static final String IMAGE_BLOOD = RESOURCE_LOCATION + "blood.png";
	public static final String IMAGE_SCOPE = RESOURCE_LOCATION + "scope.png";
	public static final String IMAGE_SILL = RESOURCE_LOCATION + "sill.png";
	public static final String IMAGE_WALL = RESOURCE_LOCATION + "wall.png";
	public static final String IMAGE_DISPLAY = RESOURCE_LOCATION
			+ "display.png";
	public static final String IMAGE_BULLET = RESOURCE_LOCATION
			+ "bullets.png";
	public static final String IMAGE_MAGAZINE = RESOURCE_LOCATION
			+ "magazine.png";
	public static final String IMAGE_CURSOR = RESOURCE_LOCATION
			+ "cursor.png";
	public static final String IMAGE_IMPACT_ZONES = RESOURCE_LOCATION
			+ "impactZones.png";
	public static final String IMAGE_HAND = RESOURCE_LOCATION + "hand.png";
	public static final String IMAGE_UP_BANNER = RESOURCE_LOCATION
			+ "upBanner.png";
	public static final String IMAGE_FONT = RESOURCE_LOCATION
			+ "BitMap.bin";
	/**
	 * Points to the same file as IMAGE_FONT.
	 */
	public static final String IMAGE_MESSAGE_FONT = RESOURCE_LOCATION
			+ "BitMap.bin";
	public static final String IMAGE_BADGE = RESOURCE_LOCATION
			+ "badge.png";
	public static final String IMAGE_BULLET_BAR = RESOURCE_LOCATION
			+ "bulletBar.png";
	public static final String IMAGE_EMPTY_BAR = RESOURCE_LOCATION
			+ "emptyBar.png";
	public static final String IMAGE_CITY_MAP = RESOURCE_LOCATION
			+ "map.png";
	public static final String IMAGE_MAN_FACE = RESOURCE_LOCATION
			+ "cop.png";
	public static final String IMAGE_TANK = RESOURCE_LOCATION + "tank.png";
	public static final String IMAGE_CLIPBOARD = RESOURCE_LOCATION
			+ "clipboard.png";
	public static final String IMAGE_CEMENTERY = RESOURCE_LOCATION
			+ "cementery.png";
	public static final String IMAGE_MESSAGEFRAME = RESOURCE_LOCATION
			+ "messageFrame.png";
	public static final String IMAGE_MENUCURSOR = RESOURCE_LOCATION
			+ "menuCursor.png";
	public static final String IMAGE_PWRUPFRAME = RESOURCE_LOCATION
			+ "pwrupFrame.png";
	public static final String IMAGE_ICON_BULLETS = RESOURCE_LOCATION
			+ "iconBullets.png";
	public static final String IMAGE_ICON_BULLETPROOFVEST = RESOURCE_LOCATION
			+ "iconBulletProofVest.png";
	public static final String IMAGE_ICON_BACK = RESOURCE_LOCATION
			+ "iconBack.png";
	public static final String IMAGE_ICON_ACCEPT = RESOURCE_LOCATION
			+ "iconAccept.png";
	public static final String IMAGE_SNIPEROPS = RESOURCE_LOCATION
			+ "title.png";
	/**
	 * Ends without a file extension, unlike most paths here, as do IMAGE_BLUEPRINT and
	 * M3G_ALLINONE_BUILDINGS.
	 */
	public static final String IMAGE_FLAG = RESOURCE_LOCATION + "flag";
	public static final String IMAGE_WINDOWCORNER = RESOURCE_LOCATION
			+ "windowcorner.png";
	public static final String IMAGE_SKIP = RESOURCE_LOCATION
			+ "skip.png";
	public static final String IMAGE_GRADES = RESOURCE_LOCATION
			+ "grades.png";
	public static final String IMAGE_HELICOPTER = RESOURCE_LOCATION
			+ "helicopter.png";
	public static final String IMAGE_SNIPER_FACE = RESOURCE_LOCATION
			+ "sniperFace.png";
	public static final String IMAGE_BLADES = RESOURCE_LOCATION
			+ "blades.png";
	public static final String IMAGE_BUILDINGS = RESOURCE_LOCATION
			+ "buildings.png";
	public static final String IMAGE_SUN = RESOURCE_LOCATION + "sun.png";
	public static final String IMAGE_VISOR = RESOURCE_LOCATION + "visor.png";
	public static final String IMAGE_SPECIALBULLETHEAD = RESOURCE_LOCATION
			+ "specialBulletHead.png";
	public static final String IMAGE_HUMANBODY = RESOURCE_LOCATION
			+ "humanBody.png";

	public static final String IMAGE_BLUEPRINT = RESOURCE_LOCATION
			+ "blueprint";

	public static final String M3G_TRAFFICSIGNAL = RESOURCE_LOCATION
			+ "mesh_roadsignal.m3g";
	public static final String M3G_SKYBOX = RESOURCE_LOCATION
			+ "mesh_skybox.m3g";
	public static final String M3G_TANK = RESOURCE_LOCATION
			+ "mesh_tank.m3g";
	public static final String M3G_HUMMER = RESOURCE_LOCATION
			+ "mesh_hummer.m3g";
	public static final String M3G_ROBOT = RESOURCE_LOCATION
			+ "mesh_robot.m3g";
	public static final String M3G_HOVERCRAFT = RESOURCE_LOCATION
			+ "mesh_hovercraft2.m3g";
	public static final String M3G_BUS = RESOURCE_LOCATION
			+ "mesh_bus.m3g";
	public static final String M3G_BUILDINGA = RESOURCE_LOCATION
			+ "mesh_buildingA.m3g";
	public static final String M3G_BUILDINGB = RESOURCE_LOCATION
			+ "mesh_buildingB.m3g";
	public static final String M3G_BUILDINGC = RESOURCE_LOCATION
			+ "mesh_buildingC.m3g";
	public static final String M3G_BUILDINGD = RESOURCE_LOCATION
			+ "mesh_buildingD.m3g";
	public static final String M3G_BUILDINGE = RESOURCE_LOCATION
			+ "mesh_buildingE.m3g";
	public static final String M3G_BUILDINGF = RESOURCE_LOCATION
			+ "mesh_park.m3g";
	public static final String M3G_ZEBRA = RESOURCE_LOCATION
			+ "mesh_zebra.m3g";
	public static final String M3G_ALLINONE_BUILDINGS = RESOURCE_LOCATION
			+ "mesh_level_";

	public static final String[] CHOOSE_YOUR_LANGUAGE = {
			"CHOOSE YOUR LANGUAGE", "CHOISIR VOTRE LANGUE",
			"W\u00ef\u00bf\u00bdHLEN SIE IHRE SPRACHE", "SCEGLIERE LA SUA LINGUA",
			"SELECCIONA TU IDIOMA" };

	/**
	 * Created lazily by get(); it carries no fields of its own and serves only to call the
	 * instance method getResource.
	 */
	private static Resources resourceManager;
	/**
	 * Filled only by a successful loadLangData and cleared at the start of each call, so it is
	 * null while loading and after a failed load.
	 */
	public static String[] lang;
	/**
	 * Serves two roles: in getRGB it is an lcdui fill colour (black), and in the tile loader it is
	 * an ARGB value whose zero alpha makes a pixel fully transparent.
	 */
	public static final int TransparentColor = 0;

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static final Resources get() {
		if (resourceManager == null)
			resourceManager = new Resources();

		return resourceManager;
	}

	/**
	 * Builds the result by repeatedly cutting text at the first match, so the replacement itself
	 * is never searched again. Example: replace("a^b^", "^", "\n") appends "a\n", leaves "b^",
	 * appends "b\n", leaves "", and returns "a\nb\n". A null argument throws NullPointerException.
	 */
	public static String replace(String text, String textSearch,
			String textReplace) {

		if (text.length() == 0)
			return text;

		int searchLength = textSearch.length();

		StringBuffer result;

		// An empty search string must return here; indexOf("") is always 0, so the loop would
		// never shorten text and would not end.
		if (searchLength == 0)
			return text;

		result = new StringBuffer();

		int index = text.indexOf(textSearch);

		for (; index != -1; index = text.indexOf(textSearch)) {
			if (index != 0) {

				result.append(text.substring(0, index) + textReplace);
			} else {

				result.append(textReplace);
			}

			// Dropping everything up to and past the match is what moves the loop forward.
			text = text.substring(index + searchLength);
		}

		result.append(text);

		return result.toString();
	}

	public final byte[] getResource(String name) {
		return getRealResource(name);
	}

	/**
	 * Copies the stream in 100-byte chunks into a growing buffer. A missing resource yields a null
	 * stream, the first read then throws, the trace is printed and null is returned.
	 */
	private final byte[] getRealResource(String name) {
		try {
			DataInputStream input = new DataInputStream(getClass()
					.getResourceAsStream(name));

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buffer = new byte[100];
			int readed = input.read(buffer);

			while (readed != -1) {
				baos.write(buffer, 0, readed);
				readed = input.read(buffer);
			}
			input.close();

			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any failure, including a missing file, gives null instead of an exception, so callers must
	 * check the result.
	 */
	public static final Image loadImage(String name) {
		Image imageRef = null;
		try {
			imageRef = Image.createImage(name);
		} catch (Exception e) {
			imageRef = null;
		}

		return imageRef;
	}

	/**
	 * Flattens img onto a new mutable image sized x+w by y+h, first filling the target area with
	 * TransparentColor so that transparent pixels of img read back as that colour. Mutable images
	 * are opaque, so the pixels written into rgb carry full alpha. The region and scanLen follow
	 * the rules of Image.getRGB, and x+w and y+h must be positive.
	 */
	public static void getRGB(int[] rgb, Image img, int offset, int scanLen,
			int x, int y, int w, int h) {
		Image bg = Image.createImage(x + w, y + h);
		Graphics g = bg.getGraphics();

		g.setColor(TransparentColor);
		g.fillRect(x, y, w, h);
		g.drawImage(img, 0, 0, 0);

		bg.getRGB(rgb, offset, scanLen, x, y, w, h);
		bg = null;
		
	}

	/**
	 * Takes only the first object the Loader returns; a failed load or a first object that is not
	 * an Image2D gives null.
	 */
	public static final Image2D loadImage2D(String fn) {
		Image2D im = null;
		try {
			im = (Image2D) Loader.load(fn)[0];
		} catch (Exception e) {

			return null;
		}

		return im;

	}

	/**
	 * Splits a sheet into width by height tiles stored row by row, so a 256 by 128 sheet with 64
	 * by 64 tiles gives 4 columns, 2 rows and 8 tiles, and the tile at row 1, column 2 sits at
	 * index 6. Edge strips narrower than a tile are dropped.
	 */
	public static final Image2D[] loadImage2D(String filename, int imageNumber,
			int width, int height) {

		Image2D[] images2d = null;

		try {
			Image image = Image.createImage(filename);

			int iWidth = image.getWidth();
			int iHeight = image.getHeight();
			int columns = iWidth / width;
			int rows = iHeight / height;
			images2d = new Image2D[columns * rows];

			// One pixel buffer is reused for every tile and overwritten by each getRGB call.
			int[] rgbData = new int[width * height];

			for (int i = 0; i < rows; i++) {
				int offsetY = i * height;

				for (int j = 0; j < columns; j++) {
					int offsetX = j * width;

					image.getRGB(rgbData, 0, width, offsetX, offsetY, width,
							height);

					// opaque white pixels become fully transparent
					for (int pixel = 0; pixel < rgbData.length; pixel++)
						if (rgbData[pixel] == -1)
							rgbData[pixel] = TransparentColor;

					images2d[i * columns + j] = new Image2D(Image2D.RGBA,
							Image.createRGBImage(rgbData, width, height, true));
				}
			}

		} catch (Exception e) {
		}

		return images2d;
	}

	/**
	 * Returns false and leaves lang null if the resource is missing or cannot be decoded; on
	 * success lang is replaced in one assignment at the end.
	 */
	public static boolean loadLangData(String resourceName) {
		lang = null;
		String[] strings = null;
		byte[] content = null;

		try {
			content = get().getResource(resourceName);
			Vector lines = new Vector();
			ByteArrayInputStream byteStream = new ByteArrayInputStream(content);
			ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();
			int actualByte = byteStream.read();
			while (actualByte != -1) {

				// Splitting on byte 10 before decoding is sound for UTF-8, since that byte never
				// occurs inside a multibyte sequence.
				if (actualByte != 10) {
					lineBuffer.write(actualByte);
				}

				if (actualByte == 10) {

					lines.addElement(new String(lineBuffer.toByteArray(),
							"UTF-8"));
					lineBuffer.reset();
				}
				actualByte = byteStream.read();
			}

			// Bytes after the last newline are never added to lines, so a final line without a
			// trailing newline is not part of the table.
			strings = new String[lines.size()];
			// '^' in the language files marks a line break inside one entry
			for (int i = 0; i < lines.size(); i++) {
				strings[i] = (String) lines.elementAt(i);

				strings[i] = replace(strings[i], "^", "\n");

				// Removes the carriage return left by CRLF line endings so entries compare and
				// render the same either way.
				if (strings[i].endsWith("\r")) {
					strings[i] = strings[i].substring(0,
							strings[i].length() - 1);

				}
			}

		} catch (Exception exp) {
			return false;

		} finally {
			content = null;
		}
		lang = strings;
		return true;
	}

	/**
	 * A negative index or no loaded table gives null; an index past the end of lang throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String getString(int strIndex) {
		if (strIndex >= 0 && lang != null) {
			return lang[strIndex];
		} else {
			return null;
		}
	}

}
