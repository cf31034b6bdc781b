package com.fenbetix.protocol.snmp;

import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Tokenizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 *
 * <p>This class represents a row in the table. All table entries must
 * extend this class to provide the functionality.</p>
 * 
 */
public abstract class SnmpTableEntry implements Serializable
{
    protected SnmpTable _table;
    protected String _suffix="";
    protected Vector _dependents;
    protected SnmpOID _oid;


    public SnmpTableEntry(SnmpTable table)
    {
        _table = table;
    }

    /**
     * Adds current table entry to the table.
     */
    public void addRow()
    {
        _table.addRow(this);
    }

    /**
     * Gets the index value for current row.
     */
    public abstract String getIndexSuffix();

    /**
     * Sets a value for a given column index.
     * @param index 0-based colum index. For example, ifEntry has 22 columns, index should be
     * between 0 and 21.
     * @param value The SnmpDataType instance. It can be any subclass of SnmpDataType.
     * For example, To set column 1's value which is of Integer32 type, you will have to do something
     * like this: <br>
     * set(0, new SnmpInt(5));
     */

    public abstract void set(int index, SnmpDataType value);

    /**
     * Sets indexSuffix of current entry
     * @param indexSuffix
     */
    public void setIndexSuffix(String indexSuffix)
    {
        _suffix = indexSuffix;
    }

    /**
     * Each non-digit character becomes its code, with dots between the codes; a doubled dot
     * becomes 46, and so does a trailing one. Examples: "a..b" gives 97.46.98, and "a." gives
     * 97.46.
     */
    private static String encodeIndex(String name, boolean encodeAll)
    {
        StringBuffer buffer = new StringBuffer();
        char ch;
        int len = name.length();
        int lastPos = len-1;

        for (int i = 0; i < name.length(); i++)
        {
            ch = name.charAt(i);

            if (Character.isDigit(ch) || (ch=='.'))
            {
                if (ch=='.')
                {
                    if (i == lastPos)
                    {
                        buffer.append(ch).append((int)ch);
                        continue;
                    }
                    else if (i>0 && (name.charAt(i-1)=='.'))
                    {
                        buffer.append((int)ch);
                        if (i!= lastPos)
                            buffer.append('.');
                        continue;
                    }
                }
                else if (encodeAll)
                {
                    buffer.append((int)ch);
                    if (i!= lastPos && name.charAt(i+1)!='.')
                        buffer.append('.');
                    continue;
                }

                buffer.append(ch);
            }
            else
            {
                buffer.append((int)ch);
                if (i != lastPos && (name.charAt(i+1)!='.'))
                    buffer.append('.');
            }

        }

        return buffer.toString();
    }

    /**
     * Converts a given string to sequence of ASCII codes.
     * @param name String name to convert to Indexstring
     * @param bHasLength boolean true if the decimal length should be prepended.
     */
    public static String getIndexString(String name, boolean bHasLength)
    {
        return getIndexString(name, bHasLength,false);
    }

    /**
     * Converts a given string to sequence of ASCII codes.
     * @param name String name to convert to Indexstring
     * @param hasLength boolean true if the decimal length should be prepended.
     * @param forceEncoding boolean true if digits should be encoded as well.
     */

    public static String getIndexString(String name, boolean hasLength, boolean forceEncoding)
    {
       // A leading dot is dropped before encoding.
       if (name.startsWith("."))
           name = name.substring(1);

       String enc = encodeIndex(name,forceEncoding);

       // The prefix is the number of dotted values after encoding: "ab" gives 2.97.98.
       if (hasLength)
       {
           String[] val = Tokenizer.parse(enc,'.');
           enc = new StringBuffer().append("").append(val.length).append(".").append(enc).toString();
       }

       return enc;
   }




    /**
     * Converts a given physical address to an index suffix string with one dotted value per byte.
     * @param physAddress
     * @return indexSuffix
     */

    public static String physAddressToIndexSuffix(String physAddress)
    {
        byte bytes[] = StringUtil.toBytes(physAddress);
        String indexSuffix = "";

        for (int i = 0; i < bytes.length; i++)
        {
            int byteValue = (int)bytes[i];
            // Maps signed bytes to 0..255, so -1 becomes 255.
            byteValue = (byteValue < 0) ? byteValue + 256 : byteValue;
            // Each value is preceded by a dot, the form addRow appends to column OIDs; an empty
            // address yields an empty string.
            indexSuffix =new StringBuffer().append(indexSuffix).append(".").append(byteValue).toString();
        }

        return indexSuffix;
    }

    /**
     *
     * @param table
     */
    public void addDependentRow(SnmpTable table, SnmpTableEntry entry)
    {
        if (_dependents == null)
            _dependents = new Vector();

        _dependents.add(new DependentRow(table, entry));
    }

    public ArrayList deleteDependentRows()
    {
        ArrayList list = new ArrayList();

        if (_dependents == null)
            return list;

        int size = _dependents.size();
        DependentRow dependent;
        for (int i = 0; i < size; i++)
        {
            dependent = (DependentRow)_dependents.get(i);
            // deleteRow on a dependent also deletes that row's own dependents.
            list.addAll(dependent.table.deleteRow(dependent.entry));
        }

        _dependents.clear();
        // Dropping the list makes a second call return an empty result.
        _dependents =null;

        return list;
    }

    public SnmpOID getOID()
    {
        return _oid;
    }

    public void setOID(SnmpOID oid)
    {
        _oid = oid;
    }

}
