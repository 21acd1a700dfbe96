/*
 * Holds one app's configuration as a mutable bean that Jackson fills from JSON and that callers
 * read through getters. Most fields are plain values with matching getters and setters. A group of
 * Jackson-annotated fields has no accessors in this class, so Jackson binds them directly by
 * field. Several getters read no field: they look a key up first in genericDictionary, then in
 * extraSettings, and finally fall back to a per-key default, so the two maps act as an open-ended
 * settings store layered over the typed fields. Collection fields and authActionSettings start
 * non-null, while genericDictionary and most boxed fields start null.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.StringUtils;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so Java serialization of an instance succeeds only if every field's
 * runtime value, including the map and list contents, is itself serializable.
 */
public class Settings implements Serializable
{

    private String accentColor;
    private String accentColor2;
    private String accentColorHex;
    private Double adHeight;
    private String adUrl;
    private String adWhirlKey;
    private Double adWidth;
    /**
     * Jackson binds this annotated private field directly from the JSON key of the same name,
     * since the class has no getter or setter for it; like several annotated flags below, it is
     * kept as text rather than as a boolean.
     */
    @JsonProperty ("allowBackgroundAudio")
    private String allowBackgroundAudio;
    private Boolean androidHideTabTitle;
    /**
     * The annotation pins the JSON key to appCode; unlike the field above, this one also has a
     * getter and a setter.
     */
    @JsonProperty("appCode")
    private String appCode;
    @JsonProperty ("appDefines")
    private String appDefines;
    @JsonProperty("appId")
    private String appId;
    private String appVersion;
    @JsonProperty ("appVersionCode")
    private String appVersionCode;
    @JsonProperty ("applyIconShine")
    private String applyIconShine;
    private String authBoxBgImg;
    private String authBoxHtml;
    private Boolean authEnabled;
    private String authLoginUrl;
    private String authLogoutUrl;
    private String authPasscode;
    private String bitlyKey;
    private String bitlyUser;
    @JsonProperty ("bundleId")
    private String bundleId;
    private String configUrl;
    private String configUrlZipped;
    private Integer configVersion;
    @JsonProperty ("defaultLocale")
    private String defaultLocale;
    private Boolean disablePurgingAuthFormOnLogout;
    private Integer dynamicAssetsVersion;
    @JsonProperty ("enableNSAppTransportSecurity")
    private String enableNSAppTransportSecurity;
    private Boolean enablePush;
    @JsonProperty ("enableRatePrompt")
    private String enableRatePrompt;
    @JsonProperty ("enableVersionPrompt")
    private String enableVersionPrompt;
    @JsonProperty("externalAppId")
    private String externalAppId;
    private String facebookApiKey;
    private String facebookAppId;
    private String facebookPropertyKey;
    private String facebookPropertyUrl;
    private String facebookPropertyValue;
    private String facebookSecret;
    @JsonProperty("facebookUrl")
    private String facebookUrl;
    @JsonProperty("facebookUrlSuffix")
    private String facebookUrlSuffix;
    private String flurryKey;
    /**
     * Has no initializer, so it is null until set, and the key lookups below check for that before
     * falling through to extraSettings. Values are typed Object, but every lookup in this class
     * casts what it reads to String.
     */
    private CompactMap<String, Object> genericDictionary;
    /**
     * Starts as an empty list so the getter returns non-null until a setter replaces it; the
     * getter hands out this same list, so changes a caller makes to it alter this object.
     */
    private List<String> resourceFileList = new ArrayList<String>();
    private List<String> templateFileList = new ArrayList<String>();
    /**
     * Starts empty rather than null, and like the lists its getter returns the live map.
     */
    private CompactMap<String, ButtonSet> buttonSettings = new CompactMap<String, ButtonSet>();

