package com.bosch.diy.plr.sketch.model.note;

import com.google.gson.annotations.Expose;

/**
 * The class enable to store the text for specific purpose in the canvas
 * 
 * 
 */
public class TextNote extends Note {
    private static final long serialVersionUID = 1L;
    /**
     * Exposed, so the text is serialized together with the four base Note fields.
     */
    @Expose
    private String mText;
    
    public String getText() {
        return mText;
    }
    
    public void setText(String text) {
        mText = text;
    }
}
