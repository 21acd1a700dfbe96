/*
 * Describes one survey question: its id and key, type code, prompt text, required and disabled
 * flags, default answers, a display filter, extra settings and the allowed answers. validAnswers
 * keeps the raw entries, while getValidAnswers lazily turns them into a cached, expanded list by
 * resolving placeholders against the current localization values from AppContext. setValidAnswers
 * clears that cache so the next call rebuilds it.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.PlaceholderResolver;
import com.evrorex.ui.framework.AppContext;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class SLSurveyQuestionModel implements Serializable {

    private static final long serialVersionUID = -8172192913515993133L;
    /**
     * Type codes for questionType; unlike the poll codes, 10 is Hidden and MultipleAnswer moves to
     * 11.
     */
    public static final int SLSurveyQuestionType_Unknown = 0;
    public static final int SLSurveyQuestionType_LongAnswer = 1;
    public static final int SLSurveyQuestionType_Stars = 2;
    public static final int SLSurveyQuestionType_Slider = 3;
    public static final int SLSurveyQuestionType_ShortAnswer = 4;
    public static final int SLSurveyQuestionType_DropDownList = 5;
    public static final int SLSurveyQuestionType_Switch = 6;
    public static final int SLSurveyQuestionType_DateTimePicker = 7;
    public static final int SLSurveyQuestionType_NumberAnswer = 8;
    public static final int SLSurveyQuestionType_MultipleChoice = 9;
    public static final int SLSurveyQuestionType_Hidden = 10;
    public static final int SLSurveyQuestionType_MultipleAnswer = 11;
    public static final int SLSurveyQuestionType_Password = 100;

    public static final String EXTRA_SETTINGS_LAYOUT = "layout";
    public static final String EXTRA_SETTINGS_ONE_LINE = "oneLine";

    /**
     * currentDefaultAnswer and defaultAnswer are separate fields with independent setters; nothing
     * here copies one into the other.
     */
    private String currentDefaultAnswer;
    private String defaultAnswer;
    private boolean disabled;
    private String displayFilter;
    private CompactMap<String, Object> extraSettings;
    /**
     * The annotation binds the JSON key required straight to this field.
     */
    @JsonProperty("required")
    private boolean required;
    private String questionId;
    private String questionKey;
    private int questionType;
    private String text;
    private ArrayList<String> validAnswers = new ArrayList<String>();

    /**
     * Cache built by getValidAnswers; null means it has not been built yet or was cleared by
     * setValidAnswers.
     */
    private ArrayList<String> processedValidAnswers;

    public SLSurveyQuestionModel() {
        // Default Constructor
    }

    public String getCurrentDefaultAnswer() {
        return currentDefaultAnswer;
    }

    public String getDefaultAnswer() {
        return defaultAnswer;
    }

    public String getDisplayFilter() {
        return displayFilter;
    }

    public CompactMap<String, Object> getExtraSettings() {
        return extraSettings;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getText() {
        return text;
    }

    public ArrayList<String> getValidAnswers() {
        // Builds the list only on the first call after construction or after setValidAnswers;
        // later calls return the same list, so localization values that change afterwards are not
        // picked up until the answers are set again.
        if (processedValidAnswers == null) {
            processedValidAnswers = new ArrayList<String>();
            String processed;
            for (String answer : validAnswers) {
                processed = PlaceholderResolver.getInstance().resolve(answer, AppContext.getInstance().getLocalization().getValues());
                // An entry that resolves to a comma-separated string expands into several answers,
                // each trimmed: "Red, Green,Blue" gives Red, Green and Blue, while "a,,b" keeps an
                // empty middle entry, and trailing commas add nothing because String.split drops
                // trailing empty strings.
                if (processed.contains(",")) {
                    for (String value : processed.split(",")) {
                        processedValidAnswers.add(value.trim());
                    }
                } else {
                    // Entries without a comma are added exactly as resolved, without trimming.
                    processedValidAnswers.add(processed);
                }
            }
        }

        return processedValidAnswers;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isRequired() {
        return required;
    }

    public void setCurrentDefaultAnswer(String currentDefaultAnswer) {
        this.currentDefaultAnswer = currentDefaultAnswer;
    }

    public void setDefaultAnswer(String defaultAnswer) {
        this.defaultAnswer = defaultAnswer;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setDisplayFilter(String displayFilter) {
        this.displayFilter = displayFilter;
    }

    public void setExtraSettings(CompactMap<String, Object> extraSettings) {
        this.extraSettings = extraSettings;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValidAnswers(ArrayList<String> validAnswers) {
        this.validAnswers = validAnswers;
        processedValidAnswers = null; // force re-process next request
    }

}
