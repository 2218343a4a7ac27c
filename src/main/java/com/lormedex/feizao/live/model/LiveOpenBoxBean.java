/*
 * The parsed answer of LiveApi.openBox; msg is text that the server sends back.
 */
package com.lormedex.feizao.live.model;

/**
 * What a claimed box held; prizeType 2 is a gift put in the user's package.
 */
public class LiveOpenBoxBean {
    public String msg;
    public int prizeType;
}
