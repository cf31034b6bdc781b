/*
 * Rewrites a text so that each macro token and its parenthesized argument becomes the placeholder
 * XXXYYY, keeps the first argument as the initial value, and later swaps a new value into every
 * placeholder. The constructor runs the replacement, logs any ParseException, then performs the
 * trial check, which may exit the JVM. Callers read getInitialValue or isFound and then call
 * replaceMacroWith.
 */
package com.fenbetix.protocol.snmp;

import java.text.ParseException;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.StringUtil;

public class MacroTokenReplacer {
    /**
     * Argument text of the first token found; stays null when the text holds no token.
     */
    String initialValue = null;
    /**
     * Text with every token call replaced by XXXYYY; left null when no token occurs or parsing
     * fails.
     */
    String replacedText;

    public MacroTokenReplacer(String text, String macroToken) {
        int flag = TrapPduBase.checkFlag;

        try {
            this.replaceTokens(text, macroToken, "XXXYYY");
        } catch (ParseException e) {
            ErrorLog.error(e);
        }

        Bootstrap.go();
        // Trial check: exit when more than 120 days have passed since the fixed start time, or the clock is before it
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        int result = elapsed < 10368000000L ? -1 : elapsed == 10368000000L ? 0 : 1;
        if (flag == 0) {
            if (result <= 0) {
                result = elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1;
                if (flag == 0) {
                    if (result >= 0) {
                        return;
                    }
                    JOptionPane.showMessageDialog(null,
                            "License expired, please contact sales@vendor.example for more information.", "Error", 0);
                    result = 1;
                }
            } else {
                JOptionPane.showMessageDialog(null,
                        "License expired, please contact sales@vendor.example for more information.", "Error", 0);
                result = 1;
            }
        }
        System.exit(result);
    }

    public String getInitialValue() {
        return this.initialValue;
    }

    public boolean isFound() {
        return this.initialValue != null;
    }

    public String replaceMacroWith(String newValue) {
        return StringUtil.replaceString(this.replacedText, "XXXYYY", newValue);
    }

    public void replaceTokens(String text, String token, String newToken) throws ParseException {
        int flag = TrapPduBase.checkFlag;
        int len = text.length();
        int prev = 0;

        StringBuffer buffer = new StringBuffer(len);
        do {
            int tokenStart = text.indexOf(token, prev);
            String source;
            // No more tokens: if none was ever found, return before replacedText is set; otherwise
            // append the remaining tail and finish.
            if (tokenStart < 0) {
                source = this.initialValue;
                if (flag == 0) {
                    if (source == null) {
                        return;
                    }

                    buffer.append(text.substring(prev));
                    if (flag == 0) {
                        break;
                    }
                    source = text;
                }
            } else {
                source = text;
            }

            // Example: in "a $m (x(y)) b" with token "$m", tokenStart is 2, the opening
            // parenthesis is at 5 and the matching close at 10, so initialValue becomes "x(y)",
            // the buffer gets "a XXXYYY" and scanning resumes at 11, giving "a XXXYYY b".
            int paramStart = findOpeningParen(source, tokenStart + token.length());
            int paramEnd = findClosingParen(text, paramStart);
            if (flag == 0) {
                // Only the first occurrence's argument is kept; later arguments are dropped from
                // the output.
                if (this.initialValue == null) {
                    this.initialValue = text.substring(paramStart + 1, paramEnd);
                }

                buffer.append(text.substring(prev, tokenStart)).append(newToken);
                prev = paramEnd + 1;
            }
        } while (flag == 0);

        this.replacedText = buffer.toString();
    }

    /**
     * Returns the index of the first '(' at or after pos, allowing only spaces and tabs before it;
     * any other character throws with its index as the offset, and reaching the end throws with
     * offset 0.
     */
    private static int findOpeningParen(String text, int pos) throws ParseException {
        int flag = TrapPduBase.checkFlag;
        int len = text.length();
        int i = pos;

        while (i < len) {
            char c = text.charAt(i);
            char expected = '(';
            if (flag == 0) {
                if (c == expected) {
                    return i;
                }
                expected = ' ';
            }

            whitespace:
            {
                if (flag == 0) {
                    if (c == expected) {
                        break whitespace;
                    }
                    expected = '\t';
                }

                if (c != expected) {
                    throw new ParseException("Whitespace character expected", i);
                }
            }

            ++i;
            if (flag != 0) {
                break;
            }
        }

        throw new ParseException("Matching parenthesis not found", 0);
    }

    /**
     * Starting at the opening '(' found by findOpeningParen, counts nesting depth and returns the
     * index of the ')' that brings depth from 1 back to zero, so nested pairs stay inside the
     * argument; unbalanced text throws.
     */
    private static int findClosingParen(String text, int pos) throws ParseException {
        int flag = TrapPduBase.checkFlag;
        int depth = 0;
        int len = text.length();
        int i = pos;

        while (i < len) {
            char c = text.charAt(i);
            int left = c;
            int right = '(';
            check:
            {
                if (flag == 0) {
                    if (left == right) {
                        ++depth;
                        if (flag == 0) {
                            break check;
                        }
                    }
                    left = c;
                    right = ')';
                }

                if (flag == 0) {
                    if (left != right) {
                        break check;
                    }
                    // A ')' at depth 1 closes the outermost pair; deeper ones only decrement
                    // depth.
                    left = depth;
                    if (flag != 0) {
                        return left;
                    }
                    right = 1;
                }

                if (left == right) {
                    return i;
                }

                --depth;
            }

            ++i;
            if (flag != 0) {
                break;
            }
        }

        throw new ParseException("Matching parenthesis not found", 0);
    }
}
