// Stand-in (stubs/) for outside code that no registry serves; README.md, "Stand-ins", names it.
package com.daasuu.mp4compose.logger;

/**
 * Stand-in (stubs/) for the video composer's logger, which the app only names as a field type.
 */
public class AndroidLogger {
}
