/*
 * Maps a network name from the ads config to an initialized IAd: "applovin" builds an ApplovinAd
 * with the qan AppLovin key, "pollfish" a PollfishAd with the survey app id, and any other name a
 * NoAd.
 */
package com.weldaren.gamemachine.ads;

import android.app.Activity;

import com.weldaren.gamemachine.ads.managers.ApplovinAd;
import com.weldaren.gamemachine.ads.managers.IAd;
import com.weldaren.gamemachine.ads.managers.NoAd;
import com.weldaren.gamemachine.ads.managers.PollfishAd;
import com.weldaren.gamemachine.rest.entity.AdsNetworkEntity;

public class AdLibraryFactory {

    private final AdsNetworkEntity entity;
    private final Activity activity;

    public AdLibraryFactory(AdsNetworkEntity entity, Activity activity) {
        this.entity = entity;
        this.activity = activity;
    }

    public IAd getAdNetwork(String name) {
        final IAd ad;
        // String.valueOf turns a null name into "null", so it reaches the default case instead of
        // throwing in the switch.
        switch (String.valueOf(name)) {
            case "applovin":
                ad = new ApplovinAd(entity.qanApplovinKey);
                break;
            case "pollfish":
                ad = new PollfishAd(entity.surveysKeys.pollfishAppId);
                break;
            default:
                return new NoAd();
        }
        ad.init(activity);
        return ad;
    }
}
