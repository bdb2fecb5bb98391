/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. A renderer is not rebuilt:
 * clearing and rendering fill the bound target's clip with the background colour and draw no
 * geometry.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {

    private static Graphics3D instance;

    private Graphics target;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void clear(Background background) {
        if (target != null && background != null) {
            target.setColor(background.getColor());
            target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
        }
    }

    public void render(World world) {
        clear(world.getBackground());
    }

    public void setCamera(Camera camera, Transform transform) {
    }

    public void resetLights() {
    }

    public void render(Node node, Transform transform) {
    }
}
