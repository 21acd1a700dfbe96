/*
 * Application subclass that sets up the process and holds static state shared by the UI.
 * Construction registers the instance with AppContext. attachBaseContext then wraps the base
 * context and installs MultiDex, and onCreate initializes Firebase and optional leak watching, in
 * that order. Static helpers cache module padding and the screen diagonal, track the current and
 * splash activities through weak references, and reapply the theme when orientation changes.
 * resetApp empties the app's data folder in the background and then runs a callback.
 */
package com.evrorex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evrorex.service.config.transfer.Module;
import com.evrorex.service.util.CacheClearTask;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.FileCacheUtil;
import com.evrorex.service.util.MeatloafUtil;
import com.evrorex.service.util.StringUtils;
import com.evrorex.ui.activities.ABActivity;
import com.evrorex.ui.activities.SplashActivity;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.helpers.ApiConfig;
import com.evrorex.ui.helpers.ConfigHelper;
import com.evrorex.ui.helpers.MessageHelper;
import com.evrorex.ui.helpers.ThemeHelper;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The main application class used for initializing application customizations
 * 
 */
public class ABApplication extends MultiDexApplication
{
  /**
   * Padding per module id, filled by getModulePadding and never cleared here, so each module's
   * padding is computed once per process; x holds the left value and y the right.
   */
  private static CompactMap<Integer, Point> paddingCache = new CompactMap<Integer, android.graphics.Point>();
  /**
   * Screen diagonal in inches, 0 until getScreenDiagonal first computes it; any positive value is
   * returned as is.
   */
  public static double screenDiagonal;
  private static boolean enabled = true;
  /**
   * Set while a Play services error dialog is up so repeated checks do not stack dialogs; only
   * cancelling that dialog clears it.
   */
  private static boolean playServicesDialogShown = false;
  /**
   * Last orientation seen by refreshOrientation; it starts at 0, which matches neither portrait
   * nor landscape, so the first refresh counts as a change.
   */
  private static int orientation;
  /**
   * Weak references keep these statics from holding a finished activity alive; the getters return
   * null once it is collected or if it was never set.
   */
  private static WeakReference<ABActivity> currentActivity;
  private static WeakReference<SplashActivity> splashActivity;
  private static String lastRoute = "";

  /**
   * Read only in onCreate, so it must be set before the application is created to have any effect.
   */
  public static boolean leakWatchEnabled = false;

  private RefWatcher refWatcher;
  /**
   * Guards resetApp against overlapping runs; set before the clear starts and cleared in
   * onPostExecute.
   */
  private boolean resetting = false;

  public ABApplication()
  {
    // Registers this instance before onCreate runs, so code reached from onCreate can already get
    // the application from AppContext.
    AppContext.getInstance().setApplication( this );
  }

  /**
   * Returns the module's horizontal padding as Point(left, right), read from its leftPadding and
   * rightPadding entries, or from the global settings when both are 0; a null module gets (0, 0)
   * and nothing is cached for it.
   */
  public static Point getModulePadding( Module module )
  {
    if ( module == null )
    {
      return new Point( 0, 0 );
    }
    if ( paddingCache.containsKey( module.getModuleId() ) )
    {
      return paddingCache.get( module.getModuleId() );
    }
    int left = StringUtils.parseInt(
        (String) module.getGenericDictionary().get( "leftPadding" ), 0 );
    int right = StringUtils.parseInt(
        (String) module.getGenericDictionary().get( "rightPadding" ), 0 );
    // Example: leftPadding "8" and rightPadding "0" give (8, 0) with no fallback; the global
    // values are read only when both sides come out as 0.
    if ( left == 0 && right == 0 )
    {
      // Fall back to the padding from the global settings.
      left = StringUtils.parseInt( ""
          + AppContext.getInstance().getConfig().getSettings().getGenericDictionary()
              .get( "leftPadding" ), 0 );
      right = StringUtils.parseInt( ""
          + AppContext.getInstance().getConfig().getSettings().getGenericDictionary()
              .get( "rightPadding" ), 0 );
    }
    Point p = new Point( left, right );
    // The point is cached even when it came from the global settings, so later changes to either
    // source are not seen for this module id.
    paddingCache.put( module.getModuleId(), p );
    return p;
  }

