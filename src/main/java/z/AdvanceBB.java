/*
 * Shows a textured square that turns to face a camera group and can step through a sequence of
 * textures over time. The constructor builds a quad with corners at plus and minus one, scales it
 * to the requested size and aspect, and lifts it so its base sits at the origin.
 * setAnimationToPlay chooses a frame range, and update changes frames only after
 * validateAnimation(true) and setVisible(true); it adds SniperCanvas.elapsedTime each call and
 * moves one frame when the sum passes timeForEachFrame. setFrameToShow shows a single texture and
 * clears the animation state, which stops update from changing frames.
 */
package z;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class AdvanceBB {

    private Mesh bbMesh;
    private Appearance app;
    private Texture2D[] textures;
    private int numImages;
    private float halfSize;
    private boolean isVisible;
    private Group cameraGroup;
    private float x;
    private float y;
    private float z;
    private int actAnimImg;
    private int actAnimLength;
    private int actAnimStartIdx;
    private boolean repeat;
    private int timeForEachFrame;
    private boolean animated;
    private boolean animationConfigured;

    public AdvanceBB(Texture2D[] aTexture, Group camGroup, float size, float aspectRatio, boolean shootable) {
        cameraGroup = camGroup;
        VertexBuffer vb = makeGeometry();

        // Two strips of three indices form triangles 0-3-2 and 2-1-0, together covering the quad.
        int[] indicies = {0, 3, 2, 2, 1, 0};
        int[] stripLens = {3, 3};
        IndexBuffer ib = new TriangleStripArray(indicies, stripLens);

        textures = aTexture;

        app = makeAppearance(textures[0]);

        resetAnimationAttributes();

        bbMesh = new Mesh(vb, ib, app);

        //Hace el scale de forma que la bb ocupe con su diámetro el tamaño "size"
        halfSize = size * 0.5f;
        // The quad spans -1 to 1, so scaling by halfSize gives height size and width size times
        // aspectRatio.
        bbMesh.scale(halfSize * aspectRatio, halfSize, halfSize);

        bbMesh.setTranslation(0, halfSize, 0);

        // Points the mesh's Z axis at cameraGroup with Y kept up; it is applied on each align call
        // in update.
        bbMesh.setAlignment(cameraGroup, Node.Z_AXIS, cameraGroup, Node.Y_AXIS);

        bbMesh.setPickingEnable(shootable);

        isVisible = false;
        z = 0.0f;
        y = 0.0f;
        x = 0.0f;
    }

    private final VertexBuffer makeGeometry() {
        short[] verts = {
            -1, 1, 0,
            1, 1, 0,
            1, -1, 0,
            -1, -1, 0
        };
        // Four vertices of three components each, two bytes per component to hold the shorts.
        VertexArray va = new VertexArray(verts.length / 3, 3, 2);
        va.set(0, verts.length / 3, verts);

        // The top corners, vertices 0 and 1, get t = 0, so the image's top row sits at the top of
        // the quad.
        short[] tcs = {
            0, 0,
            1, 0,
            1, 1,
            0, 1
        };
        VertexArray texArray = new VertexArray(tcs.length / 2, 2, 2);
        texArray.set(0, tcs.length / 2, tcs);

        VertexBuffer vb = new VertexBuffer();
        vb.setPositions(va, 1.0f, null);
        vb.setTexCoords(0, texArray, 1.0f, null);

        return vb;
    }

    private final Appearance makeAppearance(Texture2D tex) {
        app = new Appearance();

        CompositingMode compMode = new CompositingMode();
        compMode.setBlending(CompositingMode.ALPHA);
        app.setCompositingMode(compMode);

        app.setTexture(0, tex);

        PolygonMode billboardPolygonMode = new PolygonMode();
        billboardPolygonMode.setPerspectiveCorrectionEnable(true);
        billboardPolygonMode.setCulling(PolygonMode.CULL_BACK);
        app.setPolygonMode(billboardPolygonMode);

        return app;
    }

    public final void setPosition(float xNew, float yNew, float zNew) {
        bbMesh.setTranslation(-x, -y, -z);//elimino la translación anterior
        x = xNew;
        // y is raised by halfSize, half the height, so the quad's bottom edge rests at yNew. For
        // example, size 4 gives halfSize 2, and the quad spans yNew to yNew+4.
        y = yNew + halfSize;
        z = zNew;
        bbMesh.setTranslation(x, y, z);
    }

    public final float getScale() {
        return halfSize;
    }

    public final void setRepeatMode(boolean value) {
        repeat = value;
    }

    public final void setRenderable(boolean renderable) {
        bbMesh.setRenderingEnable(renderable);
    }

    /**
     * Showing again restarts from the first frame of the range, or frame 0 when no animation is
     * set.
     */
    public final void setVisible(boolean visible) {
        isVisible = visible;
        if (isVisible) {
            bbMesh.setRenderingEnable(true);
            if (animated) {
                actAnimImg = actAnimStartIdx;
            } else {
                actAnimImg = 0;
            }
        } else {
            bbMesh.setRenderingEnable(false);
        }

    }

    public final void setFrameToShow(int frameIndex) {
        if (frameIndex >= 0 && frameIndex < textures.length) {
            app.setTexture(0, textures[frameIndex]);
            resetAnimationAttributes();
        }
    }

    public final void resetAnimationAttributes() {
        actAnimStartIdx = 0;
        actAnimLength = 0;
        actAnimImg = 0;
        animated = false;
        repeat = false;
        animationConfigured = false;
    }

    public final void validateAnimation(boolean value) {
        animationConfigured = value;
    }

    public final void setAnimationToPlay(int startIndex, int animationImages, boolean loop, int timeForEachFrame) {

        actAnimLength = animationImages;
        actAnimStartIdx = startIndex;
        actAnimImg = startIndex;
        repeat = loop;
        this.timeForEachFrame = timeForEachFrame;
        animated = true;

        app.setTexture(0, textures[startIndex]);
    }

    //resetAnimation solo resetea el image index actual de la anim
    public final void resetAnimation() {
        actAnimImg = actAnimStartIdx;
    }

    public final boolean animationEnd() {
        // Example: start 2 and length 4 end at index 5.
        if (actAnimImg >= ((actAnimStartIdx + actAnimLength) - 1)) {
            return true;
        }
        return false;
    }

    private int animTick = 0;

    public final void update(long actualEngineTime) {
        if (animationConfigured) {
            if (isVisible) {

                bbMesh.align(cameraGroup);

                // Example: timeForEachFrame 100 with 40 added per call reaches 120 on the third
                // call, advances one frame and resets to 0; at most one frame advances per call.
                animTick += SniperCanvas.elapsedTime;
                if (animTick > timeForEachFrame) {
                    animTick = 0;
                    actAnimImg++;
                }

                if (repeat) {

                    // Wraps back into the range: start 2, length 4, index 6 gives (4 % 4) + 2 = 2.
                    // actAnimLength must be nonzero here, so setAnimationToPlay with a positive
                    // count has to precede enabling repeat.
                    actAnimImg = (actAnimImg - actAnimStartIdx) % actAnimLength;
                    actAnimImg += actAnimStartIdx;

                    app.setTexture(0, textures[actAnimImg]);

                } else {

                    // Without repeat the index is clamped at the last frame of the range and stays
                    // there.
                    if (animationEnd()) {
                        actAnimImg = (actAnimStartIdx + actAnimLength) - 1;
                    }

                    app.setTexture(0, textures[actAnimImg]);

                }
            }
        }

    }

    public final boolean isVisible() {
        return isVisible;
    }

    public final int getCurrentAnimationImageIndex() {
        return actAnimImg;
    }

    public final Mesh getAdvanceBBMesh() {
        return bbMesh;
    }

}
