// Stand-in for the cloud-call vendor SDK (no registry serves it): the kind of call that
// UCSCall.dial places. Only the constant the code uses.
package com.yzx.api;

public enum CallType {
    VIDEO
}