  /**
   * Returns the object created in onCreate when leakWatchEnabled is set.
   */
  public static RefWatcher getRefWatcher( Context context )
  {
    // Null unless leakWatchEnabled was true when onCreate ran outside the analyzer process.
    return ( (ABApplication) context.getApplicationContext() ).refWatcher;
  }

  public static ABActivity getCurrentActivity()
  {
    return currentActivity != null ? currentActivity.get() : null;
  }

  public static void setCurrentActivity( ABActivity activity )
  {
    currentActivity = new WeakReference<ABActivity>( activity );
  }

  public static void setSplashActivity( SplashActivity activity )
  {
    ABApplication.splashActivity = new WeakReference<SplashActivity>( activity );
  }

  public static void setLastRoute( String lastRoute )
  {
    ABApplication.lastRoute = lastRoute;
  }

  public static boolean checkPlayServices( Activity act )
  {
    return checkPlayServicesAndNotify( act, true );
  }

  public static boolean checkPlayServicesAndNotify( final Activity act,
      boolean notify )
  {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability
        .getInstance();
    // A result of 0 means Play services are usable; any other code goes to the library's error
    // dialog and makes the check return false.
    int resultCode = apiAvailability.isGooglePlayServicesAvailable( act );
    if ( resultCode != 0 )
    {
      if ( !playServicesDialogShown && notify )
      {
        // Set before showing, so a second call while the dialog is up returns false without
        // opening another one.
        playServicesDialogShown = true;
        apiAvailability
            .getErrorDialog( act, resultCode, 2404, new DialogInterface.OnCancelListener()
            {
              @Override
              public void onCancel( DialogInterface dialog )
              {
                playServicesDialogShown = false;
              }
            } ).show();
      }
      return false;
    }
    else
    {
      return true;
    }
  }

  public static String getLastRoute()
  {
    return lastRoute;
  }

  public static void setEnabled( boolean enabled )
  {
    ABApplication.enabled = enabled;
  }

  /**
   * Recursively deletes the files under the given file or folder; the folders
   * themselves are kept.
   * 
   * @param file
   *          to be deleted
   * @return true if all files were successfully deleted
   */
  private static boolean deleteRecursive( File file )
  {
    boolean result = true;

    if ( file != null )
    {
      if ( file.isDirectory() )
      {
        for ( String name : file.list() )
        {
          // The recursive call comes first so every entry is still tried after a failure; with
          // result first, && would skip the remaining entries.
          result = deleteRecursive( new File( file, name ) ) && result;
        }
      }
      else
      {
        result = file.delete();
      }
    }

    return result;
  }

  public static double getScreenDiagonal()
  {
    if ( screenDiagonal > 0 )
    {
      return screenDiagonal;
    }
    DisplayMetrics dm = AppContext.getInstance().getContext().getResources()
        .getDisplayMetrics();
    // Width and height in inches from pixels over dots per inch; e.g. 1080 px at 420 dpi is about
    // 2.57 in and 1920 px at 420 dpi about 4.57 in, a diagonal near 5.24 in.
    double x = dm.widthPixels / dm.xdpi;
    double y = dm.heightPixels / dm.ydpi;
    screenDiagonal = Math.sqrt( Math.pow( x, 2 ) + Math.pow( y, 2 ) );
    return screenDiagonal;
  }

  public static SplashActivity getSplashActivity()
  {
    return splashActivity != null ? splashActivity.get() : null;
  }

  public static boolean isLandscape()
  {
    boolean landscape = AppContext.getInstance().getContext().getResources()
        .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    return landscape;
  }

  public static boolean isPortrait()
  {
    boolean portrait = AppContext.getInstance().getContext().getResources()
        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    return portrait;
  }

