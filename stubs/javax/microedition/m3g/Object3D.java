/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls: user IDs and objects, find, and duplicate.
 */
package javax.microedition.m3g;

public abstract class Object3D implements Cloneable {

    private int userID;
    private Object userObject;

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public Object getUserObject() {
        return userObject;
    }

    /** Returns this object or the first reachable one with the given user ID, or null. */
    public Object3D find(int userID) {
        return this.userID == userID ? this : null;
    }

    /** A copy without a parent; subclasses say what is copied deeply and what is shared. */
    public Object3D duplicate() {
        try {
            return (Object3D) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
