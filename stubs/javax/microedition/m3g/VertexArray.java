/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls, which store their values: a renderer is not rebuilt.
 */
package javax.microedition.m3g;

public class VertexArray extends Object3D {

    private int componentCount;
    private short[] data;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        componentCount = numComponents;
        data = new short[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(values, 0, data, firstVertex * componentCount, numVertices * componentCount);
    }

    public int getVertexCount() {
        return data.length / componentCount;
    }

    public int getComponentCount() {
        return componentCount;
    }

    short[] getData() {
        return data;
    }
}
