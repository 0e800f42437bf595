package com.daasuu.mp4compose;

/**
 * Stand-in (stubs/) for the video composer's fill mode: only the value the app names.
 */
public enum FillMode {
    NOSCALE
}
