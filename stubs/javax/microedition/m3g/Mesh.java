/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls, and the ray test that Group.pick runs on the mesh triangles.
 */
package javax.microedition.m3g;

public class Mesh extends Node {

    private VertexBuffer vertices;
    private IndexBuffer triangles;
    private Appearance[] appearances;

    public Mesh(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance) {
        this.vertices = vertices;
        this.triangles = triangles;
        appearances = new Appearance[] {appearance};
    }

    /** Throws IndexOutOfBoundsException past the last submesh. */
    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    public VertexBuffer getVertexBuffer() {
        return vertices;
    }

    /** Tests every triangle (Moller-Trumbore) and keeps the nearest hit with t > 0 in ri. */
    void pick(Transform toGroup, float[] origin, float[] direction, RayIntersection ri) {
        float[] scaleBias = new float[4];
        VertexArray positions = vertices.getPositions(scaleBias);
        if (positions == null || triangles == null) {
            return;
        }
        Transform toGroupScaled = new Transform(toGroup);
        toGroupScaled.postTranslate(scaleBias[1], scaleBias[2], scaleBias[3]);
        toGroupScaled.postScale(scaleBias[0], scaleBias[0], scaleBias[0]);
        float[] p = new float[positions.getVertexCount() * 4];
        toGroupScaled.transform(positions, p, true);
        int[] indices = triangles.getTriangleIndices();
        for (int i = 0; i + 2 < indices.length; i += 3) {
            float[] a = vertex(p, indices[i]);
            float[] e1 = sub(vertex(p, indices[i + 1]), a);
            float[] e2 = sub(vertex(p, indices[i + 2]), a);
            float[] pv = cross(direction, e2);
            float det = dot(e1, pv);
            if (Math.abs(det) < 1e-9f) {
                continue;
            }
            float[] tv = sub(origin, a);
            float u = dot(tv, pv) / det;
            float[] qv = cross(tv, e1);
            float v = dot(direction, qv) / det;
            float t = dot(e2, qv) / det;
            if (u >= 0 && v >= 0 && u + v <= 1 && t > 0 && t < ri.getDistance()) {
                ri.set(this, t);
            }
        }
    }

    private static float[] vertex(float[] p, int index) {
        return new float[] {p[index * 4], p[index * 4 + 1], p[index * 4 + 2]};
    }

    private static float[] sub(float[] a, float[] b) {
        return new float[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }
}
