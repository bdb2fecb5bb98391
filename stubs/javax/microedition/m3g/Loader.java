/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. The M3G file format is not
 * read and no .m3g file ships: every name loads as one World holding one blank Mesh (no triangles)
 * with user ID 16, whose Appearance has a PolygonMode and a CompositingMode.
 */
package javax.microedition.m3g;

public class Loader {

    public static Object3D[] load(String name) {
        Appearance appearance = new Appearance();
        appearance.setPolygonMode(new PolygonMode());
        appearance.setCompositingMode(new CompositingMode());
        Mesh mesh = new Mesh(new VertexBuffer(), new TriangleStripArray(new int[0], new int[0]), appearance);
        mesh.setUserID(16);
        World world = new World();
        world.addChild(mesh);
        return new Object3D[] {world};
    }
}
