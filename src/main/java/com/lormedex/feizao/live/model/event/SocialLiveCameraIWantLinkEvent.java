/*
 * Immutable event carrying the int slot it was built with; nothing bounds its range.
 */
package com.lormedex.feizao.live.model.event;

public class SocialLiveCameraIWantLinkEvent {
    public final int slot;

    public SocialLiveCameraIWantLinkEvent(int slot) {
        this.slot = slot;
    }
}
