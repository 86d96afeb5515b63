// Stand-in for Adjust's log levels: only the one the SDK sets.
package com.adjust.sdk;

public enum LogLevel {
    WARN
}
