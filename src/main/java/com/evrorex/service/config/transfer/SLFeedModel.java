/*
 * Describes one configured feed: where to fetch it, its format and headers, how long to cache it,
 * the paths used to read it, and flags for download on app load and offloading. FeedInfo.isValid
 * reads the offloaded flag to accept a feed that holds no stories.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.config.transfer.enums.SLFeedFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SLFeedModel implements Serializable
{
	private static final long serialVersionUID = -3545755555415074609L;
	/**
	 * Stays 0 when no value is given.
	 */
	private int cacheTime;
	private String contentTypeString;
	private String elementPath;
	private boolean downloadOnAppLoad;
	private String feedId;
	private SLFeedFormat format;
	/**
	 * Typed as Object, so Jackson binds whatever JSON value appears here, such as an object to a
	 * map or an array to a list; callers must check the type before use.
	 */
	@JsonProperty("headers")
	private Object headers;
	private String keyPath;
	private String lookupName;
	/**
	 * False unless set; true lets FeedInfo.isValid pass with an empty story list.
	 */
	private boolean offloaded;
	private String title;
	private String url;
	private String version;
	
	public int getCacheTime()
	{
		return cacheTime;
	}
	
	public String getContentTypeString()
	{
		return contentTypeString;
	}
	
	public String getElementPath()
	{
		return elementPath;
	}
	
	public String getFeedId()
	{
		return (feedId);
	}
	
	public SLFeedFormat getFormat()
	{
		return format;
	}
	
	public String getKeyPath()
	{
		return keyPath;
	}
	
	public String getLookupName()
	{
		return (lookupName);
	}
	
	public String getTitle()
	{
		return (title);
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public boolean isDownloadOnAppLoad()
	{
		return(downloadOnAppLoad);
	}
	
	public boolean isOffloaded()
	{
		return(offloaded);
	}

	public void setCacheTime(int cacheTime)
	{
		this.cacheTime = cacheTime;
	}
	
	public void setContentTypeString(String contentTypeString)
	{
		this.contentTypeString = contentTypeString;
	}
	
	public void setDownloadOnAppLoad(boolean downloadOnAppLoad)
	{
		this.downloadOnAppLoad = downloadOnAppLoad;
	}
	
	public void setElementPath(String elementPath)
	{
		this.elementPath = elementPath;
	}
	
	public void setFeedId(String feedId)
	{
		this.feedId = feedId;
	}
	
	public void setFormat(SLFeedFormat format)
	{
		this.format = format;
	}
	
	public void setKeyPath(String keyPath)
	{
		this.keyPath = keyPath;
	}
	
	public void setLookupName(String lookupName)
	{
		this.lookupName = lookupName;
	}
	
	public void setOffloaded(boolean flag)
	{
		this.offloaded = flag;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}
}
