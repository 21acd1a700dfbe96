/*
 * Fetches and caches the package list, decides whether each package needs reloading, and loads
 * packages on worker threads while the caller waits. refreshPackages and loadPackagedData each
 * pick packages by their load value and start one thread per package through loadPackageAndNotify.
 * They then block on a CountDownLatch that each thread counts down through a LoadTracker once
 * updatePackage returns. updatePackage and needsUpdate share per-package cache keys for version,
 * locale and url, so a reload depends on what the previous load stored. localize, resolveString
 * and applyTemplate turn string keys into display text from Android resources and localization
 * values.
 */
package com.evrorex.ui.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.Pair;

import com.evrorex.app.core.AppServices;
import com.evrorex.cctvcamerapros.R;
import com.evrorex.service.config.transfer.ContentPackage;
import com.evrorex.service.config.transfer.EncryptedPayload;
import com.evrorex.service.config.transfer.PackageConfig;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ErrorLogger;
import com.evrorex.service.util.FileCacheUtil;
import com.evrorex.service.util.JsonMapper;
import com.evrorex.service.util.MeatloafUtil;
import com.evrorex.service.util.NetworkUtils;
import com.evrorex.service.util.PlaceholderResolver;
import com.evrorex.service.util.ResourceEntry;
import com.evrorex.service.util.StringUtils;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.callbacks.ProgressCallback;
import com.evrorex.ui.callbacks.StatusListener;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ConfigHelper {

    public enum ConfigStatus {
        NO_UPDATE,
        UPDATE_AVAILABLE,
        UPDATE_NECESSARY
    }

    /**
     * Blocks the calling thread until every loaded package has reported. With no package config
     * the result is the caller's forceRefresh paired with true. Otherwise the first value is the
     * refresh decision made below, and when the loaded message is reported the second value is
     * taken from errorOccurred, which nothing in this method sets to anything but false.
     */
    public static Pair<Boolean, Boolean> refreshPackages(final StatusListener listener, boolean forceRefresh) {
        Boolean forceRefreshResult = forceRefresh;
        Boolean errorOccurred = false;
        Boolean isNonFatalException = true;

        // Passing true skips the copy held in AppContext and fetches the list again.
        PackageConfig pkgConfig = getPackageConfig(true);
        if (pkgConfig != null) {

            reportStatus(listener, ConfigHelper.localize("splash_status_loading_message"));

            // collect the cached resource entries
            ArrayList<ResourceEntry> entries = new ArrayList<ResourceEntry>();
            // Assets and the files under the cache directory are both gathered so NetworkUtils
            // knows the resources already on the device; an empty list later forces a refresh.
            FileCacheUtil.collectAssetEntries(AppContext.getInstance().getContext(), entries);
            FileCacheUtil.collectFileEntries("", new File(FileCacheUtil.getCacheDir()), entries);
            if (entries.size() > 0) {
                NetworkUtils.getInstance().addEntries(entries, true);
            }

            // Map the packages by name and pick up the locale
            final CompactMap<String, ContentPackage> packages = new CompactMap<String, ContentPackage>();
            // Falls back to en_US unless a package is named locale, compared ignoring case; that
            // package's own locale value then becomes the app locale.
            String locale = "en_US";
            for (ContentPackage pack : pkgConfig.getPackages()) {
                // Packages that share a name collapse to the last one in list order.
                packages.put(pack.getName(), pack);
                if ("locale".equalsIgnoreCase(pack.getName())) {
                    locale = pack.getLocale();
                }
            }
            AppContext.getInstance().setLocale(locale);


            reportStatus(listener, localize("splash_status_loading_configuration_message"));

            String lastAppVersion = ApiConfig.getLastLocale(AppContext.getInstance().getContext());
            // Any one of these forces a reload of every load-1 package: the caller asked for it,
            // no entries were found, the app is not initialized, NetworkUtils holds no entries, a
            // refresh was flagged, or the device locale string, such as en_US, differs from the
            // one ApiConfig recorded.
            if ((forceRefresh || entries.size() == 0 || !AppContext.getInstance().isInitialized() || NetworkUtils.getInstance().getEntryCount() == 0 || AppContext.getInstance().isRefreshRequired()) ||
                    (!Locale.getDefault().toString().equalsIgnoreCase(lastAppVersion))) {
                forceRefresh = true;
            }
            // a package url for another app id forces a refresh
            for (ContentPackage pack : packages.values()) {
                // This is a substring test, so with app id 4 a url holding appid=42 also passes,
                // while a url with no appid at all forces the refresh.
                if (!pack.getUrl().contains("appid=" + AppContext.getInstance().getConfig().getSettings().getAppId())) {
                    forceRefresh = true;
                    break;
                }
            }
            forceRefreshResult = forceRefresh;

            // reparse packages in case they changed
            for (ContentPackage pack : pkgConfig.getPackages()) {
                packages.put(pack.getName(), pack);
                if ("locale".equalsIgnoreCase(pack.getName())) {
                    locale = pack.getLocale();
                }
            }
            AppContext.getInstance().setLocale(locale);

            reportStatus(listener, localize("loading_packaged_data_message"));

            // go through each package to see if anything has changed and load it into the cache/config if it has
            // each package loads in its own thread; the latch waits for all of them to report
            final CountDownLatch latch = new CountDownLatch(packages.values().size());
            // Each reporting package adds this share to the shown percentage. With 3 packages it
            // is Math.round(33.33) = 33, so the status reads 33%, 66% and 99% if all three have
            // load 1. With no packages the float division gives infinity, which rounds to
            // Integer.MAX_VALUE, and the zero-count latch does not wait.
            int percentEach = Math.round(100.0F / packages.values().size());
            final ConfigHelper.LoadTracker tracker = new ConfigHelper.LoadTracker() {
                Boolean loaded = false;
                int percent = 0;

                // Synchronized because several package threads report at once. The count-down
                // follows the message, so await returns only after the last status is sent. The
                // listener is called directly here, so it must not be null when any package is
                // loaded.
                @Override
                public synchronized void onStatus(String status) {
                    percent += percentEach;
                    listener.onStatus(ConfigHelper.localize("loading_packaged_data_message") + " (" + percent + "%)");
                    latch.countDown();
                }

                @Override
                public boolean isLoaded() {
                    return loaded;
                }
            };

            for (final ContentPackage cp : packages.values()) {
                if (cp.getLoad() == 1) {
                    // Copied into a final local because forceRefresh is reassigned above and so
                    // cannot be captured by the anonymous Runnable.
                    final boolean force = forceRefresh;
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ConfigHelper.loadPackageAndNotify(packages, cp.getName(), force, new ProgressCallback() {
                                @Override
                                public void onProgress(int i) {
                                    // no-op
                                }
                            }, tracker);
                        }
                    });
                    t.start();
                } else {
                    // Packages without load 1 are skipped but still counted down; without this,
                    // await would never return.
                    latch.countDown();
                }
            }
            try {
                // An interrupt ends the wait early, and the method carries on to the tracker check
                // as if the wait had finished.
                latch.await();
            } catch (InterruptedException e) {
                String msg = " Interrupted = " + e.getMessage();
            }
            if (tracker.isLoaded()) {
            } else {
                reportStatus(listener, localize("splash_status_loaded_message"));
                AppContext.getInstance().setPackagesLoaded(true);
                isNonFatalException = errorOccurred;
            }
        }

        Pair<Boolean, Boolean> result = new Pair<Boolean, Boolean>(forceRefreshResult, isNonFatalException);
        return result;
    }

    /**
     * Returns the AppContext copy unless a refresh is forced or no copy is held. Otherwise it
     * parses the JSON cached under PACKAGE_CONFIG. When that gives nothing, an empty list or a
     * forced refresh, it fetches the encrypted list from the API, decodes and parses it, writes it
     * back to the cache and stores the result in AppContext.
     */
    public static PackageConfig getPackageConfig(boolean toForceRefresh) {
        if (!toForceRefresh && AppContext.getInstance().getPackageConfig() != null) {
            return AppContext.getInstance().getPackageConfig();
        }

        // Build the request for the package map
        final String url = AppContext.getInstance().getContext().getString(R.string.global_api_base) + "/package/GetCrypticListOfPackages?appId=" + AppServices.getAppId() + "&device=android&locale=" + Locale.getDefault().getLanguage();

        PackageConfig pkgConfig = null;
        try {
            String pkgAsJsonString = FileCacheUtil.getString("PACKAGE_CONFIG", "");
            pkgConfig = JsonMapper.getMapper().readValue(pkgAsJsonString, new TypeReference<PackageConfig>() {
            });
        } catch (IOException e) {
            Log.e(ConfigHelper.class.getName(), " Package encountered an exception | ERROR :" + e.getMessage());
        }

        // If the fetch, decode or parse fails, pkgConfig keeps the value parsed from the cache,
        // which may be null, and that value is still stored in AppContext. A null payload from
        // fetch ends up in the NullPointerException handler.
        if (pkgConfig == null || pkgConfig.getPackages().size() == 0 || toForceRefresh) {
            EncryptedPayload payload = FileCacheUtil.fetch(url, EncryptedPayload.class);
            try {
                pkgConfig = JsonMapper.getMapper().readValue(MeatloafUtil.decode(payload.getPayload(), false), new TypeReference<PackageConfig>() {
                });
                FileCacheUtil.putString("PACKAGE_CONFIG", JsonMapper.getMapper().writeValueAsString(pkgConfig));
            } catch (IOException e) {
                Log.e("getPackageConfig", e.getMessage(), e);
            } catch (MeatloafUtil.NotMeatloafException e) {
                Log.e("getPackageConfig", e.getMessage(), e);
            } catch (NullPointerException e) {
                Log.e("getPackageConfig", e.getMessage(), e);
            }
            AppContext.getInstance().setPackageConfig(pkgConfig);
        }
        return pkgConfig;
    }

    /**
     * A device locale that differs from the last recorded one counts as a change on its own. With
     * that change and any load-1 package the result is UPDATE_AVAILABLE; with the change and no
     * load-1 package the locale is downloaded here and NO_UPDATE is returned. For example, a
     * stored packagever_config of 4 against a package version of 5 gives UPDATE_AVAILABLE.
     */
    public static ConfigStatus getConfigStatus() {
        Boolean inform = false;
        String lastAppVersion = ApiConfig.getLastLocale(AppContext.getInstance().getContext());
        if ((!Locale.getDefault().toString().equalsIgnoreCase(lastAppVersion))) {
            inform = true;
        }
        PackageConfig pkgConfig = getPackageConfig(true);
        if (inform == false && (pkgConfig == null || pkgConfig.getPackages() == null ||
                pkgConfig.getPackages().size() == 0)) {
            return ConfigStatus.NO_UPDATE;
        }
        // check each package for a newer version or a changed locale
        for (ContentPackage cp : pkgConfig == null ? Collections.<ContentPackage>emptyList() : pkgConfig.getPackages()) {
            if (cp.getLoad() == 1) {
                String pr1 = "packagever_" + cp.getName();
                String pr2 = "packagelocale_" + cp.getName();

                int lastPackageVersion = StringUtils.parseInt(FileCacheUtil.getString(pr1, ""), 0); // Get the last package version
                String lastPackageLocale = FileCacheUtil.getString(pr2, ""); // Get the last package locale

                // Unlike needsUpdate, the stored url is not compared here.
                if (inform || lastPackageVersion == 0 || lastPackageVersion < cp.getVersion() || !lastPackageLocale.equals(cp.getLocale())) {
                    return ConfigStatus.UPDATE_AVAILABLE; // A More up to date config file is found
                }
            }
        }

        // no package needs an update
        if (inform) {
            ContentDownloader.downloadLocale(false, null, null);
        }
        return ConfigStatus.NO_UPDATE;
    }

    public static String getApiBase(Context context) {
        return context.getResources().getString(R.string.global_api_base);
    }

    /**
     * Starts from the key itself and replaces it with the resource text when that is non-blank and
     * different. It then does the same with the template or localization result, so that result
     * wins when both apply. Finally &#8230; becomes three dots and backslash-quote becomes a plain
     * quote. A blank or null key gives the empty string.
     */
    public static String localize(String key) {
        if (key == null || key.trim().length() == 0) {
            return "";
        } else {
            String lookedUp = lookupString(key);
            String transformed = resolveString(key);
            String result = key;
            if (lookedUp != null && lookedUp.trim().length() > 0 && (!lookedUp.equals(key))) {
                result = lookedUp;
            }
            if (transformed != null && transformed.trim().length() > 0 && (!transformed.equals(key))) {
                result = transformed;
            }
            return result.replace("&#8230;", "...").replace("\\'", "'");
        }
    }

    /**
     * A missing resource makes getString throw. That is logged and the previous value kept. The
     * "ANDROID_" plus key resource, when there is one, overrides the key's own resource.
     */
    private static String lookupString(String key) {
        if (key == null || key.trim().length() == 0) {
            return key;
        } else {
            String text = key;
            try {
                Resources resources = AppContext.getInstance().getContext().getResources();
                int resourceId = resources.getIdentifier(AppContext.getInstance().getContext().getPackageName() + ":string/" + key, null, null);
                text = resources.getString(resourceId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            try {
                Resources resources = AppContext.getInstance().getContext().getResources();
                int resourceId = resources.getIdentifier(AppContext.getInstance().getContext().getPackageName() + ":string/ANDROID_" + key, null, null);
                return resources.getString(resourceId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return text;
        }
    }

    /**
     * Applies the template to the key itself. When that yields nothing new, the localization value
     * stored under ANDROID_ plus the key is used if present. A result equal to the key is still
     * returned, and localize then ignores it.
     */
    private static String resolveString(String key) {
        if (key == null || key.trim().length() == 0) {
            return key;
        } else {
            String result = applyTemplate(key);
            if (result == null || result.trim().length() == 0 || result.equals(key)) {
                if (AppContext.getInstance().getLocalization().getValues().containsKey("ANDROID_" + key)) {
                    return AppContext.getInstance().getLocalization().getValues().get("ANDROID_" + key);
                }
            }
            return result;
        }
    }

    /**
     * Null gives the empty string, so localizeModules turns null titles into empty ones.
     */
    public static String applyTemplate(String template) {
        if (template == null) return "";
        return PlaceholderResolver.getInstance().resolve(template, AppContext.getInstance().getLocalization().getValues());
    }

    /**
     * Loads the package but drops the returned entries, unlike loadPackageUrl, which hands them to
     * NetworkUtils.
     */
    private static void fetchPackage(ContentPackage cp, ProgressCallback progressCallback) {
        AppServices.getPackageLoader().loadPackage(cp.getUrl(), progressCallback);
    }

    private static void loadPackageUrl(ContentPackage cp, ProgressCallback progressCallback) {

        ArrayList<ResourceEntry> rel = AppServices.getPackageLoader().loadPackage(cp.getUrl(), progressCallback);
        if (rel != null) {
            NetworkUtils.getInstance().addEntries(rel, true);
        }
    }

    /**
     * Loads the package into the location named by key and adds the returned entries with false as
     * the second argument; a null list adds nothing.
     */
    private static void loadPackageWithKey(ContentPackage cp, String key, ProgressCallback progressCallback) {
        ArrayList<ResourceEntry> rel = AppServices.getPackageLoader().loadPackageInto(cp.getUrl(), key, progressCallback);
        if (rel != null) {
            NetworkUtils.getInstance().addEntries(rel, false);
        }
    }

    /**
     * Loads into the cache directory as loadPackageToCache does, but the entries go through
     * registerEntries instead of addEntries.
     */
    private static void loadCachedPackage(ContentPackage cp, ProgressCallback progressCallback) {
        String key = FileCacheUtil.getCacheDir();
        ArrayList<ResourceEntry> rel = AppServices.getPackageLoader().loadPackageInto(cp.getUrl(), key, progressCallback);
        if (rel != null) {
            NetworkUtils.getInstance().registerEntries(rel);
        }
    }

    private static void downloadPackage(ContentPackage cp, ProgressCallback progressCallback) {
        ContentDownloader.downloadLocale(true, cp.getUrl(), progressCallback);
    }


    /**
     * The tracker call counts down the caller's latch, and it is reached only if updatePackage
     * returns normally.
     */
    private static void loadPackageAndNotify(
            Map<String, ContentPackage> packages, String packageName, boolean toForceRefresh,
            ProgressCallback progressCallback, LoadTracker tracker
    ) {
        updatePackage(packages, packageName, toForceRefresh, progressCallback);
        tracker.onStatus(packageName);
    }

    private static void reportStatus(StatusListener listener, String status) {
        if (listener != null)
            listener.onStatus(status);
    }

    /**
     * Reloads the named package when it is out of date or a refresh is forced, choosing the loader
     * by package name. A name outside the list goes to loadPackageToCache through the default
     * branch, and a name missing from the map does nothing. After a load, the version, locale and
     * url are stored for the next needsUpdate check.
     */
    public static void updatePackage
            (
                    Map<String, ContentPackage> packages,
                    String packageName,
                    boolean toForceRefresh,
                    ProgressCallback progressCallback
            ) {
        ContentPackage cp = packages.get(packageName);
        if (cp != null) {
            String pr1 = "packagever_" + cp.getName();
            String pr2 = "packagelocale_" + cp.getName();
            // The url key is built from the url itself, so a package whose url changes gets a
            // fresh key with nothing stored, and needsUpdate reports it out of date.
            String pr3 = "packageurl_" + cp.getUrl();

            // Must run before the keys are rewritten below, since it compares against the values
            // stored by the previous load.
            boolean updateDownloaded = needsUpdate(packages, packageName);

            boolean loadPackage = (updateDownloaded || toForceRefresh);

            int index = -1;
            switch (packageName) {
                case "config":
                    index = 0;
                    break;
                case "graphics":
                    index = 1;
                    break;
                case "package-map-thumbs":
                    index = 2;
                    break;
                case "assets":
                    index = 3;
                    break;
                case "locale":
                    index = 4;
                    break;
                case "package-audio":
                    index = 5;
                    break;
                case "package-map":
                    index = 6;
                    break;
            }

            switch (index) {
                case 0:
                    if (loadPackage)
                        ContentDownloader.downloadConfig(true, cp.getUrl(), progressCallback);
                    break;
                case 1:
                case 2:
                    if (loadPackage)
                        loadPackageToCache(cp, progressCallback);
                    break;
                case 3:
                    if (loadPackage)
                        loadPackageUrl(cp, progressCallback);
                    break;
                case 4:
                    if (loadPackage)
                        downloadPackage(cp, progressCallback);
                    break;
                case 5:
                    if (loadPackage)
                        loadCachedPackage(cp, progressCallback);
                    break;

                case 6:
                    if (loadPackage) {
                        // Load 0 only fetches. The callers shown pass packages with load 1 or 3,
                        // so they reach loadPackageToCache here.
                        if (cp.getLoad() != 0) {
                            loadPackageToCache(cp, progressCallback);
                        } else {
                            fetchPackage(cp, progressCallback);
                        }
                    }
                    break;
                default:
                    if (loadPackage)
                        loadPackageToCache(cp, progressCallback);
                    break;

            }

            if (loadPackage) {
                FileCacheUtil.putString(pr1, "" + cp.getVersion()); // Set the cache version
                FileCacheUtil.putString(pr2, "" + cp.getLocale()); // Set the cache locale
                FileCacheUtil.putString(pr3, "" + cp.getUrl()); // Set the url
            }

        }
    }

    /**
     * True when the package was never recorded (the stored version reads as 0 from its fallback),
     * its stored version is lower, or its stored locale or url differs. Example: a stored version
     * of 4 against version 5 gives true, while a stored 5 with the same locale and url gives
     * false. A name missing from the map gives false.
     */
    private static boolean needsUpdate
            (
                    Map<String, ContentPackage> packages,
                    String packageName
            ) {
        ContentPackage cp = packages.get(packageName);
        if (cp != null) {
            String pr1 = "packagever_" + cp.getName();
            String pr2 = "packagelocale_" + cp.getName();
            String pr3 = "packageurl_" + cp.getUrl();
            int lastPackageVersion = StringUtils.parseInt(FileCacheUtil.getString(pr1, ""), 0); // Get the last package version
            String lastPackageLocale = FileCacheUtil.getString(pr2, ""); // Get the last package locale
            String lastPackageUrl = FileCacheUtil.getString(pr3, ""); // Get the url

            if (lastPackageVersion == 0 ||
                    lastPackageVersion < cp.getVersion() ||
                    !lastPackageLocale.equals(cp.getLocale()) ||
                    !lastPackageUrl.equals(cp.getUrl())
                    ) {
                return true; // A More up to date config file is found
            }
        }
        return false;
    }

    private static void loadPackageToCache(ContentPackage cp, ProgressCallback progressCallback) {
        String key = FileCacheUtil.getCacheDir();
        ConfigHelper.loadPackageWithKey(cp, key, progressCallback);
    }

    /**
     * Loads every package marked with load 3 without forcing, each on its own thread, and blocks
     * until all have reported. Returns true only when the tracker says loaded; otherwise it
     * reports the loaded message and returns false. With no load-3 packages the latch starts at
     * zero and the wait returns at once.
     */
    public static boolean loadPackagedData(final StatusListener listener) {

        // Passing false reuses the package config already held in AppContext when there is one.
        PackageConfig pkgConfig = getPackageConfig(false);

        // load each package marked for this step in its own thread and wait for all of them to report
        final CompactMap<String, ContentPackage> packages = new CompactMap<String, ContentPackage>();
        for (ContentPackage pack : pkgConfig == null ? Collections.<ContentPackage>emptyList() : pkgConfig.getPackages()) {
            if (pack.getLoad() == 3) {
                packages.put(pack.getName(), pack);
            }
        }
        final int percentEach = Math.round(100.0F / packages.values().size());
        final CountDownLatch latch = new CountDownLatch(packages.values().size());
        final ConfigHelper.LoadTracker tracker = new ConfigHelper.LoadTracker() {
            Boolean loaded = false;
            int percent = 0;

            @Override
            public synchronized void onStatus(String status) {
                percent += percentEach;
                listener.onStatus(ConfigHelper.localize("loading_packaged_data_message") + " (" + percent + "%)");
                latch.countDown();
            }

            @Override
            public boolean isLoaded() {
                return loaded;
            }
        };

        for (final ContentPackage cp : packages.values()) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    ConfigHelper.loadPackageAndNotify(packages, cp.getName(), false, new ProgressCallback() {
                        @Override
                        public void onProgress(int i) {
                            // no-op
                        }
                    }, tracker);
                }
            });
            t.start();
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            String msg = e.getMessage() + ":" + Thread.getAllStackTraces();
        }
        if (tracker.isLoaded()) {
            return true;
        } else {
            reportStatus(listener, localize("splash_status_loaded_message"));
            return false;
        }
    }

    /**
     * Runs only when localization values exist. It applies the template to each module's tab title
     * and subheading, then recurses into the sub-modules; null titles become empty strings through
     * applyTemplate.
     */
    static void localizeModules(List<com.evrorex.service.config.transfer.Module> modules) {
        if (AppContext.getInstance().getLocalization().getValues().size() > 0) {
            for (com.evrorex.service.config.transfer.Module mod : modules) {
                String tabTitle = mod.getTabTitle();
                String subHeading = mod.getSubHeading();
                // Apply Template
                tabTitle = applyTemplate(tabTitle);
                subHeading = applyTemplate(subHeading);
                mod.setTabTitle(tabTitle);
                mod.setSubHeading(subHeading);

                localizeModules(mod.getSubModules());
            }
        }
    }

    /**
     * A StatusListener that the waiting thread can also ask, once the latch opens, whether it
     * reports the packages as loaded.
     */
    interface LoadTracker extends StatusListener {
        public boolean isLoaded();
    }
}
