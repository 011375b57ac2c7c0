/*
 * Holds a shared client, created when this holder class is first initialized.
 */
package com.brirolor.areasdk.client;

final class InstanceHolder {
    static final AreaNetClient2 INSTANCE = new AreaNetClient2((byte) 0);
}
