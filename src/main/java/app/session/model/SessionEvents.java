/*
 * Both callbacks are empty, so calls do nothing unless a subclass overrides them.
 */
package app.session.model;

public class SessionEvents {

    public void onSuccess(String message) {

    }

    public void onFailure(String message) {

    }
}
