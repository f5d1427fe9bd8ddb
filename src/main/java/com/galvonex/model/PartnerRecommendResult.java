/*
 * Wraps one page of recommended partners; the list passed in is stored as given and handed back by
 * getPartnerInfos.
 */
package com.galvonex.model;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * One page of recommended partners.
 */
public class PartnerRecommendResult {

    private List<RecommendPartnerInfo> partnerInfos;

    public PartnerRecommendResult(List<RecommendPartnerInfo> partnerInfos) {
        this.partnerInfos = partnerInfos;
    }

    public List<RecommendPartnerInfo> getPartnerInfos() {
        return partnerInfos;
    }
}
