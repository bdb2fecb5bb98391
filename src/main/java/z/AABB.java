/*
 * Keeps an axis-aligned box as a min corner and a max corner and grows it one point at a time. An
 * empty box holds inverted corners at plus and minus BIGNUMBER, so the first point added sets both
 * corners. generateAABB reads a Mesh's scale and vertex positions, places each vertex with a
 * translate-rotate-scale Transform, folds it into a fresh box, then stores the box center.
 * getNewCenter reads that stored center, so generateBoundingSphere must run before it.
 */
package z;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

///////////////////////////////////////////////////////////////////////////////
//class AABB
///////////////////////////////////////////////////////////////////////////////
public class AABB {

    /**
     * Sentinel larger than any expected coordinate, so any real point compares below min and above
     * max of an empty box.
     */
    private static final float BIGNUMBER = 1.0e37f;

    private Vector3D center; //centro de la bounding Sphere
    private Vector3D min, max;


    /** Retorna los puntos mínimo y máximo del AABB * */
    public final Vector3D getMin() {
        // Returns the live corner object, so changes made through it change this box.
        return min;
    }

    public final Vector3D getMax() {
        return max;
    }

    /** Construye un AABB vacío * */
    public AABB() {
        min = new Vector3D(BIGNUMBER, BIGNUMBER, BIGNUMBER);
        max = new Vector3D(-BIGNUMBER, -BIGNUMBER, -BIGNUMBER);
    }

    /** Vacía el AABB *
     */
    public final void empty() {
        if (min != null && max != null) {
            min.setX(BIGNUMBER);
            min.setY(BIGNUMBER);
            min.setZ(BIGNUMBER);
            max.setX(-BIGNUMBER);
            max.setY(-BIGNUMBER);
            max.setZ(-BIGNUMBER);
        }
    }

    /** Genera el centro de la bounding Sphere*
     */
    public final void generateBoundingSphere() {
        // center is assigned only here, so it reflects the box as of this call and not later add
        // calls.
        center = getCenter();
    }

    /** Genera el nuevo centro* */
    public final Vector3D getNewCenter(Transform t) {
        float[] matrix = new float[16];
        float[] point = new float[4];

        point[0] = center.getX();
        point[1] = center.getY();
        point[2] = center.getZ();
        // A w of 1 makes the transform's translation apply to the point; the result's w is then
        // dropped without division.
        point[3] = 1;

        // Transform.get fills the 16 floats in row-major order, matching the 4x4 by 4x1 product
        // requested next.
        t.get(matrix);
        float[] res = Math3D.multiplyMatrices(matrix, point, 4, 4, 4, 1);
        return new Vector3D(res[0], res[1], res[2]);
    }

    /** Calcula el centro * */
    public final Vector3D getCenter() {
        // Midpoint of the corners; for an empty box it is (0,0,0), since plus and minus BIGNUMBER
        // cancel.
        return Vector3D.scalarDiv(Vector3D.add(min, max), 2);
    }

    /** Amplía el AABB para que contenga el punto * */
    public void add(Vector3D aPoint) {
        // A null point leaves the box unchanged; each axis is checked against both min and max, so
        // a point can move both corners on an empty box.
        if (aPoint != null) {
            if (aPoint.getX() < min.getX()) {
                min.setX(aPoint.getX());
            }
            if (aPoint.getX() > max.getX()) {
                max.setX(aPoint.getX());
            }
            if (aPoint.getY() < min.getY()) {
                min.setY(aPoint.getY());
            }
            if (aPoint.getY() > max.getY()) {
                max.setY(aPoint.getY());
            }
            if (aPoint.getZ() < min.getZ()) {
                min.setZ(aPoint.getZ());
            }
            if (aPoint.getZ() > max.getZ()) {
                max.setZ(aPoint.getZ());
            }
        }
    }

    public void add(float x, float y, float z) {
        if (x < min.getX()) {
            min.setX(x);
        }
        if (x > max.getX()) {
            max.setX(x);
        }
        if (y < min.getY()) {
            min.setY(y);
        }
        if (y > max.getY()) {
            max.setY(y);
        }
        if (z < min.getZ()) {
            min.setZ(z);
        }
        if (z > max.getZ()) {
            max.setZ(z);
        }
    }

    public static final AABB generateAABB(Mesh aMesh, float x, float y, float z, float heading) {
        float[] scale = new float[3];
        if (aMesh != null) {
            aMesh.getScale(scale);

            return calculateAABB(aMesh.getVertexBuffer(), scale, x, y, z, heading);
        }
        return null;
    }

    private static final AABB calculateAABB(VertexBuffer vb, float[] scale, float xInit, float yInit, float zInit, float heading) {
        float[] scaleBias = new float[4];
        // getPositions writes the array's scale into scaleBias[0] and its bias into
        // scaleBias[1..3]; the bias, times the mesh scale, joins the placement offset.
        VertexArray va = vb.getPositions(scaleBias);
        Transform t = new Transform();
        t.setIdentity();
        t.postTranslate(scaleBias[1] * scale[0] + xInit,
                scaleBias[2] * scale[1] + yInit,
                scaleBias[3] * scale[2] + zInit);

        // Post-multiplied order means each vertex is scaled first, then turned around Y by heading
        // degrees, then translated.
        t.postRotate(heading, 0, 1, 0);

        t.postScale(scaleBias[0] * scale[0], scaleBias[0] * scale[1], scaleBias[0] * scale[2]);

        float[] transformed = new float[vb.getVertexCount() * 4];
        t.transform(va, transformed, true);

        AABB box = new AABB();
        box.empty();
        float x = 0, y = 0, z = 0;
        // The fourth component closes each vertex, so at i % 4 == 3 the collected x, y, z are
        // added and w is ignored; two vertices give length 8 and adds at i = 3 and 7.
        for (int i = 0; i < transformed.length; i++) {
            switch (i % 4) { //componentes x, y, z, w de cada vértice
                case 0:
                    x = transformed[i];
                    break;
                case 1:
                    y = transformed[i];
                    break;
                case 2:
                    z = transformed[i];
                    break;
                default:
                    box.add(x, y, z);
            }
        }

        box.generateBoundingSphere();
        return box;
    }

} //ends class AABB
