package com.mileno.SenseScreen_forfree.view;

/**
 * Common interface of the screens that can show when the device is locked.
 */
public interface KeyguardScreen {

    /**
     * Return true if your view needs input, so should allow the soft
     * keyboard to be displayed.
     */
    boolean needsInput();
    
    /**
     * Pause and resume hooks, separate from cleanUp, which marks the screen as no longer in front.
     */
    void onPause();
    
    void onResume();

    /**
     * This screen is no longer in front of the user.
     */
    void cleanUp();
}
