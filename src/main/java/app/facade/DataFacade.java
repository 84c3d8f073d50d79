/*
 * Wraps a RecordStore for login, config and session data, building a new RecordStore from the held
 * Context on every call rather than keeping one. The username, password and session list are
 * staged in fields by their setters and read only by saveLogin, saveSessions and insertSession, so
 * those setters must run first. getConfig, getConfigRecord and loadSetting all return the same
 * record as getCurrentSession.
 */
package app.facade;

import android.content.Context;

import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.store.records.model.NamedValue;

import java.util.ArrayList;

public class DataFacade {

    private Context context;
    private String username;
    private String password;
    /**
     * Null until setSessions is called; saveSessions and insertSession pass it on as is.
     */
    private ArrayList<ConfigRecord> sessions;

    public DataFacade(Context context) {
        this.context = context;
    }

    /**
     * Returns whatever saveEntries returns for the list set by setSessions.
     */
    public long saveSessions() {
        RecordStore store = new RecordStore(context);
        store.setEntries(sessions);
        return store.saveEntries();
    }

    public void setSessions(ArrayList<ConfigRecord> sessions) {
        this.sessions = sessions;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ConfigRecord getCurrentSession() {
        RecordStore store = new RecordStore(context);
        return store.readRecord();
    }

    public ConfigRecord getConfig() {
        return getCurrentSession();
    }

    public ConfigRecord getConfigRecord() {
        return getCurrentSession();
    }

    public ConfigRecord loadSetting() {
        return getCurrentSession();
    }

    /**
     * The password goes to setLabel and the username to setKey; each is null unless its setter ran
     * first.
     */
    public long saveLogin() {
        RecordStore store = new RecordStore(context);
        store.setLabel(password);
        store.setKey(username);
        return store.saveRecord();
    }

    public long addSessions(ArrayList<NamedValue> entries) {
        RecordStore store = new RecordStore(context);
        return store.insertPairs(entries);
    }

    public ArrayList<String> findSessions(String query) {
        ArrayList<String> result = new ArrayList<>();
        RecordStore store = new RecordStore(context);
        return store.queryNames(query);
    }

    public Boolean containsSeries(String key) {
        RecordStore store = new RecordStore(context);
        return store.containsSeries(key);
    }

    public long updateSession(String chave, String valor) {
        RecordStore store = new RecordStore(context);
        return store.insertPair(chave, valor);
    }

    /**
     * Hands the staged session list to the store before savePair, which updateSession does not do.
     */
    public long insertSession(String chave, String valor) {
        RecordStore store = new RecordStore(context);
        store.setEntries(sessions);
        return store.savePair(chave, valor);
    }

    public long saveFlag(String key, Boolean value) {
        RecordStore store = new RecordStore(context);
        return store.storeFlag(key, value);
    }

}
