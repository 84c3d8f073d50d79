/*
 * Turns rows of a database Cursor into model objects by fixed column position. Profiles use
 * columns 0 to 5 and listings use columns 0 to 8, handed to the setters that normalise nulls.
 */
package app.data.cache.mapper;

import android.database.Cursor;

import app.data.cache.model.Listing;
import app.data.cache.model.Profile;

import java.util.ArrayList;

public class CursorMapper {

    /**
     * Reads only the row the cursor is on now. The caller must have moved it onto a row, because
     * the cursor is never moved here.
     */
    public Profile mapProfile(Cursor cursor) {
        final Profile profile = new Profile();

        profile.setProfileId(cursor.getInt(0));
        profile.setLastName(cursor.getString(1));
        profile.setFirstName(cursor.getString(2));
        profile.setEmail(cursor.getString(3));
        profile.setPhone(cursor.getString(4));
        profile.setAddress(cursor.getString(5));

        return profile;
    }

    public ArrayList<Listing> mapListings(Cursor cursor) {
        final ArrayList<Listing> listings = new ArrayList<>();
        Listing listing;

        // The loop reads a row before it calls moveToNext, so the cursor must already sit on the
        // first row, for example after moveToFirst returned true. It stops when moveToNext reports
        // there is no further row.
        do {
            listing = new Listing();
            listing.setRowId(cursor.getInt(0));
            listing.setCode(cursor.getString(1));
            listing.setName(cursor.getString(2));
            listing.setPrice(cursor.getString(3));
            listing.setBrand(cursor.getString(4));
            listing.setNote(cursor.getString(5));
            listing.setUnit(cursor.getString(6));
            listing.setLabel(cursor.getString(7));
            listing.setDescription(cursor.getString(8));
            listings.add(listing);
        } while (cursor.moveToNext());

        return listings;
    }
}
