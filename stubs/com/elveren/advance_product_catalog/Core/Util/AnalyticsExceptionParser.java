// Stand-in for Google Analytics' StandardExceptionParser, which is not served: turns an exception
// into the short hit description "Name (@Class:method:line) {thread}".
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

import java.util.Collection;

public class AnalyticsExceptionParser {

    /** The package list only narrows which frame the library would pick; callers pass the frame. */
    public AnalyticsExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(Throwable cause, StackTraceElement element, String threadName) {
        StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
        if (element != null) {
            String[] parts = element.getClassName().split("\\.");
            description.append(String.format(" (@%s:%s:%s)",
                    parts.length > 0 ? parts[parts.length - 1] : "unknown",
                    element.getMethodName(), element.getLineNumber()));
        }
        if (threadName != null) {
            description.append(String.format(" {%s}", threadName));
        }
        return description.toString();
    }
}