    @JsonProperty ("googleAndroidApiKey")
    private String googleAndroidApiKey;
    @JsonProperty ("googleClientId")
    private String googleClientId;
    @JsonProperty("graphicsVersion")
    private String graphicsVersion ;
    private String headingColor;
    private String headingTextColor;
    @JsonProperty("iTunesId")
    private String iTunesId;
    @JsonProperty ("nsCalendarsUsageDescription")
    private String nsCalendarsUsageDescription;
    @JsonProperty("nsCameraUsageDescription")
    private String nsCameraUsageDescription;
    @JsonProperty ("nsLocationWhenInUseUsageDescription")
    private String nsLocationWhenInUseUsageDescription;
    @JsonProperty("nsPhotoLibraryUsageDescription")
    private String nsPhotoLibraryUsageDescription;
    private String logoBarColor;
    private Integer logoBarHeight;
    private String logoBarTextColor;
    private String logoFileName;
    private String longName;
    private Boolean poweredBarEnabled;
    private Integer poweredBarHeight;
    private String poweredBarUrl;
    private String poweredBarUrl2;
    private String randomColor1;
    private String randomColor2;
    private String randomColor3;
    private String randomColor4;
    private String randomColor5;
    @JsonProperty("ratePromptDaysUntilPrompt")
    private String ratePromptDaysUntilPrompt;
    @JsonProperty ("ratePromptForEachNewVersion")
    private String ratePromptForEachNewVersion;
    @JsonProperty ("ratePromptRemindPeriod")
    private String ratePromptRemindPeriod;
    @JsonProperty ("ratePromptUsesUntilPrompt")
    private String ratePromptUsesUntilPrompt;
    @JsonProperty ("placeEmptyDetailUnderToolbar")
    private String placeEmptyDetailUnderToolbar;
    private String resourceDirectory;
    private String shellBackgroundColor;
    private String shellSelectedBackgroundColor;
    private String shellSelectedTextColor;
    private String shellTabColor;
    private String shellTabTextColor;
    private String shellTextColor;
    private String shortName;
    private List<SplashScreens> splashScreens = new ArrayList<SplashScreens>();
    private String tabBarColor;
    private Integer tabBarHeight;
    private String tabBarTextColor;
    private Boolean takeoverAdEnabled;
    private Integer takeoverAdFrequency;
    private String takeoverAdImages;
    @JsonProperty ("theme")
    private String theme;
    private String twitterCallbackUrl;
    private String twitterKey;
    private String twitterSecret;
    /**
     * Primitive, so it stays false when the JSON omits the key; the class has a getter for it but
     * no setter.
     */
    @JsonProperty ("uiAudioEnabled")
    private boolean uiAudioEnabled;
    @JsonProperty ("uiAudioSettings")
    private CompactMap<String,String> uiAudioSettings;
    @JsonProperty("uiStatusBarStyle")
    private String uiStatusBarStyle;
    @JsonProperty("urbanPushKey")
    private String urbanPushKey;
    @JsonProperty("urbanPushSecret")
    private String urbanPushSecret;
    @JsonProperty ("versionPromptRemindPeriod")
    private String versionPromptRemindPeriod;

    /**
     * Second tier of the key lookups, consulted only for keys genericDictionary lacks. It starts
     * empty, but setExtraSettings can make it null, which the lookup tolerates.
     */
    private CompactMap<String, String> extraSettings = new CompactMap<String, String>();

    /**
     * Starts empty and has a getter but no setter here, so callers change it only through the map
     * the getter returns.
     */
    private CompactMap<String, String> consentPurposes = new CompactMap<String, String>();

    /**
     * Primitive field exposed through a getter that returns a boxed Boolean, so that getter never
     * yields null.
     */
    private boolean enableGlobalBackground = false;

    /**
     * Unlike the other boxed flags, starts as false rather than null, though setRequiresAuth still
     * accepts null.
     */
    private Boolean requiresAuth=false;

    /**
     * Starts as a fresh instance so getAuthActionSettings is non-null until the setter is given
     * null.
     */
    private AuthActionSettings authActionSettings = new AuthActionSettings();

