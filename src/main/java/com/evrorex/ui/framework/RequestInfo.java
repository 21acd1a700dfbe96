/*
 * Carries the parameters of one navigation request: the target module and navigation location, an
 * optional story and its position, string extras, integer flags, a modal marker and a set of view
 * transition options. Callers build an instance with one of the constructors, adjust it with the
 * setters and read it back through the getters. Transition options can be added one at a time or
 * parsed from a pipe-separated string. The effective module type comes from an override when one
 * is set, and otherwise from the module itself.
 */
package com.evrorex.ui.framework;

import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.config.transfer.enums.SLViewTransitionOption;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.StringUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class RequestInfo implements Serializable {

	private static final long serialVersionUID = -6513343534172481349L;

	/**
	 * Stays null until the first option is added or a set is assigned, so readers go through
	 * containsTransitionOption or null-check getTransitionOptions.
	 */
	private EnumSet<SLViewTransitionOption> transitionOptions;

	private SLNavigationLocation navLocation;

	private com.evrorex.service.config.transfer.Module module;
	
	private String keyName = "";
	
	private String keyValue = "";
	
	private SLModuleType overrideModuleType;

	private boolean forceRefresh;
	
	private CompactMap<String,String> extras = new CompactMap<String,String>();
	
	private int flags;
	
	/**
	 * Holds -1 unless the story constructor supplies a position.
	 */
	private int storyPosition = -1;

	private FeedStoryModel story = null;
	
	private boolean modal = false;
	
	public RequestInfo() {
	}

	public RequestInfo(com.evrorex.service.config.transfer.Module module, SLNavigationLocation navLocation) {
		this.module = module;
		this.navLocation = navLocation;
	}
	
	public RequestInfo(com.evrorex.service.config.transfer.Module module, SLNavigationLocation navLocation, int flags) {
		this.module = module;
		this.navLocation = navLocation;
		this.flags = flags;
	}
	

	public RequestInfo(com.evrorex.service.config.transfer.Module module, SLNavigationLocation navLocation, int storyPosition, FeedStoryModel story) {
		this(module,  navLocation);
		this.storyPosition = storyPosition;
		this.story = story;
	}
	
	/**
	 * Replaces the default empty map with the caller's map, so later setExtraValue calls write
	 * into that same map object.
	 */
	public RequestInfo(com.evrorex.service.config.transfer.Module module, SLNavigationLocation navLocation, CompactMap<String,String> extras) {
		this(module,  navLocation);
		this.extras = extras;
	}
	
	public RequestInfo(com.evrorex.service.config.transfer.Module module, SLNavigationLocation navLocation, boolean modal) {
		this.module = module;
		this.navLocation = navLocation;
		this.modal = modal;
	}

	/**
	 * The first call creates a set holding only opt; later calls add to it, and adding an option
	 * already present leaves the set unchanged.
	 */
	public void addTransitionOption(SLViewTransitionOption opt) {
		if (this.transitionOptions == null) {
			this.transitionOptions = EnumSet.of(opt);
		} else {
			this.transitionOptions.add(opt);
		}
	}

	/**
	 * Tokens are matched exactly after lowercasing and are not trimmed: "Animated|POP" adds
	 * ANIMATED and POP, while "animated | pop" matches neither because the tokens keep their
	 * spaces. Unknown tokens are ignored.
	 */
	public void addTransitionOptionsFromString(String options) {
		if (options == null || options.trim().length() < 1 )
			return;
		options = options.toLowerCase();
		String[] optionsArray = options.split("\\|");
		// Input such as "|" or "||" passes the blank test but splits into an empty array, because
		// String.split drops trailing empty strings.
		if ( optionsArray.length < 1 )
			return;
		List<String> optionsList = Arrays.asList(optionsArray); 

		if (optionsList.contains("animated")) {
			this.addTransitionOption(SLViewTransitionOption.ANIMATED);
		}
		if (optionsList.contains("pop")) {
			this.addTransitionOption(SLViewTransitionOption.POP);
		}
		if (optionsList.contains("purgestack")) {
			this.addTransitionOption(SLViewTransitionOption.PURGESTACK);
		}
		if (optionsList.contains("replace")) {
			this.addTransitionOption(SLViewTransitionOption.REPLACE);
		}
	}

	/**
	 * Returns false while no option has been added or after a null set was assigned.
	 */
	public Boolean containsTransitionOption(SLViewTransitionOption opt) {
		return (this.transitionOptions == null) ? false : this.transitionOptions.contains(opt);
	}

	
	public Map<String, String> getExtras() {
		return extras;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Boolean getForceRefresh() {
		return forceRefresh;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public com.evrorex.service.config.transfer.Module getModule() {
		return module;
	}

	/**
	 * The override wins only when it is set and is not unknown. Otherwise the type is derived from
	 * the module, and with no module the result is unknown. Example: an override of unknown with a
	 * module set gives StringUtils.getModuleType(module).
	 */
	public SLModuleType getModuleType() {
		if (this.overrideModuleType != null && this.overrideModuleType != SLModuleType.unknown) {
			return this.overrideModuleType;
		} else {
			if(this.module!=null){
				return StringUtils.getModuleType(module);
			}
			return SLModuleType.unknown;
		}
	}

	public SLNavigationLocation getNavLocation() {
		return navLocation;
	}
	
	
	public FeedStoryModel getStory() {
		return story;
	}
	

	public int getStoryPosition() {
		return storyPosition;
	}

	public EnumSet<SLViewTransitionOption> getTransitionOptions() {
		return this.transitionOptions;
	}
	

	/**
	 * Returns null when the "videoUri" extra is missing, null or only whitespace; a value of "  "
	 * gives null, while " a " comes back untrimmed.
	 */
	public String getVideoUri() {
		if (getExtras() != null && getExtras().containsKey("videoUri") && (getExtras().get("videoUri") != null) && getExtras().get("videoUri").trim().length()>0) {
			return "" + getExtras().get("videoUri");
		} else {
			return null;
		}
	}
	
	public boolean isModal() {
		return modal;
	}

	public void setExtraValue(String key, String value) {
		if(extras.containsKey(key)){
			extras.remove(key);
		}
		this.extras.add(key, value);
	}

	/**
	 * Unboxing into the primitive field means a null argument throws NullPointerException.
	 */
	public void setForceRefresh(Boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public void setModule(com.evrorex.service.config.transfer.Module module) {
		this.module = module;
	}

	public void setNavLocation(SLNavigationLocation navLocation) {
		this.navLocation = navLocation;
	}

	public void setOverrideModuleType(SLModuleType moduleType) {
		this.overrideModuleType  = moduleType;
	}

	public void setTransitionOptions(EnumSet<SLViewTransitionOption> transitionOptions) {
		this.transitionOptions = transitionOptions;
	}
}
