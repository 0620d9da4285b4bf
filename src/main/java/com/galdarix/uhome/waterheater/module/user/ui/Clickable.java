/*
 * Makes part of a text clickable by forwarding each click on the span to a listener supplied at
 * construction.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字中可点击的部分，点击交给传入的监听者
 */
public class Clickable extends ClickableSpan {

    private final View.OnClickListener mListener;

    public Clickable(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // The listener must be non-null; it receives the widget that was clicked.
        mListener.onClick(widget);
    }
}
