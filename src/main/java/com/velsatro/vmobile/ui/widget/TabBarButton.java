package com.velsatro.vmobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A tab bar button with a badge value, shown on it when above 0.
 */
public class TabBarButton extends Button {

    private final CharSequence label;
    private int badgeValue;

    public TabBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text from the layout, kept so badges do not stack: 3 then 5 gives "label (5)", not
        // "label (3) (5)".
        label = getText();
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    public void setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        // 0 or below shows the bare label.
        setText(badgeValue > 0 ? label + " (" + badgeValue + ")" : label);
    }
}
