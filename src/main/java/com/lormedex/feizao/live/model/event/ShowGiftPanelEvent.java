/*
 * Immutable event carrying one int slot, fixed when it is constructed.
 */
package com.lormedex.feizao.live.model.event;

public class ShowGiftPanelEvent {
    public final int slot;

    public ShowGiftPanelEvent(int slot) {
        this.slot = slot;
    }
}
