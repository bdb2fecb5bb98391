/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls, which store their values: a renderer is not rebuilt.
 */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {

    private int[] indices;
    private int[] stripLengths;

    public TriangleStripArray(int[] indices, int[] stripLengths) {
        this.indices = indices;
        this.stripLengths = stripLengths;
    }

    int[] getTriangleIndices() {
        int count = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            count += Math.max(0, stripLengths[i] - 2);
        }
        int[] triangles = new int[count * 3];
        int start = 0, t = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            for (int j = start; j + 2 < start + stripLengths[i]; j++) {
                triangles[t++] = indices[j];
                triangles[t++] = indices[j + 1];
                triangles[t++] = indices[j + 2];
            }
            start += stripLengths[i];
        }
        return triangles;
    }
}
