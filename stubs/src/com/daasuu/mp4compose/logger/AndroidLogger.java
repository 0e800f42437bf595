package com.daasuu.mp4compose.logger;

/**
 * Stand-in (stubs/) for the video composer's logger, which the app only names as a field type.
 */
public class AndroidLogger {
}
