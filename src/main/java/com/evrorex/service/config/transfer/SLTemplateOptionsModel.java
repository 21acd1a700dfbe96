/*
 * Holds the page-level settings of a template: background, content type, the detail view choice
 * with its HTML, picture or web content, flags that disable the list or detail view, a grid
 * thumbnail, an identifier, delimiters, a list action, role and authentication requirements, five
 * numbered search field and title slots, and texts for sharing through several channels. It is a
 * plain serializable bean owned by SLTemplateModel; only getDetailType substitutes a default, and
 * only the constructor initialises a field.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.config.transfer.enums.SLDetailViewType;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class SLTemplateOptionsModel implements Serializable {

    /**
     * A fixed value of 1 keeps Java serialization compatible across changes to this class as long
     * as the value itself is not altered.
     */
    private static final long serialVersionUID = 1L;

    private String backgroundColor;
    private String backgroundImage;
    /**
     * contentType and the detail content fields are independent strings; nothing here ties the
     * chosen detail view type to which of detailHtml, detailPicUrl or detailWebUrl is filled.
     */
    private String contentType;
    private String detailHtml;
    /**
     * The annotation makes Jackson read and write this private field directly under the key
     * detailHtmlLoadTime; the value is held as text.
     */
    @JsonProperty("detailHtmlLoadTime")
    private String detailHtmlLoadTime;
    private String detailPicDescription;
    private String detailPicTitle;
    private String detailPicUrl;
    /**
     * Stored as detailViewType but exposed through getDetailType and setDetailType, so with
     * Jackson's default bean naming the JSON key is detailType.
     */
    private SLDetailViewType detailViewType;
    private String detailWebUrl;
    /**
     * Boxed flags: null means not given, which is distinct from false, and reading them into a
     * boolean without a null check throws NullPointerException.
     */
    private Boolean disableDetail;
    private Boolean disableList;
    private String gridThumbUrl;
    private String identifier;
    /**
     * Created empty by the constructor so getInceptionDelimiters returns a list on a new instance;
     * the getter hands out the stored list itself, and setInceptionDelimiters may install null.
     */
    private ArrayList<String> inceptionDelimiters;
    private String listAction;
    /**
     * Both access fields are plain strings, so requiresAuth is not a boolean and requiredRoles is
     * a single string; no interpretation of either happens in this class.
     */
    private String requiredRoles;
    private String requiresAuth;
    /**
     * Search slots are numbered 1 to 5 and stored as separate fields; searchFieldN pairs with
     * searchTitleN only by number, and unused slots stay null.
     */
    private String searchField1;
    private String searchField2;
    private String searchField3;
    private String searchField4;
    private String searchField5;
    private String searchTitle1;
    private String searchTitle2;
    private String searchTitle3;
    private String searchTitle4;
    private String searchTitle5;
    /**
     * Share texts are stored per channel and are independent; nothing here falls back from one
     * channel to another.
     */
    private String shareAndroidBody;
    private String shareAndroidSubject;
    private String shareEmailBody;
    private String shareEmailSubject;
    private String shareFacebookCaption;
    private String shareFacebookTitle;
    @JsonProperty("shareGenericBody")
    private String shareGenericBody;
    @JsonProperty("shareGenericSubject")
    private String shareGenericSubject;
    /**
     * shareLink and shareThumbnail are kept as text and are not checked as URLs here.
     */
    private String shareLink;
    @JsonProperty("shareSMS")
    private String shareSMS;
    private String shareThumbnail;
    private String shareTweet;
    /**
     * titleField, like identifier and listAction, is an opaque string that this class only stores.
     */
    private String titleField;

    /**
     * Package-private, so only classes in this package can call it directly; SLTemplateModel
     * relies on that to create its default options.
     */
    SLTemplateOptionsModel() {
        inceptionDelimiters = new ArrayList<String>();
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDetailHtml() {
        return detailHtml;
    }

    public String getDetailPicDescription() {
        return detailPicDescription;
    }

    public String getDetailPicTitle() {
        return detailPicTitle;
    }

    public String getDetailPicUrl() {
        return detailPicUrl;
    }

    /**
     * Never returns null: a missing detailViewType reads as SLDetailViewType.unknown, so callers
     * can switch on the result without a null check.
     */
    public SLDetailViewType getDetailType() {
        return detailViewType == null ? SLDetailViewType.unknown : detailViewType;
    }

    public String getDetailWebUrl() {
        return detailWebUrl;
    }

    public Boolean getDisableDetail() {
        return disableDetail;
    }

    public Boolean getDisableList() {
        return disableList;
    }

    public String getGridThumbUrl() {
        return gridThumbUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the live list, so edits through it change this options object.
     */
    public ArrayList<String> getInceptionDelimiters() {
        return inceptionDelimiters;
    }

    public String getListAction() {
        return listAction;
    }

    public String getRequiredRoles() {
        return requiredRoles;
    }

    public String getRequiresAuth() {
        return requiresAuth;
    }

    public String getSearchField1() {
        return searchField1;
    }

    public String getSearchField2() {
        return searchField2;
    }

    public String getSearchField3() {
        return searchField3;
    }

    public String getSearchField4() {
        return searchField4;
    }

    public String getSearchField5() {
        return searchField5;
    }

    public String getSearchTitle1() {
        return searchTitle1;
    }

    public String getSearchTitle2() {
        return searchTitle2;
    }

    public String getSearchTitle3() {
        return searchTitle3;
    }

    public String getSearchTitle4() {
        return searchTitle4;
    }

    public String getSearchTitle5() {
        return searchTitle5;
    }

    public String getShareAndroidBody() {
        return shareAndroidBody;
    }

    public String getShareAndroidSubject() {
        return shareAndroidSubject;
    }

    public String getShareEmailBody() {
        return shareEmailBody;
    }

    public String getShareEmailSubject() {
        return shareEmailSubject;
    }

    public String getShareFacebookCaption() {
        return shareFacebookCaption;
    }

    public String getShareFacebookTitle() {
        return shareFacebookTitle;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareThumbnail() {
        return shareThumbnail;
    }

    public String getShareTweet() {
        return shareTweet;
    }

    public String getTitleField() {
        return titleField;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDetailHtml(String detailHtml) {
        this.detailHtml = detailHtml;
    }

    public void setDetailPicDescription(String pDetailPicDescription) {
        this.detailPicDescription = pDetailPicDescription;
    }

    public void setDetailPicTitle(String pDetailPicTitle) {
        this.detailPicTitle = pDetailPicTitle;
    }

    public void setDetailPicUrl(String pDetailPicUrl) {
        this.detailPicUrl = pDetailPicUrl;
    }

    /**
     * Passing null is allowed and makes getDetailType report unknown again.
     */
    public void setDetailType(SLDetailViewType detailViewType) {
        this.detailViewType = detailViewType;
    }

    public void setDetailWebUrl(String detailWebUrl) {
        this.detailWebUrl = detailWebUrl;
    }

    public void setDisableDetail(Boolean disableDetail) {
        this.disableDetail = disableDetail;
    }

    public void setDisableList(Boolean disableList) {
        this.disableList = disableList;
    }

    public void setGridThumbUrl(String gridThumbUrl) {
        this.gridThumbUrl = gridThumbUrl;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Replaces the list reference; the previous list is no longer used by this object.
     */
    public void setInceptionDelimiters(ArrayList<String> inceptionDelimiters) {
        this.inceptionDelimiters = inceptionDelimiters;
    }

    public void setListAction(String listAction) {
        this.listAction = listAction;
    }

    public void setRequiredRoles(String requiredRoles) {
        this.requiredRoles = requiredRoles;
    }

    public void setRequiresAuth(String requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    public void setSearchField1(String searchField1) {
        this.searchField1 = searchField1;
    }

    public void setSearchField2(String searchField2) {
        this.searchField2 = searchField2;
    }

    public void setSearchField3(String searchField3) {
        this.searchField3 = searchField3;
    }

    public void setSearchField4(String searchField4) {
        this.searchField4 = searchField4;
    }

    public void setSearchField5(String searchField5) {
        this.searchField5 = searchField5;
    }

    public void setSearchTitle1(String searchTitle1) {
        this.searchTitle1 = searchTitle1;
    }

    public void setSearchTitle2(String searchTitle2) {
        this.searchTitle2 = searchTitle2;
    }

    public void setSearchTitle3(String searchTitle3) {
        this.searchTitle3 = searchTitle3;
    }

    public void setSearchTitle4(String searchTitle4) {
        this.searchTitle4 = searchTitle4;
    }

    public void setSearchTitle5(String searchTitle5) {
        this.searchTitle5 = searchTitle5;
    }

    public void setShareAndroidBody(String shareAndroidBody) {
        this.shareAndroidBody = shareAndroidBody;
    }

    public void setShareAndroidSubject(String shareAndroidSubject) {
        this.shareAndroidSubject = shareAndroidSubject;
    }

    public void setShareEmailBody(String shareEmailBody) {
        this.shareEmailBody = shareEmailBody;
    }

    public void setShareEmailSubject(String shareEmailSubject) {
        this.shareEmailSubject = shareEmailSubject;
    }

    public void setShareFacebookCaption(String shareFacebookCaption) {
        this.shareFacebookCaption = shareFacebookCaption;
    }

    public void setShareFacebookTitle(String shareFacebookTitle) {
        this.shareFacebookTitle = shareFacebookTitle;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setShareThumbnail(String shareThumbnail) {
        this.shareThumbnail = shareThumbnail;
    }

    public void setShareTweet(String shareTweet) {
        this.shareTweet = shareTweet;
    }

    /**
     * Like every setter here, stores the argument unchanged with no validation or copying.
     */
    public void setTitleField(String titleField) {
        this.titleField = titleField;
    }

}
