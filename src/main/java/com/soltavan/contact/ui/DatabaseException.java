/*
 * Checked exception that carries no message, only the vCard scan thread passed to its constructor.
 */
package com.soltavan.contact.ui;

class DatabaseException
    extends Exception
{

    DatabaseException(VCardScanThread source)
    {
        this.source = source;
    }

    final VCardScanThread source;
}
