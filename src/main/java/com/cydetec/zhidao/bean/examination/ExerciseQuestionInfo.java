/*
 * A daily-plan question that adds the isNewKnowledge flag to LearnQuestionInfo and clones itself
 * through Java serialization.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** A question of a daily plan; isNewKnowledge 0 means a review. */
public class ExerciseQuestionInfo extends LearnQuestionInfo implements Serializable {
    private int isNewKnowledge;

    public int getIsNewKnowledge() {
        return isNewKnowledge;
    }

    /**
     * A deep copy (through serialization), so the copy's options can be changed on their own.
     */
    public ExerciseQuestionInfo copy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing flushes the stream's buffered data; calling toByteArray before that could
            // miss the end of the object.
            out.close();
            // Reading builds a new object graph, so the copy's option list and items are separate
            // objects from this one's.
            return (ExerciseQuestionInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Any write or read failure, such as a field that isn't serializable, becomes an
            // unchecked exception, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
