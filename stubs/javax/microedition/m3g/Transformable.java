/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls. The composite transform is T x R x S x M, as in the specification.
 */
package javax.microedition.m3g;

/**
 * Stores translation, orientation, scale and a general matrix, combined on demand in that order.
 */
public abstract class Transformable extends Object3D {

    private float tx, ty, tz;
    private float sx = 1, sy = 1, sz = 1;
    Transform orientation = new Transform();
    private Transform matrix = new Transform();

    public void setTranslation(float tx, float ty, float tz) {
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation.setIdentity();
        orientation.postRotate(angle, ax, ay, az);
    }

    /**
     * A zero axis with a nonzero angle is silently ignored here, whereas M3G throws
     * IllegalArgumentException.
     */
    public void postRotate(float angle, float ax, float ay, float az) {
        orientation.postRotate(angle, ax, ay, az);
    }

    public void scale(float sx, float sy, float sz) {
        this.sx *= sx;
        this.sy *= sy;
        this.sz *= sz;
    }

    public void getScale(float[] xyz) {
        xyz[0] = sx;
        xyz[1] = sy;
        xyz[2] = sz;
    }

    public void setTransform(Transform transform) {
        if (transform == null) {
            matrix.setIdentity();
        } else {
            matrix.set(transform);
        }
    }

    public void getTransform(Transform transform) {
        transform.set(matrix);
    }

    public void getCompositeTransform(Transform transform) {
        transform.setIdentity();
        transform.postTranslate(tx, ty, tz);
        transform.postMultiply(orientation);
        transform.postScale(sx, sy, sz);
        transform.postMultiply(matrix);
    }

    public Object3D duplicate() {
        Transformable copy = (Transformable) super.duplicate();
        copy.orientation = new Transform(orientation);
        copy.matrix = new Transform(matrix);
        return copy;
    }
}
