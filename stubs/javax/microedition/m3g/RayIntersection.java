/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds the result of
 * Group.pick: the nearest mesh hit and its distance along the ray.
 */
package javax.microedition.m3g;

public class RayIntersection {

    private Node intersected;
    private float distance;

    public Node getIntersected() {
        return intersected;
    }

    public float getDistance() {
        return distance;
    }

    void set(Node intersected, float distance) {
        this.intersected = intersected;
        this.distance = distance;
    }
}
