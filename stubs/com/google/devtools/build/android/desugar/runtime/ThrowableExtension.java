// A small stand-in for the desugar runtime (com.google.devtools.build.android.desugar.runtime)
// written for this project, only the members the project calls.
package com.google.devtools.build.android.desugar.runtime;

/**
 * Helpers the desugar tool rewrote Throwable calls into.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    /**
     * Prints the throwable and its causes to standard error, as Throwable.printStackTrace does.
     */
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
