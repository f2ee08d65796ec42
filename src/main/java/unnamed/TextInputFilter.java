/*
 * An input filter that accepts an edit only when all of the inserted text is in the allowed set.
 * It is shared through one lazily created instance.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextInputFilter implements InputFilter {
    private TextInputFilter() {}
    private static TextInputFilter instance = null;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String speChat="[\u4e00-\u9fa5a-zA-Z0-9!@#$%^&*()_+|~:;',./?><\"=`\\\\-]+";
        Pattern pattern= Pattern.compile(speChat);
        Matcher matcher = pattern.matcher(source.toString());
        // The pattern needs at least one character, so a deletion (empty source) also gets "",
        // which leaves the deletion unchanged. A paste holding any character outside the set, such
        // as a space, is dropped whole.
        if(!matcher.matches()){
            return "";
        }else{
            return source;
        }
    }

    /**
     * Not part of InputFilter, so this runs only when called directly. It accepts only insertions
     * made entirely of ASCII digits.
     */
    public CharSequence filterDigits(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
        String speChat="[0-9]+";
        Pattern pattern= Pattern.compile(speChat);
        Matcher matcher = pattern.matcher(source.toString());
        if(!matcher.matches()){
            return "";
        }else{
            return source;
        }
    }

    public static TextInputFilter getInstance() {
        if (instance == null) {
            synchronized(InputFilter.class) {
                if (instance == null) {
                    instance = new TextInputFilter();
                }
            }
        }
        return instance;
    }
}
