/*
 * Main home screen of the app. A side ListView switches between a top-level menu and a category
 * list, and a preview surface plays the most recent channel or movie in an embedded ExoPlayer
 * fragment. Choosing a category fills a five-column movie or series grid that loads 50 items per
 * page. Settings dialogs write their choices through SharedPreferenceHelper, and a Play Billing
 * flow buys and consumes the next unpaid product. Most handlers share the mutable fields
 * contentUri, home_item_pos, menu_pos, categoryModel, category_pos and sub_pos. Each handler
 * assumes earlier steps already set these fields, so the order of calls matters when changing any
 * of them.
 */
package com.evtaza.activity.home;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.evtaza.R;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.movie.MovieInfoActivity;
import com.evtaza.activity.movie.VideoPlayActivity;
import com.evtaza.activity.movie.VodGridAdapter;
import com.evtaza.activity.net.GetEpgData;
import com.evtaza.activity.series.SeriesGridAdapter;
import com.evtaza.activity.series.SeriesInfoActivity;
import com.evtaza.activity.tvguide.LiveEpgActivity;
import com.evtaza.apps.AppRater;
import com.evtaza.apps.CategoryType;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FirstServer;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.LoadingApp;
import com.evtaza.apps.Security;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.dialog.AccountDlg;
import com.evtaza.dialog.ConnectionDlg;
import com.evtaza.dialog.HideCategoryDlg;
import com.evtaza.dialog.ParentControlDlg;
import com.evtaza.dialog.PinDlg;
import com.evtaza.dialog.ReloadDlg;
import com.evtaza.dialog.SamSungPayDlg;
import com.evtaza.dialog.SearchDlg;
import com.evtaza.dialog.SearchSeriesDlg;
import com.evtaza.dialog.SearchVodDlg;
import com.evtaza.dialog.SettingDlg;
import com.evtaza.dialog.SubtitleSettingDlg;
import com.evtaza.dialog.TimeFormatDlg;
import com.evtaza.models.AppInfoModel;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.MovieModel;
import com.evtaza.models.SeriesModel;
import com.evtaza.models.WordModels;
import com.evtaza.utils.AutoScrollViewPager;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.evtaza.apps.Constants.getLiveChannelUrl;
import static com.evtaza.apps.Constants.getMovieUrl;
import static com.evtaza.apps.FlixApp.NEW_PRODUCT;
import static com.evtaza.apps.FlixApp.checkIsTelevision;
import static com.evtaza.apps.FlixApp.isAmazon;
import static com.evtaza.apps.FlixApp.live_categories_filter;
import static com.evtaza.apps.FlixApp.series_categories_filter;
import static com.evtaza.apps.FlixApp.vod_categories_filter;
import static com.evtaza.utils.Utils.productList;

/**
 * Listens for clicks on the back button, the search button and the preview surface, receives Play
 * Billing purchase updates, and receives GetEpgData results after a consumed purchase is reported.
 * LoadingApp supplies goToLogin and reloadM3UData and calls doNextTask back when a playlist load
 * ends.
 */
public class HomeActivity extends LoadingApp implements View.OnClickListener, PurchasesUpdatedListener, GetEpgData.OnGetEpgResultsListener {

