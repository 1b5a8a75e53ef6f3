/*
 * Column projection for contact queries, so cursor index 0 is the row id, 1 the contact id and 2
 * the name-verified flag.
 */
package com.soltavan.contact.ui;

interface ContactQueryColumns {

    public static final String PROJECTION[] = {
        "_id", "contact_id", "name_verified"
    };

}
