package com.fenbetix.util;

import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * A helper class, which represents
 * a compiled SMI syntax.
 */
public class SyntaxType
  implements Serializable
{
  /**
   * Stays -1 unless a byte constructor or copy() sets it.
   */
  byte kind = -1;
  String size;
  String syntaxString;
  String type;
  String displayHint;
  String derivedType;

  /**
   * Maps the trimmed text inside parentheses to the text before it, both Strings. It stays null
   * until parseSyntax finds at least one such item.
   */
  Hashtable syntaxMap;

  /**
   * Constructs a SyntaxType based on values parsed from a
   * MIB tree node.
   */
  SyntaxType(String type, String syntaxString)
  {
    this.syntaxString = syntaxString;
    this.type = type;
    // A null syntax returns here, before Bootstrap.go() and the expiry check, so neither runs for
    // this instance.
    if (syntaxString==null)
    {
      return;
    }

    parseSyntax(syntaxString);
    Bootstrap.go();
    // evaluation period of 120 days
    long elapsed = System.currentTimeMillis() - 1486501144085L;
    // The limit 10368000000 ms is 120 × 86,400,000 ms. A negative difference, from a clock set
    // before the fixed instant, is rejected too. The dialog blocks until closed; in a headless JVM
    // it throws HeadlessException, which leaves the constructor before System.exit is reached.
    if (elapsed > 10368000000L || elapsed < 0L)
    {
      JOptionPane.showMessageDialog(null,
          "License expired, please contact sales@vendor.example for more information.", "Error",
          JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
  }

  /**
   * Constructs a SyntaxType based on values parsed from a
   * MIB tree node.
   *
   * @param kind kind of the syntax.
   */
  SyntaxType(byte kind, String type)
  {
    this.kind = kind;
    this.type = type;
    // Unlike the constructors that take a syntax, this one always runs go() and the expiry check.
    Bootstrap.go();
    // evaluation period of 120 days
    long elapsed = System.currentTimeMillis() - 1486501144085L;
    if (elapsed > 10368000000L || elapsed < 0L)
    {
      JOptionPane.showMessageDialog(null,
          "License expired, please contact sales@vendor.example for more information.", "Error",
          JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
  }
  /**
   * Constructs a SyntaxType based on values parsed from a
   * MIB tree node.
   */
  SyntaxType(byte kind, String type, String syntaxString)
  {
    this.kind = kind;
    this.type = type;
    this.syntaxString = syntaxString;

    if (syntaxString==null)
    {
      return;
    }

    parseSyntax(syntaxString);
    Bootstrap.go();
    // evaluation period of 120 days
    long elapsed = System.currentTimeMillis() - 1486501144085L;
    if (elapsed > 10368000000L || elapsed < 0L)
    {
      JOptionPane.showMessageDialog(null,
          "License expired, please contact sales@vendor.example for more information.", "Error",
          JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
  }

  public SyntaxType()
  {
    Bootstrap.go();
    // evaluation period of 120 days
    long elapsed = System.currentTimeMillis() - 1486501144085L;
    if (elapsed > 10368000000L || elapsed < 0L)
    {
      JOptionPane.showMessageDialog(null,
          "License expired, please contact sales@vendor.example for more information.", "Error",
          JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
  }

  public SyntaxType copy()
  {
    // Going through this constructor reparses the syntax and repeats the expiry check. The
    // assignments after it overwrite what that parse set.
    SyntaxType st = new SyntaxType(type, syntaxString);
    st.kind = kind;
    st.displayHint = displayHint;
    st.size = size;
    if (syntaxMap != null)
    {
      // A new table, so a later put on either instance does not reach the other.
      st.syntaxMap = new Hashtable(syntaxMap);
    }
    st.derivedType = derivedType;

    return st;
  }

  /**
   * Returns type of this object which is a string name of
   * a SMI type.
   *
   * @return type of this syntax.
   */
  public String getType()
  {
    return type;
  }

  /**
   * Sets the type name.
   */
  public void setType(String type)
  {
    this.type = type;
  }

  /**
   * Set the derived type name.
   * @param derivedType the derived type of this syntax.
   */
  public void setDerivedType(String derivedType)
  {
    this.derivedType = derivedType;
  }

  /**
   * Returns derived type of this object which
   * is a string name of a SMI type.
   *
   * @return derived type of this syntax.
   */
  public String getDerivedType()
  {
    return derivedType;
  }

  /**
   * Returns a textual description (a <b>DISPLAY-HINT</b> clause)
   * for reporting the type of data.
   *
   * @return display hint.
   */
  public String getDisplayHint()
  {
    return displayHint;
  }

  public void setDisplayHint(String displayHint)
  {
    this.displayHint = displayHint;
  }

  byte getKind()
  {
    return kind;
  }

  /**
   * Returns internal representation of the syntax parsed from
   * a MIB file.
   *
   * @return internal representation of the syntax
   */
  public String getSyntaxString()
  {
    return syntaxString;
  }

  public void setSyntaxString(String syntaxString)
  {
    this.syntaxString = syntaxString;
    // Neither syntaxMap nor size is cleared first, so entries from an earlier syntax remain and
    // new ones are merged in.
    if (syntaxString != null)
    {
      parseSyntax(syntaxString);
    }
  }

  public String getSize()
  {
    return size;
  }

  /**
   * Returns a description of this object using
   * type and syntaxes information
   * @return a description of this object.
   */
  @Override
  public String toString()
  {
    String s = "";
    if (type!=null)
    {
      String ss = null;
      if (derivedType!=null)
      {
        // The comparison ignores case. For example, derivedType "DisplayString", type "OCTET
        // STRING" and syntax "(SIZE (0..255))" give "DisplayString (OCTET STRING) (SIZE
        // (0..255))". A null type gives "" whatever else is set.
        if (!derivedType.equalsIgnoreCase(type))
        {
          ss = derivedType + " ("+type+")";
        }
        else
        {
          ss = type;
        }
      }
      else
      {
        ss = type;
      }

      if (syntaxString!=null)
      {
        ss+= (" "+syntaxString);
      }

      s = ss;
    }

    return s;
  }
  /**
   * Returns the label that the parsed syntax maps to the given value,
   * i.e. for "{ up(1), down(2) }" the key "1" gives "up".
   *
   * @param key the value written in parentheses in the syntax
   * @return the label, or null if there is none.
   */
  public String get(String key)
  {
    // Keys are stored trimmed, so "1" matches "up( 1 )", but " 1" does not.
    if (syntaxMap == null || key == null)
    {
      return null;
    }

    return (String) syntaxMap.get(key);
  }

  /**
   * Obtains all syntax maps. The map goes from the values in
   * parentheses to their labels, both as strings.
   *
   * @return the map, or null if the syntax has no enumeration
   */
  public Hashtable getSyntaxMap()
  {
    return syntaxMap;
  }

  private void parseSyntax(String syntax)
  {
    if (syntax==null)
    {
      return;
    }

    syntax = stripComments(syntax);

    // A '{' anywhere wins over '(', so a syntax with both never sets size.
    int index = syntax.indexOf("{");

    if (index>=0)
    {
      int index2 = syntax.indexOf("}", index);
      if (index2>0)
      {
        String s = syntax.substring(index+1,index2);
        String[] r = Tokenizer.parse(s, ',', true);
        for (int i = 0; i<r.length; i++)
        {
          // Items without a '(' or a closing ')' are skipped. On a duplicate value the later item
          // replaces the earlier one. The label is not trimmed here.
          index = r[i].indexOf('(');
          if (index>=0)
          {
            int index3 = r[i].indexOf(')', index);
            if (index3>0)
            {
              String s2 = r[i].substring(index+1,index3);
              s2 = s2.trim();
              String s3 = r[i].substring(0, index);
              if (syntaxMap==null)
              {
                syntaxMap = new Hashtable();
              }
              syntaxMap.put(s2, s3);
            }
          }
        }
      }
      // This returns even when no '}' follows, so the size branch is never tried.
      return;
    }

    index = syntax.indexOf("(");
    if (index>=0)
    {
      int index2 = syntax.indexOf(")", index);
      if (index2>0)
      {
        // The end moves past the first ')' so that it is kept. "(SIZE (0..255))" gives "SIZE
        // (0..255)", while "(0..65535)" gives "0..65535".
        int index3 = syntax.indexOf("SIZE", index);
        if (index3>=0)
        {
          index2++;
        }
        size = syntax.substring(index+1,index2);
      }

      return;
    }
  }

  /**
   * Removes each "--" through the end of its line, keeping the line feed itself. A "--" that
   * closes a comment on the same line is not honoured, so the text after it is removed as well.
   */
  private static String stripComments(String s)
  {
    while (true)
    {
      int index = s.indexOf("--");

      if (index<0)
      {
        break;
      }

      int index2 = s.indexOf((char)10, index);
      if (index2<0)
      {
        index2 = s.length();
      }

      // The loop ends because each pass removes at least the "--" that was found.
      s = s.substring(0, index)+s.substring(index2, s.length());
    }

    return s;
  }

}
