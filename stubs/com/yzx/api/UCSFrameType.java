// Stand-in for the cloud-call vendor SDK (no registry serves it): how UCSCall.refreshCamera frames
// the picture.
package com.yzx.api;

public enum UCSFrameType {
    FRAME,
    ORIGINAL
}
