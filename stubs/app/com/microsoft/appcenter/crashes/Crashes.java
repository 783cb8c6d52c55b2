package com.microsoft.appcenter.crashes;

/**
 * Stand-in for the crash-reporting service's "Crashes" module, which this build does not carry:
 * the app only names the class when it starts crash reporting.
 */
public final class Crashes {

    private Crashes() {
    }
}
