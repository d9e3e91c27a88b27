package com.elnenix.sskcloud.utils;

/**
 * Text checks.
 */
public class StringUtils {

    /** True when the text is null, empty or only white space. */
    public boolean checkBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
