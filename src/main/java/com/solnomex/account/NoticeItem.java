/*
 * Value holder for a notice's text; the shared selected position starts at -1 and only
 * getSelectedPosition reads it.
 */
package com.solnomex.account;

public class NoticeItem {
    private static int selectedPosition = -1;
    private final String text;

    public NoticeItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public static int getSelectedPosition() {
        return selectedPosition;
    }
}
