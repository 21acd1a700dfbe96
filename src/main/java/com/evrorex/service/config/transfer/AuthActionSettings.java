/*
 * Binds a JSON object to named AuthActions with Jackson. The extraSettings key goes to its own
 * map, and every other key is read as the name of an AuthAction. When writing, the any-getter
 * spreads those actions back out as top-level keys beside extraSettings.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Auth settings object 
 */	
public class AuthActionSettings implements Serializable {

    private static final long serialVersionUID = 4555959897337096249L;

    @JsonProperty("extraSettings")
    private CompactMap<String, Object> extraSettings = new
		       CompactMap<String, Object>();

	/**
	 * Ignored as a property so that its entries are not written again as a nested object; the
	 * any-getter already emits them flat.
	 */
	@JsonIgnore
	private CompactMap<String, AuthAction> authActions = new CompactMap<String,
				AuthAction>();

	@JsonAnyGetter
	public CompactMap<String, AuthAction> getAuthActions() {
		return authActions;
	}

	
	@JsonProperty("extraSettings")
	public CompactMap<String, Object> getExtraSettings() {
		return extraSettings;
	}

	/**
	 * Jackson calls this once for each key that matches no declared property, passing that key's
	 * value converted to an AuthAction.
	 */
	@JsonAnySetter 
	public void setAuthAction(String name, AuthAction value) {
		authActions.put(name, value);
	}

	@JsonProperty("extraSettings")
	public void setExtraSettings(CompactMap<String, Object> extraSettings) {
		this.extraSettings = extraSettings;
	}
}
