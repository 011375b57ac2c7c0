// Stand-in for the cloud-call vendor SDK (no registry serves it): video decoder settings for
// UCSCall.setVideoAttr. The code only passes it through; the stand-in has no video.
package com.gl.softphone;

public class VideoDecParam {
}