  public static boolean isEnabled()
  {
    return enabled;
  }

  public static void refreshOrientation()
  {
    int currentOrient = AppContext.getInstance().getContext().getResources()
        .getConfiguration().orientation;
    // The theme is reset and reapplied only on a real change and only while a current activity is
    // still alive.
    if ( orientation != currentOrient )
    {
      orientation = AppContext.getInstance().getContext().getResources()
          .getConfiguration().orientation;

      if ( getCurrentActivity() != null )
      {
        ThemeHelper.reset();
        ThemeHelper.apply( getCurrentActivity() );
      }

    }
  }

  /**
   * Clears the app's stored data off the main thread and runs the callback afterwards; a call made
   * while a reset is running is ignored and its callback never runs.
   */
  public void resetApp( final Runnable callback )
  {
    if ( resetting )
    {
      return;
    }
    resetting = true;
    MessageHelper.showMessage( ConfigHelper.localize( "reset_app" ) );
    new CacheClearTask()
    {

      @Override
      protected Object doInBackground( Void... params )
      {
        // Clear the application's data folder, keeping the native libraries.
        File cacheDir = getCacheDir();
        // The data folder is taken as the parent of the cache folder; every entry in it except
        // "lib" is emptied.
        File appDir = new File( cacheDir.getParent() );
        if ( appDir.exists() )
        {
          String[] children = appDir.list();
          for ( String s : children )
          {
            if ( !s.equals( "lib" ) )
            {
              deleteRecursive( new File( appDir, s ) );
            }
          }
        }
        // clear any file cache.
        FileCacheUtil.clearCache();
        return null;
      }

      @Override
      protected void onPostExecute( Object obj )
      {
        // Cleared before the callback runs, so the callback itself may start another reset.
        resetting = false;
        if ( callback != null )
        {
          callback.run();
        }
      }

    }.execute();
  }

  @Override
  protected void attachBaseContext( Context base )
  {
    // The wrapped context becomes the base, and MultiDex is installed right after, once a context
    // is attached and before onCreate runs.
    super.attachBaseContext( ApiConfig.wrapContext( base ) );
    MultiDex.install( this );
  }

  @Override
  public void onConfigurationChanged( Configuration newConfig )
  {
    super.onConfigurationChanged( newConfig );
    // ApiConfig's wrapping is applied to this application again after every configuration change.
    ApiConfig.wrapContext( this );
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Initialize the default app options.
    FirebaseOptions.Builder options = new FirebaseOptions.Builder();
    // Firebase is set up from the options built here, with the API key decoded at runtime by
    // MeatloafUtil.
    options.setApplicationId( "<APP_ID>" );
    options.setGcmSenderId( "<SENDER_ID>" );
    options.setApiKey( MeatloafUtil
        .decode( "1U26GkzbNoJaZpoIUr6yn88CPauSFQS5e/FHs8Bb2+PkEikAXz3bfrLOfPcJy5Ht" ) );
    options.setStorageBucket( "<STORAGE_BUCKET>" );
    options.setProjectId( "<PROJECT_ID>" );

    FirebaseApp.initializeApp( this, options.build() );

    if ( leakWatchEnabled )
    {
      // Inside the leak analyzer's own process nothing more is set up, so refWatcher stays null
      // there.
      if ( LeakCanary.isInAnalyzerProcess( this ) )
      {
        return;
      }
      LeakCanary.install( AppContext.getInstance().getApplication() );
      refWatcher = LeakCanary.install( AppContext.getInstance().getApplication() );
    }
  }

  @Override
  public void onLowMemory()
  {
    super.onLowMemory();
    // On any low-memory signal the localized error message is requested and then this process is
    // ended.
    Log.e( "evrorex", "Low memory." );
    MessageHelper.showMessage( ConfigHelper.localize( "critical_error_message" ) );
    android.os.Process.killProcess( android.os.Process.myPid() );
  }

}
