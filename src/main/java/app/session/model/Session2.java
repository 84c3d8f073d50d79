/*
 * Holds one session row. The username and password setters and getters turn null into "", so
 * readers never see null for them, while id and loginDateTime keep whatever was set and may be
 * null.
 */
package app.session.model;

public class Session2 {

    private Integer id;
    private String username;
    private String password;
    private String loginDateTime;

    public void setLoginDateTime(String value) {
        this.loginDateTime = value;
    }

    public void setPassword(String value) {
        if (value == null) {
            this.password = "";
        } else {
            this.password = value;
        }
    }

    public void setUsername(String value) {
        if (value == null) {
            this.username = "";
        } else {
            this.username = value;
        }
    }

    public String getUsername() {
        return this.username == null ? "" : this.username;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer value) {
        this.id = value;
    }

    /**
     * May be null; SessionDb.insertAppConfig then returns 0.
     */
    public String getLoginDateTime() {
        return loginDateTime;
    }

    public String getPassword() {
        return this.password == null ? "" : this.password;
    }

}
