package com.telvaren.app.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A page indicator view; the picture viewer only declares a field of it.
 */
public class IndicatorView extends View {

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
