/*
 * Builds a small tree of Node objects and checks the ordering and navigation of TreeNode. Children
 * are added out of name order, and the pre-order walk by getNext must still list them sorted.
 * search and traverse must stay inside the subtree they start from, and removing a child must
 * relink its siblings.
 */
package com.fenbetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TreeNodeTest {

    /**
     * Minimal concrete TreeNode; newInstance builds another Node with the same name and parent.
     */
    static class Node extends TreeNode {
        Node(Comparable name, TreeNode parent) {
            super(name, parent);
        }

        protected TreeNode newInstance(Comparable name, TreeNode parent) {
            return new Node(name, parent);
        }
    }

    /**
     * Follows getNext until it returns null, joining names with spaces; trim drops the last space,
     * so from the root this gives "r a a1 b c c1 c2".
     */
    private static String walk(TreeNode from) {
        StringBuffer sb = new StringBuffer();
        for (TreeNode n = from; n != null; n = n.getNext()) {
            sb.append(n.getName()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Children stay in name order whatever the order they come in; getNext walks pre-order;
     * search and traverse stay inside the subtree they start from; removal relinks siblings.
     */
    @Test
    public void orderSearchAndWalk() {
        Node root = new Node("r", null);
        // Children arrive as c, a, b, yet the walk below expects them as a, b, c.
        TreeNode c = root.appendChild("c");
        TreeNode a = root.appendChild("a");
        root.appendChild("b");
        c.appendChild("c2");
        c.appendChild("c1");
        a.appendChild("a1");

        assertEquals("r a a1 b c c1 c2", walk(root));
        assertSame(root, c.getChildNode(0).getRoot());
        assertEquals(2, c.getChildNodeCount());
        // c1 was added after c2 but sorts first, so index 1 is c2, which has no children.
        assertTrue(c.getChildNode(1).isLeaf());

        assertEquals("c1", a.getRoot().search("c1").getName());
        // Starting from a, the search covers only a and a1, so c1 is not found.
        assertNull(a.search("c1"));
        final List seen = new ArrayList();
        TreeNode.traverse(c, new NodeHandler() {
            public void handleNode(TreeNode node) {
                seen.add(node.getName());
            }
        });
        assertEquals("[c, c1, c2]", seen.toString());

        assertTrue(root.removeChild((Comparable) "b"));
        assertEquals("r a a1 c c1 c2", walk(root));
        // With b gone, a's next sibling is c.
        assertSame(c, a.getNextSibling());
        assertNull(root.search("b"));
    }
}
