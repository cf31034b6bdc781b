package com.fenbetix.protocol.snmp;

import com.fenbetix.util.DataTypeUtil;
import com.fenbetix.util.IntArrayUtils;
import com.fenbetix.util.IntHolder;
import com.fenbetix.util.ErrorLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the rows (SnmpTableEntry instances) of an SNMP table and keeps the
 * OID tree nodes of each column in step with them.
 */
public abstract class SnmpTable  implements SnmpTableMBean
{
    protected OIDTreeNode _tableNode;
    protected Vector _rows = new Vector();

    protected long _updateInterval = -1;
    protected long _lastUpdateTime = -1;
    boolean processSnmpRequestDirectly;


    public SnmpTable(OIDTreeNode root, String tableOIDStr)
    {
        _tableNode = (OIDTreeNode)root.search(new SnmpOID(tableOIDStr));

        // Marks the node as served by this table.
        _tableNode.snmpTable = this;
        _tableNode.setRegistered(true);

        if (_updateInterval > 0)
            _lastUpdateTime = System.currentTimeMillis();

    }

    public OIDTreeNode getTableNode()
{
        return _tableNode;
    }

    public void setTableNode(OIDTreeNode node)
{
        _tableNode = node;
    }

    public abstract SnmpTableEntry newEntryInstance();

    /**
     * Adds the given entry as a new row, creating a node under each column for the given indexSuffix.
     * @param entry The entry to add.
     * @param indexSuffix The index suffix of the row.
     * @return the newly added nodes, one per column.
     * For example,<br>
     * ifIndexSuffix = ".1"<br>
     * The oids to be added are:
     * 1.3.6.1.2.1.2.2.1.1.1 <br>
     * 1.3.6.1.2.1.2.2.1.2.1 <br>
     * 1.3.6.1.2.1.2.2.1.3.1 <br>
     * 1.3.6.1.2.1.2.2.1.4.1 <br>
     * 1.3.6.1.2.1.2.2.1.5.1 <br>
     * 1.3.6.1.2.1.2.2.1.6.1 <br>
     * 1.3.6.1.2.1.2.2.1.7.1 <br>
     * 1.3.6.1.2.1.2.2.1.8.1 <br>
     * 1.3.6.1.2.1.2.2.1.9.1 <br>
     * 1.3.6.1.2.1.2.2.1.10.1 <br>
     * 1.3.6.1.2.1.2.2.1.11.1 <br>
     * 1.3.6.1.2.1.2.2.1.12.1 <br>
     * 1.3.6.1.2.1.2.2.1.13.1 <br>
     * 1.3.6.1.2.1.2.2.1.14.1 <br>
     * 1.3.6.1.2.1.2.2.1.15.1 <br>
     * 1.3.6.1.2.1.2.2.1.16.1 <br>
     * 1.3.6.1.2.1.2.2.1.17.1 <br>
     * 1.3.6.1.2.1.2.2.1.18.1 <br>
     * 1.3.6.1.2.1.2.2.1.19.1 <br>
     * 1.3.6.1.2.1.2.2.1.20.1 <br>
     * 1.3.6.1.2.1.2.2.1.21.1 <br>
     * 1.3.6.1.2.1.2.2.1.22.1 <br>
     * <p>
     */

    public ArrayList addRow(SnmpTableEntry entry, String indexSuffix)
    {
        ArrayList list = new ArrayList();

        // A null suffix adds nothing and calls no hooks.
        if (indexSuffix == null)
            return list;

        if (preAddRow(entry) == false)
            return list;

        BasicOIDTreeNode columnNode = (BasicOIDTreeNode)_tableNode.getFirstChild().getFirstChild();
        BasicOIDTreeNode tmpOID;

        // Locks the shared tree root, so node changes by every table under that root are
        // serialized.
        synchronized ((BasicOIDTreeNode)columnNode.getRoot())
        {
            while (columnNode != null)
            {
                // The child OID is the column OID text plus the suffix, so the suffix needs its
                // leading dot: column 1.3.6.1.2.1.2.2.1.1 with .1 gives 1.3.6.1.2.1.2.2.1.1.1,
                // while 1 would give ...1.11.
                tmpOID = new BasicOIDTreeNode(new SnmpOID(
                      new StringBuffer().append(columnNode.getName().toString())
                      .append(indexSuffix).toString()));
                ((BasicOIDTreeNode)columnNode.addChild(tmpOID)).setTableEntryObject(entry);
                columnNode = (BasicOIDTreeNode)columnNode.getNextSibling();
                list.add(tmpOID);
            }

        }

        // _rows does not check for duplicates; it gets the entry only after the column nodes
        // exist.
        _rows.add(entry);
        postAddRow(entry);

        return list;
    }

