package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.Vector;

/**
 * A VACM view: a set of view tree families (RFC 3415), each a subtree with a mask and a type,
 * included or excluded.
 */
class ViewEntry implements Serializable
{
  private String name;
  private Vector items = new Vector();

  public ViewEntry(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  /**
   * @param subTree the family's subtree, e.g. ".1.3.6.1.2.1"
   * @param mask hex bytes, e.g. "ff", "0xfe" or "ff:80"; "" matches every sub-identifier
   */
  public void addItem(boolean included, String subTree, String mask)
  {
    items.add(new Family(included, new SnmpOID(subTree), parseMask(mask)));
  }

  /**
   * An OID is in the view when the most specific family that contains it is an included one:
   * the family with the longest subtree wins, and among equal lengths the lexicographically
   * greatest subtree. An OID in no family is not in the view.
   */
  public boolean isOIDAllowed(SnmpOID oid)
  {
    // Equal-length subtrees that both contain the OID must differ at masked positions. A tie
    // therefore arises only through wildcards.
    Family best = null;
    for (int i = 0; i < items.size(); i++)
    {
      Family f = (Family) items.get(i);
      if (!f.contains(oid))
        continue;
      if (best == null || f.subTree.getLength() > best.subTree.getLength()
          || (f.subTree.getLength() == best.subTree.getLength() && f.subTree.compareTo(best.subTree) > 0))
        best = f;
    }
    return best != null && best.included;
  }

  private static byte[] parseMask(String mask)
  {
    // A null mask throws. Characters that are not hex, such as ':' or spaces, are skipped, and an
    // odd digit count gets a trailing 0, so "f8:1" becomes f8 10.
    String hex = mask.trim();
    if (hex.startsWith("0x") || hex.startsWith("0X"))
      hex = hex.substring(2);
    StringBuffer digits = new StringBuffer();
    for (int i = 0; i < hex.length(); i++)
    {
      char c = hex.charAt(i);
      if (Character.digit(c, 16) >= 0)
        digits.append(c);
    }
    if (digits.length() % 2 != 0)
      digits.append('0');
    byte[] bytes = new byte[digits.length() / 2];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
    return bytes;
  }

  private static class Family implements Serializable
  {
    boolean included;
    SnmpOID subTree;
    byte[] mask;

    Family(boolean included, SnmpOID subTree, byte[] mask)
    {
      this.included = included;
      this.subTree = subTree;
      this.mask = mask;
    }

    /**
     * Sub-identifier i must equal the subtree's unless mask bit i is 0; the most significant bit
     * of the first byte is sub-identifier 0, and bits past the mask's end count as 1.
     */
    boolean contains(SnmpOID oid)
    {
      int n = subTree.getLength();
      // A subtree longer than the OID never matches, even if the extra positions are wildcards.
      if (oid.getLength() < n)
        return false;
      for (int i = 0; i < n; i++)
      {
        // Mask "fe" has bit 7 clear, so sub-identifier 7 is a wildcard and 0 to 6 must match.
        boolean wildcard = i / 8 < mask.length && (mask[i / 8] & (0x80 >> (i % 8))) == 0;
        if (!wildcard && oid.get(i) != subTree.get(i))
          return false;
      }
      return true;
    }
  }
}
