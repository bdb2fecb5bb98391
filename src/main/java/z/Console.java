/*
 * Every method body is empty and isEnabled is the constant false, so calls here store, update and
 * draw nothing; callers can invoke them freely without any visible output.
 */
package z;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Console {

    public static final boolean isEnabled = false;
    private static int m_x , m_y, m_w, m_maxLineNum;
    private static String[] m_str;
    private static Font m_font;

    public static void setSize(int x,int y,int w,int maxLineNum) {
    }
    
    public static void output(String str)    {
    }
    
    public static void println(String str) {
    }
    
    private static void newLine(String str) {
    }
    
    public static void update() {
    }
    
    public static void draw(Graphics g) {
    }
}
