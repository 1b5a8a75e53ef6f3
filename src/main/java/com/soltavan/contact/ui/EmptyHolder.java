/*
 * Holder class with no fields and no behaviour.
 */
package com.soltavan.contact.ui;

class EmptyHolder
{

    EmptyHolder()
    {
    }
}
