package net.wellenia.util;

import android.icu.text.Transliterator;

/**
 * Turns a label into its plain latin search form (Chinese characters into pinyin).
 */
public class TextConverter {
    private static Transliterator transliterator;

    public static synchronized String convert(String text) {
        if (text == null) {
            return null;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text);
    }
}
