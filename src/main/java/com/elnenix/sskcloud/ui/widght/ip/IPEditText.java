package com.elnenix.sskcloud.ui.widght.ip;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.utils.ToastUtils;

/**
 * An IPv4 address entry: four number boxes of up to three digits separated by dots. Typing a
 * third digit or a dot moves on to the next box.
 */
public class IPEditText extends LinearLayout {

    private final EditText[] parts = new EditText[4];

    public IPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                TextView dot = new TextView(context);
                dot.setText(".");
                addView(dot);
            }
            final EditText part = new EditText(context);
            part.setInputType(InputType.TYPE_CLASS_NUMBER);
            part.setKeyListener(android.text.method.DigitsKeyListener.getInstance("0123456789."));
            part.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            part.setGravity(Gravity.CENTER);
            part.setSingleLine(true);
            final int index = i;
            part.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int dot = s.toString().indexOf('.');
                    if (dot >= 0) {
                        s.delete(dot, s.length());
                    }
                    if (part.hasFocus() && (dot >= 0 || s.length() >= 3) && index < parts.length - 1) {
                        parts[index + 1].requestFocus();
                    }
                }
            });
            parts[i] = part;
            addView(part, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Returns the address as "a.b.c.d", or "" after a toast when a box is empty or above 255.
     */
    public String getText(Context context) {
        StringBuilder ip = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].getText().toString().trim();
            if (part.length() == 0 || Integer.parseInt(part) > 255) {
                ToastUtils.showShort(context, "请输入正确的IP地址");
                return "";
            }
            ip.append(i > 0 ? "." : "").append(Integer.parseInt(part));
        }
        return ip.toString();
    }

    /**
     * Fills the boxes from a dotted address; a null or short address leaves the missing boxes
     * empty.
     */
    public void setText(String ip) {
        String[] split = ip == null ? new String[0] : ip.trim().split("\\.");
        for (int i = 0; i < parts.length; i++) {
            parts[i].setText(i < split.length ? split[i] : "");
        }
    }
}
