/*
 * Holds one TextView reference and nothing else.
 */
package com.solnomex.account;

import android.widget.TextView;

final class ViewHolder {
    TextView textView;
}
