/*
 * Passes each call unchanged to a SessionRepository built from the given context. Results,
 * including the empty list or 0 returned when data comes from the web, pass straight through.
 */
package app.session.service;

import android.content.Context;

import app.session.SessionRepository;
import app.session.model.Session2;

import java.util.ArrayList;

public class SessionService {

    private SessionRepository repository;

    public SessionService(Context context) {
        this.repository = new SessionRepository(context);
    }

    public ArrayList<Session2> getSessions() {
        return this.repository.getSessions();
    }

    public long updatePassword(String password, int id) {
        return this.repository.updatePassword(password, id);
    }

    public long updateLoginDate(String value, int id) {
        return this.repository.updateLoginDate(value, id);
    }

    public long insertSession(Session2 session) {
        return this.repository.insertSession(session);
    }

    /**
     * This id becomes the repository's isFlag argument.
     */
    public long updateSessionFlag(String value, Integer id) {
        return this.repository.updateSessionFlag(value, id);
    }
}
