/*
 * Gathers the stories of one feed. The constructor records the feed id and wraps each raw map of
 * the given list in a FeedStoryModel. isValid decides whether the feed is usable by looking up the
 * feed's entry in the app config held by AppContext.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.ui.framework.AppContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class FeedInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String errorMessage = "";
	private String feedId = "";
	private String index = "";
	private ArrayList<FeedStoryModel> stories = new ArrayList<FeedStoryModel>();
	
	public FeedInfo()
	{
	}
	
	public FeedInfo(String feedId, ArrayList<Map<String, Object>> aFeeds)
	{
		this.feedId = feedId;
		 
		AddData(this.feedId, aFeeds);
	}
	
	/**
	 * Appends and never clears, so a second call adds to the stories already held; a null or empty
	 * list adds nothing. The feedId argument is stamped on each new story and need not equal this
	 * object's feedId.
	 */
	public void AddData(String feedId, ArrayList<Map<String, Object>> aFeeds)
	{
		if(aFeeds != null && aFeeds.size() != 0)
		{
			for(Map<String, Object> feed : aFeeds)
			{
				FeedStoryModel story = new FeedStoryModel();
		    	
		    	story.setFeedId(feedId);
		    	story.setData(feed);
		    	
		    	stories.add(story);
			}
		}
	}
	
	public String getErrorMessage()
	{
		return (errorMessage);
	}
	
	public String getIndex()
	{
		return (index);
	}
	
	public ArrayList<FeedStoryModel> getStories()
	{
		return (stories);
	}
	
	public FeedStoryModel getStory(int index)
	{
		return (stories.get(index));
	}
	
	/**
	 * Valid if the config marks this feed offloaded, even with no stories; otherwise valid only if
	 * at least one story is held. An unknown feedId finds no config entry and falls through to the
	 * story count.
	 */
	public boolean isValid()
	{			
		SLFeedModel feed = AppContext.getInstance().getConfig().getFeeds().get(feedId);
		
		if (feed != null && feed.isOffloaded()) return true;
		
		if (stories != null && stories.size() > 0) return true;
		
		return false;
	}
	
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
	
	public void setIndex(String index)
	{
		this.index = index;
	}
}
