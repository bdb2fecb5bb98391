/*
 * Stand-in for the JSR-184 (M3G) API, which no package registry serves. It holds only the members
 * the game calls. pick finds the nearest triangle of the pickable meshes below this group.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {

    private Vector children = new Vector();

    public void addChild(Node child) {
        children.addElement(child);
        child.parent = this;
    }

    public void removeChild(Node child) {
        if (children.removeElement(child)) {
            child.parent = null;
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    public Object3D find(int userID) {
        Object3D found = super.find(userID);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = getChild(i).find(userID);
        }
        return found;
    }

    /** Aligns this group and every node below it. */
    public void align(Node reference) {
        super.align(reference);
        for (int i = 0; i < children.size(); i++) {
            getChild(i).align(reference);
        }
    }

    public Object3D duplicate() {
        Group copy = (Group) super.duplicate();
        copy.children = new Vector();
        for (int i = 0; i < children.size(); i++) {
            copy.addChild((Node) getChild(i).duplicate());
        }
        return copy;
    }

    /**
     * Casts a ray given in this group's coordinates. On a hit, ri holds the nearest mesh and the
     * distance t, with the hit at origin + t x direction. Culling is ignored.
     */
    public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri) {
        ri.set(null, Float.MAX_VALUE);
        if (scope != 0 && pickingEnabled) {
            pickChildren(new Transform(), new float[] {ox, oy, oz}, new float[] {dx, dy, dz}, ri);
        }
        return ri.getIntersected() != null;
    }

    private void pickChildren(Transform toGroup, float[] origin, float[] direction, RayIntersection ri) {
        for (int i = 0; i < children.size(); i++) {
            Node child = getChild(i);
            if (child.pickingEnabled) {
                Transform t = new Transform();
                child.getCompositeTransform(t);
                Transform childToGroup = new Transform(toGroup);
                childToGroup.postMultiply(t);
                if (child instanceof Group) {
                    ((Group) child).pickChildren(childToGroup, origin, direction, ri);
                } else if (child instanceof Mesh) {
                    ((Mesh) child).pick(childToGroup, origin, direction, ri);
                }
            }
        }
    }
}
