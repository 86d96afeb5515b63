/*
 * A ViewAnimator that shows its children by index, so setCurrentItem(1) shows the second form and
 * hides all the others.
 */
package com.solnomex.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * Shows one child at a time; ForgetPassActivity switches its forms with setCurrentItem.
 */
public class FormPager extends ViewAnimator {
    public FormPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentItem(int item) {
        setDisplayedChild(item);
    }
}
