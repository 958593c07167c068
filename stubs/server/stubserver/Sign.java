// Evaluates the app's request-token expressions (util.SignUtil nesting) over request parameters.
package stubserver;

import java.util.Map;

final class Sign {
    private final String f;
    private final Map<String, String> p;
    private int i;

    private Sign(String f, Map<String, String> p) {
        this.f = f.replace(" ", "");
        this.p = p;
    }

    /** expr := term ('+' term)*; term := H(expr) | 'literal' | name */
    static String eval(String formula, Map<String, String> params) {
        return new Sign(formula, params).expr();
    }

    private String expr() {
        StringBuilder sb = new StringBuilder(term());
        while (i < f.length() && f.charAt(i) == '+') {
            i++;
            sb.append(term());
        }
        return sb.toString();
    }

    private String term() {
        if (f.startsWith("H(", i)) {
            i += 2;
            String inner = expr();
            i++; // ')'
            return Crypto.md5(inner);
        }
        if (f.charAt(i) == '\'') {
            int end = f.indexOf('\'', i + 1);
            String lit = f.substring(i + 1, end);
            i = end + 1;
            return lit;
        }
        int start = i;
        while (i < f.length() && (Character.isLetterOrDigit(f.charAt(i)) || f.charAt(i) == '_')) i++;
        String v = p.get(f.substring(start, i));
        return v == null ? "null" : v;
    }
}
