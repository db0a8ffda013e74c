package com.torritra.reponsemodels;

import java.io.Serializable;
import java.util.List;

/** A survey of the event with its questions (and, once answered, the user's answers in them). */
public class SurveyList implements Serializable {

    private String id;
    private String name;
    private String description;
    private List<SurveyQuestionList> questions;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<SurveyQuestionList> getQuestions() {
        return questions;
    }
}
