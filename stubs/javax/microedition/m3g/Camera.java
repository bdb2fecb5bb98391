/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls: a perspective projection, checked and computed as in the specification.
 */
package javax.microedition.m3g;

public class Camera extends Node {

    private float fovy, aspectRatio, near, far;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        if (fovy <= 0 || fovy >= 180 || aspectRatio <= 0 || near <= 0 || far <= 0) {
            throw new IllegalArgumentException();
        }
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }

    public void getProjection(Transform transform) {
        float f = (float) (1 / Math.tan(Math.toRadians(fovy) / 2));
        transform.set(new float[] {
            f / aspectRatio, 0, 0, 0,
            0, f, 0, 0,
            0, 0, -(far + near) / (far - near), -2 * far * near / (far - near),
            0, 0, -1, 0});
    }
}
