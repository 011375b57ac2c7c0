/*
 * Holds the single SmartLinkSetup, built when this holder class is first initialized.
 */
package com.brirolor.areasdk.smartlink;

final class SetupActionHolder {
    static final SmartLinkSetup instance = new SmartLinkSetup((byte) 0);
}
