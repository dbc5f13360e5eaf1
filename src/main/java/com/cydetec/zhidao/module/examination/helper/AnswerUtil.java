/*
 * Moves a morning exam's answers between three forms: the options marked on an ExamPaperInfo, a
 * map from question id to chosen option ids, and the JSON array sent when the exam is submitted.
 * collectAnswers reads the paper into the map, toParam writes the map as JSON, buildAnswers chains
 * those two, and applyAnswers writes a saved map back onto the paper.
 */
package com.cydetec.zhidao.module.examination.helper;

import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 晨测答案：从试卷收集用户所选（题目 id -> 选项 id），转成提交用的 JSON，或把缓存的答案标回试卷
 */
public class AnswerUtil {

    private AnswerUtil() {
    }

    /**
     * Every question of the paper gets an entry; an unanswered one has an empty list.
     */
    public static HashMap<Long, List<Integer>> collectAnswers(ExamPaperInfo paperInfo) {
        HashMap<Long, List<Integer>> answers = new HashMap<>();
        if (paperInfo == null || paperInfo.getQuestionList() == null) {
            return answers;
        }
        for (ExamPaperInfo.Question question : paperInfo.getQuestionList()) {
            // A question whose option list is null still gets an empty list, so the map has one
            // key for every question.
            List<Integer> chosen = new ArrayList<>();
            if (question.getExamQuestionItemV1List() != null) {
                for (ExamPaperInfo.QuestionAnswer answer : question.getExamQuestionItemV1List()) {
                    if (answer.isUserAnswer()) {
                        chosen.add(answer.getId());
                    }
                }
            }
            // If two questions share an id, the later question's choices overwrite the earlier
            // ones.
            answers.put(question.getId(), chosen);
        }
        return answers;
    }

    /**
     * [{"questionId": 3, "answerIds": [7, 8]}, ...], as the submit call's userAnswerJson.
     */
    public static String toParam(Map<Long, List<Integer>> answers) {
        // Entries follow the map's iteration order, not the paper's question order; a null or
        // empty map gives "[]".
        JsonArray array = new JsonArray();
        if (answers != null) {
            Gson gson = new Gson();
            for (Map.Entry<Long, List<Integer>> entry : answers.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("questionId", entry.getKey());
                // toJsonTree turns the list into a JSON array, so an unanswered question is sent
                // with an empty array.
                item.add("answerIds", gson.toJsonTree(entry.getValue()));
                array.add(item);
            }
        }
        return array.toString();
    }

    public static String buildAnswers(ExamPaperInfo paperInfo) {
        return toParam(collectAnswers(paperInfo));
    }

    /**
     * Marks the saved choices on the paper; options not saved are cleared.
     */
    public static void applyAnswers(Map<Long, List<Integer>> answers, ExamPaperInfo paperInfo) {
        if (answers == null || paperInfo == null || paperInfo.getQuestionList() == null) {
            return;
        }
        for (ExamPaperInfo.Question question : paperInfo.getQuestionList()) {
            List<Integer> chosen = answers.get(question.getId());
            // Questions with no saved entry keep whatever marks they already have.
            if (chosen == null || question.getExamQuestionItemV1List() == null) {
                continue;
            }
            for (ExamPaperInfo.QuestionAnswer answer : question.getExamQuestionItemV1List()) {
                // Every option of a saved question is set to true or false. For example, saved [8]
                // on options 7 and 8 unmarks 7 and marks 8.
                answer.setUserAnswer(chosen.contains(answer.getId()));
            }
        }
    }
}
