/*
 * Shows a Renberix banner ad inside a container supplied by the caller and reports its events to
 * the shared AdLifecycle. init stores the activity, lifecycle and position id, then builds one
 * TBVivaBannerView with its listener. Each showAd records the container and starts a load. A
 * successful load reports ready and puts the banner, wrapped in an inflated layout, into the
 * container and makes it visible. A load error or a close reports to the lifecycle, then empties
 * and hides the container. init must run before showAd, and showAd must set the container before
 * any callback fires.
 */
package com.calvimex.tobidhw.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvimex.tobidhw.R;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.banner.TBVivaBannerListener;
import com.renberix.sdk.banner.TBVivaBannerRequest;
import com.renberix.sdk.banner.TBVivaBannerView;
import com.renberix.sdk.models.AdInfo;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.IBannerAd;

public class TbHwBannerAd implements IBannerAd {
    /**
     * Created once per init and reused for every load. After the first success it stays inside the
     * ad_frame of mBannerView.
     */
    private TBVivaBannerView mBannerAd;
    private Activity mActivity;
    private String mPosId;
    private AdLifecycle mAdLifecycle;
    private ViewGroup mAdContainer;
    /**
     * The inflated wrapper that holds mBannerAd. It is null until the first successful load, then
     * reused, so the banner is never added to a second parent.
     */
    private View mBannerView;

    @Override
    public void init(Activity context, AdLifecycle adLifecycle, String posId) {
        mAdLifecycle = adLifecycle;
        mActivity = context;
        mPosId = posId;
        initBanner();
    }

    private void initBanner() {
        mBannerAd = new TBVivaBannerView(mActivity);
        mBannerAd.setAdListener(new TBVivaBannerListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                mAdLifecycle.onAdReady(TbHwBannerAd.this, placementId);
                if (mBannerView == null) {
                    // Passing the container as parent with attachToRoot false lets the inflater
                    // build layout params for it without attaching it. The container receives the
                    // wrapper a few lines below.
                    mBannerView = LayoutInflater.from(mActivity).inflate(R.layout.banner,mAdContainer,false);
                    FrameLayout adFrame = mBannerView.findViewById(R.id.ad_frame);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    adFrame.addView(mBannerAd,layoutParams);
                }
                // The container must already have layout params, or this dereference fails.
                // Forcing a wrap-content height lets the container size itself to the banner.
                ViewGroup.LayoutParams containerParams = mAdContainer.getLayoutParams();
                containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mAdContainer.setLayoutParams(containerParams);
                // Clearing first detaches mBannerView if it is still in the container from an
                // earlier load, so adding it again does not throw. An earlier error or close left
                // the container invisible.
                mAdContainer.removeAllViews();
                mAdContainer.addView(mBannerView);
                mAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadError(TBVivaError tbVivaError, String placementId) {
                mAdLifecycle.onAdFailed(TbHwBannerAd.this, String.valueOf(tbVivaError.getErrorCode()), tbVivaError.getMessage());
                removeBanner();
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
                mAdLifecycle.onAdShow(TbHwBannerAd.this, "");
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                mAdLifecycle.onAdClick(TbHwBannerAd.this, "");
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                mAdLifecycle.onAdClose(TbHwBannerAd.this, "");
                removeBanner();
            }

            @Override
            public void onAdAutoRefreshed(AdInfo adInfo) {

            }

            @Override
            public void onAdAutoRefreshFail(TBVivaError tbVivaError, String placementId) {

            }
        });
        //设置为true,开启渐变动画效果
        mBannerAd.setAutoAnimation(true);
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void showAd(ViewGroup adContainer) {
        this.mAdContainer = adContainer;
        // Every call reloads the same banner view but replaces the container, so callbacks from an
        // earlier load act on the newest container.
        mBannerAd.removeAllViews();
        TBVivaBannerRequest request = new TBVivaBannerRequest(mPosId, "", null);
        mBannerAd.loadAd(request);
    }

    @Override
    public String getPosId() {
        return mPosId;
    }

    @Override
    public String getADSourceName() {
        return "h";
    }

    private void removeBanner() {
        // mBannerView is detached but kept, so the next successful load adds the same wrapper
        // back.
        mAdContainer.removeAllViews();
        mAdContainer.setVisibility(View.INVISIBLE);
    }
}
