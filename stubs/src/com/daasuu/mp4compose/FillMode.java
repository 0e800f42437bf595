// Stand-in (stubs/) for outside code that no registry serves; README.md, "Stand-ins", names it.
package com.daasuu.mp4compose;

/**
 * Stand-in (stubs/) for the video composer's fill mode: only the value the app names.
 */
public enum FillMode {
    NOSCALE
}
