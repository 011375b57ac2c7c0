// Stand-in for the Linphone SIP SDK (no public registry serves it): the SIP transport of an
// address. Only the constant the code uses.
package org.linphone.core;

public enum TransportType {
    Udp
}
