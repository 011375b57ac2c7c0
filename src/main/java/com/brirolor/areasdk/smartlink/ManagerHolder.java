/*
 * Holds the single SmartLinkManager, built when this holder class is first initialized.
 */
package com.brirolor.areasdk.smartlink;

final class ManagerHolder {
    static final SmartLinkManager instance = new SmartLinkManager((byte) 0);
}
