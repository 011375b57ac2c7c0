// Stand-in for JPush's custom (pass-through) message (cn.jpush.android.api.CustomMessage), which no
// registry serves: the fields JPushMessageReceiver subclasses read.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {

    public String messageId;
    public String title;
    public String message;
    public String contentType;
    /** The extras JSON sent with the message. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
