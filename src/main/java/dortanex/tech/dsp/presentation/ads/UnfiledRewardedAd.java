/*
 * Rewarded video ad built on UnfiledVideoAd, supplying ad type 3, the rewarded layout and
 * RewardedAdActivity as the screen that show launches, with callbacks narrowed to the video kind.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.unfiled.UnfiledVideoCallbacks;

public class UnfiledRewardedAd extends UnfiledVideoAd {

    public UnfiledRewardedAd(final String publisherID, final String unitID) {
        super(publisherID, unitID);
    }

    @Override
    protected int getType() {
        // Must equal the type returned in the ad response for this unit.
        return 3;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rewarded_ad;
    }

    @Override
    protected Intent getIntent(Activity activity) {
        return new Intent(activity, RewardedAdActivity.class);
    }

    @Override
    public void setCallbacks(UnfiledVideoCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
