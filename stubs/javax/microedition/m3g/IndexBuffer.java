/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls, which store their values: a renderer is not rebuilt.
 */
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D {

    /** Three vertex indices for each triangle. */
    abstract int[] getTriangleIndices();
}
