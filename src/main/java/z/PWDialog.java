/*
 * Shows a yes/no or OK prompt made of a title, a wrapped message and soft-key labels, drawn with a
 * PWNanoFont. showDialog is polled each frame: it stores the content, marks the dialog as showing
 * and returns the soft-key answer, while paint draws only while isShowing is true.
 */
package z;

import javax.microedition.lcdui.Graphics;

public class PWDialog {
	public static final int IDLE = 0;
	public static final int NOOPTION = -1;
	public static final int YESOPTION = 1;

	/**
	 * Bit flags combined in the buttons argument; YES and OK both label the left soft key at the
	 * same spot.
	 */
	public static final int BUTTON_OK = 0x0100;
	public static final int BUTTON_YES = 0x0001;
	public static final int BUTTON_NO = 0x0010;

	public boolean isShowing = false;
	private String m_text;
	private String m_title;
	private int m_buttons;
	private PWNanoFont m_font;

	public int showDialog(String message, String title, PWNanoFont font,
			int buttons) {
		m_text = message;
		m_title = title;
		m_buttons = buttons;
		m_font = font;

		isShowing = true;

		// Left soft key answers yes and right soft key answers no, each hiding the dialog; with
		// neither pressed it stays showing and IDLE is returned.
		if (Input.IsKeyPressed(Input.GK_LEFT_SOFT)) {
			isShowing = false;

			return PWDialog.YESOPTION;
		} else if (Input.IsKeyPressed(Input.GK_RIGHT_SOFT)) {
			isShowing = false;

			return PWDialog.NOOPTION;
		}

		return PWDialog.IDLE;
	}

	public void paint(Graphics graphics) {
		if (!isShowing)
			return;

		// Widens the clip past the screen so the black fill covers every pixel.
		graphics.setClip(-2, -2, 1000, 1000);

		graphics.setColor(0x00000000); // black
		graphics.fillRect(-2, -2, 1000, 1000);

		m_font.drawString(graphics, m_title, 240 / 2, 4, Graphics.HCENTER
				| Graphics.TOP);
		// The message is wrapped into a box 4 pixels in from each side, from y 20 down to 10
		// pixels above the bottom of a 240x320 layout.
		m_font.drawString(graphics, m_text, 4, 20, 240 - 8, 320 - 20 - 10,
				Graphics.HCENTER | Graphics.VCENTER);

		if ((m_buttons & PWDialog.BUTTON_YES) > 0) {
			m_font.drawString(graphics, Resources.getString(Resources.Str_Yes), 1, 320,
					Graphics.BOTTOM | Graphics.LEFT);
		}

		if ((m_buttons & PWDialog.BUTTON_OK) > 0) {
			m_font.drawString(graphics, Resources.getString(Resources.Str_Ok), 1, 320,
					Graphics.BOTTOM | Graphics.LEFT);
		}

		if ((m_buttons & PWDialog.BUTTON_NO) > 0) {
			m_font.drawString(graphics, Resources.getString(Resources.Str_No), 239, 320,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

};
