/*
 * Holds one survey question together with the answer given to it. The getters expose the
 * question's setup, and the four setters write the answer into the same object. A form fills
 * answer, answerArray, answerOther and otherSelected in place, so the question and its answer
 * travel as one Serializable object.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;
import java.util.List;

/**
 * Survey question with the user's answer. surveyFieldType: "1" text, "2" long text, "4" one choice,
 * "5" several choices (answerArray), "6" one choice from a list, "7" a web address; a choice
 * question with isOther "YES" also offers "Other", whose text goes in answerOther.
 */
public class SurveyQuestionList implements Serializable {

    private String id;
    private String fieldName;
    /**
     * isShow, isRequired and isOther are strings, not booleans, so any check compares text such as
     * "YES".
     */
    private String isShow;
    private String isRequired;
    private String surveyFieldType;
    private String answer;
    /**
     * Null until setAnswerArray is called; getAnswerArray returns the stored list itself, so
     * adding to it changes this object.
     */
    private List<String> answerArray;
    private String answerOther;
    /**
     * A plain boolean, so it reads false on a new object until setOtherSelected runs. It is kept
     * apart from answerOther, so clearing the text leaves the flag as it was.
     */
    private boolean otherSelected;
    private String tempCheckBoxId;
    private Properties properties;
    private List<String> options;
    private String isOther;

    public String getId() {
        return id;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public String getSurveyFieldType() {
        return surveyFieldType;
    }

    public String getAnswer() {
        return answer;
    }

    public List<String> getAnswerArray() {
        return answerArray;
    }

    public String getAnswerOther() {
        return answerOther;
    }

    public boolean isOtherSelected() {
        return otherSelected;
    }

    public String getTempCheckBoxId() {
        return tempCheckBoxId;
    }

    public Properties getProperties() {
        return properties;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getIsOther() {
        return isOther;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerArray(List<String> answerArray) {
        this.answerArray = answerArray;
    }

    public void setAnswerOther(String answerOther) {
        this.answerOther = answerOther;
    }

    public void setOtherSelected(boolean otherSelected) {
        this.otherSelected = otherSelected;
    }
}
