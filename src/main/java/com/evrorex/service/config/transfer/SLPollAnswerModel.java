/*
 * Describes one poll answer: its id, text, position, response count and whether free text is
 * enabled; position and responseCount stay 0 until set.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;

public class SLPollAnswerModel implements Serializable
{
	private static final long serialVersionUID = 7640627918925327809L;
	private String answerId;
	/**
	 * A boxed Boolean, so it can be null as well as true or false; unboxing a null value into a
	 * boolean throws NullPointerException.
	 */
	private Boolean enableText;
	private int position;
	private int responseCount;
	private String text;
	
	public String getAnswerId()
	{
		return (answerId);
	}
	
	public Boolean getEnableText()
	{
		return (enableText);
	}
	
	public int getPosition()
	{
		return (position);
	}
	
	public int getResponseCount()
	{
		return (responseCount);
	}
	
	public String getText()
	{
		return (text);
	}
	
	public void setAnswerId(String answerId)
	{
		this.answerId = answerId;
	}
	
	public void setEnableText(Boolean enableText)
	{
		this.enableText = enableText;
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}
	
	public void setResponseCount(int responseCount)
	{
		this.responseCount = responseCount;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
}
