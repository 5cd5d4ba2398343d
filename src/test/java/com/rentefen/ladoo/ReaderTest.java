/*
 * Opens the first recipe in the reader, then drives its read-aloud and shake features by hand.
 * Robolectric shadows stand in for the speech engine, the web page's JavaScript bridge and the
 * accelerometer. The reader talks to the page through URLs of the form "javascript:…", so each
 * check reads the last URL the WebView loaded. Some bridge calls may block until the speech engine
 * is ready, so those calls are made from a separate thread with a bounded join.
 */
package com.rentefen.ladoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Alternates between 0 and 20 so that each fake accelerometer event differs from the one
     * before it.
     */
    private float shakeY;

    @Before
    public void openTheRecipe() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before the row tap opens the reader, so the sensor
        // already exists when the reader looks for it.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        Screens.tapRow(activity.findViewById(R.id.recycler_view), 0);
    }

    private WebView page() {
        return activity.findViewById(R.id.webView1);
    }

    private String lastScript() {
        // Holds both JavaScript calls and page addresses, whichever the WebView loaded last.
        return shadowOf(page()).getLastLoadedUrl();
    }

    @Test
    public void playReadsEachItemAloudATapMovesThePositionAndStopStops() {
        // The page's bridge object, registered under the name "android". The test calls it
        // directly, as the page's script would.
        SpeechWebViewClient android = (SpeechWebViewClient) shadowOf(page()).getJavascriptInterface("android");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric never finishes starting the speech engine on its own, so its init callback
        // is fired here by hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(page()).getWebViewClient().onPageFinished(page(), "file:///android_asset/");
        // The page set-up runs only after a delay, so 600 ms of looper time is run off before the
        // recolouring is checked.
        Screens.idleFor(600);
        assertEquals("page set-up ran", "javascript:changeall('black')", lastScript());
        assertEquals(R.drawable.audio, Screens.gridButtonPicture(activity));

        // In the reader the grid button is play/stop. Tapping it shows the stop picture and asks
        // the page for item 0 through readtext(0).
        activity.findViewById(R.id.grid).performClick();
        Screens.idle();
        assertEquals(R.drawable.audiostop, Screens.gridButtonPicture(activity));
        assertEquals("javascript:readtext(0)", lastScript());
        // The page answers with the item's text and its index. The app speaks the text with the US
        // locale.
        android.initQueue("1 cup ragi flour", "0");
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
        // When utterance "0" finishes, the next index is coloured: 0 + 1 gives
        // changeallcolor(1,…).
        shadowOf(tts).getUtteranceProgressListener().onDone("0");
        Screens.idle();
        assertEquals("javascript:changeallcolor(1,'black')", lastScript());
        android.initQueue("1/2 cup grated coconut", "1");
        assertEquals(Arrays.asList("1 cup ragi flour", "1/2 cup grated coconut"), shadowOf(tts).getSpokenTextList());

        // setCount moves the reading position, so the colouring jumps straight to item 4.
        android.setCount("4");
        Screens.idle();
        assertEquals("javascript:changeallcolor(4,'black')", lastScript());

        activity.findViewById(R.id.grid).performClick();
        assertEquals(R.drawable.audio, Screens.gridButtonPicture(activity));
        // Once reading is stopped, a late answer from the page is not spoken. Only the whole page
        // is recoloured, and the spoken count stays at 2.
        android.initQueue("not read", "0");
        Screens.idle();
        assertEquals("stopped: the page is only recoloured", "javascript:changeall('black')", lastScript());
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());

        activity.findViewById(R.id.grid).performClick();
        // Start reading, then pause and resume. The next tap still shows the stop picture, so the
        // pause has reset the play state and the tap starts reading rather than stopping it.
        controller.pause().resume();
        activity.findViewById(R.id.grid).performClick();
        assertEquals("after a pause the first tap reads", R.drawable.audiostop, Screens.gridButtonPicture(activity));
    }

    private Thread pageCallsTheQueue() {
        SpeechWebViewClient android = (SpeechWebViewClient) shadowOf(page()).getJavascriptInterface("android");
        activity.findViewById(R.id.grid).performClick();
        // initQueue runs on its own thread because it may wait for the speech engine. As a daemon
        // thread, a call that never returns cannot keep the JVM alive.
        Thread bridge = new Thread(() -> android.initQueue("1 cup ragi flour", "0"));
        bridge.setDaemon(true);
        bridge.start();
        return bridge;
    }

    @Test
    public void anEngineReadyDuringTheWaitReads() throws InterruptedException {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        Thread bridge = pageCallsTheQueue();
        // The bridge call starts while the engine is not yet ready. The engine turns ready half a
        // second later, and the waiting call must then speak its text.
        Thread.sleep(500);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        bridge.join(10000);
        assertEquals(Arrays.asList("1 cup ragi flour"), shadowOf(tts).getSpokenTextList());
    }

    @Test
    public void readingGivesUpWhenTheSpeechEngineFails() throws InterruptedException {
        // The engine fails to start, so the bridge call has to give up and return within the 10 s
        // join instead of waiting forever.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        Thread bridge = pageCallsTheQueue();
        bridge.join(10000);
        assertFalse("the page's call returned", bridge.isAlive());
    }

    @Test
    public void missingVoiceDataAsksToInstallIt() {
        // At start-up the activity asks the speech engine to check its voice data. A "missing
        // data" result must then start the install action.
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** A jolt along x (the old sensor API hands the listener the values negated). */
    private void shake() throws InterruptedException {
        // The event timestamp is fixed at 0, so any spacing the reader needs between shakes has to
        // come from this real 150 ms pause.
        Thread.sleep(150);
        shakeY = shakeY == 0 ? 20 : 0;
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(0).setValues(new float[] {-20, shakeY, 0}).build());
    }

    @Test
    public void shakesLoadTheNextFiveChaptersThenStartOver() throws InterruptedException {
        // The first shake loads nothing that is checked here. Each later shake loads chapters 2 to
        // 6 in turn.
        shake();
        for (int chapter = 2; chapter <= 6; chapter++) {
            shake();
            assertEquals("https://reader-content.example/books/chapter_0" + chapter + ".html", lastScript());
        }
        // The shake after chapter 6 loads nothing new, since the last URL is still chapter 6. The
        // next shake begins again at chapter 2.
        shake();
        assertEquals("the sixth starts over", "https://reader-content.example/books/chapter_06.html", lastScript());
        shake();
        assertEquals("https://reader-content.example/books/chapter_02.html", lastScript());

        controller.pause().stop();
        // Pausing and stopping the activity must unregister the reader's accelerometer listener.
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void shakeOfflineOnlyToasts() throws InterruptedException {
        Screens.setOnline(false);
        // Two shakes, matching the sequence above, where the second shake is the first to load;
        // offline it only shows a toast.
        shake();
        shake();
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
    }
}
