/*
 * Builds a Swing panel whose tree is a copy of a parsed MIB hierarchy, with one NodePopupMenu tree
 * node made for each MibNode. Mouse presses on the tree either act on the current selection
 * (double click) or open the clicked node's own popup menu. The "Jump to Data" button and a double
 * click both end in handleDoubleClick, which reads only the tree selection. The "Apply" button
 * exists only when an agent is given, and applyEdit saves the data editor that EditorManager
 * returns.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.fenbetix.protocol.snmp.SimulatorAgent;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibUtil;
import com.fenbetix.util.NodeTreeCellRenderer;

/**
 * The MIB side of the XML editor window: the tree of the agent's MIB files (double click jumps to
 * the node in the data XML), and, for an agent with a simulator (the document), "Apply" to save
 * the data file and mark the simulator to reload its files on its next start.
 */
class EditorPanel extends JPanel
{
    final SimulatorAgent document;
    /**
     * Starts as a single "No MIB" node. It stays that way when no MIB files are given or when
     * parsing fails.
     */
    private JTree tree = new JTree(new DefaultMutableTreeNode("No MIB"));

    EditorPanel(SimulatorAgent document, String[] mibFiles)
    {
        super(new BorderLayout());
        this.document = document;
        tree.setCellRenderer(new NodeTreeCellRenderer());
        ToolTipManager.sharedInstance().registerComponent(tree);
        // With an empty file array nothing is parsed. A parse failure is only logged, and the
        // placeholder tree remains.
        if (mibFiles.length > 0)
        {
            try
            {
                MibUtil.addMibDirectory(SimulatorMain.getAppHomeDirectory() + File.separator + "mib");
                MibNode root = MibUtil.parseMibs(mibFiles, true);
                tree.setModel(new DefaultTreeModel(createNode(root)));
            }
            catch (Exception e)
            {
                ErrorLog.error("Cannot load MIB files", e);
            }
        }
        tree.addMouseListener(new MouseAdapter()
        {
            // Popup triggers differ by platform: some fire on press, others on release. Both
            // handlers call showPopup, which ignores events that are not the trigger.
            public void mousePressed(MouseEvent e)
            {
                if (e.getClickCount() == 2) handleDoubleClick(e);
                else showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }
        });
        JPanel buttons = new JPanel();
        JButton jump = new JButton("Jump to Data");
        jump.addActionListener(new DoubleClickListener(this));
        buttons.add(jump);
        if (document != null)
        {
            JButton apply = new JButton("Apply");
            apply.setToolTipText("Save the data file; the agent reads it again when it is restarted");
            apply.addActionListener(new DirtyMarkingListener(this));
            buttons.add(apply);
        }
        add(new JScrollPane(tree), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Copies the MibNode hierarchy recursively, depth first and in child order, into NodePopupMenu
     * tree nodes labelled with each MibNode's name.
     */
    private static DefaultMutableTreeNode createNode(MibNode node)
    {
        NodePopupMenu treeNode = new NodePopupMenu(node.getName(), node);
        for (int i = 0; i < node.getChildNodeCount(); i++)
        {
            treeNode.add(createNode((MibNode) node.getChildNode(i)));
        }
        return treeNode;
    }

    private void showPopup(MouseEvent e)
    {
        if (!e.isPopupTrigger()) return;
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // Only NodePopupMenu nodes have a menu, so a click on empty space (null path) or on the
        // plain "No MIB" placeholder shows nothing.
        if (path == null || !(path.getLastPathComponent() instanceof NodePopupMenu)) return;
        // Selecting the node first makes the popup's node also the tree selection.
        tree.setSelectionPath(path);
        ((NodePopupMenu) path.getLastPathComponent()).getPopupMenu().show(tree, e.getX(), e.getY());
    }

    /**
     * Jumps to the selected MIB node in the data XML; event is null from the button.
     */
    void handleDoubleClick(MouseEvent event)
    {
        // Works from the selection rather than the event position, so a null event from the button
        // is never read.
        TreePath path = tree.getSelectionPath();
        if (path != null && path.getLastPathComponent() instanceof NodePopupMenu)
            NodePopupMenu.jumpToNode((NodePopupMenu) path.getLastPathComponent());
    }

    /**
     * The depth-first enumeration visits children before their parent, and each non-leaf path is
     * expanded, so every branch below node ends up open.
     */
    void expandSubtree(DefaultMutableTreeNode node)
    {
        for (Enumeration e = node.depthFirstEnumeration(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (!n.isLeaf()) tree.expandPath(new TreePath(n.getPath()));
        }
    }

    static void applyEdit(EditorPanel panel)
    {
        try
        {
            // The panel is used only as the parent of the error dialog. Any save failure is both
            // logged and shown to the user.
            EditorManager.getDataEditor().save();
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
            JOptionPane.showMessageDialog(panel, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