    /**
     * Looks the key up in genericDictionary and, when that map is null or lacks the key, delegates
     * to the extraSettings lookup, which returns defaultValue as the last resort. containsKey
     * rather than a null check decides the tier, so a key mapped to null returns null instead of
     * falling through. For example, with navType set to sideMenu in genericDictionary and to tabs
     * in extraSettings, the result is sideMenu.
     */
    private Object getGenericDictionaryValueForKey(String key, Object defaultValue){
        if(getGenericDictionary()!=null && getGenericDictionary().containsKey(key)){
            return getGenericDictionary().get(key);
        }else{
            return getExtraDictionaryValueForKey(key, defaultValue);
        }
    }
    
    /**
     * Applies the same containsKey rule to the second tier, returning the caller's default only
     * when extraSettings is null or lacks the key.
     */
    private Object getExtraDictionaryValueForKey(String key, Object defaultValue){
    	if(getExtraSettings() != null && getExtraSettings().containsKey(key)){
    		return getExtraSettings().get(key);
    	}else{
    		return defaultValue;
    	}
    }
    
    /**
     * True only when the navType lookup yields exactly sideMenu; the empty default and any other
     * text give false. Calling equals on the literal keeps a null value from throwing, but a
     * non-String value makes the cast throw ClassCastException.
     */
    public boolean appUsesSideNavigation() {
		return "sideMenu".equals(((String) getGenericDictionaryValueForKey("navType", "")));
	}

	public String getAccentColor() {
		return accentColor;
	}

	public String getAccentColor2() {
		return accentColor2;
	}

	public String getAccentColorHex() {
		return accentColorHex;
	}

