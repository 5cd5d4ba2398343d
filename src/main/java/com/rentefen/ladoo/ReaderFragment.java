/*
 * Hosts a chapter reader in a WebView and reads the page aloud through a SpeechWebViewClient that
 * is also exposed to page script as "android". Chapters come from app assets or from chapterUrls.
 * A strong shake of the phone, read from the accelerometer, loads the next remote chapter. The
 * activity's play button switches reading on and off, and touches on the page are blocked while
 * reading. Before onActivityCreated runs, setPageUrl must have been called. Before a back press,
 * setListLayout must have been called, because both values are read without a null check.
 */
package com.rentefen.ladoo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentefen.ladoo.listener.BackHandlerRegistry;
import com.rentefen.ladoo.listener.BackPressHandler;

public class ReaderFragment extends Fragment implements SensorListener, BackPressHandler {

    final Handler handler = new Handler();
    private static final String logTag = "h";
    private WebView webView;
    private SpeechWebViewClient speechClient = null;
    private boolean speaking = true;
    private String textColour;
    private BackHandlerRegistry host;
    private int chapterIndex;
    private ProgressBar mProgressBar;
    private Button play;
    private Boolean listLayout;
    private View rootView;
    private String currentPage;
    private SensorManager sensorManager;
    /**
     * The last* fields hold the newest accelerometer sample and the previous* fields hold the one
     * before it, so onSensorChanged can measure how much the sum of the three axes changed.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private float previousX;
    private float previousY;
    private float previousZ;
    /**
     * Starting at -1 makes the first sample's time gap about the whole epoch in milliseconds, so
     * the computed speed is near zero and the first sample can never count as a shake.
     */
    private long lastShakeTime = -1;
    /**
     * Index into chapterUrls used by the next shake. It starts at 1, so the first shake loads the
     * second entry. loadChapter increments it, and onSensorChanged puts it back to 1 after five
     * shakes.
     */
    private int pageNumber = 1;
    /**
     * Rounds half up at the given number of decimal places by scaling, rounding to a whole number
     * and scaling back. For example, roundTo(8.00004f, 4) gives 80000.4, then 80000, then 8.0. At
     * 4 places, float precision limits how exact the result is.
     */
    public static float roundTo(float f, int places) {

        float temp = (float) Math.pow(10, places);
        f = f * temp;
        f = Math.round(f);
        f = f / temp;

        return f;
    }

    RecipeListFragment chapterListFragment;

    /**
     * Reports whether a connected active network exists. A null active network, as with airplane
     * mode, counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Registered from onStart at the normal rate, while onCreateView registers the same listener
     * at the faster game rate.
     */
    private void registerSensor() {
        sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregisterSensor() {
        sensorManager.unregisterListener(this);
    }

    String[] chapterUrls = {"chapter_01","https://reader-content.example/books/chapter_02.html",
    "https://reader-content.example/books/chapter_03.html","https://reader-content.example/books/chapter_04.html",
    "https://reader-content.example/books/chapter_05.html", "https://reader-content.example/books/chapter_06.html",
    "https://reader-content.example/books/chapter_07.html","https://reader-content.example/books/chapter_08.html",
    "https://reader-content.example/books/chapter_09.html","https://reader-content.example/books/chapter_10.html",
    "https://reader-content.example/books/chapter_11.html","https://reader-content.example/books/chapter_12.html"};

    /**
     * Always consumes the back press by swapping in a new RecipeListFragment under R.id.replace.
     * The current chapterIndex is passed as a string under "Key" and the layout choice under
     * "bool". putBoolean unboxes listLayout, so setListLayout must have run first.
     */
    @Override
    public boolean handleBackPress() {
        Bundle b = new Bundle();
        b.putString("Key", String.valueOf(chapterIndex));
        b.putBoolean("bool",listLayout);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RecipeListFragment listFragment = new RecipeListFragment();
        listFragment.setArguments(b);
        fragmentTransaction.replace(R.id.replace, listFragment);
        fragmentTransaction.commit();
        return true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_webpage, container, false);
        mProgressBar=(ProgressBar)rootView.findViewById(R.id.pb);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // registerListener returns false when the device has no accelerometer. In that case the
        // listener is removed again, so onSensorChanged never fires.
        boolean accelSupported = sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
        if (!accelSupported) {
            sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            Log.e(logTag, "supported");
        }
        // The play button lives in the activity's layout, not in this fragment's view, so the
        // activity must already have inflated it.
        play = (Button) getActivity().findViewById(R.id.grid);
        play.setBackgroundResource(R.drawable.audio);



        webView = (WebView) rootView.findViewById(R.id.webView1);

        LinearLayout linear = (LinearLayout) getActivity().findViewById(R.id.activity_main);

        linear.setBackgroundColor(Color.WHITE);

        // The speech client keeps a reference to webView. The TTS engine starts here, so it has
        // time to finish initialising before the user presses play.
        speechClient = new SpeechWebViewClient(webView, getActivity(), chapterListFragment, getActivity().getSupportFragmentManager());
        speechClient.initTts(getActivity().getApplicationContext());


        return rootView;
    }

