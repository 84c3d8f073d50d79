/*
 * Thin wrapper over a SessionService built from the given context: each method forwards to exactly
 * one service call and returns that result unchanged.
 */
package app.account.repository;

import android.content.Context;

import app.session.model.Session2;
import app.session.service.SessionService;

import java.util.ArrayList;

public class UserRepository {

    private SessionService dao;

    public UserRepository(Context context)
    {

        dao = new SessionService(context);
    }

    public ArrayList<Session2> getAllUsers()
    {
        return dao.getSessions();
    }

    /**
     * Returns the same list as getAllUsers.
     */
    public ArrayList<Session2> getUsers()
    {
        return getAllUsers();
    }

    public long updatePassword(String password, int id)
    {
        return dao.updatePassword(password, id);
    }

    /**
     * Forwards to updateLoginDate, writing the time string onto the record with the given id.
     */
    public long saveLogin(String loginDateTime, int sessionId)
    {
        return dao.updateLoginDate(loginDateTime, sessionId);
    }

    public long insertUser(Session2 session)
    {
        return dao.insertSession(session);
    }

    /**
     * Forwards to updateSessionFlag with the given string and id; passing a null id is left to the
     * service.
     */
    public long saveLoginWithId(String tag_first_name, Integer sessionId)
    {
        return dao.updateSessionFlag(tag_first_name, sessionId);
    }
}
