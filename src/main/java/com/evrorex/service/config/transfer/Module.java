package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One module of the app's configuration. The parent is not part of the JSON: whoever loads the
 * config sets it.
 */
public class Module implements Serializable {

	private static final long serialVersionUID = 1L;
	private int moduleId;
	private String routeId;
	private String moduleType;
	private boolean isTabBarModule;
	private String tabTitle;
	private String subHeading;
	private CompactMap<String, Object> genericDictionary = new CompactMap<String, Object>();
	private List<Module> subModules = new ArrayList<Module>();
	@JsonIgnore
	private Module parent;

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public boolean getIsTabBarModule() {
		return isTabBarModule;
	}

	public void setIsTabBarModule(boolean isTabBarModule) {
		this.isTabBarModule = isTabBarModule;
	}

	public String getTabTitle() {
		return tabTitle;
	}

	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	public String getSubHeading() {
		return subHeading;
	}

	public void setSubHeading(String subHeading) {
		this.subHeading = subHeading;
	}

	public CompactMap<String, Object> getGenericDictionary() {
		return genericDictionary;
	}

	public void setGenericDictionary(CompactMap<String, Object> genericDictionary) {
		this.genericDictionary = genericDictionary;
	}

	public List<Module> getSubModules() {
		return subModules != null ? subModules : new ArrayList<Module>();
	}

	public void setSubModules(List<Module> subModules) {
		this.subModules = subModules;
	}

	@JsonIgnore
	public Module getParent() {
		return parent;
	}

	@JsonIgnore
	public void setParent(Module parent) {
		this.parent = parent;
	}
}