    /**
     * Handles the TTS data check started with request code 0 in onActivityCreated. Bad or missing
     * voice data, or a missing volume, opens the system installer for TTS data. The other results
     * are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            switch (resultCode) {
                case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                    Intent installIntent = new Intent();
                    installIntent.setAction(
                            TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                    break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                    Log.e(logTag, "TTS done");
                    break;
                default:
                    Log.e(logTag, "done");

            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement BackHandlerRegistry, or this cast throws
        // ClassCastException. onDetach removes the registration.
        host = (BackHandlerRegistry) context;
        host.addBackHandler(this);
    }


    public void setPageUrl(String url) {
        currentPage = url;

    }

    public void setChapterIndex(int index){
        chapterIndex = index;
    }

    /**
     * Loads chapterUrls[i] into the WebView, so i must be between 0 and 11. It reinstalls the
     * progress and error clients and rebinds the play button. It also moves pageNumber on by one,
     * so repeated shakes step through the array.
     */
    public void loadChapter(int i){

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Forwards page completion to the speech client, so the text size, font and colour
                // styling still runs even though this anonymous client replaces it.
                speechClient.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                mProgressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress meter will automatically disappear when we reach 100%
                mProgressBar.setProgress(newProgress);
                // Hiding the bar only at exactly 100 leaves it on screen if a load stops short of
                // completion.
                if (newProgress == 100) {

                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(chapterUrls[i]);

        // speaking holds true while nothing is being read. Pressing play in that state blocks
        // touches, starts reading and shows the stop icon. Pressing again unblocks touches, resets
        // the speech position to 0 and stops speech.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!speaking) {
                    setTouchBlocked(speaking);
                    speaking = true;
                    speechClient.setPosition(0);
                    play.setBackgroundResource(R.drawable.audio);
                    speechClient.stopSpeaking();
                } else {
                    setTouchBlocked(speaking);
                    speaking = false;
                    play.setBackgroundResource(R.drawable.audiostop);

                    speechClient.startReading();
                }
            }
        });
        pageNumber++;
    }


    public void displayChapter(int chapterIndex){
        Log.d(" Current ", "displayonwebView: "+chapterIndex);

        String data;

        textColour ="black";

        data = new AssetTextReader().readAsset("file:///android_asset/chapter" + "00" + chapterIndex + ".xhtml", getActivity());
        speechClient.setStyle(textColour, 1, 1);

        webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
    }

    public void setListLayout(boolean listLayout){
        this.listLayout = listLayout;
    }
    /**
     * Configures the WebView only after the view exists, exposes speechClient to page script as
     * "android" and starts the TTS data check. It then loads currentPage, which setPageUrl must
     * already have set, or equals throws NullPointerException.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(false);
        // This client is replaced a few lines below by an anonymous one that forwards
        // onPageFinished to speechClient, so the speech client's styling still runs.
        webView.setWebViewClient(speechClient);
        webView.addJavascriptInterface(speechClient, "android");
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setStandardFontFamily("Arial");
        // Returning true consumes every long press, which suppresses the WebView's default text
        // selection menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                speechClient.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress meter will automatically disappear when we reach 100%
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, 0);


        // This load of chapter 1 from the assets is immediately followed by a load of currentPage
        // below, which replaces it in the WebView.
        displayChapter(1);

        // The names "chapter_01" and "disclaimer" are served from local .html assets. Any other
        // value is treated as a URL and loaded directly.
        if(currentPage.equals("chapter_01")||currentPage.equals("disclaimer")) {
           String data = new AssetTextReader().readAsset("file:///android_asset/" + currentPage+".html", getActivity());

            webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);


            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!speaking) {
                        setTouchBlocked(speaking);
                        speaking = true;
                        speechClient.setPosition(0);
                        play.setBackgroundResource(R.drawable.audio);
                        speechClient.stopSpeaking();
                    } else {
                        setTouchBlocked(speaking);
                        speaking = false;
                        play.setBackgroundResource(R.drawable.audiostop);

                        speechClient.startReading();
                    }
                }
            });
        }

        else {
            webView.loadUrl(currentPage);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!speaking) {
                        setTouchBlocked(speaking);
                        speaking = true;
                        speechClient.setPosition(0);
                        play.setBackgroundResource(R.drawable.audio);
                        speechClient.stopSpeaking();
                    } else {
                        setTouchBlocked(speaking);
                        speaking = false;
                        play.setBackgroundResource(R.drawable.audiostop);

                        speechClient.startReading();
                    }
                }
            });
        }

    }

    /**
     * Installs a touch listener that returns the given flag. When the flag is true, every touch is
     * consumed and never reaches the page, so tapping cannot move the reading position during
     * speech.
     */
    public void setTouchBlocked(boolean blocked) {

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return blocked;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a fragment that is already visible starts listening at this point. onStop removes
        // the listener again.
        if (isVisible()) {
            registerSensor();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes sure the page accepts touches whenever the fragment comes back, because onPause
        // stops speech without unblocking.
        setTouchBlocked(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The guard skips the reset when the views or speech client were never created. Otherwise
        // the play icon and flag return to idle and speech stops, keeping the current position
        // minus one for resuming.
        if (play != null && webView != null && speechClient != null) {
            play.setBackgroundResource(R.drawable.audio);
            speaking = true;
            speechClient.stopSpeaking();
        }
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {

    }

    /**
     * Detects a sideways shake from at most one sample every 100 ms. Speed is the change in the
     * summed axes divided by the elapsed milliseconds, times 10000. For example, a change of 6
     * over 150 ms gives 400, which passes the limit of 300 only if X also exceeds 8 after
     * rounding.
     */
    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
            long curTime = System.currentTimeMillis();
            // only allow one update every 100ms.
            if ((curTime - lastShakeTime) > 100) {
                long diffTime = (curTime - lastShakeTime);
                lastShakeTime = curTime;
                lastX = values[SensorManager.DATA_X];
                lastY = values[SensorManager.DATA_Y];
                lastZ = values[SensorManager.DATA_Z];
                float speed = Math.abs(lastX + lastY + lastZ - previousX - previousY - previousZ) / diffTime * 10000;
                if (speed > 300 && roundTo(lastX,
                        4) > 8) {
                    if (isOnline()) {
                        // For chapterIndex 0 to 4, a shake loads the next URL and counts up. At 5,
                        // the counters are reset without loading anything, so the sixth shake only
                        // rewinds. Any other index ignores shakes.
                        if (chapterIndex == 0 || chapterIndex == 1 || chapterIndex == 2 || chapterIndex == 3 || chapterIndex == 4){
                            loadChapter(pageNumber);
                        chapterIndex++;
                    }

                    else if (chapterIndex == 5){
                        chapterIndex = 0;
                        pageNumber = 1;
                    }
                    } else {
                        Toast.makeText(getActivity(), "Please connect to Internet", Toast.LENGTH_SHORT).show();
                    }
                }
                // The previous sample is updated only for samples that passed the 100 ms gate, so
                // speed always compares readings taken at least 100 ms apart.
                previousX = lastX;
                previousY = lastY;
                previousZ = lastZ;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterSensor();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing host releases the activity reference after this handler has been removed from
        // the registry.
        host.removeBackHandler(this);
        host = null;
    }
}
