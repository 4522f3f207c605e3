package com.app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.base.AnalyticsLogger;
import logging.core.AppLog;

/**
 * Static hub for analytics events, non-fatal exceptions and crash keys: every call is written to
 * the log and handed to each logger added with addLogger. An event is a category (the event name),
 * an action (the parameter key) and a label (its value), optionally with a value.
 */
public final class ErrorReporter {

    private static final List<AnalyticsLogger> loggers = new CopyOnWriteArrayList<>();

    private ErrorReporter() {
    }

    public static void addLogger(AnalyticsLogger logger) {
        loggers.add(logger);
    }

    public static void logEvent(String category, String action, String label) {
        AppLog.info("event %s/%s/%s", category, action, label);
        for (AnalyticsLogger logger : loggers) {
            logger.logEvent(category, action, label);
        }
    }

    public static void logEvent(String category, String action, String label, String value) {
        AppLog.info("event %s/%s/%s = %s", category, action, label, value);
        for (AnalyticsLogger logger : loggers) {
            logger.logEventWithStringValue(category, action, label, value);
        }
    }

    public static void logEventWithValue(String category, String action, String label, String value) {
        logEvent(category, action, label, value);
    }

    public static void logEventWithDetail(String category, String action, String label, String detail) {
        logEvent(category, action, label, detail);
    }

    public static void logEventCount(String category, String action, String label, int count) {
        AppLog.info("event %s/%s/%s = %d", category, action, label, count);
        for (AnalyticsLogger logger : loggers) {
            logger.logEventWithIntValue(category, action, label, count);
        }
    }

    public static void trackEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public static void trackEvent(String category, String action, String label, int value) {
        logEventCount(category, action, label, value);
    }

    /** Records a crash key: the latest value of key goes with any later report. */
    public static void log(String key, String value) {
        AppLog.info("%s: %s", key, value);
        for (AnalyticsLogger logger : loggers) {
            logger.setCustomKey2(key, value);
        }
    }

    /** Reports a non-fatal exception. */
    public static void report(Throwable throwable) {
        AppLog.error(throwable, "reported");
        for (AnalyticsLogger logger : loggers) {
            logger.recordException2(throwable);
        }
    }
}
