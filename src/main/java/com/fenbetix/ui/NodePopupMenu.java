/*
 * Tree node for a MIB node, with a popup menu offering Expand subtree, a jump to the matching node
 * in the current data XML, and Properties. The constructor sets the tooltip to the node's OID and
 * gives each menu item a listener that holds this object. The static refreshNode, jumpToNode and
 * showNodeProperties methods give other classes in the package access to the private actions. The
 * jump searches the current XML editor for the OID text. Properties builds an HTML table of the
 * node's MIB attributes and shows it in a modeless JDialog placed by WindowUtils.getCenter against
 * the main frame.
 */
package com.fenbetix.ui;

import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import com.fenbetix.util.MibNode;
import com.selnorel.WindowUtils;

import editor.xml.swing.text.XmlEditor;

class NodePopupMenu
    extends ImageNode
{
    private MibNode node;

    public NodePopupMenu(Object obj, MibNode node)
    {
        super(obj);

        this.node = node;

        // node is dereferenced at once, so it must not be null.
        _tooltip = this.node.getOID().toString();

        _popup = new JPopupMenu();

        JMenuItem expandItem = new JMenuItem(SimulatorMain.getString("Expand subtree"));
        expandItem.addActionListener(new ExpandListener(this));
        this._popup.add(expandItem);

        JMenuItem gotoItem = new JMenuItem(SimulatorMain.
                                           getString("Jump to corresponding node in current data XML"));
        gotoItem.addActionListener(new JumpListener(this));
        this._popup.add(gotoItem);

        JMenuItem propItem = null;
        propItem = new JMenuItem(SimulatorMain.getString("Properties"));
        propItem.addActionListener(new PropertiesListener(this));
        this._popup.add(propItem);
    }

    /**
     * Only leaves get an icon, leaf.gif; other nodes return null.
     */
    public Icon getIcon()
    {
        if (isLeaf())
        {
            return SimulatorMain.getImage("leaf.gif");
        }

        return null;
    }

    private void jumpToEditorNode()
    {
        XmlEditor dataEditor = EditorManager.getEditor();
        // The caret is saved and moved to 0 so the search covers the whole document from the
        // start; if nothing is found, the caret is put back where the user left it.
        int pos = dataEditor.getCaretPosition();

        dataEditor.setCaretPosition(0);

        boolean found = dataEditor.search(node.getOID().toString(), false, true);

        // When SimulatorMain.mode is 0, a failed search restores the caret and shows a message,
        // and the editor gets the focus whether or not the search succeeded.
        if (SimulatorMain.mode == 0)
        {
            if (!found)
            {
                dataEditor.setCaretPosition(pos);
                JOptionPane.showMessageDialog(null,
                                              "The corresponding node not found in data xml file", "Not found",
                                              JOptionPane.INFORMATION_MESSAGE);
            }

            dataEditor.requestFocus();
        }
    }

    private void refresh()
    {
    }

    private void showProperties()
    {
        showPropertiesDialog(node, SimulatorMain.getFrame());
    }

    /**
     * The dialog is sized 400 by 300 before its size is used to compute a centered position
     * against the frame; caret 0 makes the HTML show from the top.
     */
    private static void showPropertiesDialog(MibNode node, Frame frame)
    {
        JDialog propFrame = new JDialog(frame);
        String propText = buildPropertiesHtml(node);
        JEditorPane textPane = new JEditorPane("text/html", propText);
        textPane.setCaretPosition(0);
        textPane.setEditable(false);

        propFrame.getContentPane().add(new JScrollPane(textPane));

        propFrame.setSize(400, 300);
        frame.getSize();
        propFrame.setLocation(WindowUtils.getCenter(frame, propFrame.getSize()));
        propFrame.setVisible(true);
    }

    /**
     * When SimulatorMain.mode is 0, the seven rows alternate grey and white, starting grey at
     * Name, so Name, OID, Access and Description are the shaded rows.
     */
    private static String buildPropertiesHtml(MibNode node)
    {
        StringBuffer html = new StringBuffer();

        html.append("<html><body bgcolor=\"white\">");

        html.append("<table border=\"0\" align=\"center\" width=\"100%\">");

        appendShadedRow(html, "Name", node.getName(), true);
        appendRow(html, "Full Name", node.getFullName());
        appendShadedRow(html, "OID", node.getOID(), true);
        appendRow(html, "Syntax", node.getSyntax());
        appendShadedRow(html, "Access", node.getAccess(), true);
        appendRow(html, "Status", node.getStatus());
        appendShadedRow(html, "Description", node.getDescription(), true);

        html.append("</table>");

        html.append("</body></html>");

        return html.toString();
    }

    private static void appendRow(StringBuffer htmlBuf, String propName, Object value)
    {
        appendShadedRow(htmlBuf, propName, value, false);
    }

    /**
     * A null value becomes an empty cell. A shaded row gets background eeeeee, and when
     * SimulatorMain.mode is 0 the method stops there; an unshaded row gets background ffffff.
     */
    private static void appendShadedRow(StringBuffer htmlBuf, String propName, Object value,
                                        boolean shaded)
    {
        if (value == null)
        {
            value = "";
        }

        if (shaded)
        {
            htmlBuf.append("<tr bgcolor=\"eeeeee\"><td><b>" + propName + "</b></td><td>" + value + "</tr>");

            if (SimulatorMain.mode == 0)
            {
                return;
            }
        }

        htmlBuf.append("<tr bgcolor=\"ffffff\"><td><b>" + propName + "</b></td><td>" + value + "</tr>");
    }

    /**
     * Static bridges that let other classes in the package run the private actions of a given
     * menu.
     */
    static void refreshNode(NodePopupMenu menu)
    {
        menu.refresh();
    }

    static void jumpToNode(NodePopupMenu menu)
    {
        menu.jumpToEditorNode();
    }

    static void showNodeProperties(NodePopupMenu menu)
    {
        menu.showProperties();
    }

}
