/*
 * assistActivity hooks a global layout listener onto the first child of the activity's content
 * view. On each layout pass, possiblyResizeChildOfContent compares the visible frame height with
 * the last one seen. When it has changed, it sets the child's height and requests a new layout.
 * The child must already exist, so this has to be called after setContentView.
 */
package com.melredor.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Full-screen windows do not resize for the soft keyboard (Android issue 5497). This shrinks the
 * content view to the visible frame while the keyboard is up and restores it afterwards.
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    /**
     * 0 at first, so the first layout pass always runs the resize check.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // Example: on a screen 1920 tall, a keyboard leaving frame 0..1000 gives 1000 usable; the
        // 920 hidden is more than 480, so the child gets height 1000.
        int usableHeightNow = r.bottom - r.top;
        // requestLayout below triggers this listener again; the equal height then returns here,
        // which stops the loop.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = childOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        // A hidden part of more than a quarter of the screen is taken to be the keyboard.
        params.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
