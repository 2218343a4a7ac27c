package com.lormedex.feizao.live.model.event;

/** Asks the social room to finish. */
public class FinishSocialActivityEvent {
}