	public Double getAdHeight() {
		return adHeight;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getAdWhirlKey() {
		return adWhirlKey;
	}

	public Double getAdWidth() {
		return adWidth;
	}

	public Boolean getAndroidHideTabTitle() {
		return androidHideTabTitle;
	}

	public String getAppCode() {
		return appCode;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public AuthActionSettings getAuthActionSettings() {
		return authActionSettings;
	}

	public String getAuthBoxBgImg() {
		return authBoxBgImg;
	}

	public String getAuthBoxHtml() {
		return authBoxHtml;
	}

	public Boolean getAuthEnabled() {
		return authEnabled;
	}

	public String getAuthLoginUrl() {
		return authLoginUrl;
	}

	public String getAuthLogoutUrl() {
		return authLogoutUrl;
	}

	public String getAuthPasscode() {
		return authPasscode;
	}

	public String getBitlyKey() {
		return bitlyKey;
	}

	public String getBitlyUser() {
		return bitlyUser;
	}

	public CompactMap<String, ButtonSet> getButtonSettings() {
		return buttonSettings;
	}

	public String getConfigUrl() {
		return configUrl;
	}

	public String getConfigUrlZipped() {
		return configUrlZipped;
	}

	public Integer getConfigVersion() {
		return configVersion;
	}

	public CompactMap<String, String> getConsentPurposes() {
		return consentPurposes;
	}

	/**
	 * Has no field of its own: it reads disableDataCollection through both maps, using the text
	 * false as the default when neither map has the key. It then hands that text to
	 * StringUtils.parseBoolean with false as the second argument.
	 */
	public Boolean getDisableDataCollection() {
		return StringUtils.parseBoolean((String)getGenericDictionaryValueForKey("disableDataCollection", "false"), false);
	}

	public Boolean getDisablePurgingAuthFormOnLogout() {
		return disablePurgingAuthFormOnLogout;
	}

	public Integer getDynamicAssetsVersion() {
		return dynamicAssetsVersion;
	}

	public Boolean getEnablePush() {
		return enablePush;
	}

	public String getExternalAppId() {
		return externalAppId;
	}

	public CompactMap<String, String> getExtraSettings() {
		return extraSettings;
	}

	public String getFacebookApiKey() {
		return facebookApiKey;
	}

	public String getFacebookAppId() {
		return facebookAppId;
	}

	public String getFacebookPropertyKey() {
		return facebookPropertyKey;
	}

	public String getFacebookPropertyUrl() {
		return facebookPropertyUrl;
	}

	public String getFacebookPropertyValue() {
		return facebookPropertyValue;
	}

	public String getFacebookSecret() {
		return facebookSecret;
	}

	public String getFlurryKey() {
		return flurryKey;
	}

	/**
	 * May return null, since the field has no initializer.
	 */
	public CompactMap<String, Object> getGenericDictionary() {
		return genericDictionary;
	}

	/**
	 * This method returns the header accent color.
	 * If none has been set, it returns an empty string.
	 */
	public String getHeaderAccentColor(){ return ((String) getGenericDictionaryValueForKey("headerAccentColor", ""));
	}

	/**
	 * This method returns the header accent color.
	 * If none has been set, it returns the value provided as default.
	 */
	public String getHeaderAccentColor(String defaultColor) {
		// Goes through the no-argument overload, so the same two-map lookup with its empty default
		// applies here.
		String accentColor = getHeaderAccentColor();
		// Whenever StringUtils.isEmpty reports the looked-up color as empty, defaultColor replaces
		// it; otherwise a stored color wins even when defaultColor is given.
		return StringUtils.isEmpty(accentColor) ? defaultColor : accentColor;
	}


	public String getHeadingColor() {
		return headingColor;
	}

	public String getHeadingTextColor() {
		return headingTextColor;
	}

	public String getLogoBarColor() {
		return logoBarColor;
	}

	public Integer getLogoBarHeight() {
		return logoBarHeight;
	}

	public String getLogoBarTextColor() {
		return logoBarTextColor;
	}

	public String getLogoFileName() {
		return logoFileName;
	}

	public String getLongName() {
		return longName;
	}

	public Boolean getPoweredBarEnabled() {
		return poweredBarEnabled;
	}

	public Integer getPoweredBarHeight() {
		return poweredBarHeight;
	}

	public String getPoweredBarUrl() {
		return poweredBarUrl;
	}

	public String getPoweredBarUrl2() {
		return poweredBarUrl2;
	}

	public String getRandomColor1() {
		return randomColor1;
	}

	public String getRandomColor2() {
		return randomColor2;
	}

	public String getRandomColor3() {
		return randomColor3;
	}

	public String getRandomColor4() {
		return randomColor4;
	}

	public String getRandomColor5() {
		return randomColor5;
	}

	public Boolean getRequiresAuth() {
		return requiresAuth;
	}

	public String getResourceDirectory() {
		return resourceDirectory;
	}

	public List<String> getResourceFileList() {
		return resourceFileList;
	}

	/**
	 * Uses the same two-map lookup, but when neither map has the key its fallback is a fixed
	 * non-empty address rather than the empty default the other text lookups use.
	 */
	public String getSettingsHelpEmailAddress(){ return ((String) getGenericDictionaryValueForKey("settingsHelpEmailAddress", "support@vendor.example"));
	}

	public String getShellBackgroundColor() {
		return shellBackgroundColor;
	}

	public String getShellSelectedBackgroundColor() {
		return shellSelectedBackgroundColor;
	}

	public String getShellSelectedTextColor() {
		return shellSelectedTextColor;
	}

	public String getShellTabColor() {
		return shellTabColor;
	}

	public String getShellTabTextColor() {
		return shellTabTextColor;
	}

	public String getShellTextColor() {
		return shellTextColor;
	}

	public String getShortName() {
		return shortName;
	}

	/**
	 * Reads the key sliderMenuTitleFontColor, not a key with SideNavigation in its name; the font
	 * name, size and title text lookups below use the same sliderMenu prefix.
	 */
	public String getSideNavigationTitleFontColor(){ return ((String) getGenericDictionaryValueForKey("sliderMenuTitleFontColor", ""));
	}

	public String getSideNavigationTitleFontName(){ return ((String) getGenericDictionaryValueForKey("sliderMenuTitleFontName", ""));
	}

	/**
	 * Parses the looked-up text with Integer.valueOf and unboxes it. An absent key yields 14 and a
	 * stored 18 yields 18, while text such as 18px, or an empty string, throws
	 * NumberFormatException. The stored value must also be a String, or the cast throws
	 * ClassCastException.
	 */
	public int getSideNavigationTitleFontSize(){ return (Integer.valueOf(((String) getGenericDictionaryValueForKey("sliderMenuTitleFontSize", "14"))));
	}

	public String getSideNavigationTitleText(){ return ((String) getGenericDictionaryValueForKey("sliderMenuTitleText", ""));
	}

	/**
	 * Follows the same fallback pattern as the header accent color overload: an empty lookup
	 * result is replaced by defaultText.
	 */
	public String getSideNavigationTitleText(String defaultText) {
		String titles = getSideNavigationTitleText();
		return StringUtils.isEmpty(titles) ? defaultText : titles;
	}

	public List<SplashScreens> getSplashScreens() {
		return splashScreens;
	}

	/**
	 * Follows the same parsing rules as the font size lookup, with 0 as the default: an absent key
	 * gives 0 and a stored 2 gives 2. Nothing here checks the index against the number of tabs, so
	 * a negative or oversized value is returned as is.
	 */
	public int getStartingTabIndex(){ return Integer.valueOf((String)getGenericDictionaryValueForKey("startingTabIndex", "0"));
	}

	public String getTabBarColor() {
		return tabBarColor;
	}

	public Integer getTabBarHeight() {
		return tabBarHeight;
	}

	public String getTabBarTextColor() {
		return tabBarTextColor;
	}

	public Boolean getTakeoverAdEnabled() {
		return takeoverAdEnabled;
	}

	public Integer getTakeoverAdFrequency() {
		return takeoverAdFrequency;
	}

	public String getTakeoverAdImages() {
		return takeoverAdImages;
	}

	public List<String> getTemplateFileList() {
		return templateFileList;
	}

	public String getTwitterCallbackUrl() {
		return twitterCallbackUrl;
	}

	public String getTwitterKey() {
		return twitterKey;
	}

	public String getTwitterSecret() {
		return twitterSecret;
	}

	public boolean getUiAudioEnabled() {
		return uiAudioEnabled;
	}

	public CompactMap<String, String> getUiAudioSettings() {
		return uiAudioSettings;
	}

	/**
	 * Autoboxes the primitive field, so the result is never null, unlike isEnablePush and
	 * isPoweredBarEnabled, which return null while their fields are unset.
	 */
	public Boolean isEnableGlobalBackground() {
		return enableGlobalBackground;
	}

	/**
	 * Returns the same field as getEnablePush; both names read one value, so the two always agree.
	 */
	public Boolean isEnablePush() {
		return enablePush;
	}

	/**
	 * Reads the same field as getPoweredBarEnabled.
	 */
	public Boolean isPoweredBarEnabled() {
		return poweredBarEnabled;
	}

	/**
	 * Reads the same field as getTakeoverAdEnabled.
	 */
	public Boolean isTakeoverAdEnabled() {
		return takeoverAdEnabled;
	}

	public void setAccentColor(String accentColor) {
		this.accentColor = accentColor;
	}

	public void setAccentColor2(String accentColor2) {
		this.accentColor2 = accentColor2;
	}

	public void setAccentColorHex(String accentColorHex) {
		this.accentColorHex = accentColorHex;
	}

	public void setAdHeight(Double adHeight) {
		this.adHeight = adHeight;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setAdWhirlKey(String adWhirlKey) {
		this.adWhirlKey = adWhirlKey;
	}

	public void setAdWidth(Double adWidth) {
		this.adWidth = adWidth;
	}

	public void setAndroidHideTabTitle(Boolean androidHideTabTitle) {
		this.androidHideTabTitle = androidHideTabTitle;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Accepts null, after which getAuthActionSettings returns null as well.
	 */
	public void setAuthActionSettings(AuthActionSettings authActionSettings) {
		this.authActionSettings = authActionSettings;
	}

	public void setAuthBoxBgImg(String authBoxBgImg) {
		this.authBoxBgImg = authBoxBgImg;
	}

	public void setAuthBoxHtml(String authBoxHtml) {
		this.authBoxHtml = authBoxHtml;
	}

	public void setAuthEnabled(Boolean authEnabled) {
		this.authEnabled = authEnabled;
	}

	public void setAuthLoginUrl(String authLoginUrl) {
		this.authLoginUrl = authLoginUrl;
	}

	public void setAuthLogoutUrl(String authLogoutUrl) {
		this.authLogoutUrl = authLogoutUrl;
	}

	public void setAuthPasscode(String authPasscode) {
		this.authPasscode = authPasscode;
	}

	public void setBitlyKey(String bitlyKey) {
		this.bitlyKey = bitlyKey;
	}

	public void setBitlyUser(String bitlyUser) {
		this.bitlyUser = bitlyUser;
	}

	/**
	 * Replaces the map reference outright; the initial empty map is discarded rather than merged
	 * with the new one.
	 */
	public void setButtonSettings(CompactMap<String, ButtonSet> buttonSettings) {
		this.buttonSettings = buttonSettings;
	}

	public void setConfigUrl(String configUrl) {
		this.configUrl = configUrl;
	}

	public void setConfigUrlZipped(String configUrlZipped) {
		this.configUrlZipped = configUrlZipped;
	}

	public void setConfigVersion(Integer configVersion) {
		this.configVersion = configVersion;
	}

	public void setDisablePurgingAuthFormOnLogout(Boolean disablePurgingAuthFormOnLogout) {
		this.disablePurgingAuthFormOnLogout = disablePurgingAuthFormOnLogout;
	}

	public void setDynamicAssetsVersion(Integer dynamicAssetsVersion) {
		this.dynamicAssetsVersion = dynamicAssetsVersion;
	}

	/**
	 * Takes a primitive, matching the field, so null can never be stored here.
	 */
	public void setEnableGlobalBackground(boolean enableGlobalBackground) {
		this.enableGlobalBackground = enableGlobalBackground;
	}

	public void setEnablePush(Boolean enablePush) {
		this.enablePush = enablePush;
	}

	public void setExternalAppId(String externalAppId) {
		this.externalAppId = externalAppId;
	}

	/**
	 * Storing null is tolerated by the lookup, which then goes straight to the per-key default for
	 * any key that genericDictionary lacks.
	 */
	public void setExtraSettings(CompactMap<String, String> extraSettings) {
		this.extraSettings = extraSettings;
	}

	public void setFacebookApiKey(String facebookApiKey) {
		this.facebookApiKey = facebookApiKey;
	}

	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}

	public void setFacebookPropertyKey(String facebookPropertyKey) {
		this.facebookPropertyKey = facebookPropertyKey;
	}

	public void setFacebookPropertyUrl(String facebookPropertyUrl) {
		this.facebookPropertyUrl = facebookPropertyUrl;
	}

	public void setFacebookPropertyValue(String facebookPropertyValue) {
		this.facebookPropertyValue = facebookPropertyValue;
	}

	public void setFacebookSecret(String facebookSecret) {
		this.facebookSecret = facebookSecret;
	}

	public void setFlurryKey(String flurryKey) {
		this.flurryKey = flurryKey;
	}

	/**
	 * Replacing this map changes every lookup-based getter at once, because they read it on each
	 * call instead of caching results; storing null leaves extraSettings as the only tier.
	 */
	public void setGenericDictionary(CompactMap<String, Object> genericDictionary) {
		this.genericDictionary = genericDictionary;
	}

	public void setHeadingColor(String headingColor) {
		this.headingColor = headingColor;
	}

	public void setHeadingTextColor(String headingTextColor) {
		this.headingTextColor = headingTextColor;
	}

	public void setLogoBarColor(String logoBarColor) {
		this.logoBarColor = logoBarColor;
	}

	public void setLogoBarHeight(Integer logoBarHeight) {
		this.logoBarHeight = logoBarHeight;
	}

	public void setLogoBarTextColor(String logoBarTextColor) {
		this.logoBarTextColor = logoBarTextColor;
	}

	public void setLogoFileName(String logoFileName) {
		this.logoFileName = logoFileName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	public void setPoweredBarEnabled(Boolean poweredBarEnabled) {
		this.poweredBarEnabled = poweredBarEnabled;
	}

	public void setPoweredBarHeight(Integer poweredBarHeight) {
		this.poweredBarHeight = poweredBarHeight;
	}

	public void setPoweredBarUrl(String poweredBarUrl) {
		this.poweredBarUrl = poweredBarUrl;
	}

	public void setPoweredBarUrl2(String poweredBarUrl2) {
		this.poweredBarUrl2 = poweredBarUrl2;
	}

	public void setRandomColor1(String randomColor1) {
		this.randomColor1 = randomColor1;
	}

	public void setRandomColor2(String randomColor2) {
		this.randomColor2 = randomColor2;
	}

	public void setRandomColor3(String randomColor3) {
		this.randomColor3 = randomColor3;
	}

	public void setRandomColor4(String randomColor4) {
		this.randomColor4 = randomColor4;
	}

	public void setRandomColor5(String randomColor5) {
		this.randomColor5 = randomColor5;
	}

	/**
	 * Can store null, replacing the false the field starts with.
	 */
	public void setRequiresAuth(Boolean requiresAuth) {
		this.requiresAuth = requiresAuth;
	}

	public void setResourceDirectory(String resourceDirectory) {
		this.resourceDirectory = resourceDirectory;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show through
	 * getResourceFileList; a null argument makes the getter return null.
	 */
	public void setResourceFileList(List<String> resourceFileList) {
		this.resourceFileList = resourceFileList;
	}

	public void setShellBackgroundColor(String shellBackgroundColor) {
		this.shellBackgroundColor = shellBackgroundColor;
	}

	public void setShellSelectedBackgroundColor(String shellSelectedBackgroundColor) {
		this.shellSelectedBackgroundColor = shellSelectedBackgroundColor;
	}

	public void setShellSelectedTextColor(String shellSelectedTextColor) {
		this.shellSelectedTextColor = shellSelectedTextColor;
	}

	public void setShellTabColor(String shellTabColor) {
		this.shellTabColor = shellTabColor;
	}

	public void setShellTabTextColor(String shellTabTextColor) {
		this.shellTabTextColor = shellTabTextColor;
	}

	public void setShellTextColor(String shellTextColor) {
		this.shellTextColor = shellTextColor;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * Keeps the caller's list by reference, in the same way as setResourceFileList.
	 */
	public void setSplashScreens(List<SplashScreens> splashScreens) {
		this.splashScreens = splashScreens;
	}

	public void setTabBarColor(String tabBarColor) {
		this.tabBarColor = tabBarColor;
	}

	public void setTabBarHeight(Integer tabBarHeight) {
		this.tabBarHeight = tabBarHeight;
	}

	public void setTabBarTextColor(String tabBarTextColor) {
		this.tabBarTextColor = tabBarTextColor;
	}

	public void setTakeoverAdEnabled(Boolean takeoverAdEnabled) {
		this.takeoverAdEnabled = takeoverAdEnabled;
	}

	public void setTakeoverAdFrequency(Integer takeoverAdFrequency) {
		this.takeoverAdFrequency = takeoverAdFrequency;
	}

	public void setTakeoverAdImages(String takeoverAdImages) {
		this.takeoverAdImages = takeoverAdImages;
	}

	/**
	 * Keeps the caller's list by reference, so the initial empty list is dropped.
	 */
	public void setTemplateFileList(List<String> templateFileList) {
		this.templateFileList = templateFileList;
	}

	public void setTwitterCallbackUrl(String twitterCallbackUrl) {
		this.twitterCallbackUrl = twitterCallbackUrl;
	}

	public void setTwitterKey(String twitterKey) {
		this.twitterKey = twitterKey;
	}

	public void setTwitterSecret(String twitterSecret) {
		this.twitterSecret = twitterSecret;
	}

}
