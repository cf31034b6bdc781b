package com.fenbetix.util;

import com.fenbetix.protocol.snmp.SnmpOID;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * One SMI module (MIB file) read into its imports, its OID value definitions (OBJECT IDENTIFIER,
 * OBJECT-TYPE, MODULE-IDENTITY ...) and its type definitions (textual conventions and type
 * assignments). Macro definitions and TRAP-TYPEs are skipped.
 */
class SmiModule {
    /**
     * These are the token types. Single-quoted hex and binary literals are WORDs, so is() still
     * compares them; only double-quoted text is STRING.
     */
    static final int WORD = 0;
    static final int STRING = 1;
    static final int PUNCT = 2;

    /** Clause keywords of the SMI macros; each one starts a clause of a macro invocation. */
    private static final Set CLAUSES = new HashSet(Arrays.asList(new String[] {"SYNTAX", "UNITS",
        "MAX-ACCESS", "ACCESS", "MIN-ACCESS", "STATUS", "DESCRIPTION", "REFERENCE", "INDEX",
        "AUGMENTS", "DEFVAL", "LAST-UPDATED", "ORGANIZATION", "CONTACT-INFO", "REVISION", "OBJECTS",
        "NOTIFICATIONS", "ENTERPRISE", "VARIABLES", "DISPLAY-HINT", "MODULE", "MANDATORY-GROUPS",
        "GROUP", "OBJECT", "WRITE-SYNTAX", "PRODUCT-RELEASE", "SUPPORTS", "INCLUDES", "VARIATION",
        "CREATION-REQUIRES"}));

    String name;
    /** Directory of the file, searched first for the modules it imports. */
    File directory;
    /** Imported symbol to the name of the module it comes from. */
    Hashtable importSource = new Hashtable();
    /** Names of the imported modules, in order. */
    List importedModules = new ArrayList();
    /** OID value definitions by name, in source order. */
    LinkedHashMap values = new LinkedHashMap();
    /** Type definitions by name. */
    Hashtable types = new Hashtable();

    private final String text;
    private final List tokens = new ArrayList();
    private int pos;

    /** A definition: an OID value (macro set) or a type (typeName set). */
    class Def {
        String name;
        String macro;
        Hashtable clauses = new Hashtable();
        int oidStart;
        int oidEnd;
        SnmpOID oid;
        boolean resolving;
        String typeName;
        String syntaxString;
        String displayHint;

        SmiModule getModule() {
            return SmiModule.this;
        }

        /** The first token of a clause, e.g. "read-only" for MAX-ACCESS; null if absent. */
        String getClauseText(String keyword) {
            int[] range = (int[]) clauses.get(keyword);
            // An empty clause, where start equals end, also gives null.
            return range == null || range[0] >= range[1] ? null : token(range[0]).text;
        }

        /** The names inside the braces of a clause, e.g. INDEX { IMPLIED a, b } gives a, b. */
        String[] getClauseNames(String keyword) {
            int[] range = (int[]) clauses.get(keyword);
            if (range == null) {
                return null;
            }
            ArrayList names = new ArrayList();
            for (int i = range[0]; i < range[1]; i++) {
                Token t = token(i);
                // Braces and commas are PUNCT tokens, so only the names are kept.
                if (t.type == WORD && !t.text.equals("IMPLIED")) {
                    names.add(t.text);
                }
            }
            return (String[]) names.toArray(new String[names.size()]);
        }

        /** The text between the braces of DEFVAL, a quoted string without its quotes. */
        String getDefVal() {
            int[] range = (int[]) clauses.get("DEFVAL");
            // A range holds "{", the value and "}", so fewer than three tokens cannot hold a
            // value.
            if (range == null || range[1] - range[0] < 3) {
                return null;
            }
            // A lone quoted string comes back without quotes. Anything longer is cut from the
            // source text, so its spacing is kept.
            if (range[1] - range[0] == 3 && token(range[0] + 1).type == STRING) {
                return token(range[0] + 1).text;
            }
            return text.substring(token(range[0] + 1).start, token(range[1] - 2).end).trim();
        }

        /** The OID value tokens, between the braces after "::=". */
        List getOidTokens() {
            // This is a view on the token list, so it must not be modified.
            return tokens.subList(oidStart, oidEnd);
        }
    }

    static class Token {
        int type;
        String text;
        int start;
        int end;

        boolean is(String s) {
            // A double-quoted string never equals a keyword, so DESCRIPTION text such as "END"
            // cannot end a module or start a clause.
            return type != STRING && text.equals(s);
        }
    }

    SmiModule(String text, File directory) throws IOException {
        this.text = text;
        this.directory = directory;
        tokenize();
        parse();
    }

