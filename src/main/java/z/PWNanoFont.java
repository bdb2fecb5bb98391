/*
 * Loads a bitmap font, then lays out and draws text with it, handing each glyph to a PWBitMapLab
 * by its index in the sorted character table. load parses the data into the static chars and
 * BitMap arrays and sorts them together, so binarySearchOnChars maps a character to the index of
 * its bitmap. getLineData wraps text into {start, end, width} line records, which the
 * drawFastString overloads place in a box and draw line by line. setTextToRender, setInitTime and
 * drawDynamicText page through one text over time.
 */
package z;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PWNanoFont {
	public PWBitMapLab theBm;

	public int fontHeight;
	public int lineSpacing;
	public int charSpacing;

	public int spaceWidth;
	/**
	 * Shared by every instance: loading another font replaces the glyph table and character list
	 * used by all fonts.
	 */
	public static byte[][] BitMap;

	private static char[] chars;
	private int color;

	public static final int _Default_Writing_Speed_ = 10;
	private int desiredChar;
	private int writingSpeed;
	private int rectX, rectY, rectWidth, rectHeight, anchor;
	private long initTime;
	private short textLineInfo[][];
	private int numLines, firstLine, tToWait;
	private String text;

	public static PWNanoFont loadBMFont(byte[] inputData) {
		return PWNanoFont.load(inputData, null, false, 0);
	}

	public static PWNanoFont load(byte[] inputData, int[] colors,
			boolean buffered, int numChars) {
		if (inputData == null) {
			System.out.println("data is null");
		}

		PWNanoFont font = new PWNanoFont();
		int i = 0;

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(inputData);
			DataInputStream dis = new DataInputStream(bais);
			// skip the first header byte
			dis.readByte();
			i += 1;
			font.fontHeight = dis.readByte(); // read and keep font height

			i += 1;
			font.lineSpacing = dis.readByte(); // read line spacing

			i += 1;
			// Char spacing and space width are read only to keep the stream position, then
			// replaced by 0 and 12.
			font.charSpacing = dis.readByte();
			font.charSpacing = 0;
			i += 1;
			font.spaceWidth = dis.readByte();
			font.spaceWidth = 12;
			i += 1;

			System.out.println(new StringBuffer().append("spaceSize")
					.append(font.spaceWidth).toString());

			// then number of chars
			int qntChars = dis.readInt();
			System.out.println(new StringBuffer().append("").append(qntChars)
					.toString());

			i += 4;

			// then the array of chars
			chars = new char[qntChars];

			int tamFont = 24;
			// Each glyph takes 24 bytes, two per row for 12 rows, the layout getCharMap decodes.
			BitMap = new byte[qntChars][tamFont];

			for (int j = 0; j < qntChars; j++) {
				// Characters are read as two-byte big-endian values, all of them before any glyph
				// bitmap.
				chars[j] = dis.readChar();

				i += 2;
			}

			for (int m = 0; m < qntChars; m++) {
				for (int n = 0; n < tamFont; n++) {
					BitMap[m][n] = dis.readByte();
				}
			}

			// Sorting chars and BitMap rows in place keeps each character paired with its bitmap,
			// so binary search results index the table given to PWBitMapLab.
			font.initialize();
			font.theBm = new PWBitMapLab(BitMap, buffered);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return font;
	}

	private void initialize() {
		PWNanoFont.sortChars(0, chars.length - 1);
	}

	/**
	 * Quicksort around the middle element that swaps BitMap rows in step with their characters.
	 */
	private static void sortChars(int low, int high) {
		int left = low;
		int right = high;
		char half = chars[(low + high) / 2];

		for (;;) {
			while (chars[left] < half && left < high) {
				++left;
			}

			while (half < chars[right] && right > low) {
				--right;
			}

			if (left <= right) {
				char tmpChar = chars[left];
				byte[] tmpLine = BitMap[left];

				chars[left] = chars[right];
				BitMap[left] = BitMap[right];

				chars[right] = tmpChar;
				BitMap[right] = tmpLine;

				++left;
				--right;
			}

			if (left > right) {
				if (low < right) {
					PWNanoFont.sortChars(low, right);
				}

				if (left < high) {
					PWNanoFont.sortChars(left, high);
				}

				return;
			}
		}
	}

	public void selectColor(int colorNum) {
		theBm.setPalette(colorNum);
	}

	public short[][] drawString(Graphics graphics, String text, int x, int y,
			int width, int height, int anchor) {
		return this.drawString(graphics, text.toCharArray(), x, y, width,
				height, anchor);
	}

	public short[][] drawString(Graphics graphics, char[] text, int x, int y,
			int width, int height, int anchor) {
		short textLineInfo[][];
		textLineInfo = this.getLineData(text, width);

		this.drawFastString(graphics, text, x, y, width, height, anchor,
				textLineInfo);
		return textLineInfo;
	}

	public int drawString(Graphics graphics, String text, int x, int y,
			int anchor) {
		return this.drawString(graphics, text.toCharArray(), x, y, anchor);
	}

	public int drawString(Graphics graphics, char[] text, int x, int y,
			int anchor) {

		// Glyphs are drawn with y as their bottom edge, so TOP moves y down by fontHeight, BOTTOM
		// lifts it by lineSpacing and VCENTER moves it down half a height.
		if ((anchor & Graphics.TOP) != 0)
			y += fontHeight;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= lineSpacing;
		else if ((anchor & Graphics.VCENTER) != 0)
			y += (fontHeight / 2);

		int x2 = 0;

		// Right and centred text is measured first; a width of 28 with HCENTER at x 120 starts
		// drawing at 106.
		if ((anchor & Graphics.RIGHT) != 0) {
			x2 = getLineWidth(text);
			x -= x2;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x2 = getLineWidth(text);

			x = x - (x2 / 2);
		}

		if (x2 == 0) { // left aligned: measure the width while drawing
			for (int i = 0; i < text.length; i++)
				x2 += this.drawChar(graphics, text[i], x + x2, y)
						+ this.charSpacing;
		} else
			for (int i = 0; i < text.length; i++)
				x += this.drawChar(graphics, text[i], x, y) + this.charSpacing;

		// Returns the measured width; in the left-aligned case the sum also includes a charSpacing
		// after the last glyph.
		return x2;
	}

	public void drawFastString(Graphics graphics, char[] text,
			short[][] textLineInfo, int x, int y, int width, int anchor,
			int firstLine, int numLinesToDraw) {
		int i;
		int maxLine = firstLine + numLinesToDraw;

		if (maxLine > textLineInfo.length) {
			maxLine = textLineInfo.length;
		}

		// Moves from the box top to the first baseline.
		y += this.fontHeight;

		// horizontal alignment
		if ((anchor & Graphics.RIGHT) != 0)
			x += width;
		else if ((anchor & Graphics.HCENTER) != 0)
			x += width / 2;

		for (i = firstLine; i < maxLine; ++i) {
			// Zero-width lines, such as those from consecutive newlines, are skipped but still
			// take vertical space.
			if (textLineInfo[i][2] != 0) {
				this.drawFastString(graphics, text, x, y, anchor,
						textLineInfo[i]);
			}

			y = y + this.lineSpacing + this.fontHeight;
		}
	}

	public short[][] drawFastString(Graphics graphics, char[] text, int x,
			int y, int width, int height, int anchor, short[][] textLineInfo) {
		int i;
		// Counts the lines that fit, dropping one when there are several and a remainder: height
		// 50 with fontHeight 12 gives 4, then 3.
		int maxLine = height / this.fontHeight;

		if (maxLine > 1 && height % this.fontHeight != 0) {
			--maxLine;
		}

		if (textLineInfo.length < maxLine) {
			maxLine = textLineInfo.length;
		}

		// A single line takes only fontHeight; several lines each take fontHeight plus
		// lineSpacing.
		int textHeight = maxLine == 1 ? maxLine * this.fontHeight : maxLine
				* (this.lineSpacing + this.fontHeight);

		// BOTTOM treats y as the bottom of the text block, VCENTER centres the block within
		// height, otherwise y is the box top; each case ends at the first line's baseline.
		if ((anchor & Graphics.BOTTOM) != 0)
			y = y - textHeight + this.fontHeight;
		else if ((anchor & Graphics.VCENTER) != 0) {
			y = y + this.fontHeight + (height - textHeight >> 1);
		} else {
			y = y + this.fontHeight + 0;
		}

		if ((anchor & Graphics.RIGHT) != 0)
			x += width;
		else if ((anchor & Graphics.HCENTER) != 0)
			x += width / 2;

		for (i = 0; i < maxLine;) {
			if (textLineInfo[i][2] != 0) {

				this.drawFastString(graphics, text, x, y, anchor,
						textLineInfo[i]);
			}
			y = y + this.lineSpacing + this.fontHeight;
			++i;
		}

		return textLineInfo;
	}

	public void drawFastString(Graphics graphics, char[] text, int x, int y,
			int anchor, short[] textLineInfo) {
		if ((anchor & Graphics.RIGHT) != 0)
			x = x - textLineInfo[2];
		else if ((anchor & Graphics.HCENTER) != 0)
			x = x - (textLineInfo[2] / 2);
		// Draws from the start index through the end index inclusive.
		for (int i = textLineInfo[0]; i < textLineInfo[1] + 1; i++) {
			x += this.drawChar(graphics, text[i], x, y) + this.charSpacing;
		}
	}

	public int drawChar(Graphics g, char ch, int x, int y) {
		int index;
		// Advances match getCharacterWidth: spaceWidth for a space, 0 for a character missing from
		// the font (nothing drawn), 14 at or above 0x4e00 and 7 below.
		if (ch == 32) {
			return this.spaceWidth;
		}
		index = PWNanoFont.binarySearchOnChars(ch, 0, chars.length - 1);
		if (index == -1) {
			return 0;
		}
		theBm.drawChar(index, g, x, y);

		return ch >= 0x4e00 ? 14 : 7;
	}

	public short[][] getLineData(char[] text, int wantedWidth) {
		// a line must leave room for at least one full-width glyph
		if (wantedWidth <= 14 + this.charSpacing) {
			// The raised minimum keeps the inner loop limit at least 1, so every line takes a
			// character and the outer loop always advances.
			wantedWidth = 14 + this.charSpacing + 1;
		}

		Vector result = new Vector();
		int i = 0;
		short[] data = { 0, 0, 0 };
		int lineWidth = 0;
		int wordWidth = 0;
		int savePos = 0;
		int saveWidth = 0;

		while (i < text.length) {
			lineWidth = 0;
			wordWidth = 0;
			savePos = 0;
			saveWidth = 0;

			// Adds characters while the width stays below wantedWidth - 14 - charSpacing, so one
			// more glyph of up to 14 still fits; with wantedWidth 50, charSpacing 0 and 7-wide
			// glyphs the width runs 7 to 42 and the line holds 6 characters.
			while ((lineWidth < wantedWidth - 14 - this.charSpacing)
					&& (i < text.length)) {
				if (text[i] == '\n') {
					++i;
					break;
				}

				// Remembers the last space and the width before it as the wrap point.
				if (text[i] == ' ') {
					savePos = i;
					saveWidth = lineWidth;
					wordWidth = 0;
				}

				wordWidth += this.getCharacterWidth(text[i]) + this.charSpacing;
				lineWidth += this.getCharacterWidth(text[i]) + this.charSpacing;

				++i;
			}

			// Rewinds to the last space unless the break fell on a newline (the one just consumed
			// or the next one) or text end. A space at line start (saveWidth 0) is not a break point.
			boolean rewind = saveWidth != 0 && i < text.length && text[i] != '\n' && text[i - 1] != '\n';
			if (rewind) {
				lineWidth = saveWidth;
				i = savePos;
			}

			// Ends the line just before position i, which after a rewind is the space itself.
			data[1] = (short) (i - 1);
			data[2] = (short) lineWidth;
			result.addElement(data);

			if (rewind) {
				// Steps past the space so it starts no line.
				++i;
			}

			// A fresh array per line keeps the record just added from being overwritten.
			data = new short[3];

			data[0] = (short) i;
			data[1] = (short) i;
			data[2] = 0;
		}

		// Copies the Vector into a new short[][]; empty text gives a zero-length array.
		short[][] ret = new short[result.size()][];
		for (i = 0; i < result.size(); i++) {
			data = (short[]) result.elementAt(i);
			ret[i] = new short[3];

			ret[i][0] = data[0];
			ret[i][1] = data[1];
			ret[i][2] = data[2];
		}

		return ret;
	}

	public int getLineWidth(char[] text) {
		if (text.length < 1)
			return 0;

		int totalWidth = 0;

		// Spacing is counted only between characters, so two 7-wide characters with charSpacing 1
		// measure 15.
		totalWidth += this.getCharacterWidth(text[0]);

		for (int i = 1; i < text.length; ++i) {
			char auxChar = text[i];
			totalWidth += this.getCharacterWidth(auxChar) + this.charSpacing;
		}

		return totalWidth;
	}

	private int getCharacterWidth(char theChar) {

		if (theChar == 32) {
			return this.spaceWidth;
		}

		int index = PWNanoFont.binarySearchOnChars(theChar, 0,
				chars.length - 1);

		if (index < 0) {
			return 0;
		}

		return theChar >= 0x4e00 ? 14 : 7;
	}

	/**
	 * Recursive binary search over the sorted chars; returns -1 for an empty range, which both
	 * width methods treat as a missing character.
	 */
	private static int binarySearchOnChars(char ex, int init, int end) {
		if (end < init) {
			return -1;
		}

		int middle = (init + end) / 2;

		if (chars[middle] == ex) {
			return middle;
		} else if (ex < chars[middle]) {
			return PWNanoFont.binarySearchOnChars(ex, init, middle - 1);
		}

		return PWNanoFont.binarySearchOnChars(ex, middle + 1, end);
	}

	// Effect-specific methods
	public final void setInitTime(long initTime) {
		this.initTime = initTime;
		this.desiredChar = 0;
	}

	public final void setTextToRender(String text, int x, int y, int width,
			int height, int anchor) {
		this.text = text;

		this.rectX = x;
		this.rectY = y;
		this.rectWidth = width;
		this.rectHeight = height;
		this.anchor = anchor;

		this.textLineInfo = this.getLineData(this.text.toCharArray(),
				this.rectWidth);
		// Lines per page, counting lineSpacing with each line.
		this.numLines = height / (this.fontHeight + this.lineSpacing);
		this.firstLine = 0;
		// Time each page stays up before drawDynamicText turns it, in the units of currentTime.
		this.tToWait = 6000;
	}

	public final void setWritingSpeed(int speed) {
		if (speed <= 0)
			this.writingSpeed = PWNanoFont._Default_Writing_Speed_;
		else
			this.writingSpeed = speed;
	}

	public final boolean drawDynamicText(Graphics g, long currentTime) {
		this.desiredChar = (int) ((currentTime - this.initTime)
				* this.writingSpeed / 1000);

		this.drawFastString(g, this.text.toCharArray(), this.textLineInfo,
				this.rectX, this.rectY, this.rectWidth, this.anchor,
				this.firstLine, this.numLines);

		// After tToWait has passed, the next call starts one page further on with the timer
		// restarted.
		if (currentTime - this.initTime > this.tToWait) {
			this.firstLine += this.numLines;
			this.initTime = currentTime;
		}

		// Returns false once the page start is past the last line, meaning the text is finished.
		if (this.firstLine >= this.textLineInfo.length)
			return false;
		return true;
	}

	public final void passPage(long currentTime) {
		// Turns the page at once and restarts the timer, as drawDynamicText does on timeout.
		this.firstLine += this.numLines;
		this.initTime = currentTime;
	}

	public final void draw(Graphics g, long currentTime) {
		this.desiredChar = (int) ((currentTime - this.initTime)
				* this.writingSpeed / 1000);

		if (this.text == null)
			return;

		// Draws the whole text in the box set by setTextToRender, re-wrapping it on every call.
		this.drawString(g, this.text.toCharArray(), this.rectX, this.rectY,
				this.rectWidth, this.rectHeight, this.anchor);
	}

	public static PWNanoFont load(byte[] resource) {
		// Loads with the glyph image cache turned on.
		return load(resource, null, true, 50);
	}

}
