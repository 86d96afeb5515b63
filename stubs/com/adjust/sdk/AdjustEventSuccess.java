// Stand-in for Adjust's event-tracked report: a type only, never made since nothing is sent.
package com.adjust.sdk;

public class AdjustEventSuccess {
}
