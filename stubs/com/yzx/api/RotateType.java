// Stand-in for the cloud-call vendor SDK (no registry serves it): a camera rotation for
// UCSCall.switchCameraDevice. The code only passes it through and names no constant.
package com.yzx.api;

public enum RotateType {
}
