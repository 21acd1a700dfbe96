/*
 * Main host activity that shows configured pages as fragments and routes incoming links. onResume
 * sends the user through SplashActivity whenever the config is not loaded. Otherwise it checks for
 * updates, builds the pages through populate, applies the theme and handles a pending link extra.
 * The populated flag, cleared in onStart and on some restarts and configuration changes, limits
 * populate to one build per cycle. getCurrentPage reads the top back stack entry to find the page
 * that back navigation, bookmark sync and rebuilding work on, and media and the embedded web view
 * follow the activity's start, stop and destroy.
 */
package com.evrorex.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.NotificationHelper;
import com.evrorex.app.info.AppInfo;
import com.evrorex.cctvcamerapros.R;
import com.evrorex.service.config.transfer.Bookmark;
import com.evrorex.service.config.transfer.BookmarkInfo;
import com.evrorex.service.config.transfer.Module;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SyncBookmarkList;
import com.evrorex.service.mediaplayer.MediaPlayerManager;
import com.evrorex.service.update.UpdateService;
import com.evrorex.service.util.BookmarkStore;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.ErrorLogger;
import com.evrorex.service.util.FileCacheUtil;
import com.evrorex.service.util.JsonMapper;
import com.evrorex.service.util.NetworkUtils;
import com.evrorex.service.util.StringUtils;
import com.evrorex.service.util.UpdateChecker;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.fragments.HomeFragment;
import com.evrorex.ui.fragments.ModuleFragment;
import com.evrorex.ui.fragments.NavigationFragment;
import com.evrorex.ui.fragments.PageFragment;
import com.evrorex.ui.framework.ActivityHost;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.framework.HomeIntentFactory;
import com.evrorex.ui.handlers.ActionHandler;
import com.evrorex.ui.helpers.ConfigHelper;
import com.evrorex.ui.helpers.ConsentHelper;
import com.evrorex.ui.helpers.ConsentListener;
import com.evrorex.ui.helpers.FragmentHelper;
import com.evrorex.ui.helpers.MessageHelper;
import com.evrorex.ui.helpers.ThemeHelper;
import com.evrorex.ui.navigation.ModuleSelector;
import com.evrorex.ui.pages.PageNavigator;
import com.evrorex.ui.views.ViewUtils;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * ABActivity - the host activity that contains the fragments.
 * 
 */
public class ABActivity extends BaseActivity implements ActivityHost
{

  /**
   * Shared by all instances and loaded at most once per process; a failed load leaves it null so a
   * later call tries again.
   */
  private static Typeface globalHeaderFont;
  /**
   * True once populate has built the pages; onStart, onRestart for notes modules and configuration
   * changes on the myPulse route clear it to force a rebuild.
   */
  private boolean populated = false;

