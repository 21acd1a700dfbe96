/*
 * Carries one poll question for Java serialization: an integer answer-type code from the
 * SLPollType constants, the question text, position, status, start and stop times, and an ordered
 * list of SLPollAnswerModel entries. The answer list is the only collection here;
 * getPollAnswerForId and getPollAnswerStrings both walk it in list order, so they read whatever
 * list setPollAnswers last installed.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;

public class SLPollModel implements Serializable {

    /**
     * Pinned so that instances serialized earlier still deserialize; changing it makes Java
     * serialization reject older streams with InvalidClassException.
     */
    private static final long serialVersionUID = 3316372144738022651L;
    /**
     * Codes stored in answerType run from 1 to 10, with 100 for Password. MultipleAnswer is 10
     * here but 11 in SLSurveyQuestionModel, where 10 is Hidden, so poll and survey codes cannot be
     * copied across unchanged.
     */
    public static final int SLPollType_Unknown = 0;
    public static final int SLPollType_LongAnswer = 1;
    public static final int SLPollType_Stars = 2;
    public static final int SLPollType_Slider = 3;
    public static final int SLPollType_ShortAnswer = 4;
    public static final int SLPollType_DropDownList = 5;
    public static final int SLPollType_Switch = 6;
    public static final int SLPollType_DateTimePicker = 7;
    public static final int SLPollType_NumberAnswer = 8;
    public static final int SLPollType_MultipleChoice = 9;
    public static final int SLPollType_MultipleAnswer = 10;
    public static final int SLPollType_Password = 100;

    private int answerType;
    private String contentItemId;
    /**
     * Starts as an empty list so the getters work on a fresh instance; setPollAnswers can later
     * replace it with null.
     */
    private ArrayList<SLPollAnswerModel> pollAnswers = new ArrayList<SLPollAnswerModel>();

    private String pollCode;
    private String pollId;
    private int position;
    private String questionText;
    private int startTime;
    private int status;
    private int stopTime;

    public SLPollModel() {
        // Default Constructor
    }

    public int getAnswerType() {
        return answerType;
    }

    public String getContentItemId() {
        return contentItemId;
    }

    /**
     * Returns the first answer whose id equals p_answerId, or null when none does.
     */
    public SLPollAnswerModel getPollAnswerForId(String p_answerId) {
        for (SLPollAnswerModel answer : pollAnswers) {
            if (answer.getAnswerId().equals(p_answerId))
                return answer;
        }
        return null;
    }

    /**
     * Builds a new list holding each answer's text in the same order, so answers with texts Yes
     * and No give [Yes, No]; a null answer list yields an empty list rather than null.
     */
    public ArrayList<String> getPollAnswerStrings() {
        ArrayList<String> rab = new ArrayList<String>();
        if (pollAnswers == null)
            return rab;
        for (SLPollAnswerModel a : getPollAnswers()) {
            rab.add(a.getText());
        }
        return rab;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this model.
     */
    public ArrayList<SLPollAnswerModel> getPollAnswers() {
        return pollAnswers;
    }

    public String getPollCode() {
        return pollCode;
    }

    public String getPollId() {
        return pollId;
    }

    public int getPosition() {
        return position;
    }

    public String getQuestionText() {
        return questionText;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getStopTime() {
        return stopTime;
    }

    public Boolean isEnabled() {

        boolean enabled = true;

        return (enabled);
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setContentItemId(String contentItemId) {
        this.contentItemId = contentItemId;
    }

    public void setPollAnswers(ArrayList<SLPollAnswerModel> pollAnswers) {
        this.pollAnswers = pollAnswers;
    }

    public void setPollCode(String pollCode) {
        this.pollCode = pollCode;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

}