    /**
     * Creates a new row based on the given desc, using its index suffix.
     * @param desc the SnmpTableEntry to add.
     * @return the newly added nodes, one per column.
     * For example,<br>
     * ifIndexSuffix = ".1"<br>
     * The oids to be added are:
     * 1.3.6.1.2.1.2.2.1.1.1 <br>
     * 1.3.6.1.2.1.2.2.1.2.1 <br>
     * 1.3.6.1.2.1.2.2.1.3.1 <br>
     * 1.3.6.1.2.1.2.2.1.4.1 <br>
     * 1.3.6.1.2.1.2.2.1.5.1 <br>
     * 1.3.6.1.2.1.2.2.1.6.1 <br>
     * 1.3.6.1.2.1.2.2.1.7.1 <br>
     * 1.3.6.1.2.1.2.2.1.8.1 <br>
     * 1.3.6.1.2.1.2.2.1.9.1 <br>
     * 1.3.6.1.2.1.2.2.1.10.1 <br>
     * 1.3.6.1.2.1.2.2.1.11.1 <br>
     * 1.3.6.1.2.1.2.2.1.12.1 <br>
     * 1.3.6.1.2.1.2.2.1.13.1 <br>
     * 1.3.6.1.2.1.2.2.1.14.1 <br>
     * 1.3.6.1.2.1.2.2.1.15.1 <br>
     * 1.3.6.1.2.1.2.2.1.16.1 <br>
     * 1.3.6.1.2.1.2.2.1.17.1 <br>
     * 1.3.6.1.2.1.2.2.1.18.1 <br>
     * 1.3.6.1.2.1.2.2.1.19.1 <br>
     * 1.3.6.1.2.1.2.2.1.20.1 <br>
     * 1.3.6.1.2.1.2.2.1.21.1 <br>
     * 1.3.6.1.2.1.2.2.1.22.1 <br>
     * <p>
     */

    public ArrayList addRow(SnmpTableEntry desc)
    {
        return addRow(desc, desc.getIndexSuffix());
    }

    /**
     * Creates a new row based on the given varbinds.
     * @param vbs an Collection for SnmpVarBinds
     * @return the newly added nodes, or an empty list if the row could not be added.
     */

    public ArrayList addRow(Collection vbs)
    {
        if (vbs == null)
            return new ArrayList();

        try
        {
            OIDTreeNode root = (OIDTreeNode)_tableNode.getFirstChild().getFirstChild();
            OIDTreeNode oidNode = root;
            SnmpTableEntry desc = newEntryInstance();
            String indexSuffix = null;
            int col = 0;
            ArrayList indexNodes = new ArrayList();


            String indexStr[] = ((OIDTreeNode)_tableNode.getFirstChild()).getIndice();
            OIDTreeNode[] nodes = oidNode.getTableNodes();
            int k,i;

            // indexNodes follows the order of indexStr, which the decoding passes rely on. A name
            // that matches in several tables is added once per match.
            if (indexStr != null)
            {
                for (k=0; k<indexStr.length; k++)
                {
                    for (i=0; i<nodes.length; i++)
                    {
                        oidNode = (OIDTreeNode)(nodes[i].getFirstChild().getFirstChild());
                        while (oidNode != null)
                        {
                            if (oidNode.isIndexNode() &&
                                  oidNode.getMibNodeName().equalsIgnoreCase(indexStr[k]))
                            {
                                indexNodes.add(oidNode);

                            }
                            ;
                            oidNode = (OIDTreeNode) oidNode.getNextSibling();
                        }
                    }

                }
            }

            col=0;
            oidNode = root;
            SnmpOID oid;

            // The suffix comes from the first varbind, in column order, whose name lies under a
            // column OID; the arcs after the column OID become the suffix.
            while (oidNode != null)
            {
                oid = (SnmpOID)oidNode.getName();

                for (Iterator it = vbs.iterator(); it.hasNext(); )
                {
                    SnmpVarBind vb = (SnmpVarBind) it.next();

                    if (vb == null)
                        continue;

                    if (indexSuffix == null)
                    {
                        SnmpOID snmpOID = vb.getName();

                        if (snmpOID.startsWith(oid))
                        {
                            indexSuffix = snmpOID.suboid(oid.getLength(),
                                  snmpOID.getLength()).toString();

                        }
                    }
                }

                oidNode = (OIDTreeNode)oidNode.getNextSibling();
                col++;
            }

            if (indexSuffix != null)
            {
                // Index bindings are added to vbs before values are copied, so index columns the
                // caller did not send still reach desc.set. vbs must accept add.
                addIndexBindings(indexSuffix, indexNodes, vbs);

                col=0;
                oidNode = root;

                while (oidNode != null)
                {
                    oid = (SnmpOID)oidNode.getName();

                    for (Iterator it = vbs.iterator(); it.hasNext(); )
                    {
                        SnmpVarBind vb = (SnmpVarBind) it.next();

                        if (vb == null)
                            continue;

                        if (vb.getName().startsWith(oid))
                        {
                            // col is the 0-based position among the column siblings, as set
                            // expects. If several varbinds fall under one column, the last one
                            // wins.
                            desc.set(col, vb.getValue());

                        }
                    }

                    oidNode = (OIDTreeNode)oidNode.getNextSibling();
                    col++;
                }

                desc.setIndexSuffix(indexSuffix);

            }

            return addRow(desc);
        }
        catch (Exception ex)
        {
            return new ArrayList();
        }

    }

