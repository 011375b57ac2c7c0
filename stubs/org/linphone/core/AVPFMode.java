// Stand-in for the Linphone SIP SDK (no public registry serves it): the AVPF (RTCP feedback) mode
// of a proxy config.
package org.linphone.core;

public enum AVPFMode {
    Enabled,
    Disabled
}
