/*
 * Robolectric tests that follow the API ad's events into the native wrapper's callbacks and
 * listener: the deep link failure and install start reaching the wrapper's fit callback once the
 * ad is bound, the played share reported when the video view pauses, a mute given before the
 * player exists applied once it plays, and the local video path set before the ad listener hears
 * that the download finished.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.AdCalls;
import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.AdListener;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.trunk.sdk.ad.platform.dsp.fit.DspAPNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FitCallbackTest {

    /**
     * The API ad's deep link answer and its APK install reach the network wrapper's fit callback.
     */
    @Test
    public void deeplinkAndInstallReachTheFitCallback() {
        AdCalls.startSdk();
        // Events are recorded in arrival order, and the final equality also fails if either
        // callback fires twice or the two arrive swapped.
        final List<String> heard = new ArrayList<>();
        DspAPNative nativeAd = new DspAPNative(APAdType.NATIVE, "slot", "key", "flow", null);
        // The callback is set before onBind, so the binding below already finds it on the wrapper.
        nativeAd.fitCallback = new NativeFitCallback() {
            @Override
            public void onDeeplinkFailed(String url) {
                heard.add("deeplink failed " + url);
            }

            @Override
            public void onInstallStart(String packageName, String url) {
                heard.add("install " + packageName + " " + url);
            }
        };
        // An ad built from an empty JSON object has no fields filled, which is enough for the
        // callback path under test.
        APIAD ad = APIAD.fromJson(RuntimeEnvironment.getApplication(), "{}");
        // The events below are raised on the ad, not on the wrapper, so they can reach the fit
        // callback only through what onBind connects.
        nativeAd.onBind(ad);

        ad.adListener.onDeeplinkFailed("app://open");
        // The middle argument ("ad-1") is absent from the expected text, so the fit callback
        // receives only the package name and the URL.
        ad.onInstallStart("com.example.app", "ad-1", "http://127.0.0.1/app.apk");
        assertEquals(Arrays.asList("deeplink failed app://open", "install com.example.app http://127.0.0.1/app.apk"), heard);
    }

    /**
     * Pausing the API ad's video halfway tells its listener the share that was played.
     */
    @Test
    public void videoPauseReportsTheSharePlayed() throws Exception {
        AdCalls.startSdk();
        final List<Double> paused = new ArrayList<>();
        DspAPNative nativeAd = new DspAPNative(APAdType.NATIVE, "slot", "key", "flow", null);
        APIAD ad = APIAD.fromJson(RuntimeEnvironment.getApplication(), "{}");
        // Only onVideoPause is overridden, so pausing is the one event this test records.
        NativeVideoTextureView view = new NativeVideoTextureView(RuntimeEnvironment.getApplication(), nativeAd, ad, new NativeAdListener() {
            @Override
            public void onVideoPause(APINativeBase pausedAd, ClickInfo clickInfo, double current) {
                paused.add(current);
            }
        });
        // The media is declared as 10000 ms long with no preparation delay, so prepare() below
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("video.mp4");
        player.prepare();
        player.start();
        // With 5000 of 10000 ms played, the listener must get 0.5: a fraction of the duration, not
        // milliseconds or a percentage.
        shadowOf(player).setCurrentPosition(5000);
        // The prepared, playing player is placed straight into the view so that pause() acts on
        // it.
        view.mediaPlayer = player;
        view.pause();
        // A singleton list means exactly one pause report for one pause() call.
        assertEquals(Collections.singletonList(0.5), paused);
    }

    /**
     * A video muted before it has a player, then played, is prepared, starts, and plays muted.
     */
    @Test
    public void videoMutedBeforeItsPlayerPlaysMuted() {
        AdCalls.startSdk();
        DspAPNative nativeAd = new DspAPNative(APAdType.NATIVE, "slot", "key", "flow", null);
        APIAD ad = APIAD.fromJson(RuntimeEnvironment.getApplication(), "{}");
        NativeVideoTextureView view = new NativeVideoTextureView(RuntimeEnvironment.getApplication(), nativeAd, ad, new NativeAdListener() {
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The URI matches the data source registered above, so the player the view creates can
        // prepare it.
        view.videoUri = Uri.parse("video.mp4");
        // mute() runs while mediaPlayer is still unset, so the view has to keep the muted state
        // and apply it to the player it creates in play().
        view.mute();
        view.play();
        // Runs the work posted to the main thread, so the player's preparation and start finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.mediaPlayer.isPlaying());
        // A delta of 0 requires the left volume to be exactly 0.
        assertEquals(0f, shadowOf(view.mediaPlayer).getLeftVolume(), 0f);
    }

    /**
     * When the ad's video download completes, its listener already finds the local file and the material ready.
     */
    @Test
    public void downloadedVideoIsReadyWhenTheListenerHears() {
        AdCalls.startSdk();
        final List<String> heard = new ArrayList<>();
        // Only the video URL is overridden, giving the download listener a URL to resolve a local
        // path from.
        APIAD ad = new APIAD() {
            @Override
            public String getVideoUrl() {
                return "http://127.0.0.1/video.mp4";
            }
        };
        // The proxy answers every listener method with null and records only onAdFinish, reading
        // the path from the ad passed as its first argument at the moment of the call.
        ad.listener = (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(), new Class<?>[]{AdListener.class}, (proxy, method, args) -> {
            if (method.getName().equals("onAdFinish")) {
                heard.add(((APIBaseAD) args[0]).getLocalVideoPath());
            }
            return null;
        });
        // completed(null) stands for a finished download; the assertions require the local path to
        // be set before onAdFinish is called.
        new APIBaseAD.VideoDownloadListener(ad, RuntimeEnvironment.getApplication()).completed(null);
        // Exactly one onAdFinish for one completed download.
        assertEquals(1, heard.size());
        assertEquals(ad.getLocalVideoPath(), heard.get(0));
        assertNotNull(heard.get(0));
    }
}
