/*
 * Captures a score map and a selector so that invoke can compute a ranking key for one VpnProfile.
 * classId 0 calls SmartRouteRanking.rankKey, and any other value calls secondaryRankKey, both with
 * the same map.
 */
package com.belvofen.vpn.vpn.autopilot;

import B2.c_2;

import com.belvofen.vpn.domain.model.VpnProfile;

import java.util.Map;

public final class SmartRouteRankingLambda implements c_2 {
    public final int classId;
    public final Map $scores;

    public SmartRouteRankingLambda(Map map, int i4) {
        this.classId = i4;
        this.$scores = map;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to VpnProfile in both branches, so any other type fails here.
        switch (this.classId) {
            case 0:
                return SmartRouteRanking.rankKey(this.$scores, (VpnProfile) obj);
            default:
                return SmartRouteRanking.secondaryRankKey(this.$scores, (VpnProfile) obj);
        }
    }
}
