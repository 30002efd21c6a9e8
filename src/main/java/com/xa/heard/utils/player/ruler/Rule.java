package com.xa.heard.utils.player.ruler;

/** Play order: which position of a list of size plays after or before current; -1 for none. */
public interface Rule {
    int next(int current, int size, boolean fromUser);

    int previous(int current, int size, boolean fromUser);
}
