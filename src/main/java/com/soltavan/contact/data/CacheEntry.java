package com.soltavan.contact.data;

import java.lang.ref.SoftReference;

/**
 * Holds a softly referenced cached value with its slot. The value can be cleared under memory
 * pressure.
 */
class CacheEntry {
    SoftReference cachedRef;
    int slot;
}
