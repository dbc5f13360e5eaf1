/*
 * Checks the exam answer card and the case-question view against a backend, loading the app's
 * classes by name and driving them through reflection. answeredPaper logs in once, starts exam
 * 101, submits fixed answers and fetches the returned paper; it caches that JSON and the login
 * token in static fields, so both tests share one submit. Each call still gives fresh beans.
 * flatten and cardColours turn those beans into answer-card colours, which are checked against the
 * backend's own scoring record. The case test feeds the same beans to ExamCaseView in review and
 * answering modes and checks the letters shown and the effect of taps.
 */
package parts.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The answer card of a normal exam (AnswerCardPopup over ExamAnswerSheetView), as the exam page binds it:
 * while answering, a question with a chosen option is marked answered (blue) and one without stays grey; on the
 * paper given back after the submit, a question is marked right (blue) only when the chosen options are exactly
 * the right ones, else wrong (red). The marks of the returned paper must agree with the stand-in's scoring of the
 * same submit, which is what the score screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamAnswerRulesTest extends ExamsTestSupport {

    /**
     * Expected text colours of the card's number cells; they are compared with
     * getCurrentTextColor, which returns the same packed int form.
     */
    private static final int BLUE = Color.parseColor("#0F88EE");
    private static final int RED = Color.parseColor("#FF433D");
    private static final int GREY = Color.parseColor("#999999");

    private final OkHttpClient http = new OkHttpClient();
    /**
     * Set only inside answeredPaper, so call relies on answeredPaper having run first in this JVM.
     */
    private static String token;

    /**
     * Sends one request to the backend with the login token header and fails the test on any
     * status but 200, putting the path and body in the message. An empty body gives null; anything
     * else is parsed as a generic JsonElement. The try-with-resources closes the response after
     * the body is read.
     */
    private JsonElement call(String method, String path, FormBody form) throws Exception {
        Request.Builder b = new Request.Builder().url(backend.baseUrl() + path).header("X-Login-Token", token);
        // A null form always means GET, whatever method is passed; otherwise the method is sent
        // with the form as its body.
        b = form == null ? b.get() : b.method(method, form);
        try (Response response = http.newCall(b.build()).execute()) {
            String body = response.body().string();
            assertEquals(path + ": " + body, 200, response.code());
            return body.isEmpty() ? null : GSON.fromJson(body, JsonElement.class);
        }
    }

    /** The exam's questions as the exam page lists them: a case's sub-questions in place of the case. */
    private static List<Object> flatten(List<?> pages) throws Exception {
        // Keeps page order, so the four pages 1001, 1002, 1003 and case 1004 become five
        // questions, 1001, 1002, 1003, 1041 and 1042, matching the card's cell numbering.
        List<Object> flat = new ArrayList<>();
        for (Object page : pages) {
            int type = (int) page.getClass().getMethod("getTypeCateId").invoke(page);
            if (type == 4) {
                flat.addAll((List<?>) page.getClass().getMethod("getLearnQuestionV1List").invoke(page));
            } else {
                flat.add(page);
            }
        }
        return flat;
    }

    /** The colours of the answer card's cells, after binding the questions in the given mode. */
    private static List<Integer> cardColours(int mode, List<Object> questions) throws Exception {
        // Builds a real AnswerCardPopup with the application context and binds it in the given
        // mode with 0 as its second argument. Each cell is then taken from the grid's adapter with
        // no recycled view.
        Context context = RuntimeEnvironment.getApplication();
        Class<?> popupClass = Class.forName("com.cydetec.zhidao.module.examination.helper.AnswerCardPopup");
        PopupWindow popup = (PopupWindow) popupClass.getConstructor(Context.class).newInstance(context);
        Method bind = popupClass.getMethod("bind", int.class, int.class, List.class);
        bind.invoke(popup, mode, 0, questions);
        GridView grid = popup.getContentView().findViewById(R.id.grid_view);
        ListAdapter adapter = grid.getAdapter();
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            // A cell is either the number TextView itself or a layout holding tv_content; both
            // shapes are accepted.
            TextView number = cell instanceof TextView ? (TextView) cell : cell.findViewById(R.id.tv_content);
            // Cells must be numbered 1, 2, 3 … so that colour i belongs to questions.get(i).
            assertEquals(String.valueOf(i + 1), number.getText().toString());
            colours.add(number.getCurrentTextColor());
        }
        return colours;
    }

    /**
     * Static, so later calls skip the login and the second submit and reuse the paper from the
     * first call.
     */
    private static JsonElement answeredJson;

    /**
     * Exam 101 answered once (as the exam page sends it) and given back with the right and chosen options:
     * single 1001 right, multiple 1002 with one of its three right options missing, judging 1003 wrong,
     * case 1004: 1041 right and 1042 left open.
     */
    private List<?> answeredPaper() throws Exception {
        if (answeredJson == null) {
            // The token goes into the static field before the next call, because call reads it for
            // the header.
            token = login("13800000001", "abc12345").getAsJsonObject("tokenInfo").get("token").getAsString();
            // The answer is sent only after start, and the paper is fetched only after the answer,
            // so the returned paper carries both the right and the chosen options.
            call("POST", "/wisdom/server/api/v1/le/paper/101/start", new FormBody.Builder().build());
            // in the form the exam page sends (buildAnswerJson: que = question id, ans = the chosen option ids)
            String answers = "[{\"que\":1001,\"ans\":\"10012\"},"
                    + "{\"que\":1002,\"ans\":\"10021,10022\"},"
                    + "{\"que\":1003,\"ans\":\"10031\"},"
                    + "{\"que\":1041,\"ans\":\"10411\"},"
                    + "{\"que\":1042,\"ans\":\"\"}]";
            call("POST", "/wisdom/server/api/v1/le/paper/101/answer", new FormBody.Builder()
                    .add("answerJson", answers).add("cost", "120").add("timeout", "0").build());
            answeredJson = call("GET", "/wisdom/server/api/v1/le/paper/101/ans", null);
        }
        // a fresh copy of the app's beans for each use (the views change the chosen flags)
        Class<?> pageClass = Class.forName("com.cydetec.zhidao.bean.examination.NormalExamQuestionInfo");
        // The bean type is known only by name, so TypeToken.getParameterized builds
        // List<NormalExamQuestionInfo> at runtime. Parsing again on every call means changes to
        // the chosen flags in one test never reach another.
        return GSON.fromJson(answeredJson, TypeToken.getParameterized(List.class, pageClass).getType());
    }

    @Test
    public void cardMarksAnsweredWhileAnsweringAndRightOnlyForTheExactChoiceAfterTheSubmit() throws Exception {
        List<Object> questions = flatten(answeredPaper());
        // Four pages with a two-question case flatten to five.
        assertEquals(5, questions.size());

        // while answering (mode 0): chosen -> blue, nothing chosen -> grey
        assertEquals(List.of(BLUE, BLUE, BLUE, BLUE, GREY), cardColours(0, questions));

        // after the submit (mode 1): only the exact choice is right
        List<Integer> marks = cardColours(1, questions);
        // Traced: 1001 exact, so blue; 1002 missing one of three right options, so red; 1003
        // wrong, so red; 1041 exact, so blue; 1042 unanswered, so red rather than the grey it had
        // while answering.
        assertEquals(List.of(BLUE, RED, RED, BLUE, RED), marks);

        // the stand-in scored the same submit: the right ones, and their scores, agree with the card
        JsonObject submission = records("neSubmissions").get(records("neSubmissions").size() - 1);
        JsonArray detail = submission.getAsJsonArray("answers");
        long score = 0;
        for (int i = 0; i < questions.size(); i++) {
            Object q = questions.get(i);
            int id = (int) q.getClass().getMethod("getId").invoke(q);
            boolean right = false;
            // A question missing from the detail counts as not right; if an id appears twice, the
            // last entry wins.
            for (JsonElement e : detail) {
                if (e.getAsJsonObject().get("que").getAsInt() == id) {
                    right = e.getAsJsonObject().get("right").getAsBoolean();
                }
            }
            // marks.get(i) is unboxed to int, so == compares colour values, not objects.
            assertEquals("question " + id, right, marks.get(i) == BLUE);
            if (right) {
                // Only 1001 and 1041 are right, so their scores alone must add up to the backend's
                // score and to 400.
                score += (int) q.getClass().getMethod("getScore").invoke(q);
            }
        }
        assertEquals(score, submission.get("score").getAsLong());
        assertEquals(400, score);
    }

    /** The option rows of the question page shown in the case view. */
    private static ViewGroup options(View caseView) throws Exception {
        // The view shows one sub-question at a time in the case_quesetions_page flipper; its
        // current page holds the option rows, and child i is taken as option i.
        View flip = caseView.findViewById(R.id.case_quesetions_page);
        View page = (View) flip.getClass().getMethod("getCurPageView").invoke(flip);
        return page.findViewById(R.id.nep_questions);
    }

    private static List<Boolean> chosen(Object question) throws Exception {
        List<Boolean> out = new ArrayList<>();
        for (Object option : (List<?>) question.getClass().getMethod("getLearnQuestionItemV1List").invoke(question)) {
            out.add((Boolean) option.getClass().getMethod("isUserAnswer").invoke(option));
        }
        return out;
    }

    /**
     * Gives null for a hidden view, so a null nep_tf means no wrong mark is shown.
     */
    private static String text(View root, int id) throws Exception {
        View flip = root.findViewById(R.id.case_quesetions_page);
        View page = (View) flip.getClass().getMethod("getCurPageView").invoke(flip);
        TextView view = page.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void caseQuestionsTakeOneChoiceOrTogglesByTypeAndTheReviewNamesTheExactRightOnes() throws Exception {
        // pages is not flattened here: index 1 is the multiple question 1002 and index 3 is case
        // 1004, whose sub-questions are taken as the single and judging questions.
        List<?> pages = answeredPaper();
        Object multiple = pages.get(1);
        Object casePage = pages.get(3);
        List<?> subs = (List<?>) casePage.getClass().getMethod("getLearnQuestionV1List").invoke(casePage);
        Object single = subs.get(0);
        Object judging = subs.get(1);
        Class<?> viewClass = Class.forName("com.cydetec.zhidao.module.examination.view.ExamCaseView");
        Method setData = viewClass.getMethod("setData", int.class, int.class, List.class);

        // review (the page after the submit): right and chosen options as letters, the wrong mark only when they differ
        View review = (View) viewClass.getConstructor(Context.class).newInstance(RuntimeEnvironment.getApplication());
        // Mode 1001 with index 0 starts the review at 1041; the non-case multiple question is
        // added as a third page to cover its letters too.
        setData.invoke(review, 1001, 0, List.of(single, judging, multiple));
        // 1041 was answered exactly, so both letters are A and the wrong mark stays hidden.
        assertEquals("A", text(review, R.id.nep_right_answer));
        assertEquals("A", text(review, R.id.nep_my_answer));
        assertEquals(null, text(review, R.id.nep_tf));
        viewClass.getMethod("reset").invoke(review); // the next sub-question
        assertEquals("B", text(review, R.id.nep_right_answer));
        // 1042 was left open, so the view shows the placeholder text instead of letters, and the
        // wrong mark appears.
        assertEquals("未作答", text(review, R.id.nep_my_answer));
        assertTrue(text(review, R.id.nep_tf) != null);
        viewClass.getMethod("reset").invoke(review);
        // Letters join in option order; AB differs from ABC, so the wrong mark appears.
        assertEquals("ABC", text(review, R.id.nep_right_answer));
        assertEquals("AB", text(review, R.id.nep_my_answer));
        assertTrue(text(review, R.id.nep_tf) != null);

        // answering (page type 1000), fresh choices: single and judging keep one choice (a second tap clears it),
        // multiple toggles each option
        for (Object q : List.of(single, judging, multiple)) {
            // The beans still carry the submitted choices, which would skew the tap results.
            for (Object option : (List<?>) q.getClass().getMethod("getLearnQuestionItemV1List").invoke(q)) {
                option.getClass().getMethod("setUserAnswer", boolean.class).invoke(option, false);
            }
        }
        View answering = (View) viewClass.getConstructor(Context.class).newInstance(RuntimeEnvironment.getApplication());
        setData.invoke(answering, 1000, 0, List.of(single, judging, multiple));
        // Tapping B selects only B, tapping A moves the one choice to A, and tapping A again
        // leaves nothing chosen.
        options(answering).getChildAt(1).performClick();
        assertEquals(List.of(false, true, false), chosen(single));
        options(answering).getChildAt(0).performClick();
        assertEquals(List.of(true, false, false), chosen(single));
        options(answering).getChildAt(0).performClick();
        assertEquals(List.of(false, false, false), chosen(single));

        viewClass.getMethod("reset").invoke(answering);
        // On the two-option judging question, tapping B then A ends with only A chosen.
        options(answering).getChildAt(1).performClick();
        options(answering).getChildAt(0).performClick();
        assertEquals(List.of(true, false), chosen(judging));

        viewClass.getMethod("reset").invoke(answering);
        // Taps 0, 2, 0, 1 toggle each option separately: 0 on, 2 on, 0 off, 1 on, giving the
        // second and third of four options.
        options(answering).getChildAt(0).performClick();
        options(answering).getChildAt(2).performClick();
        options(answering).getChildAt(0).performClick();
        options(answering).getChildAt(1).performClick();
        assertEquals(List.of(false, true, true, false), chosen(multiple));
    }
}
