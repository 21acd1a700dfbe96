/*
 * Holds the whole app configuration as bound from JSON: modules, feeds, forms, polls, surveys,
 * templates, beacons, triggers, tutorials, settings and app ids. Each list or map starts empty
 * except locales and rootModules. Most members are plain getters and setters. findTutorial looks a
 * tutorial up by id. getRootModules picks from modules those flagged as tab bar modules that the
 * ModuleAccessChecker singleton allows, and caches them in a list that isRootModule then searches.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.auth.ModuleAccessChecker;
import com.evrorex.beacons.model.Beacon;
import com.evrorex.beacons.model.BeaconTrigger;
import com.evrorex.consent.ConsentPurpose;
import com.evrorex.service.util.CompactMap;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Config implements Serializable
{
	private List<AdZone> adZones = new ArrayList<AdZone>();
	private ArrayList<AnalyticSetting> analytics = new ArrayList<AnalyticSetting>();
	private String appId;
	private ArrayList<AuthProviderModel> authProviders = new ArrayList<AuthProviderModel>();
	@JsonProperty ("beacons")
	private ArrayList<Beacon> beacons = new ArrayList<Beacon>();
	@JsonProperty("locales")
	private ArrayList<String> locales;
	@JsonProperty("localizationsEnabled")
	private boolean localizationsEnabled;
	private CompactMap<String, ConsentPurpose> consentPurposes = new CompactMap<String, ConsentPurpose>();
	private String externalAppId;
	private CompactMap<String, SLFeedModel> feeds = new CompactMap<String, SLFeedModel>();
	private CompactMap<String, SLFormModel> forms = new CompactMap<String, SLFormModel>();
	private List<String> icons = new ArrayList<String>();
	private List<Module> modules = new ArrayList<Module>();
	private CompactMap<String, SLPollModel> polls = new CompactMap<String, SLPollModel>();
	@JsonIgnore // built from modules, never read back as separate copies
	private ArrayList<Module> rootModules;
	private Settings settings = new Settings();
	private CompactMap<String, SLSurveyModel> surveys = new CompactMap<String, SLSurveyModel>();
	private CompactMap<Integer, SLTemplateModel> templates = new CompactMap<Integer, SLTemplateModel>();
	@JsonProperty("triggers")
	private ArrayList<BeaconTrigger> triggers = new ArrayList<BeaconTrigger>();
	private ArrayList<Tutorial> tutorials = new ArrayList<Tutorial>();
	
	/**
	 * Scans tutorials in order and returns the first whose id equals the argument ignoring case; a
	 * null id, or no match, gives null. A tutorial with a null id never matches, because
	 * equalsIgnoreCase returns false for null.
	 */
	public Tutorial findTutorial(String id)
	{
		if(id != null) {
			for(Tutorial t : tutorials) {
				
				if(id.equalsIgnoreCase(t.getId())) {
					return t;
				}
			}
		}
		return null;
	}
	
	public List<AdZone> getAdZones()
	{
		return (adZones);
	}
	
	public ArrayList<AnalyticSetting> getAnalytics()
	{
		return analytics;
	}
	
	public String getAppID()
	{
		return (appId);
	}
	
	public ArrayList<AuthProviderModel> getAuthProviders()
	{
		return authProviders;
	}
	
	public ArrayList<Beacon> getBeacons()
	{
		return beacons;
	}
	
	public CompactMap<String, ConsentPurpose> getConsentPurposes()
	{
		return consentPurposes;
	}
	
	public String getExternalAppID()
	{
		return (externalAppId);
	}
	
	public CompactMap<String, SLFeedModel> getFeeds()
	{
		return (feeds);
	}
	
	public CompactMap<String, SLFormModel> getForms()
	{
		return forms;
	}
	
	public List<String> getIcons()
	{
		return icons;
	}
	
	public ArrayList<String> getLocales()
	{
		return locales;
	}
	
	public List<Module> getModules()
	{
		return (modules);
	}
	
	public CompactMap<String, SLPollModel> getPolls()
	{
		return (polls);
	}
	
	/**
	 * Builds the list on first use and reuses it on later calls. An empty result does not count as
	 * built, so while no module passes both tests, every call scans modules again. A module is
	 * kept only if getIsTabBarModule is true and canAccess allows it, in the order modules holds
	 * them. For example, with three modules where only the second is a tab bar module the current
	 * user may open, the list holds just that second module.
	 */
	public ArrayList<Module> getRootModules()
	{
		if(rootModules == null || rootModules.size() == 0) {

			rootModules = new ArrayList<Module>();
			ModuleAccessChecker accessChecker = ModuleAccessChecker.getInstance();
	
			for(Module module : modules) {

				if(module.getIsTabBarModule() && accessChecker.canAccess(module)) rootModules.add(module);
			}
		}
		
		return (rootModules);
	}

	/**
	 * Matches by reference with ==, not equals, so only the same Module instances held in modules
	 * are found; the call also builds the root list when it is empty.
	 */
	public boolean isRootModule(Module module)
	{
		for(Module rootModule : getRootModules()) {
		
			if(module == rootModule) return (true);
		}
		
		return (false);
	}
	
	public Settings getSettings()
	{
		return (settings);
	}
	
	public CompactMap<String, SLSurveyModel> getSurveys()
	{
		return surveys;
	}
	
	public CompactMap<Integer, SLTemplateModel> getTemplates()
	{
		return templates;
	}
	
	public ArrayList<BeaconTrigger> getTriggers()
	{
		return (triggers);
	}
	
	public ArrayList<Tutorial> getTutorials()
	{
		return (tutorials);
	}
	
	public void setAdZones(List<AdZone> adZones)
	{
		this.adZones = adZones;
	}
	
	public void setAnalytics(ArrayList<AnalyticSetting> analytics)
	{
		this.analytics = analytics;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}
	
	public void setAuthProviders(ArrayList<AuthProviderModel> authProviders)
	{
		this.authProviders = authProviders;
	}
	
	public void setExternalAppID(String externalAppId)
	{
		this.externalAppId = externalAppId;
	}
	
	public void setFeeds(CompactMap<String, SLFeedModel> feedSources)
	{
		this.feeds = feedSources;
	}
	
	public void setForms(CompactMap<String, SLFormModel> forms)
	{
		this.forms = forms;
	}
	
	public void setIcons(List<String> icons)
	{
		this.icons = icons;
	}
	
	public void setModules(List<Module> modules)
	{
		this.modules = modules;
	}
	
	public void setPolls(CompactMap<String, SLPollModel> polls)
	{
		this.polls = polls;
	}
	
	public void setSettings(Settings settings)
	{
		this.settings = settings;
	}
	
	public void setSurveys(CompactMap<String, SLSurveyModel> surveys)
	{
		this.surveys = surveys;
	}
	
	public void setTemplates(CompactMap<Integer, SLTemplateModel> templates)
	{
		this.templates = templates;
	}
	
	public void setTutorials(ArrayList<Tutorial> tutorials)
	{
		this.tutorials = tutorials;
	}
}
