/*
 * Routes session reads and writes to the local SQLite stores, but only when the isDataBringFromWeb
 * boolean resource is false. Reads go to SessionListDb and writes to SessionDb. When the resource
 * is true, nothing touches the database and callers get an empty list or 0.
 */
package app.session;

import android.content.Context;

import app.session.db.SessionDb;
import app.session.db.SessionListDb;
import app.session.model.Session2;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class SessionRepository {

    private SessionDb sessionDb;
    private SessionListDb userDb;
    private Context context;

    public SessionRepository(Context context) {
        this.context = context;
        this.sessionDb = new SessionDb(context);
        this.userDb = new SessionListDb(context);
    }

    public ArrayList<Session2> getSessions() {
        ArrayList<Session2> sessionList = new ArrayList<>();
        // The local database is only used when data is not fetched from the web
        if (!this.context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            sessionList = userDb.getSessions();
        }
        return sessionList;
    }

    /**
     * A result of 0 can mean web mode, no row with that id, or a caught database error; callers
     * cannot tell these apart.
     */
    public long updatePassword(String password, int id) {
        long statusID = 0;
        if (!this.context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            statusID = sessionDb.updatePassword(password, id);
        }
        return statusID;
    }

    public long updateLoginDate(String value, int id) {
        long statusID = 0;
        if (!this.context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            statusID = sessionDb.updateLoginDate(value, id);
        }
        return statusID;
    }

    public long insertSession(Session2 session) {
        long statusID = 0;
        if (!this.context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            statusID = sessionDb.insertAppConfig(session);
        }
        return statusID;
    }

    /**
     * Passes value and isFlag on to sessionDb.updateSessionUsername unchanged.
     */
    public long updateSessionFlag(String value, Integer isFlag) {
        long statusID = 0;
        if (!this.context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            statusID = sessionDb.updateSessionUsername(value, isFlag);
        }
        return statusID;
    }
}
