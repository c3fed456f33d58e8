/*
 * A plain TextView subclass; its two-argument constructor lets layouts inflate it from XML.
 */
package com.velsatro.vmobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
