/*
 * Maps a numeric device type to the key list offered for that device, taken from the values of the
 * matching key enum. getKeyAndNames is an instance method, so callers need a FunctionSpinnerUtil
 * object.
 */
package com.brirolor.smarthome.util;

import com.brirolor.smarthome.enums.devicekey.AIFreshKey;
import com.brirolor.smarthome.enums.devicekey.BgMusicKey;
import com.brirolor.smarthome.enums.devicekey.FreshKey;
import com.brirolor.smarthome.enums.devicekey.InfraredAirKey;
import com.brirolor.smarthome.enums.devicekey.InfraredDvdKey;
import com.brirolor.smarthome.enums.devicekey.InfraredTopBoxKey;
import com.brirolor.smarthome.enums.devicekey.InfraredTvKey;
import com.brirolor.smarthome.enums.devicekey.RiLiAirKey;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

public class FunctionSpinnerUtil {
    public IKeyAndName[] getKeyAndNames(int deviceType) {
        IKeyAndName[] keyAndNames;
        // Handles types 1 to 4, 25 and 51 to 54. Type 5, which DeviceTypeUtil counts as both a
        // function and an infrared device, falls to the default.
        switch (deviceType) {
            case 25:
                keyAndNames = FreshKey.values();
                break;
            // Type 51 gets an empty array, the same result as an unknown type.
            case 51:
                keyAndNames = new IKeyAndName[]{
                };
                break;
            case 52:
                keyAndNames = BgMusicKey.values();
                break;
            case 53:
                keyAndNames = RiLiAirKey.values();
                break;
            case 54:
                keyAndNames = AIFreshKey.values();
                break;
            case 1: {
                keyAndNames = InfraredAirKey.values();
                break;
            }
            case 2: {
                keyAndNames = InfraredTvKey.values();
                break;
            }
            case 3: {
                keyAndNames = InfraredDvdKey.values();
                break;
            }
            case 4: {
                keyAndNames = InfraredTopBoxKey.values();
                break;
            }
            default: {
                keyAndNames = new IKeyAndName[]{
                };
            }
        }

        // Each values() call returns a fresh array, so callers may change it without affecting the
        // enum.
        return keyAndNames;
    }

}
