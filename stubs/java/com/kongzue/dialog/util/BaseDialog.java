// Stand-in for DialogV3's BaseDialog (com.kongzue.dialog, not served here): the dialog type handed to
// button listeners.
package com.kongzue.dialog.util;

public abstract class BaseDialog {
}
