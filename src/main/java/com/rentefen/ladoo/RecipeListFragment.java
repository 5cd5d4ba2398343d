/*
 * Shows the recipe titles in a RecyclerView as either a vertical list or a two-column grid,
 * switched by the host activity's grid button. Tapping a title opens a ReaderFragment in the same
 * container. Titles and target pages live in two parallel arrays indexed by adapter position. The
 * fragment registers for back presses while attached and answers each one by finishing the host
 * activity. Optional arguments restore the scroll position and layout mode, and most entries need
 * a network before they open.
 */
package com.rentefen.ladoo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentefen.ladoo.listener.BackHandlerRegistry;
import com.rentefen.ladoo.listener.BackPressHandler;

public class RecipeListFragment extends Fragment implements BackPressHandler {

    /**
     * Most recently opened page fragment; it is assigned just before updateWebPageMode, which
     * reads it.
     */
    ReaderFragment currentWebPage;
    /**
     * Adapter position scrolled to whenever a layout manager is installed; 0 shows the top.
     */
    int savedPosition = 0;
    private RecyclerView recyclerView;
    private GridTextAdapter gridAdapter;
    private TextListAdapter listAdapter;
    private Button layoutToggle;
    private View rootView;
    /**
     * Parallel with chapterUrls: both hold 14 entries, and index i of one matches index i of the
     * other, so position 13, "More Apps", opens the last URL.
     */
    private String[] recipeTitles={" Ragi Coconut Ladoo Recipe", " Besan ke Ladoo Recipe", " Boondi ke Ladoo Recipe", " Atta Ladoo Recipe", " Til Ladoo Recipe", " Murmura Ladoo Recipe", " Nariyal Ladoo Recipe", " Oats Ladoo Recipe", " Poha ladoo recipe", " Peanut ladoo recipe", " Maladu Ladoo Recipe", " Moong Dal Ladoo Recipe", "Disclaimer","More Apps"};
    private String[] chapterUrls={"chapter_01","https://content.example/Ladoo/chapter_02.html","https://content.example/Ladoo/chapter_03.html","https://content.example/Ladoo/chapter_04.html", "https://content.example/Ladoo/chapter_05.html", "https://content.example/Ladoo/chapter_06.html", "https://content.example/Ladoo/chapter_07.html", "https://content.example/Ladoo/chapter_08.html","https://content.example/Ladoo/chapter_09.html","https://content.example/Ladoo/chapter_10.html", "https://content.example/Ladoo/chapter_11.html", "https://content.example/Ladoo/chapter_12.html", "disclaimer", "https://play.google.com/store/search?q=exampledev&c=apps"};
    /**
     * true for the vertical list, false for the two-column grid; it also picks which toggle icon
     * is shown.
     */
    private Boolean listLayout=true;
    private BackHandlerRegistry backRegistry;

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Unlike MainActivity's check, a network that is only connecting counts as offline here.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void updateWebPageMode()
    {
        // Hands the current list or grid mode to the page fragment; currentWebPage must already be
        // assigned.
        currentWebPage.setListLayout(listLayout);
    }
    @Override
    public boolean handleBackPress() {
        // Finishing the activity and returning true means MainActivity never falls through to the
        // default back behaviour while this fragment is registered.
        getActivity().finish();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main, container, false);
        ((LinearLayout)getActivity().findViewById(R.id.activity_main)).setBackgroundResource(R.drawable.layerlist);

        // The toggle button is found in the activity's layout rather than in rootView, and starts
        // with the grid icon, which matches the default list mode.
        layoutToggle = (Button) getActivity().findViewById(R.id.grid);
        layoutToggle.setBackgroundResource(R.drawable.grid);
        Bundle bundle=this.getArguments();
        if(bundle!=null) {
            // Arguments, when present, must carry "Key" as a decimal string such as "5", which
            // scrolls to position 5; a missing "bool" reads as false and selects the grid.
            savedPosition= Integer.parseInt(bundle.getString("Key"));
            listLayout=bundle.getBoolean("bool");
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host context must implement BackHandlerRegistry, otherwise this cast throws
        // ClassCastException.
        backRegistry = (BackHandlerRegistry)context;
        backRegistry.addBackHandler(this);
    }

    public void showInterstitialAd() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showInterstitial();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

            // The list adapter is built up front because the initial list branch below installs it
            // without making a new one.
            listAdapter = new TextListAdapter(recipeTitles);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

            layoutToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the list is on screen, the tap swaps in a fresh
                    // two-column grid and the button switches to the list icon.
                    if (listLayout) {
                        gridAdapter = new GridTextAdapter(recipeTitles);
                        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(gridAdapter);
                        // Both branches reuse savedPosition, which is only set from arguments, so
                        // a swap returns to that position rather than to the current scroll.
                        manager.scrollToPositionWithOffset(savedPosition, 0);
                        listLayout = false;
                        layoutToggle.setBackgroundResource(R.drawable.list);
                    } else {
                        // The reverse swap builds a new list adapter and a vertical manager, then
                        // shows the grid icon again.
                        listAdapter = new TextListAdapter(recipeTitles);
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(listAdapter);
                        manager.scrollToPositionWithOffset(savedPosition, 0);
                        listLayout = true;
                        layoutToggle.setBackgroundResource(R.drawable.grid);
                    }
                }
            });
            // The initial layout follows listLayout, which stays true unless arguments set it.
            if (listLayout) {
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(manager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(listAdapter);
                manager.scrollToPositionWithOffset(savedPosition, 0);
                layoutToggle.setBackgroundResource(R.drawable.grid);
            } else {
                gridAdapter = new GridTextAdapter(recipeTitles);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(manager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(gridAdapter);
                manager.scrollToPositionWithOffset(savedPosition, 0);
                layoutToggle.setBackgroundResource(R.drawable.list);
            }
            // Taps are routed through RecyclerTouchListener, built with the application context,
            // to onItemClick with the adapter position.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getApplicationContext(), recyclerView, new ItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                        // entries 0 and 12 are bundled pages and open without a connection
                        if(position==0){
                            // The interstitial is requested before the page is built; if none is
                            // loaded it is skipped.
                            showInterstitialAd();
                            currentWebPage=new ReaderFragment();
                            currentWebPage.setPageUrl(chapterUrls[position]);
                            currentWebPage.setChapterIndex(position);
                            updateWebPageMode();
                            // Tag "WebPage" replaces this list in the shared container, so this
                            // fragment is detached and leaves the back-handler list.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.replace,currentWebPage, "WebPage").commit();

                        }
                    else if((position==12)) {
                            showInterstitialAd();
                            currentWebPage=new ReaderFragment();
                            currentWebPage.setPageUrl(chapterUrls[position]);
                            currentWebPage.setChapterIndex(position);
                            updateWebPageMode();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.replace,currentWebPage, "WebPage").commit();
                        }
                        else {
                            // Every other position, such as 3 for "Atta Ladoo Recipe", opens only
                            // with a connected network and otherwise just shows a short toast.
                            if (!isNetworkConnected()) {
                                Toast.makeText(getActivity().getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                            } else {
                                showInterstitialAd();
                                currentWebPage = new ReaderFragment();
                                currentWebPage.setPageUrl(chapterUrls[position]);
                                currentWebPage.setChapterIndex(position);
                                updateWebPageMode();
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.replace, currentWebPage, "WebPage").commit();
                            }
                        }

                    }
                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }
    @Override
    public void onDetach()
    {
        super.onDetach();
        // Removal here balances the add in onAttach; clearing the field drops the reference to the
        // host.
        backRegistry.removeBackHandler(this);
        backRegistry = null;
    }
    }
