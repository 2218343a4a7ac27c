package com.lormedex.feizao.live.model.event;

/** The room is ready to float: the next screen in front shows its window. */
public class ReadyToShowFloatingEvent {
}
