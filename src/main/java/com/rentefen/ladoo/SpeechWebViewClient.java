/*
 * Bridges the page's script and the Android TTS engine. startReading asks the page to call
 * readtext. The page then hands text to initQueue, which speaks it and counts position up by one
 * chunk. When an utterance is done, the page is told to continue from position and recolour it.
 * started controls whether initQueue speaks or only recolours, and tapping the page can move
 * position through setCount.
 */
package com.rentefen.ladoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class SpeechWebViewClient extends WebViewClient {
    private static final String logTag = "g";

    private TextToSpeech tts = null;
    private boolean ttsReady = false;
    /**
     * Index of the next text chunk to read. The page script sets it and reads it, and the client
     * moves it up after each speak and down after each stop.
     */
    private int position = 0;
    private int languageIndex = 0;
    private boolean started;
    private RecipeListFragment callback;
    private Context context;
    private float speechRate;
    private int textSizeIndex;
    private int fontFamilyIndex;
    private WebView webView;
    private String textColour;
    FragmentManager fragmentManager;

    private Locale[] locales = Locale.getAvailableLocales();

    /**
     * Called by the engine once it is initialised. Only SUCCESS sets ttsReady, but the progress
     * listener is attached in every case.
     */
    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                ttsReady = true;
            }
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onError(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {
                    // onDone arrives on a TTS thread, so the page calls are posted to the
                    // WebView's UI thread. again(true, position) continues reading, and
                    // changeallcolor highlights the chunk at position.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:again(true," + position + ")");
                            webView.loadUrl("javascript:changeallcolor(" + position + ",'" + textColour + "')");
                        }
                    });
                }
            });
        }
    };

    public SpeechWebViewClient(WebView webView, Context context, RecipeListFragment callback, FragmentManager fragmentManager) {
        this.webView = webView;
        this.context=context;
        this.callback=callback;
        this.fragmentManager=fragmentManager;
    }


    /**
     * On the first call only, tracked by "or" in the "t1" preferences, it records the array index
     * of locales whose display name matches under "l6" and "l4". It sets started before the 50 ms
     * delayed readtext runs, so the initQueue calls from the script are spoken.
     */
    public void startReading() {
        SharedPreferences localePrefs = context.getSharedPreferences("t1", Context.MODE_PRIVATE);
        if(!localePrefs.getBoolean("or",false)){

            SharedPreferences.Editor editor =localePrefs.edit();

            editor.putBoolean("or",true);

            for(int i=0;i<locales.length;i++){

                if(locales[i].getDisplayName().equals("English (Australia)")){

                    editor.putInt("l6",i);

                    Log.e(logTag, "first time " + i+"");

                }
                if(locales[i].getDisplayName().equals("English (India)")){

                    editor.putInt("l4",i);

                    Log.e(logTag, "first time " + i+"");

                }
            }
            editor.commit();

        }


        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:readtext(" + position + ")");
            }
        }, 50);

        started = true;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void initTts(Context context) {
        try {
            tts = new TextToSpeech(context, initListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStyle(String textColour, int fontFamilyStyle, int textSize) {
        this.textColour = textColour;
        this.fontFamilyIndex = fontFamilyStyle;
        this.textSizeIndex = textSize;
    }

    /**
     * Steps position back by one, but not below 0, because initQueue has already counted the chunk
     * being interrupted. For example, after chunks 0 to 2 position is 3, and stopping sets it to
     * 2. It returns true only if speech was actually halted.
     */
    public boolean stopSpeaking() {
        if (position != 0) {
            position--;
        }
        started = false;
        if (tts.isSpeaking()) {
            tts.stop();
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void end() {
        position = 0;
    }

    @JavascriptInterface
    public void initQueue(String toSpeech, final String utteranceId) {
        Log.e(logTag,"intQueue");
        if (started) {
            Log.d("text", toSpeech + " " + position);

            boolean waiting = true;
            int tries = 0;
            // Wait for the TTS engine to finish initialising, starting a new one when it has not, three times at most
            while (waiting) {
                if (ttsReady) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

                    SharedPreferences localePrefs = context.getSharedPreferences("t1", Context.MODE_PRIVATE);

                    // Only values 0, 2 and 3 change the language. A preference key that was never
                    // stored falls back to index 0 of locales.
                    switch (languageIndex) {

                        case 0:

                            Log.e(logTag, "You Select US");

                            tts.setLanguage(Locale.US);

                            break;

                        case 2:

                            tts.setLanguage(locales[localePrefs.getInt("l2",0)]);

                            break;

                        case 3:

                            tts.setLanguage(locales[localePrefs.getInt("l4",0)]);

                            break;
                    }

                    SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                    speechRate =settings.getFloat("vposition", 1f);
                    tts.setSpeechRate(speechRate);
                    // QUEUE_FLUSH drops anything still queued, so only the latest chunk handed
                    // over by the page is spoken.
                    tts.speak(toSpeech, TextToSpeech.QUEUE_FLUSH, params);
                    waiting = false;
                } else if (tries++ < 3) {
                    try {
                        TimeUnit.SECONDS.sleep(2);
                    } catch (InterruptedException e) {
                        Log.e("e =", " " + e);
                    }
                    if (!ttsReady) {
                        tts.shutdown();
                        initTts(context);
                    }
                } else {
                    waiting = false;
                }
            }



            position++;
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:changeall('" + textColour + "')");
                }
            });
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Index values outside the listed cases leave the WebView's current text size or font
        // unchanged.
        switch (textSizeIndex) {
            case 0:
                view.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                break;
            case 1:
                view.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case 2:
                view.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                break;
        }

        switch (fontFamilyIndex) {
            case 0:
                view.getSettings().setStandardFontFamily("Arial");
                break;
            case 1:
                view.getSettings().setStandardFontFamily("Georgia");
                break;
            case 2:
                view.getSettings().setStandardFontFamily("Verdana");
                break;
            case 3:
                view.getSettings().setStandardFontFamily("Times");
                break;
        }
        // Half a second after the load, it restores the highlight at position without continuing
        // to read, routes document clicks to the page's idtap, and applies textColour to the whole
        // page.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:again(false," + position + ")");
                view.loadUrl("javascript:document.onclick=idtap;");
                view.loadUrl("javascript:changeall('" + textColour + "')");
                Log.d("WEBVIEW ", "onPageFinished: ");
            }
        }, 500);
    }

    @JavascriptInterface
    public void showdialog(String msg) {
    }

    /**
     * The page reports a tapped chunk index. A non-numeric count throws NumberFormatException. The
     * highlight moves there and any current speech stops.
     */
    @JavascriptInterface
    public void setCount(String count) {
        position = Integer.parseInt(count);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:changeallcolor(" + position + ",'" + textColour + "')");
            }
        });
        if (tts.isSpeaking()){
            tts.stop();
        }
    }

}