    /**
     *
     * @param indexSuffix String full index
     * @param indexNodes ArrayList OIDTreeNode
     * @param vbs Collection Snmpvarbind       *
     */
    private void addIndexBindings(String indexSuffix, ArrayList indexNodes, Collection vbs)
    {
        // Works on a copy because both passes reverse the node list in place; the original
        // indexNodes keeps forward order, so the position recorded in validIndices can index it
        // directly.
        ArrayList indexNodesClone = new ArrayList(indexNodes);
        int[] suffix = new SnmpOID(indexSuffix).getValue();
        HashSet validIndices=new HashSet();
        
        IntHolder startIndex = new IntHolder(0);
        IntHolder endIndex = new IntHolder(suffix.length);

        // The forward pass decodes fixed-width indices from the front of the suffix until it meets
        // the first index of another type. The backward pass then does the same from the tail.
        // Whatever lies between them belongs to that one variable-width index.
        decodeIndexParts(indexSuffix, suffix, indexNodesClone, vbs, validIndices, startIndex, false);

        // A second entry in validIndices means the two passes stopped at different nodes. Then no
        // slice is decoded, because two variable-width indices cannot be split apart.
        if (validIndices.size()>0)
        {
            IntArrayUtils.reverse(suffix);
            Collections.reverse(indexNodesClone);
            decodeIndexParts(indexSuffix, suffix, indexNodesClone, vbs, validIndices, endIndex, true);
            // Restores forward order; the slice copy below reads suffix front to back.
            IntArrayUtils.reverse(suffix);                                                            
            Collections.reverse(indexNodesClone);
        }

        //String-based index
        if (validIndices.size()==1 )
        {
            int start=startIndex.getValue();
            int end = suffix.length-endIndex.getValue();
            int pos = ((Integer)validIndices.iterator().next()).intValue();
            OIDTreeNode indexNode = (OIDTreeNode)indexNodes.get(pos);
            String varClass = DataTypeUtil.getObjectFullName(indexNode.getRealSyntaxType(),
                    true);
            try
            {
                // Only an index whose syntax class is an SnmpOctetString gets a binding here;
                // other classes are skipped silently, and reflection failures are only logged.
                Object ob = Class.forName(varClass).newInstance();
                if (ob instanceof SnmpOctetString)
                {
                    SnmpOctetString var = (SnmpOctetString) ob;
                    byte[] arr = new byte[end-start];
                    for (int i=start;i<end;i++)
                        arr[i-start]=((byte)suffix[i]);
                    var.setValue(arr);
                    vbs.add(new SnmpVarBind(new SnmpOID(
                          new StringBuffer().append(indexNode.getName())
                          .append(indexSuffix).toString()), var));
                }

            }
            catch (Exception ex)
            {
                ErrorLog.error(ex);
            }
        }
        // Every index was fixed-width, yet suffix values remain unread. With no index nodes at
        // all, any non-empty suffix reaches this warning.
        if (validIndices.size()==0 && startIndex.getValue()!=suffix.length)
        {
            ErrorLog.warn("Too many indexes values. startIndex="+startIndex.getValue()+", endIndex="+endIndex.getValue()+", suffix.len="+suffix.length);
        }

    }

