package com.dalsaria.euthenia.core.ad.load;

import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;

public interface AdLoadListener {
    void onAdLoadFailed(Throwable throwable);

    void onAdLoaded(AdPackageRecord adPackage);
}
