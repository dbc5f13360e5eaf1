package app.listener;

/**
 * Host of the study page's task card: more tasks after today's ones are asked for.
 */
public interface ExerciseClickListener {
    /** Loads the tasks after today's, from the start-th one. */
    void onLoadFutureTasks(int start);
}
