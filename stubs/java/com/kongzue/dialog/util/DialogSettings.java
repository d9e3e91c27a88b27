// Stand-in for DialogV3's DialogSettings (com.kongzue.dialog, not served here): the style and theme
// choices the code names.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_IOS
    }

    public enum THEME {
        LIGHT
    }
}
