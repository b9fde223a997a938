/*
 * Runs one ad slot chosen on another screen. It reads the slot's type and name from the launching
 * intent, builds the matching SDK ad object when Load is tapped, shows it when Present is tapped,
 * and writes each SDK callback into a scrolling on-screen log. The type string selects a splash,
 * interstitial, banner, reward video or native flow, and the same type check is repeated in
 * onCreate, loadAd and presentAd, so all three must agree. Only one ad is held at a time in
 * currentAd: loadAd destroys the previous one before building a new one, and onDestroy releases
 * the last. Ad callbacks enable and disable the Load and Present buttons to keep the user to a
 * load-then-present order, and the video buttons drive the native video view once a native ad with
 * video has been presented.
 */
package com.ap.android.trunk.sdk.debug.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.banner.APAdBannerSize;
import com.ap.android.trunk.sdk.ad.banner.APAdBannerView;
import com.ap.android.trunk.sdk.ad.interstitial.APAdInterstitial;
import com.ap.android.trunk.sdk.ad.listener.APAdBannerViewListener;
import com.ap.android.trunk.sdk.ad.listener.APAdInterstitialListener;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeVideoViewListener;
import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
import com.ap.android.trunk.sdk.ad.listener.APAdSplashListener;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoState;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoView;
import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.ap.android.trunk.sdk.ad.utils.DrawableUtils;
import com.ap.android.trunk.sdk.ad.video.APAdRewardVideo;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.ImageLoader;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class APADDebugRunActivity extends Activity {
    /**
     * Tag passed to LogUtils when the reflective read in readAdTextField fails.
     */
    private static final String logTag = StringDecoder.decode(new byte[] {}, new byte[] {});
    /**
     * Intent extra key. start writes the slot under it and onCreate and loadSlotData read it back,
     * so all three must use this same constant.
     */
    private static final String slotExtraKey = StringDecoder.decode(new byte[] {}, new byte[] {});
    /**
     * Slot under test, read from the intent in onCreate. Its type selects the ad flow and its name
     * is passed to every ad constructor.
     */
    APADDebugActivity.SlotData slotData;
    private TextView infoText;
    /**
     * Log output. appendLog rebuilds its whole text for each entry, and the clear button empties
     * it.
     */
    TextView logView;
    private Button clearButton;
    private Button loadButton;
    private Button presentButton;
    private Button playButton;
    private Button pauseButton;
    private Button muteButton;
    private Button unmuteButton;
    private CheckBox playCheckBox;
    /**
     * Hidden at the start of each load and made visible only when a presented native ad returns a
     * video view.
     */
    View videoArea;
    /**
     * Target for splash ads, which load and present into it in a single call. It is emptied on
     * each load, on splash dismiss and on splash present failure.
     */
    LinearLayout splashContainer;
    /**
     * Holds the banner view or the presented native container. It is emptied on each load, and the
     * splash flow hides it.
     */
    LinearLayout adContainer;
    /**
     * The ad in use, typed Object because it can hold any of the five ad kinds. presentAd casts it
     * according to the slot type, so it must be the object loadAd built for the same slotData. It
     * is null after destroyCurrentAd.
     */
    Object currentAd;
    /**
     * Set only by the native branch of presentAd, from getAPAdVideo. While it is null, the mute,
     * unmute, play and pause handlers do nothing.
     */
    APAdNativeVideoView nativeVideoView;

    /**
     * Entry point from the slot list. It packs the serializable slot into the intent under
     * slotExtraKey so that onCreate can find it.
     */
    public static void start(Activity activity, APADDebugActivity.SlotData slotData) {
        Intent intent = new Intent(activity, APADDebugRunActivity.class);
        intent.putExtra(slotExtraKey, slotData);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView; keep it ahead of both.
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        // The layout id comes from IdentifierGetter given a decoded name, not from a compile-time
        // constant, and every view below is looked up the same way.
        setContentView(IdentifierGetter.getLayoutIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));

        // Precondition: the activity is started through start, so the extra holds a SlotData.
        // slotData.type and slotData.name are read just below without a null check.
        slotData = (APADDebugActivity.SlotData) getIntent().getSerializableExtra(slotExtraKey);
        infoText = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        logView = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        // Lets the log view scroll by itself as appended lines grow past its height.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        clearButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        loadButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        presentButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        splashContainer = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        adContainer = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        videoArea = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        playButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        pauseButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        muteButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        unmuteButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        playCheckBox = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));

        // Header text is a decoded prefix, the slot type, a decoded separator and the slot name,
        // joined in that order.
        infoText.setText(
                StringDecoder.decode(new byte[] {}, new byte[] {}) + slotData.type + StringDecoder.decode(new byte[] {
                        11
                }, new byte[] {}) + slotData.name);
        loadButton.setBackgroundDrawable(DrawableUtils.createButtonBackground());
        presentButton.setBackgroundDrawable(DrawableUtils.createButtonBackground());
        // Maps the type string to an index by comparing its hash first and then confirming with
        // equals, so a different string with a matching hash still falls through to -1. The type
        // must be non-null because hashCode is called on it.
        String adType = slotData.type;
        int typeIndex = -1;
        int hashCode = adType.hashCode();
        // These two hash constants are the ones that send loadAd to its banner branch
        // (-1396342996) and its splash branch (-895866265). Any other type keeps index -1 and
        // leaves the buttons as laid out.
        if (hashCode != -1396342996) {
            if (hashCode == -895866265 && adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                typeIndex = 1;
            }
        } else if (adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
            typeIndex = 0;
        }
        // The banner and splash flows in loadAd put the ad on screen without presentAd. For those
        // two types the Present button is hidden and the Load button gets a decoded label.
        switch (typeIndex) {
            case 0:
            case 1:
                presentButton.setVisibility(View.GONE);
                loadButton.setText(StringDecoder.decode(new byte[] {}, new byte[] {}));
                break;
        }
        // Each handler only forwards to a method below, so the rules for enabling and disabling
        // buttons live in those methods.
        loadButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                loadAd();
            }
        });
        presentButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                presentAd();
            }
        });
        // Sets the log to empty text, and later appendLog calls build on that empty text.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                logView.setText("");
            }
        });
        muteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                muteVideo();
            }
        });
        unmuteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                unmuteVideo();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                playVideo();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                pauseVideo();
            }
        });
        // Fires on both check and uncheck and calls playVideo either way; isOn is not read.
        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                playVideo();
            }
        });
    }

    /**
     * Performs the same lookups as onCreate into the same fields. setContentView must have run
     * first, because findViewById searches the current content view.
     */
    private void bindViews() {
        this.infoText = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.logView = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.clearButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.loadButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.presentButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.splashContainer = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.adContainer = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.videoArea = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.playButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.pauseButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.muteButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.unmuteButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.playCheckBox = findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[] {}, new byte[] {})));
    }

    /**
     * Attaches the same handlers that onCreate attaches. Each setter replaces the previous
     * listener, so calling this again does not stack handlers.
     */
    private void bindListeners() {
        this.loadButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                loadAd();
            }
        });
        this.presentButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                presentAd();
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                logView.setText("");
            }
        });
        this.muteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                muteVideo();
            }
        });
        this.unmuteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                unmuteVideo();
            }
        });
        this.playButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                playVideo();
            }
        });
        this.pauseButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                pauseVideo();
            }
        });
        this.playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                playVideo();
            }
        });
    }

    /**
     * Same intent read as onCreate, using slotExtraKey. getSerializableExtra returns null when the
     * extra is absent, which leaves slotData null.
     */
    private void loadSlotData() {
        this.slotData = (APADDebugActivity.SlotData) getIntent().getSerializableExtra(slotExtraKey);
    }

    /**
     * The four video controls act on nativeVideoView only after presentAd has set it. With no
     * native video shown, each one returns without doing anything.
     */
    private void muteVideo() {
        APAdNativeVideoView videoView = this.nativeVideoView;
        if (videoView != null) {
            videoView.setMute(true);
        }
    }

    private void unmuteVideo() {
        APAdNativeVideoView videoView = this.nativeVideoView;
        if (videoView != null) {
            videoView.setMute(false);
        }
    }

    private void playVideo() {
        APAdNativeVideoView videoView = this.nativeVideoView;
        if (videoView != null) {
            videoView.play();
        }
    }

    private void pauseVideo() {
        APAdNativeVideoView videoView = this.nativeVideoView;
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Appends one line per call. runOnUiThread runs the update at once on the main thread and
     * otherwise posts it there, so callers on any thread can log. The full text is copied and
     * rebuilt on each call, so the cost grows with the log's length until the clear button empties
     * it.
     */
    final void appendLog(final String message) {
        runOnUiThread(new Runnable() {
            public final void run() {
                logView.setText(logView.getText().toString() + message + '\n');
            }
        });
    }

    /**
     * Releases the current ad. It calls the SDK destroy when the object is an APBaseAD and the
     * banner's own destroy when it is an APAdBannerView, then clears the field so repeat calls do
     * nothing.
     */
    final void destroyCurrentAd() {
        if (this.currentAd != null && (this.currentAd instanceof APBaseAD)) {
            ((APBaseAD) this.currentAd).destroy();
        }
        // instanceof is false for null, so this check needs no separate null test.
        if (this.currentAd instanceof APAdBannerView) {
            ((APAdBannerView) this.currentAd).destroy();
        }
        this.currentAd = null;
    }

    /**
     * Same teardown as the first steps of loadAd: destroy the ad, empty both containers and hide
     * the video area.
     */
    private void resetAdViews() {
        destroyCurrentAd();
        this.splashContainer.removeAllViews();
        this.adContainer.removeAllViews();
        this.videoArea.setVisibility(View.GONE);
    }

    /**
     * Starts a fresh run for the slot. The old ad is destroyed and its views removed before the
     * new one is built, so at most one ad is held. Both buttons are disabled here, and only the
     * new ad's callbacks and presentAd turn them back on.
     */
    private void loadAd() {
        destroyCurrentAd();
        this.splashContainer.removeAllViews();
        this.adContainer.removeAllViews();
        this.videoArea.setVisibility(View.GONE);
        disableLoadButton();
        disablePresentButton();
        // Logs a decoded prefix and the slot name before the type is checked, so even an unknown
        // type leaves one line in the log.
        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + slotData.name);
        // Maps the type to an index by hash, then equals. -895866265 gives 0 (splash), 604727084
        // gives 1 (interstitial), -1396342996 gives 2 (banner), 1853460170 gives 3 (reward video)
        // and -1052618729 gives 4 (native).
        String adType = slotData.type;
        int typeIndex = -1;
        int hashCode = adType.hashCode();
        if (hashCode != -1396342996) {
            if (hashCode != -1052618729) {
                if (hashCode != -895866265) {
                    if (hashCode != 604727084) {
                        if (hashCode == 1853460170 && adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                            typeIndex = 3;
                        }
                    } else if (adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                        typeIndex = 1;
                    }
                } else if (adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                    typeIndex = 0;
                }
            } else if (adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                typeIndex = 4;
            }
        } else if (adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
            typeIndex = 2;
        }
        // Each case builds the ad with the slot name, starts loading, and stores the object in
        // currentAd for presentAd and destroyCurrentAd.
        switch (typeIndex) {
            case 0:
                // Hides the shared ad container so that only splashContainer shows during the
                // splash flow.
                this.adContainer.setVisibility(View.GONE);
                APAdSplash splash = new APAdSplash(this.slotData.name, new APAdSplashListener() {
                    public final void onAPAdSplashLoadSuccess(APAdSplash splash) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    // A load failure logs the error code and message and re-enables Load so
                    // another attempt can start. Present stays hidden for splash slots.
                    public final void onAPAdSplashLoadFail(APAdSplash splash, APAdError error) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                                + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                        enableLoadButton();
                    }

                    // Load is also re-enabled on present success, present failure and dismiss, so
                    // every way a splash can end returns the screen to a loadable state.
                    public final void onAPAdSplashPresentSuccess(APAdSplash splash) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                        enableLoadButton();
                    }

                    // Present failure and dismiss also empty splashContainer, the container the
                    // splash was given to present into.
                    public final void onAPAdSplashPresentFail(APAdSplash splash, APAdError error) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                                + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                        splashContainer.removeAllViews();
                        enableLoadButton();
                    }

                    public final void onAPAdSplashClick(APAdSplash splash) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onAPAdSplashDidPresentLanding(APAdSplash splash) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onAPAdSplashDidDismissLanding(APAdSplash splash) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onAPAdSplashApplicationWillEnterBackground(APAdSplash splash) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onAPAdSplashDismiss(APAdSplash splash) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                        splashContainer.removeAllViews();
                        enableLoadButton();
                    }

                    // Appends timeLeft, unchanged, to a decoded prefix.
                    public final void onAPAdSplashPresentTimeLeft(long timeLeft) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + timeLeft);
                    }

                    public final void onAPAdSplashRenderSuccess(APAdSplash splash) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onAPAdSplashDidAssembleViewFail(APAdSplash splash, APAdError error) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                                + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                    }
                });
                // Loads and presents in one call into splashContainer, which is why this flow has
                // no Present step.
                splash.loadAndPresentWithViewContainer(this.splashContainer);
                this.currentAd = splash;
                return;
            case 1:
                APAdInterstitial interstitial = new APAdInterstitial(this.slotData.name, new APAdInterstitialListener() {
                    // Success enables Present. Load stays disabled until a load or present
                    // failure, or until presentAd enables it.
                    public final void onApAdInterstitialLoadSuccess(APAdInterstitial interstitial) {
                        enablePresentButton();
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onApAdInterstitialLoadFail(APAdInterstitial interstitial, APAdError error) {
                        enableLoadButton();
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                                + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                    }

                    public final void onApAdInterstitialPresentSuccess(APAdInterstitial interstitial) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onApAdInterstitialPresentFail(APAdInterstitial interstitial, APAdError error) {
                        enableLoadButton();
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                                + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                    }

                    public final void onApAdInterstitialClick(APAdInterstitial interstitial) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onApAdInterstitialDidPresentLanding(APAdInterstitial interstitial) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onApAdInterstitialDidDismissLanding(APAdInterstitial interstitial) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial interstitial) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    // Dismissal only logs; the button state was already set when presentAd ran.
                    public final void onAPAdInterstitialDismiss(APAdInterstitial interstitial) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }
                });
                // Only loads. Showing the ad waits for presentAd, which calls presentWithActivity.
                interstitial.load();
                this.currentAd = interstitial;
                return;
            case 2:
                // Uses the fixed 728x90 banner size. setImageAcceptedSize(380, 90) and a refresh
                // timer of 20 are passed as given, and the view is added to adContainer straight
                // after load() without waiting for a callback.
                APAdBannerView bannerView = new APAdBannerView(this.slotData.name, APAdBannerSize.APAdBannerSize728x90, new APAdBannerViewListener() {
                    public final void onAPAdBannerViewLoadSuccess(APAdBannerView bannerView) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    // For banners, only a load failure re-enables Load. Success, present and click
                    // only log, and the click line also names the slot.
                    public final void onAPAdBannerViewLoadFail(APAdBannerView bannerView, APAdError error) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                                + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                        enableLoadButton();
                    }

                    public final void onAPAdBannerViewPresentSuccess(APAdBannerView bannerView) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onAPAdBannerViewClick(APAdBannerView bannerView) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + slotData.name);
                    }
                });
                bannerView.setImageAcceptedSize(380, 90);
                bannerView.setRefreshTimer(20);
                bannerView.load();
                this.adContainer.addView(bannerView);
                this.currentAd = bannerView;
                return;
            case 3:
                APAdRewardVideo rewardVideo = new APAdRewardVideo(this.slotData.name, new APAdRewardVideoListener() {
                    // Success enables Present, so that presentAd can check isReady and show the
                    // video.
                    public final void onAPAdRewardVideoLoadSuccess(APAdRewardVideo rewardVideo) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                        enablePresentButton();
                    }

                    public final void onAPAdRewardVideoLoadFail(APAdRewardVideo rewardVideo, APAdError error) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                                + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                        enableLoadButton();
                    }

                    // Present success re-enables Load. Dismissal disables Present, so after a
                    // dismiss only a new load success turns Present back on.
                    public final void onAPAdRewardVideoPresentSuccess(APAdRewardVideo rewardVideo) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                        enableLoadButton();
                    }

                    public final void onAPAdRewardVideoPresentFail(APAdRewardVideo rewardVideo, APAdError error) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                                + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                        enableLoadButton();
                    }

                    public final void onAPAdRewardVideoClick(APAdRewardVideo rewardVideo) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo rewardVideo) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onAPAdRewardVideoDismiss(APAdRewardVideo rewardVideo) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                        disablePresentButton();
                    }
                });
                rewardVideo.load();
                this.currentAd = rewardVideo;
                disableLoadButton();
                return;
            case 4:
                APAdNative nativeAd = new APAdNative(this.slotData.name, new APAdNativeListener() {
                    // Success enables Present, and presentAd then builds the native layout from
                    // this object.
                    public final void onApAdNativeDidLoadSuccess(APAdNative nativeAd) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                        enablePresentButton();
                    }

                    public final void onApAdNativeDidLoadFail(APAdNative nativeAd, APAdError error) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                                + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                        enableLoadButton();
                    }

                    public final void onAPAdNativePresentSuccess(APAdNative nativeAd) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onApAdNativeDidClick(APAdNative nativeAd) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onApAdNativeDidPresentLanding(APAdNative nativeAd) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onApAdNativeDidDismissLanding(APAdNative nativeAd) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }

                    public final void onApAdNativeApplicationWillEnterBackground(APAdNative nativeAd) {
                        appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }
                });
                // presentAd later reads this object's video view, title, description, icon URL and
                // screenshot URL.
                nativeAd.load();
                this.currentAd = nativeAd;
                return;
            // An unmatched type creates no ad, leaves currentAd null and keeps both buttons
            // disabled.
            default:
                return;
        }
    }

    /**
     * Builds and loads a reward video with the same listener behavior as the reward case of
     * loadAd, then stores it and disables Load. Unlike loadAd, it does not destroy the previous ad
     * or empty the containers; it only overwrites currentAd.
     */
    private void loadRewardVideo() {
        APAdRewardVideo rewardVideo = new APAdRewardVideo(this.slotData.name, new APAdRewardVideoListener() {
            public final void onAPAdRewardVideoLoadSuccess(APAdRewardVideo rewardVideo) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                enablePresentButton();
            }

            public final void onAPAdRewardVideoLoadFail(APAdRewardVideo rewardVideo, APAdError error) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                        + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                enableLoadButton();
            }

            public final void onAPAdRewardVideoPresentSuccess(APAdRewardVideo rewardVideo) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                enableLoadButton();
            }

            public final void onAPAdRewardVideoPresentFail(APAdRewardVideo rewardVideo, APAdError error) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                        + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                enableLoadButton();
            }

            public final void onAPAdRewardVideoClick(APAdRewardVideo rewardVideo) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo rewardVideo) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdRewardVideoDismiss(APAdRewardVideo rewardVideo) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                disablePresentButton();
            }
        });
        rewardVideo.load();
        this.currentAd = rewardVideo;
        disableLoadButton();
    }

    /**
     * Same steps as the splash case of loadAd: hide adContainer, load and present into
     * splashContainer, and store the splash in currentAd.
     */
    private void loadSplash() {
        this.adContainer.setVisibility(View.GONE);
        APAdSplash splash = new APAdSplash(this.slotData.name, new APAdSplashListener() {
            public final void onAPAdSplashLoadSuccess(APAdSplash splash) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdSplashLoadFail(APAdSplash splash, APAdError error) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                        + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                enableLoadButton();
            }

            public final void onAPAdSplashPresentSuccess(APAdSplash splash) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                enableLoadButton();
            }

            public final void onAPAdSplashPresentFail(APAdSplash splash, APAdError error) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                        + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                splashContainer.removeAllViews();
                enableLoadButton();
            }

            public final void onAPAdSplashClick(APAdSplash splash) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdSplashDidPresentLanding(APAdSplash splash) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdSplashDidDismissLanding(APAdSplash splash) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdSplashApplicationWillEnterBackground(APAdSplash splash) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdSplashDismiss(APAdSplash splash) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                splashContainer.removeAllViews();
                enableLoadButton();
            }

            public final void onAPAdSplashPresentTimeLeft(long timeLeft) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + timeLeft);
            }

            public final void onAPAdSplashRenderSuccess(APAdSplash splash) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdSplashDidAssembleViewFail(APAdSplash splash, APAdError error) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                        + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
            }
        });
        splash.loadAndPresentWithViewContainer(this.splashContainer);
        this.currentAd = splash;
    }

    /**
     * Same banner setup as the banner case of loadAd: 728x90 size, accepted image 380x90, refresh
     * timer 20, and the view added to adContainer right after load().
     */
    private void loadBanner() {
        APAdBannerView bannerView = new APAdBannerView(this.slotData.name, APAdBannerSize.APAdBannerSize728x90, new APAdBannerViewListener() {
            public final void onAPAdBannerViewLoadSuccess(APAdBannerView bannerView) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdBannerViewLoadFail(APAdBannerView bannerView, APAdError error) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                        + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                enableLoadButton();
            }

            public final void onAPAdBannerViewPresentSuccess(APAdBannerView bannerView) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdBannerViewClick(APAdBannerView bannerView) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + slotData.name);
            }
        });
        bannerView.setImageAcceptedSize(380, 90);
        bannerView.setRefreshTimer(20);
        bannerView.load();
        this.adContainer.addView(bannerView);
        this.currentAd = bannerView;
    }

    /**
     * Same interstitial flow as loadAd: success enables Present, and a load or present failure
     * re-enables Load.
     */
    private void loadInterstitial() {
        APAdInterstitial interstitial = new APAdInterstitial(this.slotData.name, new APAdInterstitialListener() {
            public final void onApAdInterstitialLoadSuccess(APAdInterstitial interstitial) {
                enablePresentButton();
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onApAdInterstitialLoadFail(APAdInterstitial interstitial, APAdError error) {
                enableLoadButton();
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                        + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
            }

            public final void onApAdInterstitialPresentSuccess(APAdInterstitial interstitial) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onApAdInterstitialPresentFail(APAdInterstitial interstitial, APAdError error) {
                enableLoadButton();
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                        + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
            }

            public final void onApAdInterstitialClick(APAdInterstitial interstitial) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onApAdInterstitialDidPresentLanding(APAdInterstitial interstitial) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onApAdInterstitialDidDismissLanding(APAdInterstitial interstitial) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial interstitial) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onAPAdInterstitialDismiss(APAdInterstitial interstitial) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }
        });
        interstitial.load();
        this.currentAd = interstitial;
    }

    /**
     * Same native flow as loadAd: success enables Present for the native branch of presentAd, and
     * failure re-enables Load.
     */
    private void loadNativeAd() {
        APAdNative nativeAd = new APAdNative(this.slotData.name, new APAdNativeListener() {
            public final void onApAdNativeDidLoadSuccess(APAdNative nativeAd) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                enablePresentButton();
            }

            public final void onApAdNativeDidLoadFail(APAdNative nativeAd, APAdError error) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getCode()
                        + StringDecoder.decode(new byte[] {}, new byte[] {}) + error.getMsg());
                enableLoadButton();
            }

            public final void onAPAdNativePresentSuccess(APAdNative nativeAd) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onApAdNativeDidClick(APAdNative nativeAd) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onApAdNativeDidPresentLanding(APAdNative nativeAd) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onApAdNativeDidDismissLanding(APAdNative nativeAd) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            public final void onApAdNativeApplicationWillEnterBackground(APAdNative nativeAd) {
                appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }
        });
        nativeAd.load();
        this.currentAd = nativeAd;
    }

    /**
     * These four toggles change only the enabled flag and leave the visibility set in onCreate
     * alone. A hidden Present button stays hidden even when it is enabled.
     */
    final void enableLoadButton() {
        this.loadButton.setEnabled(true);
    }

    final void enablePresentButton() {
        this.presentButton.setEnabled(true);
    }

    final void disableLoadButton() {
        this.loadButton.setEnabled(false);
    }

    final void disablePresentButton() {
        this.presentButton.setEnabled(false);
    }

    // Reads a String field declared in the current ad's superclass via reflection.
    private String readAdTextField() {
        // With no ad yet, it returns an empty string instead of doing a reflective lookup on null.
        if (this.currentAd == null) {
            return "";
        }
        try {
            // getDeclaredField searches only the class it is called on, so the field must be
            // declared on the ad's direct superclass. A field on the concrete class or on a higher
            // ancestor throws NoSuchFieldException, which the catch handles.
            Field declaredField = this.currentAd.getClass().getSuperclass().getDeclaredField(StringDecoder.decode(new byte[] {}, new byte[] {}));
            // Turns off the access check so a private field can be read.
            declaredField.setAccessible(true);
            // A non-String value throws ClassCastException, which the catch turns into an empty
            // string. A null field value is returned as null, not as an empty string.
            return (String) declaredField.get(this.currentAd);
        } catch (Exception e) {
            // The failure is logged under logTag and passed to CoreUtils.handleExceptions before
            // the method falls back to an empty string.
            LogUtils.w(logTag, e.toString());
            CoreUtils.handleExceptions(e);
            return "";
        }
    }

    /**
     * Makes the same visibility change that the native video path of presentAd makes inline.
     */
    private void showVideoArea() {
        this.videoArea.setVisibility(View.VISIBLE);
    }

    private void hideVideoArea() {
        this.videoArea.setVisibility(View.GONE);
    }

    /**
     * Shows the loaded ad. Present is disabled and Load enabled first, so after any present the
     * user can start a new load; the branches below may change both again.
     */
    private void presentAd() {
        disablePresentButton();
        enableLoadButton();
        // Maps the type to an index by hash, then equals. 604727084 gives 0 (interstitial),
        // 1853460170 gives 1 (reward video), -1052618729 gives 2 (native) and -1396342996 gives 3
        // (banner). The splash hash is not listed, so a splash slot takes the default and returns.
        String adType = slotData.type;
        int typeIndex = -1;
        int hashCode = adType.hashCode();
        if (hashCode != -1396342996) {
            if (hashCode != -1052618729) {
                if (hashCode != 604727084) {
                    if (hashCode == 1853460170 && adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                        typeIndex = 1;
                    }
                } else if (adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                    typeIndex = 0;
                }
            } else if (adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                typeIndex = 2;
            }
        } else if (adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
            typeIndex = 3;
        }
        // Each cast assumes currentAd is the object loadAd built for this same slot type. Present
        // is first enabled by that ad's load-success callback.
        switch (typeIndex) {
            case 0:
                ((APAdInterstitial) this.currentAd).presentWithActivity(this);
                return;
            case 1:
                // isReady guards the show, and when the ad is not ready a line is logged instead.
                // Present is re-enabled either way, so the user can try again.
                if (((APAdRewardVideo) this.currentAd).isReady()) {
                    ((APAdRewardVideo) this.currentAd).presentWithViewContainer(this);
                } else {
                    appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                }
                enablePresentButton();
                return;
            case 2:
                // Wraps a vertical layout that fills its parent (-1 is MATCH_PARENT) in the SDK's
                // native container. What goes inside depends on whether the ad has a video view.
                APAdNativeAdContainer container = new APAdNativeAdContainer(this);
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                // Stored in the field so the video buttons can control it later. A null value
                // leaves those buttons inactive and takes the image path below.
                this.nativeVideoView = ((APAdNative) this.currentAd).getAPAdVideo();
                if (this.nativeVideoView != null) {
                    this.videoArea.setVisibility(View.VISIBLE);
                    this.nativeVideoView.setApAdNativeVideoViewListener(new APAdNativeVideoViewListener() {
                        public final void onAPAdNativeVideoViewDidChangeState(APAdNativeVideoView videoView, APAdNativeVideoState state) {
                            // Maps state codes 0, 2, 3 and 4 to decoded labels. Any other code,
                            // including 1, logs the prefix with an empty label.
                            String stateText = state.getState() == 0 ? StringDecoder.decode(new byte[] {}, new byte[] {})
                                    : state.getState() == 2 ? StringDecoder.decode(new byte[] {}, new byte[] {})
                                    : state.getState() == 3 ? StringDecoder.decode(new byte[] {}, new byte[] {})
                                    : state.getState() == 4 ? StringDecoder.decode(new byte[] {}, new byte[] {}) : "";
                            appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}) + stateText);
                        }

                        public final void onAPAdNativeVideoViewDidPlayFinish(APAdNativeVideoView videoView) {
                            appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
                        }
                    });
                    linearLayout.addView(this.nativeVideoView);
                } else {
                    // Image path: a 300x300 screenshot view and a 150x150 icon view, each filled
                    // from an ImageLoader callback only when its URL is non-null. On failure the
                    // callback does nothing and the view stays blank.
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
                    if (((APAdNative) this.currentAd).getAPAdScreenshotUrl() != null) {
                        ImageLoader.loadBitmap(((APAdNative) this.currentAd).getAPAdScreenshotUrl(), new ImageLoader.BitmapCallback() {
                            public final void onSuccess(Bitmap bitmap) {
                                // imageView is captured by the callback, so the bitmap lands in
                                // the view already added to the layout, whenever the callback
                                // runs.
                                imageView.setImageBitmap(bitmap);
                            }

                            public final void onFailure() {
                            }
                        });
                    }
                    ImageView iconView = new ImageView(this);
                    iconView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
                    if (((APAdNative) this.currentAd).getAPAdIconUrl() != null) {
                        ImageLoader.loadBitmap(((APAdNative) this.currentAd).getAPAdIconUrl(), new ImageLoader.BitmapCallback() {
                            public final void onSuccess(Bitmap bitmap) {
                                iconView.setImageBitmap(bitmap);
                            }

                            public final void onFailure() {
                            }
                        });
                    }
                    // Views are added as title, description, icon and then screenshot, which sets
                    // their top-to-bottom order in the vertical layout.
                    TextView titleView = new TextView(this);
                    titleView.setText(((APAdNative) this.currentAd).getAPAdTitle());
                    TextView descriptionView = new TextView(this);
                    descriptionView.setText(((APAdNative) this.currentAd).getAPAdDescription());
                    linearLayout.addView(titleView);
                    linearLayout.addView(descriptionView);
                    linearLayout.addView(iconView);
                    linearLayout.addView(imageView);
                }
                // The list passed to bindAdToView holds only the outer layout, along with the
                // container that wraps it.
                List<View> views = new ArrayList<>();
                views.add(linearLayout);
                container.addView(linearLayout);
                ((APAdNative) this.currentAd).bindAdToView(container, views);
                // Added after binding, so the bound container becomes a child of adContainer last.
                this.adContainer.addView(container);
                return;
            // Banner slots have no present step, so both buttons are disabled.
            case 3:
                disableLoadButton();
                disablePresentButton();
                return;
            default:
                return;
        }
    }

    /**
     * super.onDestroy runs first, then destroyCurrentAd releases the current ad and clears
     * currentAd.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyCurrentAd();
    }

    /**
     * Same steps as the reward branch of presentAd: show the video when isReady, otherwise log,
     * then re-enable Present. It casts currentAd without a type check, so currentAd must be an
     * APAdRewardVideo.
     */
    private void presentRewardVideo() {
        if (((APAdRewardVideo) this.currentAd).isReady()) {
            ((APAdRewardVideo) this.currentAd).presentWithViewContainer(this);
        } else {
            appendLog(StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
        enablePresentButton();
    }

    /**
     * Same header text, button backgrounds and type check as onCreate: for the banner and splash
     * hashes, Present is hidden and Load relabeled. It needs infoText, loadButton, presentButton
     * and slotData already set, as they are after bindViews and loadSlotData.
     */
    private void setupButtons() {
        this.infoText.setText(StringDecoder.decode(new byte[] {}, new byte[] {}) + this.slotData.type + StringDecoder.decode(new byte[] {
                11
        }, new byte[] {}) + this.slotData.name);
        this.loadButton.setBackgroundDrawable(DrawableUtils.createButtonBackground());
        this.presentButton.setBackgroundDrawable(DrawableUtils.createButtonBackground());
        String adType = this.slotData.type;
        int typeIndex = -1;
        int hashCode = adType.hashCode();
        if (hashCode != -1396342996) {
            if (hashCode == -895866265 && adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                typeIndex = 1;
            }
        } else if (adType.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
            typeIndex = 0;
        }
        switch (typeIndex) {
            case 0:
            case 1:
                this.presentButton.setVisibility(View.GONE);
                this.loadButton.setText(StringDecoder.decode(new byte[] {}, new byte[] {}));
                return;
            default:
                return;
        }
    }
}
