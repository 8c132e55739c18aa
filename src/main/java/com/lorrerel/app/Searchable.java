/*
 * highlight and replace take the Vector that find returned plus an index into it, so find runs
 * first for the same text and options.
 */
package com.lorrerel.app;

import java.util.Vector;

import unnamed.ConfigSource;

/**
 * What the find dialog searches: the front document. find lists the matches of the text under
 * the options, highlight shows one of them (or all with -1), replace puts the replacement text in
 * place of the find text in one of them (or all with -1), and clear removes the highlight.
 */
public interface Searchable {
    Vector find(String text, ConfigSource options);

    void highlight(Vector matches, int index, ConfigSource options);

    void replace(Vector matches, int index, String find, String with, ConfigSource options);

    void clear();
}
