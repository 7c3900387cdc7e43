/*
 * Parses the condition text with a regex per comparison and folds the results: each ||-separated
 * group is true only when every &&-separated comparison in it holds, and the first true group
 * makes the whole expression true.
 */
package expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates a condition such as "#{ecpm}>=0.5&&#{ecpm}<2": comparisons of the variable and
 * numbers, joined by && and ||, with && binding first. Every #{...} placeholder stands for the one
 * variable the caller names.
 */
public final class Evaluator {
    private static final Pattern COMPARISON =
            Pattern.compile("\\s*(#\\{[^}]*}|-?[\\d.]+)\\s*(>=|<=|==|!=|>|<)\\s*(#\\{[^}]*}|-?[\\d.]+)\\s*");

    private Evaluator() {
    }

    public static boolean evaluate(String expression, String varName, double value) {
        // With value 1.0, "#{ecpm}>=0.5&&#{ecpm}<2" has one group whose two comparisons are
        // 1.0>=0.5 and 1.0<2, so it returns true; with value 3.0 the second fails and it returns
        // false.
        for (String any : expression.split("\\|\\|")) {
            boolean all = true;
            for (String part : any.split("&&")) {
                // The &= operator does not short-circuit, so every comparison in a group is
                // parsed, and a malformed one throws even after an earlier one was false.
                all &= compare(part, value);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean compare(String comparison, double value) {
        Matcher m = COMPARISON.matcher(comparison);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a comparison: " + comparison);
        }
        double left = operand(m.group(1), value);
        double right = operand(m.group(3), value);
        switch (m.group(2)) {
            case ">=": return left >= right;
            case "<=": return left <= right;
            case "==": return left == right;
            case "!=": return left != right;
            case ">": return left > right;
            default: return left < right;
        }
    }

    private static double operand(String text, double value) {
        // Text such as "1.2.3" passes the regex but makes parseDouble throw NumberFormatException.
        return text.startsWith("#{") ? value : Double.parseDouble(text);
    }
}
