package com.ke.training.entity;

/**
 * A tip for the current question (a room message's custom data); the room page reads none of its fields.
 */
public class QuestionTip {
}
