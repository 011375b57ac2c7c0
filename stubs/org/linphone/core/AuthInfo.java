// Stand-in for the Linphone SIP SDK (no public registry serves it): one set of credentials the
// core holds (made by Factory.createAuthInfo). A registration needs one whose username is the
// identity's user.
package org.linphone.core;

public class AuthInfo {
    private String username;
    private String userid;
    private String password;
    private final String ha1;
    private final String realm;
    private final String domain;

    AuthInfo(String username, String userid, String password, String ha1, String realm, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.ha1 = ha1;
        this.realm = realm;
        this.domain = domain;
    }

    @Override
    public AuthInfo clone() {
        return new AuthInfo(username, userid, password, ha1, realm, domain);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** A null realm or domain, on either side, matches any. */
    boolean matches(String realm, String username, String domain) {
        return username != null && username.equals(this.username)
                && (realm == null || this.realm == null || realm.equals(this.realm))
                && (domain == null || this.domain == null || domain.equals(this.domain));
    }
}
