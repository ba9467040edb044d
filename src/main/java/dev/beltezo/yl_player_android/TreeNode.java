/*
 * Named tree node with an ordered attribute map and a mutable child list; childrenNamed filters
 * direct children by name, and equality and hashing recurse through the whole subtree.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class TreeNode {
    public final String name;
    public final LinkedHashMap attributes;
    public final List children;

    public TreeNode(String name, LinkedHashMap attributes) {
        // Each node starts with an empty list that callers fill through the public field.
        List children = new ArrayList();
        this.name = name;
        this.attributes = attributes;
        this.children = children;
    }

    /**
     * Searches only direct children, keeps their order and returns a new list on each call.
     */
    public final ArrayList childrenNamed(String name) {
        ArrayList result = new ArrayList();
        for (Object node : this.children) {
            if (Intrinsics.areEqual(((TreeNode) node).name, name)) {
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TreeNode)) return false;
        TreeNode otherNode = (TreeNode) other;
        // Comparing children compares every descendant, so the cost grows with subtree size.
        return Intrinsics.areEqual(this.name, otherNode.name)
                && Intrinsics.areEqual(this.attributes, otherNode.attributes)
                && Intrinsics.areEqual(this.children, otherNode.children);
    }

    @Override
    public final int hashCode() {
        int result = this.name.hashCode();
        result = 31 * result + this.attributes.hashCode();
        result = 31 * result + this.children.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Node(name=" + this.name + ", attributes=" + this.attributes + ", children=" + this.children + ")";
    }
}
