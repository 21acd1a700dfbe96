/*
 * Describes one form by id, key and title, with its questions held as an ordered list of
 * SLSurveyQuestionModel that starts empty. setFormQuestions replaces the list outright, so passing
 * null makes getFormQuestions return null.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;

public class SLFormModel implements Serializable
{
	private static final long serialVersionUID = 7971434087367323412L;
	private ArrayList<SLSurveyQuestionModel> formQuestions = new ArrayList<SLSurveyQuestionModel>();
	private String formId;
	private String formKey;
	private String title;
	
	public String getFormId()
	{
		return (formId);
	}
	
	public String getFormKey()
	{
		return (formKey);
	}
	
	public ArrayList<SLSurveyQuestionModel> getFormQuestions()
	{
		return (formQuestions);
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setFormId(String formId)
	{
		this.formId = formId;
	}
	
	public void setFormKey(String formKey)
	{
		this.formKey = formKey;
	}
	
	public void setFormQuestions(ArrayList<SLSurveyQuestionModel> formQuestions)
	{
		this.formQuestions = formQuestions;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
}
