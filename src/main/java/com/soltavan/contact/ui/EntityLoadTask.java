package com.soltavan.contact.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.model.EntityDelta;
import com.soltavan.contact.logic.model.EntityModifier;
import com.soltavan.contact.logic.model.EntitySet;
import com.soltavan.contact.logic.model.Sources;
import com.soltavan.contact.util.WeakAsyncTask;

/**
 * Task that pulls a {@link EntitySet} from the database, applies any extras
 * contained in the initial {@link Intent}, and updates the user interface.
 */
class EntityLoadTask extends WeakAsyncTask<Intent, Void, EntitySet, EditContactActivity> {
    /**
     * Filled in on the background thread, then handed to the activity in applyEntitySet on the UI
     * thread.
     */
    private String whereClause;
    public EntityLoadTask(EditContactActivity target) {
        super(target);
    }

    /** {@inheritDoc} */
    @Override
    protected EntitySet doInBackground(EditContactActivity target, Intent... params) {
        return loadEntitySet(target, params);
    }

    /**
     * Given an {@link EditContactActivity} and an {@link Intent}, load the appropriate
     * {@link EntitySet} and return it.
     */
    protected EntitySet loadEntitySet(EditContactActivity target, Intent... params) {
        final Intent intent = params[0];

        final ContentResolver resolver = target.getContentResolver();
        final Uri uri = intent.getData();
        final String authority = uri.getAuthority();
        final String mimeType = intent.resolveType(resolver);

        // Handle any incoming intents
        String whereClause = "0";
        if (ContactsContract.AUTHORITY.equals(authority)) {
            if (Contacts.CONTENT_ITEM_TYPE.equals(mimeType)) {
                whereClause = Contacts._ID + "=" + ContentUris.parseId(uri);
            } else if (RawContacts.CONTENT_ITEM_TYPE.equals(mimeType)) {
                // Try to obtain a Contacts Uri for obtaining the Contacts._ID
                long rawContactId = ContentUris.parseId(uri);
                // A raw contact URI is mapped to its aggregate contact, because the query filters
                // on Contacts._ID.
                long contactId = ContactLogic.queryForContactId(resolver, rawContactId);
                whereClause = Contacts._ID + "=" + contactId;
            }
        } else if (android.provider.Contacts.AUTHORITY.equals(authority)) {
            // An id from the legacy Contacts provider is used directly as a Contacts._ID.
            whereClause = Contacts._ID + "=" + ContentUris.parseId(uri);
        }
        this.whereClause = whereClause;
        
        EditContactActivity.getGroupList(resolver);

        return EntitySet.fromQuery(target.getContentResolver(), this.whereClause, null, null);
    }
 
    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(EditContactActivity target, EntitySet result) {
        applyEntitySet(target, result);
    }

    /**
     * Apply the given {@link EntitySet} to the user interface, merging any
     * extras of the activity's {@link Intent} into its first entity.
     */
	
	protected void applyEntitySet(EditContactActivity target, EntitySet entitySet) {
		target.whereClause = this.whereClause;
        final Sources sources = Sources.getInstance(target);

        // Use any intent extras to group into existing or create
        final Bundle extras = target.getIntent().getExtras();
        // Extras are merged only when both intent extras and at least one entity exist, and only
        // into the first entity.
        final boolean hasExtras = extras != null && extras.size() > 0;
        final boolean hasEntities = entitySet.size() > 0;
        if (hasExtras && hasEntities) {
            // Find the best matching account and apply the extras to it.
            EntityDelta firstEntity = entitySet.get(0);
            final String accountType = firstEntity.getValues().getAsString(RawContacts.ACCOUNT_TYPE);
            EntityModifier.parseExtras(target, sources.getInflatedSource(accountType, 3), firstEntity, extras);
        }

        target.entitySet = entitySet;

        // Update the display
        target.updateViews();
    }
}
