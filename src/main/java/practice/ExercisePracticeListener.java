package practice;

/**
 * Host of the mistake-book practice pages (WeltaNiaActivity): back, the answer sounds, a page that
 * is ready, and the mistake feedback of a question.
 */
public interface ExercisePracticeListener {
    /** Back from a page (also its pause button): to the report, or out. */
    void handleBackPress();

    /** Plays the sound of an event ("DAILY_right", "DAILY_wrong", ...). */
    void playSound(String type);

    /** A page has its data and controls in place. */
    void onPracticeComplete();

    /** Opens the mistake feedback of a question. */
    void showQuestion(int questionId);
}
