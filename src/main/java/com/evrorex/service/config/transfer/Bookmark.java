/*
 * Represents a saved story and converts to and from BookmarkInfo, the service-side form.
 * fromBookmarkInfo and getBookmarkInfo map active to deleted, seconds to a Date, and a numeric
 * type code to a content type name. Two private lookup methods handle the codes and mirror each
 * other for the three known values. Each new instance gets a random UUID as its unique id.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.BookmarkType;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class Bookmark implements Serializable {

	private static final long serialVersionUID = -4719495308753193973L;
	private String uniqueId;
	private String storyIdentifier;
	private Date date;
	private BookmarkType type;
	private String feedId;
	private String contentType;
	private boolean deleted;
	private FeedStoryModel story;
	private int templateId;
    
	
	/**
	 * Bookmark Constructor
	 */
	public Bookmark() {
    	// Every bookmark built by this constructor, including those made by fromBookmarkInfo, gets
    	// a fresh random id unless setUniqueId replaces it.
    	this.uniqueId = UUID.randomUUID().toString();
    	this.storyIdentifier = "";
    	this.feedId = "";
    	this.contentType = "";
    	this.deleted = false;
    	this.type = BookmarkType.bookmark;
    	this.story = new FeedStoryModel();
    	this.templateId = 0;
    }
    
    
    /**
     * Returns a Bookmark from the bookmark info supplied
     * @param info
     */
    public static Bookmark fromBookmarkInfo(BookmarkInfo info){
        Bookmark bookmark = new Bookmark();
        // Any active value other than 0 counts as not deleted, while getBookmarkInfo writes back
        // only 0 or 1.
        bookmark.setDeleted(info.getActive() == 0);
    	// updated_at is in seconds; multiplying by 1000L gives epoch milliseconds, so 1 becomes
    	// 1000 ms.
    	bookmark.setDate(new Date(info.getUpdated_at() * 1000L));
    	bookmark.setContentType(mapBookmarkTypeToContentType(info.getType()));
    	// Only deleted, date, content type and story id are copied; feedId, story, templateId and
    	// type keep the constructor defaults.
    	bookmark.setStoryIdentifier(info.getId());
        return bookmark;
    }
    
    
    /**
     * Maps the bookmark type retrieved from the service into a
     * content type for internal use.
     * @param bookmarkType
     * @return String
     */
    private static String mapBookmarkTypeToContentType(String bookmarkType){
        // Calling equalsIgnoreCase on the literal means a null code simply matches nothing and
        // falls through to the empty string, as any unknown code does.
        if("31".equalsIgnoreCase(bookmarkType)){
            return "agendaitem";
        }
        else if("25".equalsIgnoreCase(bookmarkType)){
            return "abstract";
        }
        else if("1".equalsIgnoreCase(bookmarkType)){
    	    return "person";
        }
	    
        return "";
    }
    
    
    /**
     * Maps a content type into 
     * a bookmark type.
     * @param contentType
     * @return String
     */
    private String mapContentTypeToBookmarkType(String contentType){
	    // The inverse of mapBookmarkTypeToContentType for the three known names. Any other name,
	    // including an empty one, gives an empty code, so such bookmarks round-trip with an empty
	    // type.
	    if("agendaitem".equalsIgnoreCase(contentType)){
		    return "31";
	    }
	    else if("abstract".equalsIgnoreCase(contentType)){
		    return "25";
	    }
	    else if("person".equalsIgnoreCase(contentType)){
		    return "1";
	    }
	    
        return "";
    }
    
    
    /**
     * Returns a BookmarkInfo object that is configured
     * based on the bookmark of the object that invoked
     * this method.
     * @return BookmarkInfo
     */
    public BookmarkInfo getBookmarkInfo(){
    	BookmarkInfo info = new BookmarkInfo();
    	info.setActive(isDeleted() ? 0 : 1);
    	// Integer division drops the sub-second part. The date must have been set first, because
    	// the constructor leaves it null.
    	info.setUpdated_at(getDate().getTime() / 1000L);
    	info.setType(mapContentTypeToBookmarkType(getContentType()));
    	info.setId(getStoryIdentifier());
    	return info;
    }

    public String getContentType(){
    	return this.contentType;
    }
    
    
	public Date getDate(){
		return this.date;
	}
	
	
	public String getFeedId(){
    	return this.feedId;
    }
    
    
    public FeedStoryModel getStory(){
        return this.story;
    }
    
    
	public String getStoryIdentifier(){
		return this.storyIdentifier;
	}
	
	
    public int getTemplateId(){
    	return this.templateId;
    }
	
    
    public BookmarkType getType(){
    	return this.type;
    }
    
    
	public String getUniqueId(){
		return uniqueId;
	}

	
	public boolean isDeleted(){
		return deleted;
	}

	
	public void setContentType(String contentType){
        this.contentType = contentType;
    }
    
    
    public void setDate(Date date){
        this.date = date;
    }

    
    public void setDeleted(boolean deleted){
        this.deleted = deleted;
    }
    
    
    public void setFeedId(String feedId){
        this.feedId = feedId;
    }
    
    
    public void setStory(FeedStoryModel story){
        this.story = story;
    }
    
    
    public void setStoryIdentifier(String storyId){
        this.storyIdentifier = storyId;
    }
    
    
    public void setTemplateId(int templateId){
        this.templateId = templateId;
    }
    
    
    public void setType(BookmarkType type){
        this.type = type;
    }
    
    
    public void setUniqueId(String uniqueId){
        this.uniqueId = uniqueId;
    }

}
