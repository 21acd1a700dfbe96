/*
 * Holds one story of a feed: the raw data map it was built from, plus named fields for titles,
 * links, images, sharing text, five search fields and template variables. Stories order themselves
 * by identifier through compareTo. The search field getters turn null into an empty string, so
 * callers always get text back from them.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

public class FeedStoryModel implements Serializable, Comparable<FeedStoryModel>
{
	private static final long serialVersionUID = 1L;
	private String category;
	private String contentType;
	/**
	 * The source entry this story was made from; FeedInfo.AddData passes one element of the feed
	 * list straight in, and setData stores that same map.
	 */
	private Map<String, Object> data;
	private String detailPicDescription;
	private String detailPicTitle;
	private String detailPicUrl;
	private String detailWebUrl;
	private String emailBody;
	private String emailSubject;
	private String facebookCaption;
	private String facebookTitle;
	private String feedId;
	private String gridThumbUrl;
	/**
	 * An int, unlike the String index kept by FeedInfo; it stays 0 until set.
	 */
	private int index;
	private String link;
	private String listAction;
	private String searchField1;
	private String searchField2;
	private String searchField3;
	private String searchField4;
	private String searchField5;
	private String shortLink;
	private String thumbnail;
	private String title;
	private String tweet;
	/**
	 * Starts as an empty string rather than null, though setType can still store null.
	 */
	private String type = "";
	/**
	 * Declared as a Map, but setTemplateVariables accepts only a CompactMap.
	 */
	private Map<String, String> templateVariables = new CompactMap<String, String>();
	private String identifier;

	/**
	 * Orders by identifier using Commons Lang ObjectUtils.compare, which puts a null identifier
	 * before any non-null one; for example, null sorts ahead of a, and a ahead of b. Two stories
	 * whose identifiers are equal, or both null, compare as 0, so a sorted set built on this
	 * ordering keeps only one of them.
	 */
	@Override
	public int compareTo(FeedStoryModel o)
	{
		return ObjectUtils.compare(getIdentifier(), o.getIdentifier());
	}
	
	public String getCategory()
	{
		return (category);
	}
	
	public String getContentType()
	{
		return (contentType);
	}
	
	public Map<String, Object> getData()
	{
		return (data);
	}
	
	public String getDetailPicDescription()
	{
		return (detailPicDescription);
	}
	
	public String getDetailPicTitle()
	{
		return (detailPicTitle);
	}
	
	public String getDetailPicUrl()
	{
		return (detailPicUrl);
	}
	
	public String getDetailWebUrl()
	{
		return (detailWebUrl);
	}
	
	public String getEmailBody()
	{
		return (emailBody);
	}
	
	public String getEmailSubject()
	{
		return (emailSubject);
	}
	
	public String getFacebookCaption()
	{
		return (facebookCaption);
	}
	
	public String getFacebookTitle()
	{
		return (facebookTitle);
	}
	
	public String getFeedId()
	{
		return (feedId);
	}
	
	public String getGridThumbUrl()
	{
		return (gridThumbUrl);
	}
	
	/**
	 * Returned raw with no null substitution, unlike the search field getters; compareTo orders
	 * stories by this value.
	 */
	public String getIdentifier()
	{
		return identifier;
	}
	
	public int getIndex()
	{
		return (index);
	}
	
	public String getLink()
	{
		return (link);
	}
	
	public String getListAction()
	{
		return (listAction);
	}
	
	/**
	 * Returns an empty string when the field was never set or was set to null; the other four
	 * search field getters follow the same rule.
	 */
	public String getSearchField1()
	{
		if (searchField1 == null) return "";
		return (searchField1);
	}
	
	public String getSearchField2()
	{
		if (searchField2 == null) return "";
		return (searchField2);
	}
	
	public String getSearchField3()
	{
		if (searchField3 == null) return "";
		return (searchField3);
	}
	
	public String getSearchField4()
	{
		if (searchField4 == null) return "";
		return (searchField4);
	}
	
	public String getSearchField5()
	{
		if (searchField5 == null) return "";
		return (searchField5);
	}
	
	public String getShortLink()
	{
		return (shortLink);
	}

	public Map<String, String> getTemplateVariables()
	{
		return (templateVariables);
	}

	public String getThumbnail()
	{
		return (thumbnail);
	}
	
	public String getTitle()
	{
		return (title);
	}
	
	public String getTweet()
	{
		return (tweet);
	}
	
	public String getType()
	{
		return (type);
	}
	
	public void setCategory(String category)
	{
		this.category = category;
	}
	
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
	
	public void setData(Map<String, Object> data)
	{
		this.data = data;
	}
	
	public void setDetailPicDescription(String detailPicDescription)
	{
		this.detailPicDescription = detailPicDescription;
	}
	
	public void setDetailPicTitle(String detailPicTitle)
	{
		this.detailPicTitle = detailPicTitle;
	}
	
	public void setDetailPicUrl(String detailPicUrl)
	{
		this.detailPicUrl = detailPicUrl;
	}
	
	public void setDetailWebUrl(String detailWebUrl)
	{
		this.detailWebUrl = detailWebUrl;
	}
	
	public void setEmailBody(String emailBody)
	{
		this.emailBody = emailBody;
	}
	
	public void setEmailSubject(String emailSubject)
	{
		this.emailSubject = emailSubject;
	}
	
	public void setFacebookCaption(String facebookCaption)
	{
		this.facebookCaption = facebookCaption;
	}
	
	public void setFacebookTitle(String facebookTitle)
	{
		this.facebookTitle = facebookTitle;
	}
	
	public void setFeedId(String feedId)
	{
		this.feedId = feedId;
	}
	
	public void setGridThumbUrl(String gridThumbUrl)
	{
		this.gridThumbUrl = gridThumbUrl;
	}
	
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public void setLink(String link)
	{
		this.link = link;
	}
	
	public void setListAction(String listAction)
	{
		this.listAction = listAction;
	}
	
	public void setSearchField1(String searchField1)
	{
		this.searchField1 = searchField1;
	}
	
	public void setSearchField2(String searchField2)
	{
		this.searchField2 = searchField2;
	}
	
	public void setSearchField3(String searchField3)
	{
		this.searchField3 = searchField3;
	}
	
	public void setSearchField4(String searchField4)
	{
		this.searchField4 = searchField4;
	}
	
	public void setSearchField5(String searchField5)
	{
		this.searchField5 = searchField5;
	}
	
	public void setShortLink(String shortLink)
	{
		this.shortLink = shortLink;
	}
	
	/**
	 * Replaces the whole map, so passing null makes getTemplateVariables return null.
	 */
	public void setTemplateVariables(CompactMap<String, String> templateVariables)
	{
		this.templateVariables = templateVariables;
	}
	
	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setTweet(String tweet)
	{
		this.tweet = tweet;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
}
