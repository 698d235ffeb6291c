/*
 * Loads a Renberix native ad on each showAd and places the first returned item into the caller's
 * container, reporting events to the shared AdLifecycle. The class is itself the load listener.
 * onError reports failure, and onFeedAdLoad chooses between two kinds of item. An express item
 * renders its own view, while a self-rendered item is bound to a TBVivaNativeContainer through
 * NativeAdRender. Per-item listeners route exposure, clicks and errors to the lifecycle. A dislike
 * selection reports a close, then empties and hides the container. init must run before showAd.
 */
package com.calvimex.tobidhw.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calvimex.tobidhw.render.NativeAdRender;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.models.AdInfo;
import com.renberix.sdk.natives.TBVivaNative;
import com.renberix.sdk.natives.TBVivaNativeContainer;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.natives.TBVivaNativeRequest;
import com.xm.cmycontrol.adsource.AdLifecycle;
import com.xm.cmycontrol.adsource.INativeAd;

import java.util.List;

public class TbHwNativeAd implements INativeAd, TBVivaNative.NativeAdLoadListener{

    private TBVivaNative nativeAd;
    private Activity mActivity;
    private AdLifecycle mAdLifecycle;
    private ViewGroup mAdContainer;
    private String mPosId;

    @Override
    public void init(Activity context, AdLifecycle adLifecycle, String posId) {
        mAdLifecycle = adLifecycle;
        mActivity = context;
        mPosId = posId;
        initAd();
    }

    private void initAd() {
        // One TBVivaNative is built per init from a fixed request and reused by every showAd.
        nativeAd = new TBVivaNative(mActivity,
                new TBVivaNativeRequest(mPosId, "", 3, null));
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        mAdContainer = adContainer;
        nativeAd.loadAd(this);
    }

    @Override
    public String getADSourceName() {
        return "h";
    }

    @Override
    public void onError(TBVivaError adError, String placementId) {
        mAdLifecycle.onAdFailed(this, String.valueOf(adError.getErrorCode()), adError.getMessage());
    }

    @Override
    public void onFeedAdLoad(String placementId) {
        List<TBVivaNativeData> dataList = nativeAd.getNativeADDataList();
        // A null or empty list returns without any lifecycle call, so that load reports neither
        // ready nor failure.
        if(dataList != null && !dataList.isEmpty()){

            mAdLifecycle.onAdReady(this, placementId);
            // A dislike of an earlier ad left the container invisible.
            mAdContainer.setVisibility(View.VISIBLE);

            mAdContainer.setBackgroundColor(Color.WHITE);

            // Only the first item is shown; any others in the list are ignored.
            final TBVivaNativeData adItem = dataList.get(0);

            // Listeners are attached before render or connectAdToView, so the item already routes
            // its events when its view is created.
            initNativeDataListener(adItem);
            if (adItem.isExpressAd()){
                adItem.render();
                View expressAdView = adItem.getExpressAdView();
                ViewGroup.LayoutParams containerParams = mAdContainer.getLayoutParams();
                containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mAdContainer.setLayoutParams(containerParams);

                ViewParent parent = mAdContainer.getParent();
                // The RelativeLayout's own layout params are cast to FrameLayout.LayoutParams, so
                // this branch needs that RelativeLayout to sit in a FrameLayout. Widening both
                // levels to wrap-content lets the express view decide the width.
                if (parent instanceof RelativeLayout){
                    RelativeLayout viewGroup = (RelativeLayout) parent;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewGroup.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    viewGroup.setLayoutParams(params);
                }
                // The white background set above remains only for self-rendered items; express
                // views get a transparent container.
                mAdContainer.setBackgroundColor(Color.TRANSPARENT);
                mAdContainer.removeAllViews();
                mAdContainer.addView(expressAdView);
            }else {
                TBVivaNativeContainer tbNativeContainer = new TBVivaNativeContainer(mActivity);
                NativeAdRender render = new NativeAdRender();
                adItem.connectAdToView(mActivity,tbNativeContainer,render);
                mAdContainer.removeAllViews();
                mAdContainer.addView(tbNativeContainer);
            }
        }
    }

    private void initNativeDataListener(TBVivaNativeData adItem) {
        adItem.setInteractionListener(new TBVivaNativeData.NativeAdInteractionListener() {
            @Override
            public void onADExposed(AdInfo adInfo) {
                mAdLifecycle.onAdShow(TbHwNativeAd.this, "");
            }

            @Override
            public void onADClicked(AdInfo adInfo) {
                mAdLifecycle.onAdClick(TbHwNativeAd.this, "");

            }

            @Override
            public void onADError(AdInfo adInfo, TBVivaError tbVivaError) {
                mAdLifecycle.onAdFailed(TbHwNativeAd.this, String.valueOf(tbVivaError.getErrorCode()), tbVivaError.getMessage());

            }

            @Override
            public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
            }
        });
        adItem.setDislikeInteractionCallback(mActivity, new TBVivaNativeData.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            // Any dislike choice is treated as a close, whatever position or value is picked.
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //广告关闭
                mAdLifecycle.onAdClose(TbHwNativeAd.this, "");
                //广告移除
                mAdContainer.removeAllViews();
                mAdContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public String getPosId() {
        return mPosId;
    }

}
