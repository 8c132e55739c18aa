/*
 * Stores the find options as map entries and turns them into a java.util.regex Pattern.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The find options: an option is on when a value stands under its key. compilePattern turns the
 * text searched for into a pattern under these options.
 */
public class ConfigSource extends HashMap<String, Object> {
    public ConfigSource() {
    }

    public ConfigSource(Map<String, Object> options) {
        super(options);
    }

    /**
     * The text is taken literally unless regular expressions are on; whole words bounds it at word
     * edges; case is ignored unless case-sensitive is on. A bad regular expression throws
     * PatternSyntaxException.
     */
    public final Object compilePattern(String text) {
        // Only presence counts: any non-null value, even false, turns an option on. Pattern.quote
        // makes metacharacters literal, so a.b matches only a.b.
        String regex = get(SearchOption.REGULAR_EXPRESSION.getKey()) != null ? text : Pattern.quote(text);
        if (get(SearchOption.WHOLE_WORDS_ONLY.getKey()) != null) {
            // \b marks word edges, so cat matches in a cat but not in concat.
            regex = "\\b" + regex + "\\b";
        }
        // UNICODE_CASE extends case folding beyond ASCII.
        int flags = get(SearchOption.CASE_SENSITIVE.getKey()) != null ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        return Pattern.compile(regex, flags);
    }

    /**
     * True when the pattern from compilePattern occurs anywhere in the text.
     */
    public static boolean matches(Object pattern, String text) {
        // find looks for any occurrence, whereas Matcher.matches would need the whole text to
        // match.
        return ((Pattern) pattern).matcher(text).find();
    }
}
