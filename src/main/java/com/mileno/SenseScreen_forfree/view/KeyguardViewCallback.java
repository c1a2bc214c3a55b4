package com.mileno.SenseScreen_forfree.view;

/**
 * The callback used by the keyguard view to tell its host various things.
 */
public interface KeyguardViewCallback {
    /**
     * Request the wakelock to be poked for the default amount of time.
     */
    void pokeWakelock();

    /**
     * Request the wakelock to be poked for a specific amount of time.
     * @param millis The amount of time in millis.
     */
    void pokeWakelock(int millis);

    /**
     * Report that the keyguard is done.
     * @param authentified Whether the user securely got past the keyguard.
     *   the only reason for this to be false is if the keyguard was instructed
     *   to appear temporarily to verify the user is supposed to approve
     *   keyguard-protected activity (e.g. a phone call)
     */
    public void keyguardDone(boolean authentified);
    /**
     * Report that the keyguard is done drawing.
     */
    public void keyguardDoneDrawing();

}
