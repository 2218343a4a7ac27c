/*
 * Mutable holder of a single public int, end, which defaults to zero.
 */
package com.lormedex.feizao.live.model.http;

/**
 * A crown tier: scores below end belong to it.
 */
public class CrownConfig {
    public int end;
}