    /**
     *
     * @param indexSuffix String
     * @param suffix int[] the index suffix values
     * @param indexNodesClone ArrayList
     * @param vbs Collection
     * @param validIndices HashSet receives the position (Integer) of the first index node that is not
     * a numeric or IP address index
     * @param index IntHolder receives the number of suffix values consumed
     * @param isBackWard boolean
     */
    private void decodeIndexParts(String indexSuffix, int[] suffix, ArrayList indexNodesClone, Collection vbs,
                                  HashSet validIndices, IntHolder index, boolean isBackWard)
    {
        int ifSuffixStart = 0;
        int indexPos = -1;
        int indNodesLen = indexNodesClone.size();
        for (int j=0;j<indNodesLen;j++)
        {

            OIDTreeNode indexNode = (OIDTreeNode)indexNodesClone.get(j);
            SnmpOID indexSnmpOID = (SnmpOID)indexNode.getName();
            SnmpDataType var = null;

            byte type = indexNode.getRealSyntaxType();
            // numeric types take one suffix value, 8 is an IP address,
            // any other type stops this pass and its position is recorded
            switch (type)
            {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // Reading past the end of a short suffix throws outside the try. The exception
                    // reaches addRow(Collection), which then adds no row.
                    indexPos = suffix[ifSuffixStart++];
                    String varClass = DataTypeUtil.getObjectFullName(type,
                            true);
                    try
                    {
                        Class varCls = Class.forName(varClass);

                        var = (SnmpDataType) varCls.newInstance();
                        Method method = var instanceof SnmpInt?
                                (varCls.getMethod("setValue",int.class)):
                                (varCls.getMethod("setValue",long.class));

                        // Method.invoke widens the Integer argument to long for the setValue(long)
                        // variant.
                        method.invoke(var, new Object[] {new Integer(indexPos)});
                        vbs.add(new SnmpVarBind(new SnmpOID(
                                new StringBuffer().append(indexNode.getName())
                                .append(indexSuffix).toString()), var));

                    }
                    catch (Exception ex)
                    {
                        ErrorLog.error(ex);
                    }
                    break;

                case 8:
                    byte[] bytes = new byte[4];
                    for (int i = 0; i < bytes.length && ifSuffixStart < suffix.length; i++)
                    {
                        indexPos = suffix[ifSuffixStart++];
                        // The backward pass meets the address bytes in reverse, so writing to 3-i
                        // puts them back in order. If the suffix runs out, the remaining bytes
                        // stay 0.
                        bytes[isBackWard?(3-i):i] = (byte)indexPos;
                    }
                    var = new SnmpIpAddress(bytes);
                    vbs.add(new SnmpVarBind(new SnmpOID(
                            new StringBuffer().append(indexNode.getName())
                            .append(indexSuffix).toString()), var));
                    break;

                default:
                    // Converts a backward position to forward order, so both passes record the
                    // same Integer for the same node and the set holds one element.
                    validIndices.add(new Integer(isBackWard?(indexNodesClone.size()-j-1):j));
                    index.setValue(ifSuffixStart);
                    return;
            }
            index.setValue(ifSuffixStart);
        }

    }

    /**
     * Removes table row by index
     * @param index the index (row number) to remove
     * @return the OIDs of the removed nodes, or new ArrayList() if remove failed
     */

    public ArrayList deleteRow(int index)
    {
        if (index >= _rows.size() || (index < 0))
            return new ArrayList();

        return deleteRow( (SnmpTableEntry) _rows.get(index));
    }

    /**
     * Removes table row by indexSuffix
     * @param indexSuffix the index suffix of the row to remove
     * @return the OIDs of the removed nodes, or new ArrayList() if remove failed
     */
    public ArrayList deleteRow(String indexSuffix)
    {
        int size = _rows.size();
        for (int i = 0; i < size; i++)
        {
            SnmpTableEntry entry = (SnmpTableEntry)_rows.get(i);
            if (entry.getIndexSuffix().equals(indexSuffix))
                return deleteRow(entry);

        }

        // No matching suffix yields the empty result of the null path.
        return deleteRow((SnmpTableEntry)null);
    }


