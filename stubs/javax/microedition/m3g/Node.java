/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls: the parent link, picking and rendering flags, and real Z/Y axis alignment.
 */
package javax.microedition.m3g;

public abstract class Node extends Transformable {

    public static final int NONE = 144;
    public static final int ORIGIN = 145;
    public static final int X_AXIS = 146;
    public static final int Y_AXIS = 147;
    public static final int Z_AXIS = 148;

    Node parent;
    boolean pickingEnabled = true;
    private boolean renderingEnabled = true;
    private Node zReference, yReference;
    private int zTarget = NONE, yTarget = NONE;

    public void setPickingEnable(boolean enable) {
        pickingEnabled = enable;
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public void setAlignment(Node zRef, int zTarget, Node yRef, int yTarget) {
        zReference = zRef;
        this.zTarget = zTarget;
        yReference = yRef;
        this.yTarget = yTarget;
    }

    /**
     * Replaces the orientation so that this node's Z and Y axes point along the target axes of
     * their references, as seen from this node's parent. A null reference in setAlignment means
     * the one given here.
     */
    public void align(Node reference) {
        if (zTarget == NONE && yTarget == NONE) {
            return;
        }
        Transform rootToParent = new Transform();
        if (parent != null) {
            parent.getTransformToRoot(rootToParent);
            rootToParent.invert();
        }
        float[] z = referenceAxis(zReference != null ? zReference : reference, zTarget, Z_AXIS, rootToParent);
        float[] y = referenceAxis(yReference != null ? yReference : reference, yTarget, Y_AXIS, rootToParent);
        float[] x = normalize(cross(y, z));
        z = normalize(z);
        y = cross(z, x);
        orientation.set(new float[] {x[0], y[0], z[0], 0, x[1], y[1], z[1], 0, x[2], y[2], z[2], 0, 0, 0, 0, 1});
    }

    private static float[] referenceAxis(Node reference, int target, int ownAxis, Transform rootToParent) {
        if (target == NONE) {
            target = ownAxis;
            reference = null;
        }
        float[] axis = {target == X_AXIS ? 1 : 0, target == Y_AXIS ? 1 : 0, target == Z_AXIS ? 1 : 0, 0};
        if (reference != null) {
            Transform t = new Transform(rootToParent);
            Transform toRoot = new Transform();
            reference.getTransformToRoot(toRoot);
            t.postMultiply(toRoot);
            t.transform(axis);
        }
        return axis;
    }

    /** The product of the composite transforms from the root of this node's tree down to it. */
    void getTransformToRoot(Transform transform) {
        Transform own = new Transform();
        getCompositeTransform(own);
        if (parent == null) {
            transform.set(own);
        } else {
            parent.getTransformToRoot(transform);
            transform.postMultiply(own);
        }
    }

    public boolean getTransformTo(Node target, Transform transform) {
        Node root = this, targetRoot = target;
        while (root.parent != null) {
            root = root.parent;
        }
        while (targetRoot.parent != null) {
            targetRoot = targetRoot.parent;
        }
        if (root != targetRoot) {
            return false;
        }
        Transform toRoot = new Transform();
        target.getTransformToRoot(transform);
        transform.invert();
        getTransformToRoot(toRoot);
        transform.postMultiply(toRoot);
        return true;
    }

    public Object3D duplicate() {
        Node copy = (Node) super.duplicate();
        copy.parent = null;
        return copy;
    }

    static float[] cross(float[] a, float[] b) {
        return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static float[] normalize(float[] v) {
        float len = (float) Math.sqrt(dot(v, v));
        return new float[] {v[0] / len, v[1] / len, v[2] / len};
    }
}