    static SmiModule parse(File file) throws IOException {
        // ISO-8859-1 maps every byte to one char, so no byte sequence in the file makes decoding
        // fail.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        // getAbsoluteFile lets a bare file name still yield its directory.
        return new SmiModule(text, file.getAbsoluteFile().getParentFile());
    }

    Token token(int i) {
        return (Token) tokens.get(i);
    }

    private void tokenize() {
        int n = text.length();
        int i = 0;
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (text.startsWith("--", i)) {
                // a comment runs to the end of the line
                while (i < n && text.charAt(i) != '\n' && text.charAt(i) != '\r') {
                    i++;
                }
            } else if (c == '"' || c == '\'') {
                // An unterminated string runs to the end of the text.
                int close = text.indexOf(c, i + 1);
                int end = close < 0 ? n : close + 1;
                Token t = addToken(c == '"' ? STRING : WORD, i, end);
                if (c == '"') {
                    // Math.max keeps the text empty, rather than throwing, when an unterminated
                    // quote is the last character.
                    t.text = text.substring(i + 1, Math.max(i + 1, end - 1));
                } else {
                    // 'FF'H and '0101'B keep their suffix
                    while (end < n && Character.isLetter(text.charAt(end))) {
                        end++;
                    }
                    t.end = end;
                    t.text = text.substring(i, end);
                }
                i = end;
            } else if (Character.isLetterOrDigit(c) || (c == '-' && i + 1 < n
                    && Character.isDigit(text.charAt(i + 1)))) {
                // A '-' starts a word only before a digit, so -1 is one token. "--" has already
                // been taken as a comment above, and hyphenated names continue through the loop
                // below.
                int end = i + 1;
                while (end < n && (Character.isLetterOrDigit(text.charAt(end))
                        || text.charAt(end) == '-' || text.charAt(end) == '_')) {
                    end++;
                }
                addToken(WORD, i, end);
                i = end;
            } else if (text.startsWith("::=", i)) {
                // "::=" and ".." are matched before the one-character fallback, so each stays a
                // single token.
                addToken(PUNCT, i, i + 3);
                i += 3;
            } else if (text.startsWith("..", i)) {
                addToken(PUNCT, i, i + 2);
                i += 2;
            } else {
                addToken(PUNCT, i, i + 1);
                i++;
            }
        }
    }

    private Token addToken(int type, int start, int end) {
        Token t = new Token();
        t.type = type;
        t.start = start;
        t.end = end;
        t.text = text.substring(start, end);
        tokens.add(t);
        return t;
    }

    private boolean more() {
        return pos < tokens.size();
    }

    private Token next() throws IOException {
        if (!more()) {
            // Running off the end throws, so skipTo on an absent keyword ends here instead of
            // looping.
            throw new IOException("Unexpected end of MIB module " + name);
        }
        return token(pos++);
    }

    private boolean peekIs(int ahead, String s) {
        return pos + ahead < tokens.size() && token(pos + ahead).is(s);
    }

    private void skipTo(String s) throws IOException {
        // The matching token is consumed as well; pos is left just after it.
        while (!next().is(s)) {
        }
    }

    /** Skips a balanced group that starts at the current "{" or "(". */
    private void skipGroup() throws IOException {
        // Both "{" and "(" count toward the depth, so a nested group such as (SIZE (0..255)) is
        // skipped whole. pos ends just after the closing token.
        int depth = 0;
        do {
            Token t = next();
            if (t.is("{") || t.is("(")) {
                depth++;
            } else if (t.is("}") || t.is(")")) {
                depth--;
            }
        } while (depth > 0);
    }

    private void parse() throws IOException {
        // The first token of the file is taken as the module name, which comes before DEFINITIONS.
        name = next().text;
        skipTo("DEFINITIONS");
        skipTo("::=");
        skipTo("BEGIN");
        while (more()) {
            Token t = next();
            if (t.is("END")) {
                break;
            } else if (t.is("IMPORTS")) {
                parseImports();
            } else if (t.is("EXPORTS")) {
                skipTo(";");
            } else if (peekIs(0, "MACRO")) {
                // A macro definition is skipped to its own END, so the module's END is still seen
                // by the main loop.
                skipTo("END");
            } else if (peekIs(0, "OBJECT") && peekIs(1, "IDENTIFIER")) {
                pos += 2;
                parseValue(t.text, "OBJECT IDENTIFIER");
            } else if (peekIs(0, "::=")) {
                pos++;
                parseType(t.text);
            } else if (t.type == WORD) {
                // Any other word is read as "name MACRO clauses ::= value", where the second token
                // names the macro.
                parseValue(t.text, next().text);
            }
        }
    }

    private void parseImports() throws IOException {
        ArrayList symbols = new ArrayList();
        while (true) {
            Token t = next();
            if (t.is(";")) {
                return;
            } else if (t.is("FROM")) {
                String module = next().text;
                importedModules.add(module);
                for (int i = 0; i < symbols.size(); i++) {
                    // The symbols gathered since the previous FROM all belong to this module. A
                    // symbol listed twice keeps the later module.
                    importSource.put(symbols.get(i), module);
                }
                symbols.clear();
            } else if (!t.is(",")) {
                symbols.add(t.text);
            }
        }
    }

    /** Reads the clauses of a macro invocation up to "::=" and then its OID value. */
    private void parseValue(String valueName, String macro) throws IOException {
        Def def = new Def();
        def.name = valueName;
        def.macro = macro;
        int depth = 0;
        String clause = null;
        int clauseStart = 0;
        while (true) {
            Token t = next();
            // Keywords inside braces or parentheses, as in an OBJECTS { ... } list, do not start a
            // clause.
            if (depth == 0 && (t.is("::=") || (t.type == WORD && CLAUSES.contains(t.text)))) {
                // A range runs from the token after the keyword to just before the next keyword or
                // "::=". When a keyword repeats, as with several REVISION clauses, only the first
                // range is kept.
                if (clause != null && !def.clauses.containsKey(clause)) {
                    def.clauses.put(clause, new int[] {clauseStart, pos - 1});
                }
                if (t.is("::=")) {
                    break;
                }
                clause = t.text;
                clauseStart = pos;
            } else if (t.is("{") || t.is("(")) {
                depth++;
            } else if (t.is("}") || t.is(")")) {
                depth--;
            }
        }
        if (!peekIs(0, "{")) {
            // TRAP-TYPE: the value is a number, not an OID
            next();
            return;
        }
        int start = pos;
        skipGroup();
        // The range leaves out the outer braces, so for "{ iso 3 }" it covers iso and 3.
        def.oidStart = start + 1;
        def.oidEnd = pos - 1;
        values.put(valueName, def);
    }

    /** Reads "Name ::= type" or "Name ::= TEXTUAL-CONVENTION ... SYNTAX type". */
    private void parseType(String typeName) throws IOException {
        Def def = new Def();
        def.name = typeName;
        if (peekIs(0, "TEXTUAL-CONVENTION")) {
            pos++;
            while (!peekIs(0, "SYNTAX")) {
                Token t = next();
                if (t.is("DISPLAY-HINT")) {
                    // pos already points at the token after DISPLAY-HINT, which is the hint
                    // without quotes. The loop then reads that token as an ordinary one.
                    def.displayHint = token(pos).text;
                }
            }
            // This steps past SYNTAX, leaving pos on the type.
            pos++;
        }
        parseSyntax(def);
        types.put(typeName, def);
    }

    /**
     * Reads a type at the current token into def.typeName and the text of its constraint or
     * enumeration into def.syntaxString (null if none): "OCTET STRING (SIZE (0..255))" gives
     * "OCTET STRING" and "(SIZE (0..255))".
     */
    void parseSyntax(Def def) throws IOException {
        if (peekIs(0, "[")) {
            // This skips a tag such as [APPLICATION 4].
            skipTo("]");
        }
        if (peekIs(0, "IMPLICIT")) {
            pos++;
        }
        Token t = next();
        def.typeName = t.text;
        if ((t.is("OCTET") && peekIs(0, "STRING")) || (t.is("OBJECT") && peekIs(0, "IDENTIFIER"))) {
            def.typeName += " " + next().text;
        } else if (t.is("SEQUENCE") && peekIs(0, "OF")) {
            pos++;
            def.typeName += " OF " + next().text;
        }
        int start = pos;
        // Consecutive groups are all collected into syntaxString.
        while (peekIs(0, "{") || peekIs(0, "(")) {
            skipGroup();
        }
        // the member list of a SEQUENCE is no constraint
        if (pos > start && !def.typeName.equals("SEQUENCE")) {
            // The text is cut from the source, so it keeps the original spacing and line breaks.
            def.syntaxString = text.substring(token(start).start, token(pos - 1).end);
        }
    }

    /** The type and constraint of an OBJECT-TYPE's SYNTAX clause, in a Def of their own. */
    Def getSyntax(Def value) throws IOException {
        int[] range = (int[]) value.clauses.get("SYNTAX");
        if (range == null) {
            return null;
        }
        Def syntax = new Def();
        // The parser's position is borrowed and then restored, so this also works after parsing
        // has finished.
        int saved = pos;
        pos = range[0];
        parseSyntax(syntax);
        pos = saved;
        return syntax;
    }
}
