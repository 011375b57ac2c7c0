// Stand-in for the cloud-call vendor SDK (no registry serves it): a pass-through message; the SDK
// sends what onTranslate returns.
package com.yzxtcp.tools.tcp.packet.common;

public abstract class UCSTransStock {

    public abstract String onTranslate();
}
