/*
 * Serializable holder for one survey: its id, title, consent purpose id and the ordered list of
 * SLSurveyQuestionModel questions it presents.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;

public class SLSurveyModel implements Serializable {

    /**
     * Pinned for Java serialization compatibility.
     */
    private static final long serialVersionUID = 5569189682339918188L;

    private String consentPurposeId;
    private String surveyId;
    private String title;
    /**
     * Initialised empty so a new survey has no questions rather than null; the getter hands back
     * this same list, and setSurveyQuestions may replace it, including with null.
     */
    private ArrayList<SLSurveyQuestionModel> surveyQuestions = new ArrayList<SLSurveyQuestionModel>();

    public SLSurveyModel() {
        // Default Constructor
    }

    public String getConsentPurposeId() {
        return consentPurposeId;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public ArrayList<SLSurveyQuestionModel> getSurveyQuestions() {
        return surveyQuestions;
    }

    public String getTitle() {
        return title;
    }

    public void setConsentPurposeId(String consentPurposeId) {
        this.consentPurposeId = consentPurposeId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public void setSurveyQuestions(ArrayList<SLSurveyQuestionModel> surveyQuestions) {
        this.surveyQuestions = surveyQuestions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
