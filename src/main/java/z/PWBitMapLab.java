/*
 * Turns 24-byte, 12x12 one-bit glyph bitmaps into 14x14 ARGB pixel maps and draws them through a
 * Graphics, either directly with drawRGB or from a ring buffer of Images built with
 * Image.createRGBImage. getCharMap is the one conversion step both paths share, and its look
 * depends on drawPaletteColor, drawOutLine, color and outLineColor, which setStyle, setColor and
 * setPalette change. The glyph table and the buffer switch are static, so every instance reads the
 * table passed to the most recent constructor. Callers give y as the bottom edge of the glyph
 * cell.
 */
package z;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PWBitMapLab {
	public static final byte STYLE_NONE = 0;
	public static final byte STYLE_OUTLINE = 1;
	public static final byte STYLE_GRADED = 2;
	public static final byte STYLE_OUTLINE_GRADED = 3;
	
	/**
	 * One color per glyph row, indexed by row 0 to 11 in getCharMap when drawPaletteColor is set,
	 * so the table needs at least 12 entries.
	 */
	int[] Palette = { -256, -67072, -133632, -134656,
			-267776, -335104, -402176, -470272, -670720,
			-738304, -739584, -806399 };
	int color = 0xFFFFFFFF;
	int outLineColor = 0xFF000000;
	int[] outLinePalette = {0xFF000000,0xFF000000};
	boolean drawPaletteColor = true;
	boolean drawOutLine = true;
	
	/**
	 * Bit masks for pixel columns within a bitmap byte, most significant bit first: column 0 tests
	 * 128 and column 7 tests 1.
	 */
	public static final int[] verify = { 128, 64, 32, 16, 8, 4, 2, 1 };
	public static byte[][] DotMatrixLab = null;

	public static boolean useBuf = false;
	public Image[] fontBuf;
	/**
	 * fontBufDate[k] holds the glyph index whose Image sits in fontBuf[k]; drawFontBuf matches on
	 * it to find a cached glyph.
	 */
	public short[] fontBufDate;
	/**
	 * Next slot addFont2Buf fills; it wraps to 0 past the end, so once the buffer is full the
	 * earliest-filled slot is replaced first.
	 */
	public int bufOffset = 0;
	public int defFontBufSize = 80;

	PWBitMapLab(byte[][] DMLab) {
		DotMatrixLab = DMLab;
		resetFontBuf(false);
	}
	
	PWBitMapLab(byte[][] DMLab, boolean buffer) {
		DotMatrixLab = DMLab;
		resetFontBuf(buffer);
	}

	public void resetFontBuf(boolean useBuffer) {
		if (DotMatrixLab == null)
			System.out.println("DMLab not find");
		useBuf = useBuffer;

		if (!useBuf) {
			fontBufDate = null;
			fontBuf = null;
			System.gc();
		} else {
			fontBufDate = null;
			fontBuf = null;
			bufOffset = 0;

			// Both arrays are sized together from defFontBufSize; drawFontBuf scans fontBuf.length
			// slots of fontBufDate, so they must stay the same length.
			fontBufDate = new short[defFontBufSize];
			fontBuf = new Image[defFontBufSize];

			// prefill the cache with the first glyphs
			for (int i = 0; i < defFontBufSize; i++) {
				addFont2Buf(i);
			}
		}
	}

	public void resetFontBuf(int densityBuffer) {
		if (DotMatrixLab == null)
			System.out.println("DMLab not find");

		// Sets the cache size before rebuilding, so the new arrays and the prefill loop both use
		// it.
		defFontBufSize = densityBuffer;
		resetFontBuf(true);

	}

	public void addFont2Buf(int posFont) { // renders a glyph into the ring buffer of cached images
		if ((posFont >= DotMatrixLab.length) | (posFont < 0)) {
			System.out.println("Add fontBuf err");
			return;
		}
		
		// Wraps the write position, so with 80 slots the 81st glyph added goes to slot 0.
		if (bufOffset > fontBuf.length - 1)
			bufOffset = 0;

		fontBufDate[bufOffset] = (short) posFont;
		fontBuf[bufOffset] = null;
		int[] buf = getCharMap(DotMatrixLab[posFont]);
		// Width and scan length are both 14 and alpha is processed, so cells left at 0 stay
		// transparent.
		fontBuf[bufOffset] = Image.createRGBImage(buf, 14, 14, true);
		bufOffset++;
	}

	public boolean drawFontBuf(int posFont, Graphics g, int x, int y) {
		if ((posFont >= DotMatrixLab.length) | (posFont < 0)) {
			System.out.println("draw fontBuf err");
			return false;
		}

		// Scans every slot and the first slot tagged with posFont wins, so a glyph cached twice is
		// still found.
		for (int i = 0; i < fontBuf.length; i++) {
			if (posFont == fontBufDate[i]) {
				g.drawImage(fontBuf[i], x, y, Graphics.TOP | Graphics.LEFT);
				return true;
			}
		}

		return false;
	}

	public void setStyle(int style) {
		switch (style) {
		case STYLE_NONE:
			drawPaletteColor = false;
			drawOutLine = false;
			break;
		case STYLE_OUTLINE:
			drawPaletteColor = false;
			drawOutLine = true;
			break;
		case STYLE_GRADED:
			drawPaletteColor = true;
			drawOutLine = false;
			break;
		case STYLE_OUTLINE_GRADED:
			drawPaletteColor = true;
			drawOutLine = true;
			break;
		default:
			break;
		}
	}

	public void setOutLineColor(int newLineColor){
		
	}
	
	public void setColor(int newColor) {
		color = newColor;
	}

	public void newPalettes(int colorOne, int colorTwo) {
	}

	public byte[][] loadDotMatrixLab() {
		return null;
	}

	public void drawChar(int posFont, Graphics g, int x, int y) {
		// Skips glyphs whose 14x14 cell, with y as its bottom edge, lies fully outside the clip
		// rectangle; the non-short-circuit | evaluates every test but gives the same result.
		if ((x < g.getClipX() - 14) | (x > g.getClipX() + g.getClipWidth())
				| (y < g.getClipY() - 14)
				| (y - 14 > g.getClipY() + g.getClipHeight()))
			return;
		if (useBuf) {
			y -= 14; // y is the glyph's bottom edge, images are drawn from the top
			// On a miss the glyph is rendered into the next ring slot and looked up again, so
			// later draws hit the cache until that slot is overwritten.
			if (!drawFontBuf(posFont, g, x, y)) {
				addFont2Buf(posFont);
				drawFontBuf(posFont, g, x, y);
			}
		} else {
			drawChar(DotMatrixLab[posFont], g, x, y);
		}
	}

	public void drawChar(byte[] charByte, Graphics g, int x, int y) {
		int[] cMap = getCharMap(charByte);

		// Tests fixed screen bounds rather than the clip, after the whole map has already been
		// built.
		if (!((x > -14) && (x < 254) && (y > -14) && (y < 334)))// off screen
			return;

		try {
			// Any exception from drawRGB is dropped, so a failed draw leaves nothing on screen and
			// reports nothing.
			g.drawRGB(cMap, 0, 14, x, y - 14, 14, 14, true);
		} catch (Exception e) {
		}

	}

	public int[] getCharMap(byte[] charByte) {// converts a 12x12 glyph bitmap into a 14x14 ARGB map

		int[] cMap = new int[14 * 14];
		int i = 14;// skip the top border row

		// Each glyph row h uses bytes 2h and 2h+1: all 8 bits of the first and the top 4 bits of
		// the second give 12 pixels, written to map row h+1, columns 1 to 12, so h=0, w=0 writes
		// index 15.
		for (int h = 0; h < 12; h++) {
			// Skips the left border column.
			i += 1;
			
			for (int w = 0; w < 8; w++) {
				if ((charByte[h * 2] & verify[w]) == verify[w]) {
					if (drawPaletteColor) {
						cMap[i] = Palette[h];
					} else {
						cMap[i] = color;
					}
				} else {
					cMap[i] = 0x00000000;
				}
				i += 1;
			}
			for (int w = 0; w < 4; w++) {
				if ((charByte[h * 2 + 1] & verify[w]) == verify[w]) {
					if (drawPaletteColor) {
						cMap[i] = Palette[h];
					} else {
						cMap[i] = color;
					}
				} else {
					cMap[i] = 0x00000000;
				}
				i += 1;
			}
			// Skips the right border column, leaving i at column 0 of the next map row.
			i += 1;
		}

		if (!drawOutLine)
			return cMap;

		// Gives each lit pixel a one-pixel outline in its four neighbours; the border keeps q-1
		// and q+1 from wrapping into another row, and cells already set to outLineColor are
		// skipped, so new outline cells do not spread further.
		for (int q = 0; q < cMap.length; q++) {
			if (cMap[q] == 0x00000000)
				continue;
			if (cMap[q] == outLineColor)
				continue;

			if ((q - 14 >= 0))
				if (cMap[q - 14] == 0x00000000)
					cMap[q - 14] = outLineColor;
			if ((q - 1 >= 0))
				if (cMap[q - 1] == 0x00000000)
					cMap[q - 1] = outLineColor;
			if ((q + 14 < cMap.length))
				if (cMap[q + 14] == 0x00000000)
					cMap[q + 14] = outLineColor;
			if ((q + 1 < cMap.length))
				if (cMap[q + 1] == 0x00000000)
					cMap[q + 1] = outLineColor;
		}

		return cMap;
	}

	public void drawRGBMidp1(int[] rgbData, Graphics mGraphics, int offset,
			int scanlength, int x, int y, int width, int height) {
		int k = offset;

		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// Only pixels with non-zero alpha are drawn, each as a one-pixel line in the color
				// setColor takes from its low 24 bits, with no blending.
				if (((rgbData[k] >> 24) & 0xFF) != 0) {
					mGraphics.setColor(rgbData[k]);
					mGraphics.drawLine(x + j, y + i, x + j, y + i);
				}
				if (k < rgbData.length) {
					k++;
				}
			}
		}
	}

	public void setPalette(int paletteNumber) {
		// Only 0 and 1 are handled; any other number leaves outLineColor unchanged.
		switch (paletteNumber) {
		case 0:
			outLineColor = 0xFF000000;
			break;
		case 1:
			outLineColor = 0xFF000000;
			break;
		}
	}
}
