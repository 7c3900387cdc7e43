/*
 * Pooled holder that gives each pool item its own FastJsonParser instance.
 */
package com.nf.util;

import pool.PoolItem;

import json.FastJsonParser;

public class NFFastJson extends PoolItem {
    public final FastJsonParser json = new FastJsonParser();
}
