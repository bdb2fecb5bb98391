/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls, which store their values: a renderer is not rebuilt.
 */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {

    private VertexArray positions;
    private float[] scaleBias = new float[4];
    private VertexArray[] texCoords = new VertexArray[2];

    /** A null bias means 0. */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        scaleBias[0] = scale;
        for (int i = 0; i < 3; i++) {
            scaleBias[i + 1] = bias == null ? 0 : bias[i];
        }
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
    }

    /** Fills scaleBias with the scale and the x, y, z bias. */
    public VertexArray getPositions(float[] scaleBias) {
        if (scaleBias != null) {
            System.arraycopy(this.scaleBias, 0, scaleBias, 0, 4);
        }
        return positions;
    }

    public int getVertexCount() {
        return positions == null ? 0 : positions.getVertexCount();
    }
}
