/*
 * Immutable event wrapping one ControlAdmin reference, shaped like SocialSetControlEvent but a
 * separate class.
 */
package com.lormedex.feizao.live.model.event;

import com.lormedex.feizao.live.model.ControlAdmin;

public class SocialUnSetControlEvent {
    public final ControlAdmin controlAdmin;

    public SocialUnSetControlEvent(ControlAdmin controlAdmin) {
        this.controlAdmin = controlAdmin;
    }
}
