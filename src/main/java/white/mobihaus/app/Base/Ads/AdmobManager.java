/*
 * Fills a recycler row with a Google AdMob native ad, in one of two layouts that reuse the row's
 * post views as ad asset slots. Each public method first clears the holder's text and shows the
 * loading indicator. After 50 ms it builds an AdLoader for one unified native ad. When the ad
 * loads, the callback gives row views asset roles on the holder's ad view, writes the ad's text
 * and images into them, registers the ad and hides the indicator. The constructor's context and
 * holder are shared by both methods and every callback.
 */
package white.mobihaus.app.Base.Ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.talvezo.coordinatortablayoutdemo.RecyclerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdmobManager {

    private Context mContext;
    private RecyclerAdapter.CustomViewHolder mHolder;

    public AdmobManager(Context mContext, RecyclerAdapter.CustomViewHolder mHolder) {
        this.mContext = mContext;
        this.mHolder = mHolder;
    }

    /**
     * Loads one ad into adView, with pImage as icon and image slot, pTitle as advertiser,
     * pAuthorName as body and bAction as call to action. The post tag is hidden, and the button
     * stays invisible until an ad arrives.
     */
    public void getNativeAd(final String unitId) {

        mHolder.postTag.setVisibility(View.GONE);
        mHolder.pTitle.setText("");
        mHolder.pAuthorName.setText("");
        mHolder.bAction.setVisibility(View.INVISIBLE);

        mHolder.pAuthorPhoto.setImageURI("");
        mHolder.pImage.setImageURI("");

        mHolder.adLoading.setVisibility(View.VISIBLE);
        mHolder.adLabel.setVisibility(View.GONE);

        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, normally the main thread. The loader is built there 50 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLoader adLoader = new AdLoader.Builder(mContext, unitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                        // Roles are reassigned on every load. Each view must match its cast below,
                        // or a ClassCastException is thrown: pImage a SimpleDraweeView, pTitle and
                        // pAuthorName TextViews, bAction a Button.
                        mHolder.adView.setIconView(mHolder.pImage);
                        mHolder.adView.setAdvertiserView(mHolder.pTitle);
                        mHolder.adView.setCallToActionView(mHolder.bAction);
                        mHolder.bAction.setVisibility(View.VISIBLE);

                        mHolder.adLabel.setVisibility(View.VISIBLE);
                        mHolder.adView.setBodyView(mHolder.pAuthorName);

                        NativeAd.Image icon = ad.getIcon();
                        if (icon == null) {
                            mHolder.adView.getIconView().setVisibility(View.INVISIBLE);
                        } else {
                            ((SimpleDraweeView) mHolder.adView.getIconView()).setImageDrawable(icon.getDrawable());
                            mHolder.adView.getIconView().setVisibility(View.VISIBLE);
                        }

                        // This check runs after the icon check on the same view, so the main
                        // image, when present, replaces the icon; an ad without images keeps its
                        // icon.
                        if (ad.getImages().size() == 0) {
                            // With no images the view keeps what the icon step chose: visible with
                            // an icon, invisible without one.
                            mHolder.adView.getIconView().setVisibility(icon == null ? View.INVISIBLE : View.VISIBLE);
                        } else {
                            ((SimpleDraweeView) mHolder.adView.getIconView()).setImageURI(ad.getImages().get(0).getUri());
                            mHolder.adView.getIconView().setVisibility(View.VISIBLE);
                        }

                        ((TextView) mHolder.adView.getAdvertiserView()).setText(ad.getAdvertiser());
                        ((TextView) mHolder.adView.getBodyView()).setText(ad.getBody());
                        ((Button) mHolder.adView.getCallToActionView()).setText(ad.getCallToAction());

                        // setNativeAd comes after every asset view is assigned and filled, so
                        // clicks and impressions bind to the final views.
                        mHolder.adView.setNativeAd(ad);
                        mHolder.adLoading.setVisibility(View.GONE);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Failures are only logged and the error code is dropped; the loading
                        // indicator stays visible and the text stays cleared.
                        Log.e("AdMob", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                    }
                }).build();

                // Passing 1 asks for a single ad, so the load callback fills the row at most once
                // per call.
                adLoader.loadAds(new AdRequest.Builder().build(), 1);
            }
        }, 50);
    }


    /**
     * Loads one ad into bannerAdView, with pTitle as advertiser, pAuthorName as store and pExcerpt
     * as body. Unlike getNativeAd, it leaves the post tag and the action button as they are.
     */
    public void getBannerAd(final String unitId) {

        mHolder.pTitle.setText("");
        mHolder.pAuthorName.setText("");
        mHolder.pExcerpt.setText("");
        mHolder.adLabel.setVisibility(View.GONE);
        mHolder.pAuthorPhoto.setImageURI("");
        mHolder.pImage.setImageURI("");
        mHolder.adLoading.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLoader adLoader = new AdLoader.Builder(mContext, unitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        mHolder.bannerAdView.setAdvertiserView(mHolder.pTitle);
                        mHolder.bannerAdView.setStoreView(mHolder.pAuthorName);
                        mHolder.adLabel.setVisibility(View.VISIBLE);
                        mHolder.bannerAdView.setBodyView(mHolder.pExcerpt);

                        NativeAd.Image icon = ad.getIcon();
                        // pAuthorPhoto takes the icon first, then the icon role moves to pImage.
                        // pAuthorPhoto keeps the drawable but is no longer an asset view when
                        // setNativeAd runs.
                        mHolder.bannerAdView.setIconView(mHolder.pAuthorPhoto);

                        if (icon == null) {
                            mHolder.bannerAdView.getIconView().setVisibility(View.INVISIBLE);
                        } else {
                            ((SimpleDraweeView) mHolder.bannerAdView.getIconView()).setImageDrawable(icon.getDrawable());
                            mHolder.bannerAdView.getIconView().setVisibility(View.VISIBLE);
                        }

                        // The icon view is switched to the post image to show the ad's main image
                        mHolder.bannerAdView.setIconView(mHolder.pImage);

                        if (ad.getImages().size() == 0) {
                            // Unlike getNativeAd, an ad without images leaves pImage invisible
                            // even when an icon was present.
                            mHolder.bannerAdView.getIconView().setVisibility(View.INVISIBLE);
                        } else {
                            ((SimpleDraweeView) mHolder.bannerAdView.getIconView()).setImageURI(ad.getImages().get(0).getUri());
                            mHolder.bannerAdView.getIconView().setVisibility(View.VISIBLE);
                        }

                        ((TextView) mHolder.bannerAdView.getAdvertiserView()).setText(ad.getAdvertiser());
                        ((TextView) mHolder.bannerAdView.getBodyView()).setText(ad.getBody());
                        ((TextView) mHolder.bannerAdView.getStoreView()).setText(ad.getStore());

                        mHolder.bannerAdView.setNativeAd(ad);
                        mHolder.adLoading.setVisibility(View.GONE);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("AdMob", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                    }
                }).build();

                // Asks for one ad, as getNativeAd does.
                adLoader.loadAds(new AdRequest.Builder().build(), 1);
            }
        }, 50);
    }
}