    /**
     * Removes table row by a given SnmpTableEntry
     * @param desc the SnmpTableEntry to remove
     * @return the OIDs of the removed nodes, or new ArrayList() if remove failed
     */
    public ArrayList deleteRow(SnmpTableEntry desc)
    {
        ArrayList list = new ArrayList();
        if (desc == null)
            return list;

        if (preDeleteRow(desc) == false)
            return list;

        // preDeleteRow has already run when an entry not in this table returns an empty list here.
        if (_rows.remove(desc) == false)
            return list;

        list = removeRowNodes(desc.getIndexSuffix());

        // Dependent rows are removed after this row's nodes; their removed OIDs are appended to
        // the result.
        list.addAll(desc.deleteDependentRows());

        postDeleteRow(desc);

        return list;
    }

    /**
     * Remove all rows in current table
     */
    public void deleteAllRows()
    {
        // Iterates a copy because deleteRow removes from _rows, and dependent deletions may remove
        // further rows from this table.
        Vector v = new Vector(_rows.size());
        v.addAll(_rows);
        for (int i = 0; i < v.size(); i++)
            deleteRow((SnmpTableEntry)v.get(i));

    }

    public String getIndexSuffix(int row)
    {
        checkRowIndex(row);

        SnmpTableEntry desc = (SnmpTableEntry) _rows.get(row);
        return desc.getIndexSuffix();
    }

    public int getRowCount()
    {
        return _rows.size();
    }

    public int getColumnCount()
    {
        return _tableNode.getFirstChild().getChildNodeCount();
    }

    public Vector getRows()
    {
        // This is the live vector; changes made through it skip the hooks and the OID nodes.
        return _rows;
    }


    public SnmpTableEntry getRow(int i)
    {
        checkRowIndex(i);

        return (SnmpTableEntry) _rows.get(i);
    }

    public SnmpTableEntry getRow(String index)
    {
        int size = _rows.size();
        for (int i = 0; i < size; i++)
        {
            SnmpTableEntry entry = (SnmpTableEntry)_rows.get(i);
            if (entry.getIndexSuffix().equals(index))
                return entry;

        }

        return null;
    }

    /**
     * Determines if it's the time to update the table values according to updateInterval.
     *
     * @return true if it's the time to update the data.
     */

    public boolean isTimeToUpdate()
    {
        // A negative interval disables timed updates.
        if (_updateInterval < 0)
            return false;

        long current = System.currentTimeMillis();

        // Strictly greater: with interval 5000 and last update 10000, a call at 15000 returns
        // false and one at 15001 returns true.
        if (current - _lastUpdateTime > _updateInterval)
        {
            // Restarts the interval, so later calls return false until it elapses again.
            _lastUpdateTime = current;
            return true;
        }

        return false;

    }


