package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The package list of the API, cached as JSON under "PACKAGE_CONFIG".
 */
public class PackageConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<ContentPackage> packages = new ArrayList<ContentPackage>();

	public List<ContentPackage> getPackages() {
		return packages;
	}

	public void setPackages(List<ContentPackage> packages) {
		this.packages = packages;
	}
}
