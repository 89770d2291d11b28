/*
 * Supplies the user ad as an ApplovinAd built from the config's userApplovinKey.
 */
package com.weldaren.gamemachine.ads;

import com.weldaren.gamemachine.ads.managers.ApplovinAd;
import com.weldaren.gamemachine.ads.managers.IAd;
import com.weldaren.gamemachine.rest.entity.AdsNetworkEntity;

public class GameAdsDelegate extends DynamicDelegate {

    @Override
    protected IAd createUserAd(AdsNetworkEntity entity) {
        return new ApplovinAd(entity.userApplovinKey);
    }
}