    /**
     * One ListView shows either menuListAdapter or categoryListAdapter. Which adapter is attached,
     * together with the back button's visibility, decides how item clicks, back presses and colour
     * keys behave.
     */
    private ListView home_list;
    private RecyclerView main_recyclerview;
    private Button btn_back, btn_search;
    private ProgressBar progressBar;
    /**
     * Created up front so releaseMediaPlayer can run in onPause or onStop before anything has
     * played. playSelectedItem replaces it with a new instance for each stream.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    private HomeListAdapter homeListAdapter;
    private MenuListAdapter menuListAdapter;
    /**
     * Holds the single MediaItem handed to the player fragment. It is rebuilt on every
     * playSelectedItem call.
     */
    List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Stream URL being previewed, or "" when nothing is selected. A home-row tap whose URL equals
     * this value opens the full-screen player instead of previewing again.
     */
    String contentUri = "";
    /**
     * Localised UI strings. getHomeStringList replaces them from appInfoModel and the saved
     * language position, so they must be loaded before initViews labels the buttons.
     */
    WordModels wordModels = new WordModels();
    private AppInfoModel appInfoModel;
    private BillingClient billingClient;
    /**
     * Ids of hidden categories for the hide-category dialog currently open. They are loaded from
     * preferences, edited by the dialog and written back on OK.
     */
    List<String> selectedIds = new ArrayList<>();
    private AutoScrollPagerAdapter autoScrollPagerAdapter;
    private AutoScrollViewPager viewPager;
    private ImageView image_ad;
    private TextView txt_category;
    private RecyclerView movie_grid;
    private VodGridAdapter adapter;
    private SeriesGridAdapter seriesGridAdapter;
    private Spinner spinner;
    private ArrayAdapter<String> spinnerAdapter;
    private TabLayout tabs;
    private ImageView rip_drop;
    /**
     * Passed once to HomeListAdapter at construction and not changed anywhere in this class.
     */
    private boolean IS_NULL_RECENT = false;
    /**
     * Which main layout is showing: 0 is the home rows with preview, 1 the movie grid, 2 the
     * series grid. onResume, the sort spinner, the search dialogs and D-pad LEFT all branch on it.
     */
    private int home_item_pos = 0;
    RelativeLayout ly_surface;
    private String[] spinnerString;
    private boolean is_all = false;
    List<MovieModel> movieModelList = new ArrayList<>();
    /**
     * Sort choice 0–4 taken from the spinner. It is saved as the VOD order or the series order
     * depending on home_item_pos.
     */
    private int vod_order_pos = 0;
    /**
     * Index of the grid item last focused or opened within the current category. It is used to
     * refresh that one cell on return and to detect the first column (sub_pos % 5 == 0).
     */
    private int sub_pos = 0;
    /**
     * Home row the preview came from (0 live, 1 movies). A click on the preview surface uses it to
     * decide which full-screen player to open.
     */
    private int menu_pos = 0;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Slider interval in milliseconds. initViews sets it to 10000 before handing it to the pager,
     * so adverts rotate every 10 seconds.
     */
    private static int AUTO_SCROLL_THRESHOLD_IN_MILLI = 5000;
    /**
     * Its status (0 live, 1 VOD, 2 series) says which kind of category it lists. The category-mode
     * click handler and the colour-key cycling both switch on that status.
     */
    CategoryListAdapter categoryListAdapter;
    /**
     * Category last clicked. showHomeLayout, the sort spinner, the search dialogs and the detail
     * intents all read it, so it must be set before any of them run.
     */
    CategoryModel categoryModel;
    List<SideMenu> list;
    List<String> settingDatas;
    /**
     * Parallel arrays built by showMultiSelection. Index i refers to the same category in names,
     * ids and checkedItems, where checked means visible.
     */
    String[] category_names, category_ids;
    boolean[] checkedItems;
    /**
     * Position of the chosen category within the filtered category list. It is passed to
     * LiveActivity and LiveEpgActivity and used to reselect the row in the list.
     */
    int category_pos;
    //change server
    boolean is_reload = false;
    //tvguide
    boolean is_guide = false;
    /**
     * Movie currently previewed. A click on the preview surface with menu_pos 1 plays it full
     * screen, and nothing opens while it is null.
     */
    private MovieModel current_movie;
    //inApp
    private List<String> paidList = new ArrayList<>();
    private List<SeriesModel> seriesModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below depends on appInfoModel, which is read from preferences first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // detectAll with penaltyLog only writes StrictMode violations to the log; they do not
        // crash the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Without stored app info the method returns early. The layout is shown, but no adapters
        // or listeners are wired up.
        if (appInfoModel == null) {
            Toasty.error(HomeActivity.this, "Please check your network again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Must run before initViews: it loads wordModels, which initViews uses for the back and
        // search labels.
        list = getHomeStringList();
        initViews();

        categoryListAdapter = new CategoryListAdapter(this, new ArrayList<>());
        menuListAdapter = new MenuListAdapter(this, list);
        home_list.setAdapter(menuListAdapter);
        // A single listener serves two modes. While btn_back is hidden, rows are top-menu entries;
        // once it is visible, rows are CategoryModel items.
        home_list.setOnItemClickListener((adapterView, view, position, l) -> {
            if (findViewById(R.id.btn_back).getVisibility() != View.VISIBLE) {
                SideMenu sideMenu = list.get(position);
                // Switches on the fixed id that getHomeStringList gave each SideMenu, not on the
                // row index. Settings (id 5) is the fourth row and Refresh (id 7) the fifth.
                switch (sideMenu.getPosition()) {
                    case 0:
                        if (GetRealmModels.getAllChannels(HomeActivity.this).size() == 0) {
                            Toasty.error(HomeActivity.this, wordModels.getNo_channels(), Toasty.LENGTH_LONG).show();
                            return;
                        }
                        is_guide = false;
                        // Rebuilds live_categories_filter from the saved hidden ids before it is
                        // handed to the category adapter, so hidden categories are left out.
                        Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), HomeActivity.this);
                        categoryListAdapter.setStatus(sideMenu.getPosition(), live_categories_filter);
                        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        if (GetRealmModels.getAllMovies(HomeActivity.this).size() == 0) {
                            Toasty.error(HomeActivity.this, wordModels.getNo_movies(), Toasty.LENGTH_LONG).show();
                            return;
                        }
                        Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory(), HomeActivity.this);
                        categoryListAdapter.setStatus(sideMenu.getPosition(), vod_categories_filter);
                        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (GetRealmModels.getAllSeries(HomeActivity.this).size() == 0) {
                            Toasty.error(HomeActivity.this, wordModels.getNo_series(), Toasty.LENGTH_LONG).show();
                            return;
                        }
                        Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory(), HomeActivity.this);
                        categoryListAdapter.setStatus(sideMenu.getPosition(), series_categories_filter);
                        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        contentUri = "";
                        releaseMediaPlayer();
                        startActivity(new Intent(HomeActivity.this, WebViewActivity.class));
                        return;
                    // After the settings dialog opens, control falls through to case 4's return.
                    // The list stays on the top menu and the back button stays hidden.
                    case 5:
                        showSettingDlg();
                    case 4:
                        return;
                    case 6:
                        showSamSungPayDlg();
                        return;
                    case 7:
                        showReloadDlg(null);
                        return;
                }
                // Reached only by ids 0–2, which break out of the switch. Attaching the category
                // adapter and showing btn_back is what flips this listener into category mode.
                home_list.setAdapter(categoryListAdapter);
                home_list.performClick();
                findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            } else {
                // Category mode: categoryListAdapter's status tells live, VOD or series apart, and
                // the clicked row is kept as the current categoryModel.
                categoryModel = (CategoryModel) adapterView.getItemAtPosition(position);
                switch (categoryListAdapter.getStatus()) {
                    case 0:
                        category_pos = position;
                        // Empty categories are refused with a toast before anything changes, so
                        // category_pos may move while the player and screen stay as they were.
                        if (GetRealmModels.getChannelByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), categoryModel).size() == 0) {
                            Toasty.error(HomeActivity.this, wordModels.getNo_channels(), Toasty.LENGTH_SHORT).show();
                            return;
                        }
                        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                        // Case-insensitive match on "adult" or "xxx" in the name routes through
                        // PinDlg, and PinLiveListener handles the rest once a PIN is entered.
                        // Other categories open straight away.
                        if (categoryModel.getName().toLowerCase().contains("adult") || categoryModel.getName().toLowerCase().contains("xxx")) {
                            new PinDlg(HomeActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinLiveListener(HomeActivity.this)).show();
                        } else {
                            releaseMediaPlayer();
                            contentUri = "";
                            // is_guide picks the EPG grid over the live player. Both start at
                            // channel 0 of the chosen category.
                            if (is_guide) {
                                Intent intent = new Intent(HomeActivity.this, LiveEpgActivity.class);
                                intent.putExtra("category_pos", category_pos);
                                intent.putExtra("channel_pos", 0);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(HomeActivity.this, LiveActivity.class);
                                intent.putExtra("category_pos", category_pos);
                                intent.putExtra("channel_pos", 0);
                                intent.putExtra("is_full", false);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 1:
                        // The VOD list is queried with the saved order only to check it is
                        // non-empty. It is queried again below when the category is opened.
                        if (GetRealmModels.getMovieByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel).size() == 0) {
                            Toasty.error(getBaseContext(), wordModels.getNo_movies(), Toasty.LENGTH_LONG).show();
                            return;
                        }
                        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                        // The category whose id equals Constants.xxx_vod_category_id needs a PIN.
                        // PinVodListener receives the row position because category_pos has not
                        // been updated yet at this point.
                        if (categoryModel.getId().equals(Constants.xxx_vod_category_id)) {
                            new PinDlg(HomeActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinVodListener(HomeActivity.this, position)).show();
                        } else {
                            category_pos = position;
                            categoryListAdapter.selectItem(category_pos);
                            releaseMediaPlayer();
                            contentUri = "";
                            // movieModelList and categoryModel must both be set before
                            // showHomeLayout(1), which reads them to build the grid and the title.
                            movieModelList = GetRealmModels.getMovieByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel);
                            showHomeLayout(1);
                            // Hides the preview surface and shows movie_image. onClick(btn_back)
                            // and onBackPressed use ly_surface being GONE as the sign that a grid
                            // was open.
                            ly_surface.setVisibility(View.GONE);
                            findViewById(R.id.movie_image).setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (GetRealmModels.getSeriesByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), categoryModel).size() == 0) {
                            Toasty.error(getBaseContext(), wordModels.getNo_series(), Toasty.LENGTH_LONG).show();
                            return;
                        }
                        category_pos = position;
                        categoryListAdapter.selectItem(category_pos);
                        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
                        releaseMediaPlayer();
                        contentUri = "";
                        // Same order as the VOD branch: load the list, then call
                        // showHomeLayout(2), which builds the series grid from seriesModelList.
                        seriesModelList = GetRealmModels.getSeriesByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), categoryModel);
                        showHomeLayout(2);
                        ly_surface.setVisibility(View.GONE);
                        findViewById(R.id.movie_image).setVisibility(View.VISIBLE);
                        break;

                }
            }

        });
        // Home row callback: row 0 is a live channel, row 1 a movie. The first tap previews the
        // item in the embedded player; a second tap on the item already previewing opens it full
        // screen.
        homeListAdapter = new HomeListAdapter(this, IS_NULL_RECENT, (row, index, epgChannel, vodVo, seriesModel) -> {
            // Recorded so a later click on the preview surface knows whether a channel or a movie
            // is playing.
            menu_pos = row;
            switch (row) {
                case 0:
                    // The URL is rebuilt from the same saved credentials and M3U flag, so it
                    // matches contentUri exactly only when this channel is the one previewing.
                    if (contentUri.equals(getLiveChannelUrl(epgChannel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U()))) {
                        contentUri = "";
                        releaseMediaPlayer();
                        Intent intent = new Intent(HomeActivity.this, LiveActivity.class);
                        intent.putExtra("category_pos", 0);
                        // The channel is matched by name in the favourites list. getFavItemPos
                        // returns 0 when there is no match.
                        intent.putExtra("channel_pos", getFavItemPos(epgChannel));
                        intent.putExtra("is_full", true);
                        startActivity(intent);
                    } else {
                        contentUri = getLiveChannelUrl(epgChannel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                        // Marked as recent before playing, so the next onResume picks this channel
                        // as the preview.
                        GetRealmModels.setRecentChannels(HomeActivity.this, epgChannel.getStream_id());
                        playSelectedItem();
                    }
                    break;
                case 1:
                    // Movie URLs are compared ignoring case, unlike live URLs above.
                    if (contentUri.equalsIgnoreCase(getMovieUrl(vodVo, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U()))) {
                        contentUri = "";
                        releaseMediaPlayer();
                        Intent intent = new Intent(HomeActivity.this, VideoPlayActivity.class);
                        intent.putExtra("movie_pos", getMoviePos(GetRealmModels.getAllMovies(HomeActivity.this), vodVo));
                        intent.putExtra("description", "");
                        intent.putExtra("is_all", true);
                        startActivity(intent);
                    } else {
                        // Kept so the preview-surface click can reopen this movie full screen.
                        current_movie = vodVo;
                        GetRealmModels.setRecentMovies(HomeActivity.this, vodVo.getStream_id());
                        contentUri = getMovieUrl(vodVo, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                        // Releases the current player before building the fragment for the new
                        // stream.
                        releaseMediaPlayer();
                        playSelectedItem();
                    }
                    break;
            }
            return null;
        });
        main_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        main_recyclerview.setAdapter(homeListAdapter);
        //For In App Billing
        if (!Utils.isFireTV() && !isAmazon()) {
            setUpBillingClient();
        }
        // Sets home_item_pos to 0, so the onResume that follows onCreate starts the recent-channel
        // or recent-movie preview.
        showHomeLayout(0);
        changeTheme();
        fullScreenCall();
        // The rating prompt runs only on non-TV devices; the settings list likewise adds "rate us"
        // only there.
        if (!checkIsTelevision(this)) {
          appRate(false);
        }
        home_list.requestFocus();
    }

    /**
     * Reloads wordModels for the saved language, then builds the menu. Each entry's second
     * argument is the id the click handler switches on.
     */
    private List<SideMenu> getHomeStringList() {
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        List<SideMenu> objects = new ArrayList<>();
        objects.add(new SideMenu(wordModels.getLive_tv(),0));
        objects.add(new SideMenu(wordModels.getMovies(),1));
        objects.add(new SideMenu(wordModels.getSeries(),2));
        objects.add(new SideMenu(wordModels.getSettings(),5));
        if (!Utils.isFireTV()) {
            isAmazon();
        }
        objects.add(new SideMenu(wordModels.getRefresh_playlist(),7));
        return objects;
    }

    /**
     * The order here must match the case numbers in showSettingDlg. The optional purchase entry at
     * the top shifts every later row by one, which showSettingDlg undoes by subtracting 1.
     */
    private List<String> getSettingStringList() {
        List<String> objects = new ArrayList<>();
        if(!Utils.isFireTV() && !isAmazon()) {
            // The purchase row is listed only for trial accounts (is_trial == 1) on non-Amazon,
            // non-Fire TV devices.
            if (appInfoModel.getIs_trial() == 1) {
                objects.add("Buy for 7.99EUR");
            }
        }
        objects.add(wordModels.getUser_account());
        objects.add(wordModels.getParent_control());
        objects.add(wordModels.getExternal_player());
        objects.add(wordModels.getHide_live_category());
        objects.add(wordModels.getHide_vod_category());
        objects.add(wordModels.getHide_series_category());
        objects.add(wordModels.getChange_theme());
        objects.add(wordModels.getChange_playlist());
        objects.add(wordModels.getSubtitle_settings());
        objects.add(wordModels.getTime_format());
        objects.add(wordModels.getLive_sort());
        objects.add(wordModels.getChange_language());
        objects.add(wordModels.getDelete_cache());
        // The label offers the opposite of the current state: auto position 1 shows "Boot Off",
        // anything else shows "Boot On".
        if (sharedPreferenceHelper.getSharedPreferenceAutoPosition() == 1) {
            objects.add("Boot Off");
        } else {
            objects.add("Boot On");
        }
        if (!checkIsTelevision(HomeActivity.this)) {
            objects.add(wordModels.getRate_us());
        }

        return objects;
    }

    /**
     * Connects to Play Billing with this activity as the purchase listener. Once connected, owned
     * in-app purchases are fetched and their SKUs saved as the paid list.
     */
    private void setUpBillingClient() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> purchases = queryPurchase.getPurchasesList();
                    // The saved list is replaced only when at least one purchase comes back. A
                    // null or empty result leaves the stored paid list untouched.
                    if (purchases != null && purchases.size()>0){
                        paidList = new ArrayList<>();
                        for (Purchase purchase : purchases){
                            paidList.add(purchase.getSku());
                        }
                        sharedPreferenceHelper.setSharedPreferencePaidList(paidList);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        final int responseCode = billingResult.getResponseCode();
        if (responseCode ==  BillingClient.BillingResponseCode.OK && list != null){
            handlePurchases(list);
        }else if (responseCode ==  BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if (alreadyPurchases != null){
                handlePurchases(alreadyPurchases);
            }
        }else if (responseCode ==  BillingClient.BillingResponseCode.USER_CANCELED){
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a purchase. If the client is not ready, a new client is built and connected, the paid
     * list is refreshed, and only then does initiatePurchase run, so the SKU it picks skips
     * products already bought.
     */
    public void consume() {
        if (billingClient.isReady()){
            initiatePurchase();
        }else{
            billingClient = BillingClient.newBuilder(HomeActivity.this).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    final int responseCode = billingResult.getResponseCode();
                    if (responseCode ==  BillingClient.BillingResponseCode.OK){
                        Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                        List<Purchase> purchases = queryPurchase.getPurchasesList();
                        if (purchases != null && purchases.size()>0){
                            paidList = new ArrayList<>();
                            for (Purchase purchase : purchases){
                                paidList.add(purchase.getSku());
                            }
                            sharedPreferenceHelper.setSharedPreferencePaidList(paidList);
                        }
                        initiatePurchase();
                    }else{
                        Toast.makeText(HomeActivity.this.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    /**
     * Picks the first product from productList() that is not in the saved paid list and stores it
     * in the shared NEW_PRODUCT. Example: products [a, b, c] with paid [a] gives b. If every
     * product is paid, NEW_PRODUCT keeps its previous value.
     */
    private void initiatePurchase() {
        List<String> skuList = new ArrayList<> ();
        List<String> is_paid_list = sharedPreferenceHelper.getSharedPreferencePaidList();
        List<String> product_list = productList();
        for (String product : product_list){
            if (!is_paid_list.contains(product)){
                NEW_PRODUCT = product;
                break;
            }
        }
        // The SKU details query and the billing flow start only when NEW_PRODUCT is non-empty.
        if (!NEW_PRODUCT.isEmpty()){
            skuList.add(NEW_PRODUCT);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
                final int responseCode = billingResult.getResponseCode();
                if (responseCode ==  BillingClient.BillingResponseCode.OK){
                    if (skuDetailsList != null && skuDetailsList.size() > 0){
                        // Only one SKU was requested, so the first returned detail is the one to
                        // buy.
                        SkuDetails skuDetails = skuDetailsList.get(0);
                        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        billingClient.launchBillingFlow(HomeActivity.this, purchaseParams);
                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase Item not Found", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), " Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs after a purchase has been consumed. On success it appends NEW_PRODUCT to the paid list
     * and posts an activation request to GOOGLE_PAY_URL. The reply goes to onGetEpgResultsData.
     */
    ConsumeResponseListener consumeListener = (billingResult, purchaseToken) -> {
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
            List<String> list = sharedPreferenceHelper.getSharedPreferencePaidList();
            list.add(FlixApp.NEW_PRODUCT);
            sharedPreferenceHelper.setSharedPreferencePaidList(list);
            GetEpgData getEpgData = new GetEpgData(HomeActivity.this);
            // The Samsung flag set by checkMacAddress chooses which address is reported: the
            // entered Samsung address, or this device's stored MAC.
            if (sharedPreferenceHelper.getSharedPreferenceIsSamsung()) {
                getEpgData.getEpgData(FlixApp.getGooglePayObject(sharedPreferenceHelper.getSharedPreferenceSamSungAddress()), Constants.GOOGLE_PAY_URL);
            }else{
                getEpgData.getEpgData(FlixApp.getGooglePayObject(sharedPreferenceHelper.getSharedPreferenceMacAddress()), Constants.GOOGLE_PAY_URL);
            }
            getEpgData.onGetEpgResultsData(HomeActivity.this);
        }
    };

    /**
     * Only purchases whose SKU equals NEW_PRODUCT are handled. Purchased ones must pass signature
     * verification; unacknowledged ones are then consumed, and consumeListener finishes the
     * activation.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (NEW_PRODUCT.equals(purchase.getSku()) && purchase.getPurchaseState() ==  Purchase.PurchaseState.PURCHASED) {
                // One invalid signature returns from the whole method, so purchases later in the
                // list are not handled.
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Already-acknowledged purchases are skipped, so consumeListener does not run for
                // them again.
                if (!purchase.isAcknowledged()) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(consumeParams, consumeListener);
                }
            }else if (NEW_PRODUCT.equals(purchase.getSku()) && purchase.getPurchaseState() ==  Purchase.PurchaseState.PENDING){
                Toast.makeText(getApplicationContext(), "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            } else if (NEW_PRODUCT.equals(purchase.getSku()) && purchase.getPurchaseState() ==  Purchase.PurchaseState.UNSPECIFIED_STATE){
                Toast.makeText(getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks a purchase's original JSON against its signature through Security.verifyPurchase. An
     * IOException counts as failed verification.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Entry point used by the settings purchase row and by the Samsung MAC flow.
     */
    private void startGooglePay(){
        consume();
    }

    /**
     * Uses the "dontshowagain" flag in the "serveripdetails" preferences. The automatic launch
     * prompt is skipped once it is set, but the settings entry (is_setting true) always opens
     * AppRater.
     */
    private void appRate(boolean is_setting) {
        final SharedPreferences prefs = getSharedPreferences("serveripdetails", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("dontshowagain", false)) {
            AppRater.app_launched(HomeActivity.this, is_setting);
        } else {
            if (is_setting) {
                AppRater.app_launched(HomeActivity.this, is_setting);
            }
        }
    }

    /**
     * Hides the navigation bar in sticky immersive mode and keeps the screen on. It is called
     * again after dialogs close and on every resume.
     */
    public void fullScreenCall() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    /**
     * Replaces whatever is in the exo_fragment container, so only one player fragment is attached
     * at a time.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.exo_fragment, fragment);
        transaction.commit();

    }

    /**
     * Case-insensitive name match against favourite channels, first hit wins. It returns 0 when
     * the channel is not a favourite.
     */
    private int getFavItemPos(EPGChannel epgChannel) {
        for (int i=0;i<GetRealmModels.getFavChannels(this).size();i++){
            if (epgChannel.getName().equalsIgnoreCase(GetRealmModels.getFavChannels(HomeActivity.this).get(i).getName())) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Switches the main area and records the choice in home_item_pos. For grids it rebuilds the
     * five sort labels, selects the saved order and fills the grid, so categoryModel and the
     * matching list must already be set.
     */
    final void showHomeLayout(int i) {
        home_item_pos = i;
        switch (i) {
            case 0:
                findViewById(R.id.ly_home).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_movie).setVisibility(View.GONE);
                break;
            case 1:
                findViewById(R.id.ly_home).setVisibility(View.GONE);
                findViewById(R.id.ly_movie).setVisibility(View.VISIBLE);
                // The label order matches the stored order codes 0–4 that GetRealmModels receives.
                spinnerString = new String[]{wordModels.getOrder_by_number(), wordModels.getOrder_by_added(), wordModels.getOrder_by_rating(), wordModels.getSort_a_z(), wordModels.getSort_z_a()};
                spinnerAdapter = new ArrayAdapter<>(this, R.layout.item_season_spinner, R.id.spinner_list_txt, spinnerString);
                spinner.setAdapter(spinnerAdapter);
                vod_order_pos = sharedPreferenceHelper.getSharedPreferenceVodOrder();
                spinner.setSelection(vod_order_pos);
                setAdapter(movieModelList);
                // A name containing the "!@#%" marker shows only the text after its first
                // occurrence. For example, "X!@#%Y" displays "Y".
                if (categoryModel.getName().contains("!@#%")){
                    txt_category.setText(categoryModel.getName().split("!@#%")[1]);
                }else{
                    txt_category.setText(categoryModel.getName());
                }
                break;
            case 2:
                findViewById(R.id.ly_home).setVisibility(View.GONE);
                findViewById(R.id.ly_movie).setVisibility(View.VISIBLE);
                spinnerString = new String[]{wordModels.getOrder_by_number(), wordModels.getOrder_by_added(), wordModels.getOrder_by_rating(), wordModels.getSort_a_z(), wordModels.getSort_z_a()};
                spinnerAdapter = new ArrayAdapter<>(this, R.layout.item_season_spinner, R.id.spinner_list_txt, spinnerString);
                spinner.setAdapter(spinnerAdapter);
                vod_order_pos = sharedPreferenceHelper.getSharedPreferenceSeriesOrder();
                spinner.setSelection(vod_order_pos);
                setSeriesAdapter(seriesModelList);
                if (categoryModel.getName().contains("!@#%")){
                    txt_category.setText(categoryModel.getName().split("!@#%")[1]);
                }else{
                    txt_category.setText(categoryModel.getName());
                }
                break;
        }
    }
    private void initViews() {
        // Finds views and wires listeners. It reads appInfoModel and wordModels, so onCreate calls
        // it only after both are loaded.
        progressBar = findViewById(R.id.progress_bar);
        home_list = findViewById(R.id.home_list);
        btn_back = findViewById(R.id.btn_back);
        btn_search = findViewById(R.id.btn_search);
        btn_back.setText(wordModels.getBack());
        btn_search.setText(wordModels.getSearch());
        btn_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_search.setVisibility(View.GONE);
        ly_surface = findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);
        image_ad = findViewById(R.id.image_ad);
        main_recyclerview = findViewById(R.id.main_recyclerview);
        // Overrides the static default before the pager receives the interval below.
        AUTO_SCROLL_THRESHOLD_IN_MILLI = 10000;
        this.autoScrollPagerAdapter = new AutoScrollPagerAdapter(getSupportFragmentManager(), viewPager, appInfoModel);
        this.viewPager = findViewById(R.id.view_pager);
        this.viewPager.setAdapter(autoScrollPagerAdapter);
        // When exactly one slider entry exists, its image is also loaded into image_ad, with the
        // app icon shown if loading fails.
        if (appInfoModel.getSlider() != null && appInfoModel.getSlider().size() == 1)
            Glide.with(this).load(appInfoModel.getSlider().get(0).getImageurl()).error(R.drawable.icon).into(image_ad);
        viewPager.startAutoScroll();
        viewPager.setInterval(AUTO_SCROLL_THRESHOLD_IN_MILLI);
        viewPager.setCycle(true);
        txt_category = findViewById(R.id.txt_category);
        movie_grid = findViewById(R.id.movie_grid);
        // Keeps 12 off-screen cells cached to reduce rebinding while the five-column grid is
        // scrolled with the D-pad.
        movie_grid.setHasFixedSize(true);
        movie_grid.setItemViewCacheSize(12);
        movie_grid.setDrawingCacheEnabled(true);
        movie_grid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        spinner = findViewById(R.id.spinner);
        // A new sort choice is saved for the grid currently shown, and its category is queried
        // again with that order. On the home layout (home_item_pos 0) only vod_order_pos changes.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                vod_order_pos = i;
                if (home_item_pos == 1) {
                    sharedPreferenceHelper.setSharedPreferenceVodOrder(vod_order_pos);
                    movieModelList = GetRealmModels.getMovieByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel);
                    adapter.insertData(movieModelList, false);
                } else if (home_item_pos == 2) {
                    sharedPreferenceHelper.setSharedPreferenceSeriesOrder(vod_order_pos);
                    seriesGridAdapter.insertData(GetRealmModels.getSeriesByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), categoryModel), false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        rip_drop = findViewById(R.id.rip_drop);
        // The dropdown arrow opens the spinner, because a tap on the arrow alone does not.
        rip_drop.setOnClickListener((View view) -> {
            spinner.performClick();
        });
    }

    @Override
    protected void onStop() {
        // Playback stops whenever the activity leaves the screen. onResume starts it again on the
        // home layout.
        releaseMediaPlayer();
        super.onStop();
    }

    @Override
    protected void onPause() {
        releaseMediaPlayer();
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        releaseMediaPlayer();
        super.onUserLeaveHint();
    }

    /**
     * Builds a five-column series grid starting with page 0 (items 0–49). The load-more listener
     * appends one 50-item page for each page number the adapter requests.
     */
    private void setSeriesAdapter(final List<SeriesModel> vodVos) {
        movie_grid.setLayoutManager(new GridLayoutManager(this, 5));
        seriesGridAdapter = new SeriesGridAdapter(getSeriesSubList(vodVos, 0), this, movie_grid, (vodVo, i, is_action) -> {
            // Action 0 is a focus change and only records sub_pos. Action 1 is a click and opens
            // SeriesInfoActivity with that index and the category, with is_all false.
            switch (is_action) {
                case 0:
                    sub_pos = i;
                    break;
                case 1:
                    sub_pos = i;
                    Intent intent = new Intent(HomeActivity.this, SeriesInfoActivity.class);
                    intent.putExtra("sub_pos", sub_pos);
                    intent.putExtra("is_all", false);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("category", categoryModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
            return null;
        });
        seriesGridAdapter.setOnLoadMoreListener(current_page -> {
            seriesGridAdapter.insertData(getSeriesSubList(vodVos, current_page), true);
            seriesGridAdapter.setLoaded();
        });
        movie_grid.setAdapter(seriesGridAdapter);
    }

    /**
     * Same structure as setSeriesAdapter, but for movies: pages of 50, focus records sub_pos, and
     * a click opens MovieInfoActivity.
     */
    private void setAdapter(final List<MovieModel> vodVos) {
        movie_grid.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new VodGridAdapter(getSubList(vodVos, 0), this, movie_grid, (vodVo, i, is_action) -> {
            switch (is_action) {
                case 0:
                    sub_pos = i;
                    break;
                case 1:
                    sub_pos = i;
                    Intent intent = new Intent(HomeActivity.this, MovieInfoActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("category", categoryModel);
                    intent.putExtras(bundle);
                    intent.putExtra("movie_pos", sub_pos);
                    intent.putExtra("is_all", false);
                    startActivity(intent);
                    break;
            }
            return null;
        });
        adapter.setOnLoadMoreListener(current_page -> {
            adapter.insertData(getSubList(vodVos, current_page), true);
            adapter.setLoaded();
        });
        movie_grid.setAdapter(adapter);
    }

    /**
     * Returns page page_no of 50 items as a subList view of vodVos, or a new empty list when the
     * page starts past the end. Example, 120 items: page 0 gives 0–49, page 1 gives 50–99, page 2
     * gives 100–119, page 3 is empty.
     */
    private List<MovieModel> getSubList(List<MovieModel> vodVos, int page_no) {
        if (vodVos.size() <= page_no * 50)
            return new ArrayList<>();

        return vodVos.size() <= (page_no + 1) * 50 ? vodVos.subList(page_no * 50, vodVos.size())
                : vodVos.subList(page_no * 50, (page_no + 1) * 50);
    }

    /**
     * Series version of getSubList with the same 50-item paging: for 51 items, page 0 gives 0–49
     * and page 1 gives item 50 only.
     */
    private List<SeriesModel> getSeriesSubList(List<SeriesModel> vodVos, int page_no) {
        if (vodVos.size() <= page_no * 50)
            return new ArrayList<>();

        return vodVos.size() <= (page_no + 1) * 50 ? vodVos.subList(page_no * 50, vodVos.size())
                : vodVos.subList(page_no * 50, (page_no + 1) * 50);
    }


    /**
     * Builds one MediaItem from contentUri and loads it into a new player fragment. The MIME type
     * comes from ExoPlayer's inference on the URI with no override extension.
     */
    private void playSelectedItem() {
        if (contentUri != null && !contentUri.isEmpty()) {
            mediaItems = new ArrayList<>();
            String mime = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(contentUri), ""));

            MediaItem.Builder miBuilder = new MediaItem.Builder();
            miBuilder.setUri(Uri.parse(contentUri))
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mime);
            mediaItems.add(miBuilder.build());
            exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems,this);
            loadFragment(exoPlayerFragment);
        } else {
            contentUri = "";
        }
    }

    final void releaseMediaPlayer(){
        // Delegates to the current fragment; after playSelectedItem that is the newest instance.
        exoPlayerFragment.releaseMediaPlayer();
    }

    @Override
    public void onClick(View view) {
        // Handles the back button, the search button and clicks on the preview surface.
        switch (view.getId()) {
            case R.id.btn_back:
                home_list.setAdapter(menuListAdapter);
                findViewById(R.id.btn_back).setVisibility(View.GONE);
                findViewById(R.id.btn_search).setVisibility(View.GONE);
                findViewById(R.id.movie_image).setVisibility(View.GONE);
                // The home layout and preview are restored only when a grid had hidden the
                // surface. onResume is called directly to restart the preview.
                if(ly_surface.getVisibility() == View.GONE) {
                    ly_surface.setVisibility(View.VISIBLE);
                    showHomeLayout(0);
                    home_list.requestFocus();
                    onResume();
                }
                break;
            case R.id.btn_search:
                // Clears the preview state first, so returning from search starts fresh in
                // onResume.
                contentUri = "";
                releaseMediaPlayer();
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.ly_surface:
                // menu_pos decides what the preview surface opens: the live player for a channel,
                // or the movie player for current_movie.
                switch (menu_pos) {
                    case 0:
                        // Only when some channel is in the recent list does a click open the live
                        // player.
                        if (GetRealmModels.getRecentChannels(this).size() > 0) {
                            contentUri = "";
                            releaseMediaPlayer();
                            // The live filter is rebuilt if still empty, because the intent sends
                            // its last index. With 12 filtered categories, category_pos is 11.
                            if(live_categories_filter.size()==0){
                                Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(),this);
                            }
                            Intent intent = new Intent(this, LiveActivity.class);
                            intent.putExtra("category_pos",live_categories_filter.size() -1);
                            intent.putExtra("channel_pos", 0);
                            intent.putExtra("is_full", true);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if (current_movie != null) {
                            contentUri = "";
                            releaseMediaPlayer();
                            Intent intent = new Intent(this, VideoPlayActivity.class);
                            // The movie's position is looked up by name across all movies,
                            // matching is_all true.
                            intent.putExtra("movie_pos", getMoviePos(GetRealmModels.getAllMovies(this), current_movie));
                            intent.putExtra("description", "");
                            intent.putExtra("is_all", true);
                            startActivity(intent);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Marks the chosen channel as recent, then opens LiveActivity full screen at the last filtered
     * category and channel 0, the same target as the preview-surface click.
     */
    private void showChannelSearchDlg() {
        new SearchDlg(this, GetRealmModels.getAllChannels(this), (dialog, sel_Channel) -> {
            dialog.dismiss();
            fullScreenCall();
            contentUri = "";
            releaseMediaPlayer();
            GetRealmModels.setRecentChannels(HomeActivity.this, sel_Channel.getStream_id());
            if(live_categories_filter.size()==0){
                Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(),this);
            }
            Intent intent = new Intent(this, LiveActivity.class);
            intent.putExtra("category_pos",live_categories_filter.size() -1);
            intent.putExtra("channel_pos", 0);
            intent.putExtra("is_full", true);
            startActivity(intent);
        }).show();
    }

    /**
     * On the home layout it searches all movies; inside a grid it searches only the current
     * category with the saved order. is_all tells MovieInfoActivity which list movie_pos indexes.
     */
    private void showMovieSearchDlg() {
        List<MovieModel> movieModels;
        if (home_item_pos == 0) {
            is_all = true;
            movieModels = GetRealmModels.getAllMovies(this);
        } else {
            is_all = false;
            movieModels = GetRealmModels.getMovieByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), categoryModel);
        }
        new SearchVodDlg(this, movieModels, (dialog, sel_movie) -> {
            dialog.dismiss();
            fullScreenCall();
            releaseMediaPlayer();
            Intent intent = new Intent(HomeActivity.this, MovieInfoActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("category", categoryModel);
            intent.putExtras(bundle);
            intent.putExtra("movie_pos", getMoviePos(movieModels, sel_movie));
            intent.putExtra("is_all", is_all);
            startActivity(intent);
        }).show();
    }

    /**
     * The first case-insensitive name match wins, so duplicate names resolve to the earliest
     * entry. With no match it returns 0.
     */
    private int getMoviePos(List<MovieModel> movieModels, MovieModel movieModel) {
        for (int i=0;i<movieModels.size();i++){
            if (movieModel.getName().equalsIgnoreCase(movieModels.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same scoping as the movie search: all series from home, or the current category's series
     * from a grid. sub_pos indexes that list.
     */
    private void showSeriesSearchDlg() {
        List<SeriesModel> seriesModels;
        if (home_item_pos == 0) {
            is_all = true;
            seriesModels = GetRealmModels.getAllSeries(this);
        } else {
            is_all = false;
            seriesModels = GetRealmModels.getSeriesByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), categoryModel);
        }
        new SearchSeriesDlg(this, seriesModels, (dialog, sel_series) -> {
            dialog.dismiss();
            fullScreenCall();
            releaseMediaPlayer();
            Intent intent = new Intent(HomeActivity.this, SeriesInfoActivity.class);
            intent.putExtra("sub_pos", getSubPos(seriesModels, sel_series));
            intent.putExtra("is_all", is_all);
            Bundle bundle=new Bundle();
            bundle.putSerializable("category", categoryModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }).show();
    }

    /**
     * Series counterpart of getMoviePos: first case-insensitive name match, or 0.
     */
    private int getSubPos(List<SeriesModel> seriesModels, SeriesModel seriesModel) {
        for (int i=0;i<seriesModels.size();i++){
            if (seriesModel.getName().equalsIgnoreCase(seriesModels.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onResume() {
            // On the home layout it picks a preview and plays it. In a grid it only refreshes the
            // cell at sub_pos, where returning from a detail screen may have changed it.
            super.onResume();
            switch (home_item_pos) {
                case 0:
                    // Preview priority: the most recent channel, then the most recent of up to 5
                    // recent movies, then the newest of all movies.
                    if (GetRealmModels.getRecentChannels(this).size() != 0) {
                        menu_pos = 0;
                        contentUri = getLiveChannelUrl(GetRealmModels.getRecentChannels(this).get(0), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                    } else {
                        menu_pos = 1;
                        if (GetRealmModels.getRecentMovies(this, 5).size() > 0) {
                            contentUri = getMovieUrl(GetRealmModels.getRecentMovies(this, 5).get(0), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                            current_movie = GetRealmModels.getRecentMovies(this, 5).get(0);
                        } else if (GetRealmModels.getAllMovies(HomeActivity.this).size() > 0) {
                            List<MovieModel> movieModels = GetRealmModels.getAllMovies(HomeActivity.this);
                            // Non-M3U movies are sorted by added value, largest first. M3U lists
                            // are reversed, assuming later entries are newer. The first element is
                            // then previewed.
                            if (!sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                                Collections.sort(movieModels, (o1, o2) -> o2.getAdded().compareTo(o1.getAdded()));
                            } else {
                                Collections.reverse(movieModels);
                            }
                            // Trimming to 10 does not change which movie is previewed; element 0
                            // stays the same.
                            if (movieModels.size() > 10) {
                                movieModels = movieModels.subList(0, 10);
                            }
                            current_movie = movieModels.get(0);
                            contentUri = getMovieUrl(movieModels.get(0), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
                        }
                    }
                    // Plays whatever was chosen. If no channel or movie exists, contentUri stays
                    // "" and playSelectedItem does nothing.
                    playSelectedItem();
                    if (homeListAdapter != null) {
                        homeListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    if (adapter != null)
                        adapter.notifyItemChanged(sub_pos);
                    break;
                case 2:
                    if (seriesGridAdapter != null)
                        seriesGridAdapter.notifyItemChanged(sub_pos);
                    break;
            }
            fullScreenCall();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 refreshes the movie cell and 200 the series cell at sub_pos. Request 300
        // with is_reset true refreshes the home rows.
        if (requestCode == 100) {
            if (data != null) {
                if (adapter != null)
                    adapter.notifyItemChanged(sub_pos);
            }
        } else if (requestCode == 200) {
            if (data != null) {
                if (seriesGridAdapter != null)
                    seriesGridAdapter.notifyItemChanged(sub_pos);
            }
        }else if (requestCode == 300) {
            if (data!=null && data.getExtras().getBoolean("is_reset")){
                homeListAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows the settings list and maps the clicked row to an action. When the purchase row is
     * present, the index is lowered by one, so every case number matches the list without that
     * row.
     */
    private void showSettingDlg() {
        settingDatas = getSettingStringList();
        new SettingDlg(this, wordModels.getSettings(), settingDatas, (dialogInterface, i) -> {
            // the purchase entry is only listed for trial users, so shift it to -1
            if (!Utils.isFireTV() && !isAmazon()) {
                if (appInfoModel.getIs_trial() == 1) {
                    // Example: for a trial user, row 0 ("Buy") becomes -1 and row 1 (user account)
                    // becomes 0.
                    i -= 1;
                }
            }
            switch (i) {
                case -1:
                    dialogInterface.dismiss();
                    startGooglePay();
                    break;
                case 0:
                    dialogInterface.dismiss();
                    new AccountDlg(this, Dialog::dismiss).show();
                    break;
                case 1:
                    dialogInterface.dismiss();
                    new ParentControlDlg(HomeActivity.this, new ParentControlListener(HomeActivity.this)).show();
                    break;
                case 2:
                    dialogInterface.dismiss();
                    showExternalPlayers();
                    break;
                case 3:
                    dialogInterface.dismiss();
                    showMultiSelection(CategoryType.live);
                    break;
                case 4:
                    dialogInterface.dismiss();
                    showMultiSelection(CategoryType.vod);
                    break;
                case 5:
                    dialogInterface.dismiss();
                    showMultiSelection(CategoryType.series);
                    break;
                case 6:
                    // The theme picker opens only when the app info lists at least one theme;
                    // otherwise a toast is shown and the dialog stays open.
                    if (appInfoModel.getThemeLists().size() > 0) {
                        dialogInterface.dismiss();
                        showThemeDlg();
                    } else {
                        Toasty.error(HomeActivity.this, "No Theme!", Toasty.LENGTH_SHORT).show();
                    }
                    break;
                case 7:
                    dialogInterface.dismiss();
                    showChangePlaylistDlg();
                    break;
                case 8:
                    dialogInterface.dismiss();
                    showSubtitleSettingDlg();
                    break;
                case 9:
                    dialogInterface.dismiss();
                    showTimeFormatDlg();
                    break;
                case 10:
                    dialogInterface.dismiss();
                    showSortingDlg();
                    break;
                case 11:
                    dialogInterface.dismiss();
                    showChangeLanguageDlg();
                    break;
                case 12:
                    dialogInterface.dismiss();
                    FlixApp.instance.clearApplicationData();
                    break;
                case 13:
                    dialogInterface.dismiss();
                    // Flips the auto position between 0 and 1 and swaps the matching label in
                    // settingDatas to show the new opposite choice.
                    if (sharedPreferenceHelper.getSharedPreferenceAutoPosition() == 1){
                        sharedPreferenceHelper.setSharedPreferenceAutoPosition(0);
                        settingDatas.set(settingDatas.indexOf("Boot Off"),"Boot On");
                    }else {
                        sharedPreferenceHelper.setSharedPreferenceAutoPosition(1);
                        settingDatas.set(settingDatas.indexOf("Boot On"),"Boot Off");
                    }
                    break;
                // The rating row exists only on non-TV devices, so this case is reached only
                // there.
                case 14:
                    dialogInterface.dismiss();
                    appRate(true);
                    break;
            }
        }).show();
    }

    /**
     * Asks for a MAC address and passes it with the dialog to checkMacAddress.
     */
    private void showSamSungPayDlg() {
        new SamSungPayDlg(this, (dialog, mac) -> {
            checkMacAddress(dialog, mac);
        }).show();
    }

    /**
     * Looks the address up on the portal. If it is registered and is_trial is not 2, the Samsung
     * flag and address are saved and a purchase starts, so the activation is reported for that
     * address. Unregistered, unparsable and failed lookups all show the same error.
     */
    private void checkMacAddress(Dialog dialog, String mac) {
        try {
            String responseData = FlixApp.instance.getIptvclient().macPortal(mac);
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                boolean mac_registered = jsonObject.getBoolean("mac_registered");
                int is_trial = jsonObject.getInt("is_trial");
                if (mac_registered) {
                    dialog.dismiss();
                    // is_trial 2 means already activated: the dialog closes and no purchase
                    // starts.
                    if (is_trial == 2) {
                        Toasty.success(HomeActivity.this,"Your mac address is already activated.",Toasty.LENGTH_SHORT).show();
                    }else {
                        sharedPreferenceHelper.setSharedPreferenceIsSamSung(true);
                        sharedPreferenceHelper.setSharedPreferenceSamSungAddress(mac);
                        startGooglePay();
                    }

                }else {
                    Toasty.error(HomeActivity.this, "Your mac address is not registered.", Toasty.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toasty.error(HomeActivity.this, "Your mac address is not registered.", Toasty.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toasty.error(HomeActivity.this, "Your mac address is not registered.", Toasty.LENGTH_SHORT).show();
        }
    }

    private void showSubtitleSettingDlg() {
        // The subtitle dialog receives this activity twice, as context and as its second argument;
        // its send callback does nothing here.
        SubtitleSettingDlg subtitleSettingDlg = new SubtitleSettingDlg(this,this);
        subtitleSettingDlg.setSendSubtitleListener(() -> {

        });
        subtitleSettingDlg.show();

    }

    /**
     * Shared by every single-choice dialog below. Each sets it when opening and updates it on
     * selection, so only one such dialog should be open at a time.
     */
    int current_position = 0;
    /**
     * Single-choice dialog for playback: 0 disabled, 1 MX Player, 2 VLC. The choice is saved only
     * on OK; cancel keeps the stored value.
     */
    private void showExternalPlayers() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getPlayer_option());
        String[] items = new String[]{wordModels.getDisable(), wordModels.getMx_player(), wordModels.getVlc_player()};
        current_position = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
        builder.setSingleChoiceItems(items, current_position, (dialogInterface, i) -> current_position = i);
        builder.setPositiveButton(wordModels.getOk(),
                (dialogInterface, i) -> sharedPreferenceHelper.setSharedPreferenceExternalPlayer(current_position));
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        // The window is made non-focusable before show so the immersive flags take effect without
        // the bars appearing, then focus is restored after show so the dialog accepts key input.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Builds the hide-category checklist from stored category models, skipping the first and last.
     * Example: 10 stored models give 8 rows, taken from indexes 1–8. A row is checked when its id
     * is not hidden.
     */
    private void showMultiSelection(final CategoryType categoryType) {

        switch (categoryType) {
            case vod:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
                category_names = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 2];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedVodCategoryModels().size() - 2; i++) {
                    CategoryModel model = sharedPreferenceHelper.getSharedVodCategoryModels().get(i + 1);
                    category_names[i] = model.getName();
                    category_ids[i] = model.getId();
                    checkedItems[i] = !selectedIds.contains(model.getId());
                }
                break;
            case live:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                category_names = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2; i++) {
                    CategoryModel model = sharedPreferenceHelper.getSharedLiveCategoryModels().get(i + 1);
                    category_names[i] = model.getName();
                    category_ids[i] = model.getId();
                    checkedItems[i] = !selectedIds.contains(model.getId());
                }
                break;
            case series:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                category_names = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 2];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 2; i++) {
                    CategoryModel model = sharedPreferenceHelper.getSharedSeriesCategoryModels().get(i + 1);
                    category_names[i] = model.getName();
                    category_ids[i] = model.getId();
                    checkedItems[i] = !selectedIds.contains(model.getId());
                }
                break;
        }

        new HideCategoryDlg(this, category_names, checkedItems, new HideCategoryDlg.DialogSearchListener() {
            @Override
            public void OnItemClick(Dialog dialog, int position, boolean isChecked) {
                // Unchecking adds the id once; checking removes every copy of it.
                if (!isChecked) {
                    if (!selectedIds.contains(category_ids[position])) {
                        selectedIds.add(category_ids[position]);
                    }
                } else {
                    if (selectedIds.contains(category_ids[position])) {
                        selectedIds.removeAll(Collections.singletonList(category_ids[position]));
                    }
                }
            }

            @Override
            public void OnOkClick(Dialog dialog) {
                // OK rebuilds the hidden list from checkedItems, not from the edits above. It is
                // saved, and the filter is rebuilt so the category list drops hidden entries.
                selectedIds = new ArrayList<>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (!checkedItems[i]) {
                        selectedIds.add(category_ids[i]);
                    }
                }

                switch (categoryType) {
                    case vod:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(selectedIds);
                        Constants.getVodFilter(selectedIds,HomeActivity.this);
                        break;
                    case live:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                        Constants.getLiveFilter(selectedIds,HomeActivity.this);
                        break;
                    case series:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(selectedIds);
                        Constants.getSeriesFilter(selectedIds,HomeActivity.this);
                        break;
                }
            }

            @Override
            public void OnCancelClick(Dialog dialog) {

            }

            @Override
            public void OnSelectAllClick(Dialog dialog) {
                // Select-all marks every row visible and empties the hidden list; nothing is saved
                // until OK.
                for (int i = 0; i < checkedItems.length; i++) {
                    checkedItems[i] = true;
                    selectedIds.clear();
                }
            }
        }).show();
    }

    /**
     * Lists the themes from app info and preselects the saved one. A saved position past the end
     * falls back to 0. On OK the URL and position are saved and the background reloads.
     */
    private void showThemeDlg() {
        current_position = sharedPreferenceHelper.getSharedPreferenceThemePosition();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_theme());
        String[] items = new String[appInfoModel.getThemeLists().size()];
        if (current_position > appInfoModel.getThemeLists().size() - 1) {
            current_position = 0;
        }
        for (int i = 0; i < appInfoModel.getThemeLists().size(); i++) {
            items[i] = appInfoModel.getThemeLists().get(i).getName();
        }
        builder.setSingleChoiceItems(items, current_position, (dialogInterface, i) -> current_position = i);
        builder.setPositiveButton(wordModels.getOk(), (dialogInterface, i) -> {
            sharedPreferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(current_position).getUrl());
            sharedPreferenceHelper.setSharedPreferenceThemePos(current_position);
            changeTheme();
        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Loads the saved theme URL as the background, with the bundled background shown while loading
     * and on error. If Glide throws, the bundled image is loaded directly.
     */
    private void changeTheme() {
        ImageView imageView = findViewById(R.id.image_background);
        try {
            Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                    .placeholder(R.drawable.background).error(R.drawable.background).into(imageView);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.background).placeholder(R.drawable.background).error(R.drawable.background).into(imageView);
        }
    }

    /**
     * Offers "Playlist 1…n" for the app info results. On OK it saves the choice and starts
     * loading, with the progress bar shown until doNextTask hides it.
     */
    private void showChangePlaylistDlg() {
        current_position = sharedPreferenceHelper.getSharedPreferenceCurrentPlaylist();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_playlist());
        String[] items = new String[appInfoModel.getResult().size()];
        // A saved index below 0 or past the end falls back to the first playlist.
        if (current_position < 0 || current_position > appInfoModel.getResult().size() - 1) {
            current_position = 0;
        }
        for (int i = 0; i < appInfoModel.getResult().size(); i++) {
            items[i] = "Playlist " + (i + 1);
        }
        builder.setSingleChoiceItems(items, current_position, (dialogInterface, i) -> current_position = i);
        builder.setPositiveButton(wordModels.getOk(), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            FlixApp.firstServer = FirstServer.find(current_position);
            releaseMediaPlayer();
            sharedPreferenceHelper.setSharedPreferenceCurrentPlaylist(current_position);
            // A result containing "username" is loaded through goToLogin with the M3U flag off;
            // any other result is loaded as M3U data.
            if (sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position).contains("username")) {
                sharedPreferenceHelper.setSharedPreferenceISM3U(false);
                goToLogin(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position), wordModels);
            } else {
                sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                reloadM3UData(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position), wordModels);
            }
            progressBar.setVisibility(View.VISIBLE);
        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    @Override
    protected void doNextTask(boolean isSuccess) {
        if (isSuccess){
            if (is_reload){
                is_reload = false;
                getAppSetting();
            }else {
                progressBar.setVisibility(View.GONE);
                homeListAdapter.notifyDataSetChanged();
                onResume();
            }
        }else{
            // On failure the rows still refresh and the progress bar is hidden, but the preview is
            // not restarted.
            homeListAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons apply the same update, calling Constants.getTimeFormat before dismissing, so
     * skip and update behave alike.
     */
    private void showTimeFormatDlg() {
        new TimeFormatDlg(this,0, new TimeFormatDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog) {
                Constants.getTimeFormat(HomeActivity.this);
                dialog.dismiss();
            }

            @Override
            public void OnUpdateSkipClick(Dialog dialog) {
                Constants.getTimeFormat(HomeActivity.this);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Live channel sort: 0 default, 1 A–Z, 2 Z–A. It is saved only on OK.
     */
    private void showSortingDlg() {
        current_position = sharedPreferenceHelper.getSharedPreferenceSort();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getSelect_live_sort());
        String[] items = new String[]{wordModels.getString_default(), wordModels.getSort_a_z(), wordModels.getSort_z_a()};
        builder.setSingleChoiceItems(items, current_position, (dialogInterface, i) -> current_position = i);
        builder.setPositiveButton(wordModels.getOk(),
                (dialogInterface, i) -> sharedPreferenceHelper.setSharedPreferenceSort(current_position));
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Lists the languages from app info. On OK it saves the code and position, then rebuilds the
     * side menu through getHomeStringList, which reloads wordModels for the new language.
     */
    private void showChangeLanguageDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(wordModels.getChange_language());
        String[] items = new String[appInfoModel.getLanguageModels().size()];
        for (int i = 0; i < appInfoModel.getLanguageModels().size(); i++) {
            items[i] = appInfoModel.getLanguageModels().get(i).getName();
        }
        current_position = sharedPreferenceHelper.getSharedPreferenceLanguagePos();
        builder.setSingleChoiceItems(items, current_position, (dialogInterface, i) -> current_position = i);
        builder.setPositiveButton(wordModels.getOk(), (dialogInterface, i) -> {
            sharedPreferenceHelper.setSharedPreferenceLanguage(appInfoModel.getLanguageModels().get(current_position).getCode());
            sharedPreferenceHelper.setSharedPreferenceLanguagePos(current_position);
            homeListAdapter.notifyDataSetChanged();
            list = getHomeStringList();
            menuListAdapter.setMenuData(list);
        });
        builder.setNegativeButton(wordModels.getCancel(), null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dialogInterface -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Confirmation before a full reload. Confirming stops playback, sets is_reload so doNextTask
     * also fetches app settings, shows progress and starts reloadAppInfo.
     */
    private void showReloadDlg(Dialog dialog1) {
        new ReloadDlg(this, new ReloadDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog) {
                releaseMediaPlayer();
                dialog.dismiss();
                is_reload = true;
                progressBar.setVisibility(View.VISIBLE);
                reloadAppInfo();
            }

            @Override
            public void OnUpdateSkipClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();

    }


    /**
     * Fetches app info for the stored MAC again, saves it, keeps the theme position within range
     * and stores its URL, then continues with selectPlaylist on the UI thread.
     */
    private void reloadAppInfo() {
        try {
            String responseData = FlixApp.instance.getIptvclient().macPortal(sharedPreferenceHelper.getSharedPreferenceMacAddress());
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                Gson gson = new Gson();
                appInfoModel = gson.fromJson(jsonObject.toString(), AppInfoModel.class);
                sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                int current_theme_pos = sharedPreferenceHelper.getSharedPreferenceThemePosition();
                // A saved theme position past the end of the new list falls back to 0. The URL is
                // stored only when at least one theme exists.
                if (current_theme_pos > sharedPreferenceHelper.getSharedPreferenceAppInfo().getThemeLists().size() - 1) {
                    current_theme_pos = 0;
                }
                if (sharedPreferenceHelper.getSharedPreferenceAppInfo().getThemeLists().size() > 0) {
                    sharedPreferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(current_theme_pos).getUrl());
                }
                runOnUiThread(() -> {
                    selectPlaylist();
                });
            } catch (Exception e) {
                e.printStackTrace();
                is_reload = false;
                runOnUiThread(() -> {
                    Toasty.error(HomeActivity.this, "Network Error!", Toasty.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                Toasty.error(HomeActivity.this, "Network Error!", Toasty.LENGTH_SHORT).show();
            });
            finish();
        }
    }

    /**
     * With exactly one playlist it loads that one directly as the first server. With several, it
     * asks first; the choice then selects the server and load type and is saved as the current
     * playlist.
     */
    private void selectPlaylist() {
        if (appInfoModel.getResult().size() == 1) {
            FlixApp.firstServer = FirstServer.first;
            if (sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(0).contains("username")) {
                sharedPreferenceHelper.setSharedPreferenceISM3U(false);
                goToLogin(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(0), wordModels);
            } else {
                sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                reloadM3UData(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(0), wordModels);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(wordModels.getSelect_playlist());
            String[] items = new String[sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().size()];
            for (int i = 0; i < sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().size(); i++) {
                items[i] = "Playlist " + (i + 1);
            }
            current_position = sharedPreferenceHelper.getSharedPreferenceCurrentPlaylist();
            // The saved index is kept within 0…n-1 so the preselected row exists.
            if (current_position < 0 || current_position > items.length - 1) {
                current_position = 0;
            }
            builder.setSingleChoiceItems(items, current_position,
                    (dialogInterface, i) -> current_position = i);
            builder.setPositiveButton(wordModels.getOk(), (dialogInterface, i) -> {
                FlixApp.firstServer = FirstServer.find(current_position);
                if (sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position).contains("username")) {
                    sharedPreferenceHelper.setSharedPreferenceISM3U(false);
                    goToLogin(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position), wordModels);
                } else {
                    sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                    reloadM3UData(sharedPreferenceHelper.getSharedPreferenceAppInfo().getResult().get(current_position), wordModels);
                }
                sharedPreferenceHelper.setSharedPreferenceCurrentPlaylist(current_position);
            });
            builder.setNegativeButton(wordModels.getCancel(), null);
            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            });

            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Fetches themes and adverts for "<mac>/android" and replaces them in appInfoModel. Errors are
     * ignored, so parts set before a failure stay. The UI step always saves app info, hides
     * progress and restarts the preview.
     */
    private void getAppSetting() {
        try {
            String result = FlixApp.instance.getIptvclient().getAppSetting(sharedPreferenceHelper.getSharedPreferenceMacAddress() + "/android");
            JSONObject jsonObject = new JSONObject(result);

            JSONArray themes = jsonObject.getJSONArray("themes");
            List<AppInfoModel.ThemeList> themeLists = new ArrayList<>();
            for (int i = 0; i < themes.length(); i++) {
                JSONObject object = themes.getJSONObject(i);
                AppInfoModel.ThemeList themeList = new AppInfoModel.ThemeList();
                themeList.setName(object.getString("name"));
                themeList.setUrl(object.getString("url"));
                themeLists.add(themeList);
            }

            appInfoModel.setThemeLists(themeLists);

            JSONArray adverts = jsonObject.getJSONArray("adverts");
            List<AppInfoModel.SliderEntity> sliderEntities = new ArrayList<>();
            for (int i = 0; i < adverts.length(); i++) {
                JSONObject object = adverts.getJSONObject(i);
                AppInfoModel.SliderEntity sliderEntity = new AppInfoModel.SliderEntity();
                sliderEntity.setHeader(object.getString("title"));
                sliderEntity.setBody(object.getString("description"));
                sliderEntity.setImageurl(object.getString("url"));
                sliderEntities.add(sliderEntity);
            }
            appInfoModel.setSlider(sliderEntities);

        } catch (Exception e) {
        }
        runOnUiThread(() -> {
            sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
            progressBar.setVisibility(View.GONE);
            homeListAdapter.notifyDataSetChanged();
            onResume();
        });
    }

    @Override
    public void onBackPressed() {
        // In category mode, back returns to the top menu. If a grid was open, the home layout and
        // preview come back through showHomeLayout(0) and onResume.
        if (home_list.getAdapter() instanceof CategoryListAdapter) {
            home_list.setAdapter(menuListAdapter);
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            findViewById(R.id.btn_search).setVisibility(View.GONE);
            findViewById(R.id.movie_image).setVisibility(View.GONE);
            ly_surface.setVisibility(View.VISIBLE);
            if (home_item_pos != 0) {
                home_item_pos = 0;
                if(findViewById(R.id.ly_home).getVisibility() == View.GONE) {
                    showHomeLayout(0);
                    onResume();
                }
            }
            home_list.requestFocus();
        } else {
            // From the top menu, back asks before exiting. Yes stops playback, hides the task from
            // recents, removes it on Lollipop and later, and ends the process.
            new ConnectionDlg(this, new ConnectionDlg.DialogConnectionListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    dialog.dismiss();
                    releaseMediaPlayer();
                    final ActivityManager activityManager = (ActivityManager) HomeActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (activityManager != null) {
                            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                            if (tasks != null && tasks.size() > 0)
                                tasks.get(0).setExcludeFromRecents(true);
                        }
                        finishAndRemoveTask();
                    }
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void OnNoClick(Dialog dialog) {
                    dialog.dismiss();
                    fullScreenCall();
                }
            }, wordModels.getExit_app(), wordModels.getOk(), wordModels.getNo()).show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only key-down events; every key is still passed on to the superclass at the end
        // unless a branch returns true.
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Menu, fast-forward, F4 and the blue key cycle the category list through live,
                // movies, series and back to live, but only while categories are shown.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    if (home_list.getAdapter() instanceof CategoryListAdapter){
                        switch (categoryListAdapter.getStatus()) {
                            case 0:
                                if (GetRealmModels.getAllMovies(this).size() == 0) {
                                    Toasty.error(this, wordModels.getNo_movies(), Toasty.LENGTH_LONG).show();
                                    return true;
                                }
                                category_pos = 0;
                                Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory(), this);
                                categoryListAdapter.setStatus(1, vod_categories_filter);
                                // Skips empty VOD categories from the top, then simulates a click
                                // on the first non-empty one. Example: if categories 0 and 1 are
                                // empty, category_pos becomes 2 and that grid opens.
                                while (GetRealmModels.getMovieByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceVodOrder(), vod_categories_filter.get(category_pos)).size() == 0) {
                                    category_pos = category_pos + 1;
                                }
                                home_list.performItemClick(home_list.getAdapter().getView(category_pos, null, null), category_pos, home_list.getAdapter().getItemId(category_pos));
                                break;
                            case 1:
                                if (GetRealmModels.getAllSeries(this).size() == 0) {
                                    Toasty.error(this, wordModels.getNo_series(), Toasty.LENGTH_LONG).show();
                                    return true;
                                }
                                category_pos = 0;
                                Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory(), this);
                                // Same skip for series. Here the adapter status changes after the
                                // search, just before the simulated click opens the series grid.
                                while (GetRealmModels.getSeriesByCategory(HomeActivity.this, sharedPreferenceHelper.getSharedPreferenceISM3U(), sharedPreferenceHelper.getSharedPreferenceSeriesOrder(), series_categories_filter.get(category_pos)).size() == 0) {
                                    category_pos = category_pos + 1;
                                }
                                categoryListAdapter.setStatus(2, series_categories_filter);
                                home_list.performItemClick(home_list.getAdapter().getView(category_pos, null, null), category_pos, home_list.getAdapter().getItemId(category_pos));
                                break;
                            case 2:
                                if (GetRealmModels.getAllChannels(this).size() == 0) {
                                    Toasty.error(this, wordModels.getNo_channels(), Toasty.LENGTH_LONG).show();
                                    return true;
                                }
                                // Back to live: the list switches to live categories and the home
                                // layout with preview returns. category_pos keeps its previous
                                // value.
                                Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), this);
                                categoryListAdapter.setStatus(0, FlixApp.live_categories_filter);
                                findViewById(R.id.btn_search).setVisibility(View.GONE);
                                findViewById(R.id.movie_image).setVisibility(View.GONE);
                                ly_surface.setVisibility(View.VISIBLE);
                                home_list.requestFocus();
                                showHomeLayout(0);
                                break;
                        }
                        home_list.requestFocus();
                        home_list.setSelection(category_pos);
                    }
                    break;
                // In a grid, LEFT on a first-column item (sub_pos 0, 5, 10…) moves focus to the
                // category list, highlights the current category and consumes the key.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    switch (home_item_pos) {
                        case 1: case 2:
                            if (sub_pos % 5 == 0) {
                                home_list.requestFocus();
                                home_list.setItemChecked(category_pos, true);
                                categoryListAdapter.selectItem(category_pos);
                                return true;
                            }
                            break;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onGetEpgResultsData(JSONObject responseObj) {
        try {
            if (responseObj != null && responseObj.getString("status").equalsIgnoreCase("success")) {
                Toasty.success(HomeActivity.this, "Your mac address is activated,now", Toasty.LENGTH_SHORT).show();
            }
        }catch (Exception e){}
        // Always clears the Samsung flag, so the next purchase reports this device's own MAC
        // unless checkMacAddress sets the flag again.
        sharedPreferenceHelper.setSharedPreferenceIsSamSung(false);
    }
}
