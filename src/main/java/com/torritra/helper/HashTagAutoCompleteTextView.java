package com.torritra.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** A text field that offers #tag suggestions as its text is typed (the poll dialog's question). */
public class HashTagAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public HashTagAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