    /**
     * Update the table content. You must override this method to set the new table content
     * in order to reflect underlying data change.
     * @param snmpRequestPdu The incoming SNMP request PDU
     * @param oid The requested OID
     */
    public void update(SnmpPdu snmpRequestPdu, SnmpOID oid)
    {
        _lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Update the table content. You must override this method to set the new table content
     * in order to reflect underlying data change.
     */
    public void update()
    {
        _lastUpdateTime = System.currentTimeMillis();
    }


    public void setUpdateInterval(long interval)
    {
        _updateInterval = interval;
    }

    public long getUpdateInterval()
    {
        return _updateInterval;
    }

    public void setLastUpdateTime(long updateTime)
    {
        _lastUpdateTime = updateTime;
    }


    private ArrayList removeRowNodes(String rowIndexSuffix)
    {
        OIDTreeNode columnNode = (OIDTreeNode)_tableNode.getFirstChild().getFirstChild();
        SnmpOID rowOID;
        boolean removeSucceeded = true;
        ArrayList list = new ArrayList();

        synchronized ((BasicOIDTreeNode)columnNode.getRoot())
        {
            while (columnNode != null)
            {
                rowOID = new SnmpOID(new StringBuffer().append(columnNode.getName().
                       toString()).append(rowIndexSuffix).toString());

                // Only OIDs actually removed are returned; a column without this row contributes
                // nothing.
                if (columnNode.removeChild(rowOID))
                    list.add(rowOID);
                columnNode = (OIDTreeNode)columnNode.getNextSibling();
            }

        }

        return list;
    }

    private void checkRowIndex(int row)
    {
        if (row >= _rows.size() || row < 0)
            throw new IndexOutOfBoundsException("Index: "+row+", Size: "+_rows.size());
    }

    ////Override functions below to monitor add/delete/set methods

    /**
     * Callback for pre add row. You can override this method to do something before adding a row to the table
     * @param entry The TableEntry instance to be added
     * @return true if it should proceed, or false otherwise
     */
    public boolean preAddRow(SnmpTableEntry entry)
    {
        return true;
    }

    /**
     * Callback for post add row. You can override this method to do something after adding a row to the table
     * @param entry The TableEntry instance which is added
     */
    public void postAddRow(SnmpTableEntry entry)
    {
    }

    /**
     * Callback for pre delete row. You can override this method to do something before deleting a row from the table
     * @param entry The TableEntry instance to be deleted
     * @return true if it should proceed, or false otherwise
     */
    public boolean preDeleteRow(SnmpTableEntry entry)
    {
        return true;
    }

    /**
     * Callback for post delete row. You can override this method to do something after deleting a row from the table
     * @param entry The TableEntry instance which is deleted
     */
    public void postDeleteRow(SnmpTableEntry entry)
    {
    }

    /**
     * Callback for pre set value. You can override this method to do something
     * before the value is set in this table
     * This also can be used to validate values before setting them on the MANAGED OBJECT Side.
     * @param tableEntry The SnmpTableEntry instance to be set value for.
     */
    public void preSetValue(SnmpTableEntry tableEntry, SnmpVarBind vb, SnmpPdu snmpPdu)
    {
    }

    /**
      * Callback for pre set value. You can override this method to do something
      * before the value is set in this table
      * This also can be used to validate values before setting them on the MANAGED OBJECT Side.
      * @param tableEntry The SnmpTableEntry instance to be set value for.
      */
    public boolean preSetValue(SnmpTableEntry tableEntry, SnmpVarBind vb, Collection snmpPdus)
    {
        return true;
    }


    /**
     * Callback for post set value. You can override this method to do something
     * after a value is set in this table. This also can be used to set
     * values on the MANAGED OBJECT Side.
     * @param tableEntry The  SnmpTableEntry instance to be set value for.
     * @param vb The SnmpVarBind
     * @param snmpPdu The SnmpPdu
     */
    public void postSetValue(SnmpTableEntry tableEntry, SnmpVarBind vb, SnmpPdu snmpPdu)
    {
    }

    /**
     * Callback for post set value. You can override this method to do something
     * after a value is set in this table. This also can be used to set
     * values on the MANAGED OBJECT Side.
     * @param tableEntry The  SnmpTableEntry instance to be set value for.
     * @param vb The SnmpVarBind
     * @param snmpPdus The Collection
     */
    public void postSetValue(SnmpTableEntry tableEntry, SnmpVarBind vb, Collection snmpPdus)
    {
    }




    public void setProcessSnmpRequestDirectly(boolean directly)
    {
        processSnmpRequestDirectly = directly;
    }

    public boolean isProcessSnmpRequestDirectly()
    {
        return processSnmpRequestDirectly;
    }

    public SnmpTableEntry getNextOID(SnmpOID oid, SnmpPdu pdu)
    {
        return getNextOID(oid);
    }

    public SnmpTableEntry getNextOID(SnmpOID oid)
    {
        return null;
    }

    public SnmpTableEntry getOID(SnmpOID oid, SnmpPdu pdu)
    {
        return getOID(oid);
    }

    public SnmpTableEntry getOID(SnmpOID oid)
    {
        return null;
    }

    public ArrayList getColumnOIDs()
    {
        ArrayList list=new ArrayList();

        OIDTreeNode columnNode = (OIDTreeNode)_tableNode.getFirstChild().getFirstChild();
        while (columnNode != null)
        {
            list.add((SnmpOID)columnNode.getName());
            columnNode = (OIDTreeNode)columnNode.getNextSibling();
        }
        return list;
    }



}
