/*
 * Pairs a template's list layout, an ordered list of SLTemplateComponentModel, with its
 * SLTemplateOptionsModel settings; both are created non-null for a new instance.
 */
package com.evrorex.service.config.transfer;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SLTemplateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("detailComponents")
    private ArrayList<Object> detailComponents;

    private List<SLTemplateComponentModel> listComponents = new ArrayList<SLTemplateComponentModel>();

    /**
     * Created through the package-private SLTemplateOptionsModel constructor, which is reachable
     * because both classes share a package; setOptions may later replace it with null.
     */
    private SLTemplateOptionsModel options = new SLTemplateOptionsModel();

    public SLTemplateModel() {
        // Default Constructor
    }

    public List<SLTemplateComponentModel> getListComponents() {
        return listComponents;
    }

    public SLTemplateOptionsModel getOptions() {
        return options;
    }

    public void setListComponents(List<SLTemplateComponentModel> listComponents) {
        this.listComponents = listComponents;
    }

    public void setOptions(SLTemplateOptionsModel options) {
        this.options = options;
    }

}
