/*
 * One recent file: its list position, stored path and displayed file name.
 */
package com.lorrerel.app;

final class RecentEntry {
    int index;
    String path;
    String name;
}
