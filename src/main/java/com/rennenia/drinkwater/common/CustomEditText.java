/*
 * An EditText that adds nothing of its own; its constructor passes the context and XML attributes
 * straight on.
 */
package com.rennenia.drinkwater.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The capacity field under the glass.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
