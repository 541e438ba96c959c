/*
 * Polygon that also records its bounds (left, right, top, bottom), a region point and a list of
 * child tokens created on first use. Merging two nodes merges the polygons and joins their child
 * lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class ShapeNode extends Polygon {
    public final int left;
    public final int right;
    public final BoardPoint region;
    private ArrayList children = null;
    public final int top;
    public final int bottom;
    /**
     * One iterator over an empty list serves every node without children; it never yields an
     * element.
     */
    private static final Iterator EMPTY_ITERATOR = new ArrayList().iterator();

    public ShapeNode(int[] points, BoardPoint point, int n, int left, int right, int top, BoardPoint region, int bottom) {
        super(points, point, n);
        this.left = left;
        this.right = right;
        this.top = top;
        this.region = region;
        this.bottom = bottom;
    }

    public Iterator childIterator() {
        return this.children == null ? EMPTY_ITERATOR : this.children.iterator();
    }

    public void addChild(Token child) {
        if (this.children == null)
            this.children = new ArrayList(1);
        this.children.add(child);
    }

    public void mergeFrom(Polygon other) {
        // Any other Polygon type throws ClassCastException.
        mergeFrom((ShapeNode) other);
    }

    public void mergeFrom(ShapeNode node) {
        super.mergeFrom(node);
        // With no list of its own, this node takes over the other's list object, so later addChild
        // calls on either node change both.
        if (this.children == null)
            this.children = node.children;
        else if (node.children != null)
            this.children.addAll(node.children);
    }
}
