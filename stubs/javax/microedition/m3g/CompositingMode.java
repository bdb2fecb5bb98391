/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls, which store their values: a renderer is not rebuilt.
 */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {

    public static final int ALPHA = 64;
    public static final int REPLACE = 68;

    private int blending = REPLACE;
    private boolean alphaWrite = true;

    public void setBlending(int mode) {
        blending = mode;
    }

    public void setAlphaWriteEnable(boolean enable) {
        alphaWrite = enable;
    }
}
