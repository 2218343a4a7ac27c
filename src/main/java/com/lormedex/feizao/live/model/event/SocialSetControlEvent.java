/*
 * Immutable event wrapping one ControlAdmin reference as given; SocialUnSetControlEvent has the
 * same shape.
 */
package com.lormedex.feizao.live.model.event;

import com.lormedex.feizao.live.model.ControlAdmin;

public class SocialSetControlEvent {
    public final ControlAdmin controlAdmin;

    public SocialSetControlEvent(ControlAdmin controlAdmin) {
        this.controlAdmin = controlAdmin;
    }
}
