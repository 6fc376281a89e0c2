/*
 * Singleton that manages AdMob ads. initAds starts the SDK and fills interstitialAds with one
 * InterstitialAd per AdType, indexed by enum ordinal, unless the stored remove-ads flag is set.
 * The banner, native and interstitial load methods first check isNetworkAvailable() and
 * adsEnabled. They then send a request from buildAdRequest and attach a listener from this package
 * that reads logTag, nativeAdLoader and interstitialAds back from this object. Interstitials run
 * in two phases: a quiet preload, then either an immediate show or a show-on-load listener. Until
 * initAds runs the list is null, so interstitial calls only log.
 */
package com.example.dev.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import com.example.dev.App;
import com.example.dev.common.AppConstants;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.thetamobile.slowmo.video.editor.R;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

  /**
   * Each constant's ordinal is its index in interstitialAds, so this order must match the add
   * order in initAds: INTERSTITIAL_MAIN_MENU is 0 and INTERSTITIAL_CONTENT_SCREEN is 1.
   */
  public enum AdType {
    INTERSTITIAL_MAIN_MENU,
    INTERSTITIAL_CONTENT_SCREEN
  }

  /**
   * Created on the first getInstance() call and kept from then on.
   */
  private static AdManager instance;
  /**
   * Null until initAds runs and empty when ads were removed; the listeners index it directly by
   * ordinal, so entries must not be reordered.
   */
  List<InterstitialAd> interstitialAds;
  /**
   * Holds only the latest loader from loadNativeAd; NativeAdListener asks it whether more ads are
   * still loading.
   */
  AdLoader nativeAdLoader;
  // requests non-personalized ads when set
  private boolean npaEnabled = true;
  String logTag = AdManager.class.getName();
  /**
   * When false, every load and preload method returns before building a request.
   */
  private boolean adsEnabled = true;

  public static AdManager getInstance() {
    if (instance == null) {
      instance = new AdManager();
    }
    return instance;
  }

  /**
   * Binds the ad's assets to the views inside sUnifiedAdView and registers the ad with setNativeAd
   * last. A null ad does nothing. Any exception while binding is printed, so a layout missing one
   * of the expected ids leaves the ad partly filled instead of crashing.
   */
  private void populateNativeAd(final UnifiedNativeAd nativeAd, UnifiedNativeAdView sUnifiedAdView) {
    if (nativeAd != null) {
      try {
        // Kept in vc because hasVideoContent() below picks between the media view and the image
        // view.
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new NativeVideoListener(this));
        sUnifiedAdView.setHeadlineView(sUnifiedAdView.findViewById(R.id.appinstall_headline));
        sUnifiedAdView.setBodyView(sUnifiedAdView.findViewById(R.id.appinstall_body));
        sUnifiedAdView
                .setCallToActionView(sUnifiedAdView.findViewById(R.id.appinstall_call_to_action));
        sUnifiedAdView.setIconView(sUnifiedAdView.findViewById(R.id.appinstall_app_icon));
        sUnifiedAdView.setStarRatingView(sUnifiedAdView.findViewById(R.id.appinstall_stars));

        ((TextView) sUnifiedAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) sUnifiedAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) sUnifiedAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // An ad without an icon leaves the icon view empty.
        if (nativeAd.getIcon() != null) {
          Glide.with(App.instance.getContext()).load(nativeAd.getIcon().getUri()).into(
                  (ImageView) sUnifiedAdView.getIconView());
        }
        MediaView mediaView = sUnifiedAdView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = sUnifiedAdView.findViewById(R.id.appinstall_image);
        // Exactly one of the media view and the image view stays visible, chosen by
        // vc.hasVideoContent().
        if (vc.hasVideoContent()) {
          sUnifiedAdView.setMediaView(mediaView);
          mainImageView.setVisibility(View.GONE);
        } else {
          sUnifiedAdView.setImageView(mainImageView);
          mediaView.setVisibility(View.GONE);
          List<NativeAd.Image> images = nativeAd.getImages();
          // A missing or empty image list leaves the image view visible but unfilled.
          if (images != null && images.size() > 0) {
            Glide.with(App.instance.getContext()).load(images.get(0).getUri()).into(mainImageView);
          }
        }
        // INVISIBLE rather than GONE keeps the rating bar's space in the layout when the ad has no
        // rating.
        if (nativeAd.getStarRating() == null) {
          sUnifiedAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
          ((RatingBar) sUnifiedAdView.getStarRatingView())
                  .setRating(nativeAd.getStarRating().floatValue());
          sUnifiedAdView.getStarRatingView().setVisibility(View.VISIBLE);

        }
        sUnifiedAdView.setNativeAd(nativeAd);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Both branches register the same twelve test devices. The npa branch also adds an extras bundle
   * keyed by R.string.npa with value "1", which the AdMob adapter reads as a request for
   * non-personalized ads, and one more test device.
   */
  private AdRequest buildAdRequest() {
    final String testDevice = "B3EEABB8EE11C2BE770B684D95219ECB";

    AdRequest.Builder builder;
    if (npaEnabled) {
      Bundle extras = new Bundle();
      extras.putString(App.instance.getContext().getString(R.string.npa), "1");
      Log.d(logTag, "consent status: npa");
      builder = new AdRequest.Builder();
      builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
      builder.addTestDevice(testDevice);
      builder.addTestDevice("E7F952AC3D42CC4933C763E9C67BA3D5");
      builder.addTestDevice("727B89E6A8E91D893BCB023FE61FE551");
      builder.addTestDevice("5A726D370380A484F5708C068F6918C4");
      builder.addTestDevice("6C923C12E6BAF40A3874C682B90FE74D");
      builder.addTestDevice("6A9D9A3EE024753C1B21ADF77FF72E80");
      builder.addTestDevice("6EA69F02AC62EF49B7A50F3861B56B0A");
      builder.addTestDevice("DB0F87B4FA5672E5DD0DAF70EA6F32E1");
      builder.addTestDevice("054367411C5E5362DE0ED6074639FCB7");
      builder.addTestDevice("221F6635891F4BD95D6E492037BBFF10");
      builder.addTestDevice("327B1EF5CE05112044D60D308A6F1BDF");
      builder.addTestDevice("416E5BB9D4D6EC831C5A55F452A9AFFE");
      builder.addTestDevice("FE891FE5412D0D4B9753358BEC6AA0E9");
    } else {
      Log.d(logTag, "consent status: pa");
      builder = new AdRequest.Builder();
      builder.addTestDevice("E7F952AC3D42CC4933C763E9C67BA3D5");
      builder.addTestDevice("727B89E6A8E91D893BCB023FE61FE551");
      builder.addTestDevice("5A726D370380A484F5708C068F6918C4");
      builder.addTestDevice("6C923C12E6BAF40A3874C682B90FE74D");
      builder.addTestDevice("6A9D9A3EE024753C1B21ADF77FF72E80");
      builder.addTestDevice("6EA69F02AC62EF49B7A50F3861B56B0A");
      builder.addTestDevice("054367411C5E5362DE0ED6074639FCB7");
      builder.addTestDevice("DB0F87B4FA5672E5DD0DAF70EA6F32E1");
      builder.addTestDevice("327B1EF5CE05112044D60D308A6F1BDF");
      builder.addTestDevice("221F6635891F4BD95D6E492037BBFF10");
      builder.addTestDevice("416E5BB9D4D6EC831C5A55F452A9AFFE");
      builder.addTestDevice("FE891FE5412D0D4B9753358BEC6AA0E9");
    }
    // Added whichever branch ran.
    builder.addTestDevice("87c775fb-1d5d-445f-9d31-f5ff006af4d5");

    return builder.build();
  }

  /**
   * The layout is inflated only after an ad arrives, so its root must be a CardView holding a
   * UnifiedNativeAdView with id unifiedNativeAd. The card replaces whatever frameLayout held, and
   * NativeAdListener then reveals frameLayout if it is GONE.
   */
  public void loadNativeAd(final FrameLayout frameLayout, int layout_id) {
    if (!isNetworkAvailable() || !adsEnabled) {
      return;
    }
    AdLoader.Builder builder = new AdLoader.Builder(App.instance.getContext(),
            App.instance.getContext().getString(R.string.admob_native_ad_unit));
    builder.forUnifiedNativeAd(nativeAd -> {
      Log.e(logTag, "onNativeAppInstallAdLoaded");
      FrameLayout adCard = (CardView) LayoutInflater
              .from(App.instance.getContext()).inflate(layout_id, null);
      UnifiedNativeAdView adView = adCard
              .findViewById(R.id.unifiedNativeAd);
      populateNativeAd(nativeAd, adView);
      // Clearing first keeps a single ad card in the container when the loader delivers again.
      frameLayout.removeAllViews();
      frameLayout.addView(adCard);
    });
    builder.withAdListener(new NativeAdListener(this, frameLayout));
    builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
    // Stored so NativeAdListener can ask isLoading() when a load finishes; a later call overwrites
    // it.
    nativeAdLoader = builder.build();
    nativeAdLoader.loadAd(buildAdRequest());
  }

  /**
   * Loads the slot for type without showing it; the preload listener set here only logs loads and
   * reloads the slot after the ad is closed.
   */
  public void preloadInterstitial(final AdType type) {
    if (interstitialAds == null || interstitialAds.isEmpty()) {
      Log.e(logTag, "interstitialAdList is empty");
      return;
    }
    if (!isNetworkAvailable() || !adsEnabled) {
      return;
    }
    // The request and the listener act on the same slot, for example index 1 for
    // INTERSTITIAL_CONTENT_SCREEN.
    interstitialAds.get(type.ordinal()).loadAd(buildAdRequest());
    interstitialAds.get(type.ordinal()).setAdListener(new InterstitialPreloadListener(this, type));
  }

  /**
   * Shows the slot at once when isLoaded() is true. When isLoading() is true, it only swaps in a
   * show-on-load listener. An IllegalStateException is printed, not rethrown.
   */
  public void showInterstitial(AdType type, String screenName) {
    if (interstitialAds == null || interstitialAds.isEmpty()) {
      Log.e(logTag, "interstitialAdList is empty");

    } else if (interstitialAds.get(type.ordinal()) == null) {
      Log.e(logTag, "initialized Failed");

    } else {
      try {
        // A ready ad is shown at once; its preload listener then reloads the slot after close.
        if (interstitialAds.get(type.ordinal()).isLoaded()) {
          interstitialAds.get(type.ordinal()).show();
        } else {
          if (interstitialAds.get(type.ordinal()).isLoading()) {
            Log.e(logTag, "AdLoading");
            // While loading, loadInterstitial replaces the preload listener with one that shows
            // the pending ad on arrival. A slot that is neither loaded nor loading is only logged
            // and is not reloaded here.
            loadInterstitial(type);

          } else {
            Log.e(logTag, "AdNotLoaded");
          }
        }
      } catch (IllegalStateException exc) {
        exc.printStackTrace();
      }
    }
  }

  /**
   * Starts no request; it only swaps the slot's listener, so it affects a slot that is already
   * loading.
   */
  protected void loadInterstitial(AdType type) {
    if (interstitialAds == null || interstitialAds.isEmpty()) {
      Log.e(logTag, "interstitialAdList is empty");
      return;
    }
    if (!isNetworkAvailable() || !adsEnabled) {
      return;
    }
    interstitialAds.get(type.ordinal()).setAdListener(new InterstitialShowListener(this, type));
  }

  public void loadBanner(final AdView banner) {
    if (!isNetworkAvailable() || !adsEnabled || banner == null) {
      return;
    }
    // The listener makes the banner visible on load if it is GONE.
    banner.loadAd(buildAdRequest());
    banner.setAdListener(new BannerAdListener(this, banner));
  }

  /**
   * MobileAds is initialized on every call, and each call replaces the list with a new one.
   */
  public void initAds() {
    MobileAds.initialize(App.instance.getContext(), App.instance.getContext().getString(R.string.admob_app_id));

    interstitialAds = new ArrayList<>();
    // With REMOVE_ADS_KEY true the list stays empty, so later interstitial calls log and return.
    if (Preferences.getInstance(App.instance.getContext())
            .getBoolean(AppConstants.REMOVE_ADS_KEY, false) == false) {
      // Adding at the ordinal index works only in this order, index 0 before 1, because
      // ArrayList.add(index, e) requires index to be at most the current size.
      interstitialAds.add(AdType.INTERSTITIAL_MAIN_MENU.ordinal(), new InterstitialAd(App.instance.getContext()));
      interstitialAds.get(AdType.INTERSTITIAL_MAIN_MENU.ordinal())
              .setAdUnitId(App.instance.getContext().getString(R.string.admob_interstitial_MM_ad_unit));
      interstitialAds.add(AdType.INTERSTITIAL_CONTENT_SCREEN.ordinal(), new InterstitialAd(App.instance.getContext()));
      interstitialAds.get(AdType.INTERSTITIAL_CONTENT_SCREEN.ordinal())
              .setAdUnitId(App.instance.getContext().getString(R.string.admob_interstitial_CS_ad_unit));
    }
  }

  /**
   * Returns false when the connectivity service or an active network is missing, or when the
   * active network is not connected.
   */
  public boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = (ConnectivityManager) App.instance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();

    return networkInfo != null && networkInfo.isConnected();
  }
}
