/*
 * A plain pair of fields; linkOrder is a long, like Question.linkOrder, so a score can be matched
 * to its question.
 */
package com.ke.training.entity;

/**
 * The score of one answered question (a room message's custom data): the question's linkOrder and its score.
 */
public class QuestionResult {
    public long linkOrder;
    public int score;
}
