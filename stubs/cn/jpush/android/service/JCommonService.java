// Stand-in for JPush's common service base class (cn.jpush.android.service.JCommonService), which
// no registry serves. In the SDK the app's subclass hosts the push connection; the stand-in has no
// connection (pushes come in through cn.jpush.android.api.JPushStandIn), so the service only runs.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
