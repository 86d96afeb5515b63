/*
 * Names the login callback type that HWGame stores; it adds nothing to OnLoginListener.
 */
package com.solnomex.account;

import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

public interface HWOnLoginListener extends OnLoginListener {
}
