/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls, which store their values: a renderer is not rebuilt.
 */
package javax.microedition.m3g;

public class Background extends Object3D {

    private int color;
    private boolean colorClear = true, depthClear = true;

    public void setColor(int argb) {
        color = argb;
    }

    public int getColor() {
        return color;
    }

    public void setColorClearEnable(boolean enable) {
        colorClear = enable;
    }

    public void setDepthClearEnable(boolean enable) {
        depthClear = enable;
    }
}
