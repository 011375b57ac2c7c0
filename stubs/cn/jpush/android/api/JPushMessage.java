// Stand-in for JPush's alias/tag operation result (cn.jpush.android.api.JPushMessage), which no
// registry serves. The app only names the type in its receiver's onAliasOperatorResult; it sets no
// alias, so the stand-in never sends one.
package cn.jpush.android.api;

import java.io.Serializable;

public class JPushMessage implements Serializable {
}
