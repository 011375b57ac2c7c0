// Stand-in for the cloud-call vendor SDK (no registry serves it): which camera view a camera call
// acts on. Only the constant the code uses.
package com.yzx.api;

public enum UCSCameraType {
    ALL
}
