package com.torritra.reponsemodels;

import java.util.List;

/** Survey question with the user's answer. */
public class SurveyQuestionList {

    private String id;
    private String fieldName;
    private String isShow;
    private String isRequired;
    private String surveyFieldType;
    private String answer;
    private List<String> answerArray;
    private String answerOther;
    private boolean otherSelected;
    private String tempCheckBoxId;
    private Properties properties;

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
}
