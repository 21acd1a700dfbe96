/*
 * Carries a poll reply: the poll with its results as an SLPollModel, plus status and success kept
 * as raw strings and not parsed into other types.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;

public class PollStatusModel implements Serializable
{
	private static final long serialVersionUID = 4451577765846696841L;
	private SLPollModel results;
	private String status;
	private String success;
	
	public SLPollModel getResults()
	{
		return results;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public String getSuccess()
	{
		return success;
	}
	
	public void setResults(SLPollModel results)
	{
		this.results = results;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public void setSuccess(String success)
	{
		this.success = success;
	}
}