  /**
   * Checks for a newer app version and offers it in a snackbar.
   */
  private void checkForUpdates()
  {
    // Sends the package name, installed version, SDK level and source to the update service;
    // without package info the check is not made.
    PackageInfo packageInfo = null;
    try
    {
      packageInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
    }
    catch ( PackageManager.NameNotFoundException e )
    {
      e.printStackTrace();
      return;
    }
    String packageName = getPackageName();
    final String versionName = packageInfo.versionName;
    String sdkVersion = Build.VERSION.SDK_INT + "";
    String appSource = AppInfo.getSource();
    UpdateChecker.UpdateRequest request = new UpdateChecker.UpdateRequest();
    request.setApiBase( getString( R.string.global_api_base ) );
    request.setPackageName( packageName );
    request.setVersion( versionName );
    request.setPlatform( "android" );
    request.setStore( "appstore" );
    request.setOsVersion( sdkVersion );
    request.setSource( appSource );
    UpdateChecker.check( request, new UpdateChecker.UpdateCallback()
    {

      @Override
      public void onFailure()
      {

      }

      @Override
      public void onResponse( final UpdateChecker.UpdateCheckResponse response )
      {
        // A negative comparison means the installed version is older than the one offered.
        if ( UpdateChecker.compareVersions( versionName, response.getVersion() ) < 0 )
        {
          String lastCheckStr = FileCacheUtil.getString(
              "app_update_last_shown_time", "0" );
          long lastCheck = Long.parseLong( lastCheckStr );

          // At most one prompt per day: e.g. a prompt shown 10 hours ago gives a difference under
          // DAY_IN_MILLIS and returns here; the default "0" lets the first prompt through.
          if ( ( System.currentTimeMillis() - lastCheck ) < android.text.format.DateUtils.DAY_IN_MILLIS )
          {

            return;
          }

          // The time is stored before the snackbar appears, so the day window starts even if the
          // delayed show never happens.
          FileCacheUtil.putString( "app_update_last_shown_time", ""
              + System.currentTimeMillis() );

          final Snackbar bar = Snackbar.make(
              findViewById( R.id.content_view ),
              ConfigHelper.localize( "app_update_available" ),
              Snackbar.LENGTH_LONG );
          // 6000 ms replaces the LENGTH_LONG duration passed to make.
          bar.setDuration( 6000 );
          bar.setAction( ConfigHelper.localize( "app_update_action" ),
              new View.OnClickListener()
              {

                @Override
                public void onClick( View v )
                {
                  String url = NotificationHelper.resolveUrl(
                      response.getUrl() );
                  // A link ending in apk is downloaded by UpdateService, any other non-empty link
                  // opens in a viewer, and an empty link does nothing.
                  if ( !StringUtils.isEmpty( url ) && url.endsWith( "apk" ) )
                  {
                    Intent intent = new Intent( ABActivity.this,
                        UpdateService.class );
                    intent.putExtra( UpdateService.EXTRA_URL, url );
                    startService( intent );
                    Toast.makeText( ABActivity.this,
                        "Download started.", Toast.LENGTH_LONG )
                        .show();
                  }
                  else if ( !StringUtils.isEmpty( url ) )
                  {
                    Intent i = new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse( url ) );
                    startActivity( i );
                  }
                }
              } );
          // The prompt appears after a 3 second delay through the handler inherited from the base
          // activity.
          handler.postDelayed( new Runnable()
          {

            @Override
            public void run()
            {
              bar.show();
            }
          }, 3000 );

        }

      }
    } );

  }

  /**
   * Returns the shared header typeface. On first use it is loaded from <globalHeaderFontName>.ttf
   * in the font directory when that setting exists, or else from the bundled asset. Runtime errors
   * are logged and the current value, possibly null, is returned.
   */
  public static Typeface getGlobalHeaderFont()
  {
    try
    {
      // Nothing else assigns this private field, so the value returned on that level is null.
      if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP )
      {
        // skip custom fonts for Lollipop v21 only
        return globalHeaderFont;
      }
      if ( AppContext.getInstance().getConfig().getSettings().getExtraSettings()
          .containsKey( "globalHeaderFontName" ) )
      {
        if ( globalHeaderFont == null )
        {
          File fontFolder = new File( FileCacheUtil.getFontDirectory() );
          File fontFile = new File( fontFolder, AppContext.getInstance()
              .getConfig().getSettings().getExtraSettings()
              .get( "globalHeaderFontName" )
              + ".ttf" );
          // A missing file leaves the font null, so the lookup repeats on the next call.
          if ( fontFile.exists() )
          {
            globalHeaderFont = Typeface.createFromFile( fontFile
                .getAbsolutePath() );
          }
        }
      }
      else
      {
        if ( globalHeaderFont == null )
        {
          globalHeaderFont = Typeface.createFromAsset( AppContext.getInstance()
              .getContext().getAssets(), "fonts/Helvetica Neue Interface.ttf" );
        }
      }
    }
    catch ( RuntimeException e )
    {
      ErrorLogger.logException( e );
    }
    return globalHeaderFont;
  }

  /**
   * Sets the font on every TextView in the tree under v, visiting children depth first; other
   * views are left alone.
   */
  public void applyTypeface( View v, Typeface font )
  {
    if ( v instanceof TextView )
    {
      TextView tv = (TextView) v;
      tv.setTypeface( font );
    }
    if ( v instanceof ViewGroup )
    {
      for ( int i = 0; i < ( (ViewGroup) v ).getChildCount(); i++ )
        applyTypeface( ( (ViewGroup) v ).getChildAt( i ), font );
    }
  }

  @Override
  public boolean handleAction( String action, Module module, Object payload,
      String cloudPayload )
  {
    // The base class handles the action first, and its result is returned whether or not a
    // bookmark sync happens here.
    boolean consumed = super.handleAction( action, module, payload,
        cloudPayload );

    if ( "sync_bookmarks".equals( action ) )
    {
      MessageHelper.showMessage( ConfigHelper.localize( "merging_bookmarks_message" ) );
      // Snapshot of the local bookmarks taken before parsing, used for the merge below.
      ArrayList<Bookmark> currentBm = new ArrayList<Bookmark>();
      currentBm.addAll( BookmarkStore.getBookmarks() );
      SyncBookmarkList response = null;
      try
      {
        // The payload must be the sync response as a JSON string; a parse failure is logged and
        // leaves the stored bookmarks unchanged.
        response = JsonMapper.getMapper()
            .readValue(
                (String) payload,
                new TypeReference<SyncBookmarkList>()
                {
                } );
      }
      catch ( IOException e )
      {
        Log.e( "ABActivity", e.getMessage(), e );
      }
      if ( response != null && response.isSuccess() )
      {
        // Place the synchronized bookmarks first, followed by the other
        // local entries.
        ArrayList<Bookmark> newBm = new ArrayList<Bookmark>();
        for ( BookmarkInfo bi : response.getBookmarks() )
        {
          newBm.add( Bookmark.fromBookmarkInfo( bi ) );
        }

        // Local entries of type bookmark are dropped in favour of the server list; e.g. local [A
        // bookmark, N of another type] and server [B, C] give [B, C, N].
        for ( Bookmark bookmark : currentBm )
        {
          if ( !bookmark.getType().equals( BookmarkType.bookmark ) )
          {
            newBm.add( bookmark );
          }
        }

        // Fill in the feed id for bookmark articles.
        for ( Bookmark bookmark : newBm )
        {
          if ( bookmark.getType().equals( BookmarkType.bookmark ) )
          {
            // Takes the first feed, in the map's iteration order, whose content type matches
            // ignoring case; with no match the feed id is left as is.
            for ( SLFeedModel feed : AppContext.getInstance().getConfig()
                .getFeeds().values() )
            {
              String bookmarkContentType = bookmark.getContentType();
              String feedContentType = feed.getContentTypeString();
              if ( !StringUtils.isEmpty( bookmarkContentType )
                  && bookmarkContentType
                      .equalsIgnoreCase( feedContentType ) )
              {
                bookmark.setFeedId( feed.getFeedId() );
                break;
              }
            }
          }
        }

        BookmarkStore.saveBookmarks( newBm );
        // The current page is rebuilt so it shows the merged list.
        PageNavigator.populate( this, getCurrentPage() );
      }
    }
    return consumed;
  }

  @Override
  public void onBackPressed()
  {
    // After the default back handling, the selection moves to the root module of the page now on
    // top.
    super.onBackPressed();
    Module currentModule;
    ArrayList<Module> mainModules = AppContext.getInstance().getConfig()
        .getRootModules();
    int max = 5; // Max number of items for bottom navigation
    // E.g. 3 root modules give max 3, while 8 give 5.
    if ( mainModules.size() <= max )
    {
      max = mainModules.size();
    }
    NavigationFragment page = getCurrentPage();

    if ( page != null )
    {
      currentModule = page.getModule();
    }
    else
    {
      currentModule = null;
    }
    // Walks up the parent chain so the selection targets a top-level module, or null when no page
    // is on top.
    while ( currentModule != null && currentModule.getParent() != null )
    {
      currentModule = currentModule.getParent();
    }

    ModuleSelector.select( this, currentModule );

    if ( max < 2 )
    {
      // no need to update bottom modules
      return;
    }

    AHBottomNavigation bm = (AHBottomNavigation) findViewById( R.id.bottom_navigation );
    // Only the first max root modules have bottom items; if the root is not among them, the
    // current item stays as it was. The false argument is the library's callback flag.
    for ( int i = 0; i < max; i++ )
    {
      if ( mainModules.get( i ).equals( currentModule ) )
      {
        bm.setCurrentItem( i, false );
        break;
      }
    }

  }

  @Override
  public void onConfigurationChanged( Configuration newConfig )
  {
    super.onConfigurationChanged( newConfig );

    // The ad container is hidden on every configuration change.
    findViewById( R.id.ad_container ).setVisibility( View.GONE );
    // Reapplies the theme only if the orientation actually changed.
    ABApplication.refreshOrientation();

    // The myPulse route is rebuilt from scratch; populated is cleared because populate otherwise
    // returns at once.
    if ( AppContext.getInstance().getCurrentModule() != null
        && "myPulse".equalsIgnoreCase( AppContext.getInstance().getCurrentModule()
            .getRouteId() ) )
    {
      populated = false;
      populate();
    }

    // A module fragment on screen is refreshed for the new configuration.
    Fragment f = FragmentHelper.getContentFragment( this );
    if ( f instanceof ModuleFragment )
    {
      ( (ModuleFragment) f ).refresh( null );
    }

    View v = findViewById( R.id.background );
    if ( v != null )
    {
      PageNavigator.applyBackground( v, this );
    }

    int width_pixels = ViewUtils.getWidthPixels();
    ViewUtils.resize( width_pixels, 0 );

    FragmentHelper.attachNavigation( this, FragmentHelper.getNavigationFragment( this ) );

  }

  @Override
  public void onCreate( Bundle savedInstanceState )
  {

    // Orientation is recorded before super.onCreate, and the no-title feature is requested before
    // any content is set, as the window requires.
    ABApplication.refreshOrientation();
    supportRequestWindowFeature( Window.FEATURE_NO_TITLE );
    super.onCreate( savedInstanceState );
    setContentView( R.layout.dualpane );
    this.overridePendingTransition( android.R.anim.fade_in,
        android.R.anim.fade_out );
  }

  @Override
  protected void onDestroy()
  {

    // The web view is stopped and paused before the base teardown; a failure in the reflective
    // call is logged and teardown continues.
    WebView webView = (WebView) findViewById( R.id.webview );
    if ( webView != null )
    {
      webView.stopLoading();
      try
      {
        // Pause the web view through reflection.
        Method m = Class.forName( "android.webkit.WebView" )
            .getMethod( "onPause" );
        m.invoke( webView );
      }
      catch ( ClassNotFoundException e1 )
      {
        ErrorLogger.logFailure();
        e1.getMessage();
      }
      catch ( NoSuchMethodException e )
      {
        ErrorLogger.logFailure();
        e.getMessage();
      }
      catch ( InvocationTargetException e )
      {
        ErrorLogger.logFailure();
        e.getMessage();
      }
      catch ( IllegalAccessException e )
      {
        ErrorLogger.logFailure();
        e.getMessage();
      }

    }

    super.onDestroy();
  }

  @Override
  public void onNewIntent( Intent intent )
  {
    super.onNewIntent( intent );
    String uri = null;
    // Only a link extra starts any handling; other intents change nothing here.
    if ( intent.getExtras() != null )
    {
      uri = intent.getExtras().getString( "link" );
    }
    if ( uri != null )
    {
      // Dropping the stored intent keeps the following onResume from handling a link again.
      setIntent( null );

      // Without a loaded config, or with a network state of 0, the link is passed to
      // SplashActivity as INTENT_URI and this activity finishes.
      if ( !AppContext.getInstance().isConfigLoaded()
          || NetworkUtils.getInstance().getNetworkState() == 0 )
      {
        Intent sIntent = new Intent( getApplicationContext(),
            SplashActivity.class );

        sIntent.putExtra( "INTENT_URI", uri );
        sIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity( sIntent );
        finish();
      }
      else
      {
        // Otherwise the link is handled right away by ActionHandler in this activity.
        ActionHandler.getInstance().handleLink( ABActivity.this, null, uri );
      }
    }
  }

  @Override
  public void onRestart()
  {
    super.onRestart();
    this.overridePendingTransition( android.R.anim.fade_in,
        android.R.anim.fade_out );
    // With no current module the activity restarts from the home intent and finishes; a notes
    // module instead forces a fresh populate.
    if ( AppContext.getInstance().getCurrentModule() == null )
    {

      startActivity( HomeIntentFactory.createIntent() );
      finish();
    }
    else if ( "notes".equalsIgnoreCase( AppContext.getInstance().getCurrentModule()
        .getModuleType() ) )
    {
      populated = false;
      populate();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if ( !AppContext.getInstance().isConfigLoaded() )
    {
      // A new process (a tapped message, a restored screen): the splash loads the content first.
      Intent sIntent = new Intent( getApplicationContext(), SplashActivity.class );
      // Any link extra on the current intent is forwarded as INTENT_URI, and nothing below runs.
      sIntent.putExtra( "INTENT_URI", getIntent() != null ? getIntent().getStringExtra( "link" ) : null );
      sIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
      startActivity( sIntent );
      finish();
      return;
    }
    // Runs on every resume; the prompt itself is limited to once a day.
    checkForUpdates();
    if ( !ABActivity.class.getName().toLowerCase()
        .contains( "authactivity" ) )
    {
      ABApplication.setCurrentActivity( this );
    }
    this.overridePendingTransition( android.R.anim.fade_in,
        android.R.anim.fade_out );
    Fragment f = FragmentHelper.getContentFragment( this );
    // Pages are built only when no content fragment exists yet.
    if ( f == null )
    {
      populate();
    }
    if ( !( getCurrentPage() instanceof HomeFragment ) )
    {
      ThemeHelper.apply( this );
    }
    ConsentHelper.checkConsent( this, new ConsentListener()
    {

      @Override
      public void onResult( boolean optOut )
      {
        String message = "OptOut: " + optOut;

      }
    } );

    Intent stIntent = getIntent();
    if ( stIntent != null )
    {
      // Cleared so a later resume does not process the same intent again.
      setIntent( null );
      String intentUri = null;
      if ( stIntent.getExtras() != null )
      {
        intentUri = stIntent.getExtras().getString( "INTENT_URI" );
      }
      // Only a "link" extra is handled here, and only without an INTENT_URI.
      String uri = null;
      if ( intentUri == null && stIntent.getExtras() != null )
      {
        uri = stIntent.getExtras().getString( "link" );
      }
      if ( uri != null )
      {
        // Same routing as onNewIntent: without config or with a network state of 0 the link goes
        // to SplashActivity, otherwise ActionHandler handles it.
        if ( !AppContext.getInstance().isConfigLoaded()
            || NetworkUtils.getInstance().getNetworkState() == 0 )
        {
          Intent sIntent = new Intent( getApplicationContext(),
              SplashActivity.class );

          sIntent.putExtra( "INTENT_URI", uri );
          sIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startActivity( sIntent );
          finish();
        }
        else
        {
          ActionHandler.getInstance().handleLink( ABActivity.this, null, uri );
        }
      }
    }

  }

  @Override
  public void onStart()
  {
    // Set before super.onStart, so it is already true while the base start runs.
    FragmentHelper.started = true;
    super.onStart();
    // Cleared on each start so the next populate builds the pages again.
    populated = false;

    WebView webView = (WebView) findViewById( R.id.webview );
    if ( webView != null )
    {
      // An embedded web view is reloaded on each start.
      webView.reload();
    }
    // Playback is restored only when a player instance already exists.
    if ( MediaPlayerManager.hasInstance() )
    {
      MediaPlayerManager.getInstance().restore();
    }
  }

  @Override
  public void onStop()
  {
    super.onStop();
    // Playback is paused whenever the activity stops.
    if ( MediaPlayerManager.getInstance().isPlaying() )
    {
      MediaPlayerManager.getInstance().pause();
    }
  }

  @Override
  public void setContentView( int id )
  {
    super.setContentView( id );
  }

  /**
   * Returns the page on top: with an empty back stack, the fragment tagged navigation_fragment,
   * otherwise the fragment whose tag equals the top entry's name; null when no such fragment is
   * found.
   */
  public PageFragment getCurrentPage()
  {
    PageFragment currentPageFragment = null;
    FragmentManager fragmentManager = getSupportFragmentManager();
    int count = fragmentManager.getBackStackEntryCount();
    Fragment frag = null;
    if ( count < 1 )
    {
      frag = fragmentManager
          .findFragmentByTag( "navigation_fragment" );
    }
    else
    {
      // Relies on back stack entries being named with their fragment's tag; the cast below
      // requires the fragment found to be a PageFragment.
      String fragmentTag = fragmentManager.getBackStackEntryAt( count - 1 ).getName();
      frag = getSupportFragmentManager().findFragmentByTag( fragmentTag );
    }
    currentPageFragment = (PageFragment) frag;
    return currentPageFragment;
  }

  public void populate()
  {
    // Populating needs the loaded config; without it the process is ended here.
    if ( !AppContext.getInstance().isConfigLoaded() )
    {
      Log.e( "ABActivity", "CONFIG_NOT_LOADED_ON_POPULATE : "
          + ABActivity.class.getName() );
      android.os.Process.killProcess( android.os.Process.myPid() );
      System.exit( 0 );
    }
    // One build per cycle; callers that need a rebuild clear populated first.
    if ( populated )
    {
      return;
    }
    populated = true;
    PageNavigator.populate( this, getCurrentPage() );

    // The header font, when one is available, is applied to every text view under the content
    // root.
    Typeface customFont = getGlobalHeaderFont();
    if ( customFont != null )
    {
      View root = getWindow().findViewById( android.R.id.content );
      applyTypeface( root, customFont );
    }
  }

}// ABActivity
