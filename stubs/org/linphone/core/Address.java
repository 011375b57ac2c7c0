// Stand-in for the Linphone SIP SDK (no public registry serves it): a SIP address
// ("sip:user@host:port", optionally with a display name). Made by Factory.createAddress and
// Core.interpretUrl, which return null for text that is not a sip/sips URI.
package org.linphone.core;

public class Address {
    private final String uri;
    private String displayName;
    private TransportType transport = TransportType.Udp;

    private Address(String uri) {
        this.uri = uri;
    }

    static Address parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.startsWith("<") && s.endsWith(">")) {
            s = s.substring(1, s.length() - 1);
        }
        int host = s.startsWith("sip:") ? 4 : s.startsWith("sips:") ? 5 : -1;
        if (host < 0 || s.length() == host) {
            return null;
        }
        return new Address(s);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** Only UDP exists here, which is also the default, so the URI carries no transport parameter. */
    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public String asStringUriOnly() {
        return uri;
    }

    /** The address with its display name, e.g. "\"1001\" <sip:1001@host>". */
    String asString() {
        if (displayName == null || displayName.isEmpty()) {
            return uri;
        }
        return "\"" + displayName + "\" <" + uri + ">";
    }

    /** The host and port of the URI, e.g. "host:5060" for "sip:1001@host:5060;transport=udp". */
    String hostPort() {
        int start = uri.indexOf('@') >= 0 ? uri.indexOf('@') + 1 : uri.indexOf(':') + 1;
        int end = uri.indexOf(';', start);
        return end < 0 ? uri.substring(start) : uri.substring(start, end);
    }

    /** The user part of the URI, or null when it has none. */
    String username() {
        int start = uri.indexOf(':') + 1;
        int at = uri.indexOf('@');
        return at > start ? uri.substring(start, at) : null;
    }
}
