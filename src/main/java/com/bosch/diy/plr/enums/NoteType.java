package com.bosch.diy.plr.enums;

/**
 * Kind of a note on a plan: a text note or a numbered sticky note.
 */
public enum NoteType {
    /**
     * Declaration order fixes the ordinals: TextNote 0, StickyNote 1.
     */
    TextNote,
    StickyNote
}
