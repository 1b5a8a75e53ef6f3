package com.soltavan.contact.data;

/**
 * Declares no fields or methods of its own.
 */
class EmptyHolder {
}
